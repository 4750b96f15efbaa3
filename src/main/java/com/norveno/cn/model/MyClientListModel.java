/*
 * Response model adding a total record count and a MyClientBean list, empty rather than null, to
 * the common status fields.
 */
package com.norveno.cn.model;

import com.norveno.cn.bean.MyClientBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyClientListModel extends PulicCommonModel implements Serializable{
	public int RecordCount;//记录总数
	public List<MyClientBean>  myclinetList = new ArrayList<MyClientBean>();

}
