/*
 * Status fields shared by the response models; each starts as an empty string rather than null.
 */
package com.norveno.cn.model;

public class PulicCommonModel {
	/**
     * 返回状态码
     */
    public String Code = "";
    /**
     * 状态编码描述
     */
    public String Msg = "";
    /**
     * 命令名称
     */
    public String Cmd = "";
    /**
     * 返回时间
     */
    public String Time = "";
}
