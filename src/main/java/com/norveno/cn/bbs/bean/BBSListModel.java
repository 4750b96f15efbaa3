/*
 * Extends PulicCommonModel with summary strings and two BBSQuestionDetail lists, List and TopList,
 * that both start empty. The public fields and their accessors reach the same storage, so a write
 * through either route is seen by the other.
 */
package com.norveno.cn.bbs.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BBSListModel
 * @Description: TODO(论坛讨论列表)
 */
public class BBSListModel extends PulicCommonModel implements Serializable {
	public String PostTotal = "";
	public String PeopleTotal = "";
	public String HostName = "";
	public String IsFavorite = "";
	public String Count = "";
	/**
	 * A field named List does not clash with the type List, because Java keeps variable and type
	 * names apart; the generic types in the accessors below still resolve to java.util.List.
	 */
	public List<BBSQuestionDetail> List = new ArrayList<BBSQuestionDetail>();
	public List<BBSQuestionDetail> TopList = new ArrayList<BBSQuestionDetail>();

	public String getIsFavorite() {
		return IsFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		IsFavorite = isFavorite;
	}

	public String getCount() {
		return Count;
	}

	public void setCount(String count) {
		Count = count;
	}

	public List<BBSQuestionDetail> getList() {
		return List;
	}

	/**
	 * Stores the caller's list reference itself; passing null makes getList return null instead of
	 * the empty default.
	 */
	public void setList(List<BBSQuestionDetail> list) {
		List = list;
	}

	public String getPostTotal() {
		return PostTotal;
	}

	public void setPostTotal(String postTotal) {
		PostTotal = postTotal;
	}

	public String getPeopleTotal() {
		return PeopleTotal;
	}

	public void setPeopleTotal(String peopleTotal) {
		PeopleTotal = peopleTotal;
	}

	public List<BBSQuestionDetail> getTopList() {
		return TopList;
	}

	public void setTopList(List<BBSQuestionDetail> topList) {
		TopList = topList;
	}

	public String getHostName() {
		return HostName;
	}

	public void setHostName(String hostName) {
		HostName = hostName;
	}

}
