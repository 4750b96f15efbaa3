/*
 * Response model adding a total record count and a LocallistBean list, empty rather than null, to
 * the common status fields.
 */
package com.norveno.cn.model;

import com.norveno.cn.bean.LocallistBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalTopListModel extends PulicCommonModel implements Serializable{
	public int RecordCount;//记录总数
	public List<LocallistBean>  topList = new ArrayList<LocallistBean>();

}
