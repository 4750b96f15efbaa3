/*
 * Extends PulicCommonModel with four lists: HotPost and LatestPost of BBSQuestionDetail, and
 * AttentionedForum and RecommendForum of ForumDetail. Each is public, starts empty and is also
 * exposed through a getter and setter.
 */
package com.norveno.cn.bbs.bean;

import com.norveno.cn.bean.ForumDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: BBSMainList
 * @Description: TODO(论坛首页)
 */
public class BBSMainList extends PulicCommonModel implements Serializable {
	public List<BBSQuestionDetail> HotPost = new ArrayList<BBSQuestionDetail>();
	public List<BBSQuestionDetail> LatestPost = new ArrayList<BBSQuestionDetail>();
	public List<ForumDetail> AttentionedForum = new ArrayList<ForumDetail>();
	public List<ForumDetail> RecommendForum = new ArrayList<ForumDetail>();

	/**
	 * Returns the live list, so adding to it changes this object's contents.
	 */
	public List<BBSQuestionDetail> getHotPost() {
		return HotPost;
	}

	/**
	 * No null check: a null argument replaces the empty default, and the getter then returns null.
	 */
	public void setHotPost(List<BBSQuestionDetail> hotPost) {
		HotPost = hotPost;
	}

	public List<BBSQuestionDetail> getLatestPost() {
		return LatestPost;
	}

	public void setLatestPost(List<BBSQuestionDetail> latestPost) {
		LatestPost = latestPost;
	}

	public List<ForumDetail> getAttentionedForum() {
		return AttentionedForum;
	}

	public void setAttentionedForum(List<ForumDetail> attentionedForum) {
		AttentionedForum = attentionedForum;
	}

	public List<ForumDetail> getRecommendForum() {
		return RecommendForum;
	}

	public void setRecommendForum(List<ForumDetail> recommendForum) {
		RecommendForum = recommendForum;
	}

}
