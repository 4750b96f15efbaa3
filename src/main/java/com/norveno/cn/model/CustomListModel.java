/*
 * Response model pairing the common status fields with a total record count and a PingJiaDetail
 * list that starts empty, not null.
 */
package com.norveno.cn.model;

import com.norveno.cn.bean.PingJiaDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomListModel extends PulicCommonModel implements Serializable{
	public int RecordCount;//记录总数
	public List<PingJiaDetail>  cusList = new ArrayList<PingJiaDetail>();//客户对象列表

}
