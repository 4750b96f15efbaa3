package com.norveno.cn.model;

import com.norveno.cn.bean.CustomBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged customer response: RecordCount is the server total, not necessarily cusList.size().
 */
public class CustomListModel extends PulicCommonModel implements Serializable{
	public int RecordCount;//记录总数
	public List<CustomBean>  cusList = new ArrayList<CustomBean>();//客户对象列表

}
