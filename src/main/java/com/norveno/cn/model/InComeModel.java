/*
 * Response model adding a total record count and an InComeDetail list, empty rather than null, to
 * the common status fields.
 */
package com.norveno.cn.model;

import com.norveno.cn.bean.InComeDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InComeModel extends PulicCommonModel implements Serializable{
	public int RecordCount;//记录总数
	public List<InComeDetail>  incomeList = new ArrayList<InComeDetail>();

}
