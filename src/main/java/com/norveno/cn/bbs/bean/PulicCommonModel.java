/*
 * Carries a status code, message, command and time as public string fields that callers read and
 * write directly, with no accessors. Each field defaults to an empty string.
 */
package com.norveno.cn.bbs.bean;

public class PulicCommonModel {

	public String Code = "";
	// Code状态码：（201、用户主键为空，202、会话主键为空，203、登录名为空，204、操作系统为空，205、手机型号为空，206、
	// Ip为空，207、设备号为空，208、经度为空，209、纬度为空，210、用户主键格式错误，211、医生手机号为空，212、密码为空，213、原密码为空，214、手机号为空
	// ，215、手机号格式错误，216、验证码为空，217、新密码为空，218、重复密码为空，219、用户类型为空，220、界面图标为空，221、页码为空，磁道名为空)
	public String Msg = "";

	public String Cmd = "";// 命令

	public String Time = "";

}
