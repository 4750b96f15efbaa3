/*
 * Describes one forum board: id, name, image address, content, post count, note, attention count
 * and two flags. Each string starts empty. There are two constructors: an empty one that keeps
 * every default, and one that sets only the id, name and image address.
 */
package com.norveno.cn.bean;

import java.io.Serializable;

public class ForumDetail implements Serializable {
	// 1.板块ID
	private String ForumId = "";

	// 板块名称
	private String ForumName = "";

	// 板块头像
	private String ForumUrl = "";

	// 板块内容
	private String Content = "";

	// 板块帖子数
	private String PostNum = "";
	// 板块简介
	
	private String ForumNote = "";
	
	//是否是我关注的板块(1是，0否)
	private String IsMyForum ="";
	
	//是否是推荐板块(1是，0否)
	private String IsRecommendForum="";
	
	//关注人数
	private String AttentCount="";
	
	
	
	public String getAttentCount() {
		return AttentCount;
	}

	public void setAttentCount(String attentCount) {
		AttentCount = attentCount;
	}

	public String getIsMyForum() {
		return IsMyForum;
	}

	public void setIsMyForum(String isMyForum) {
		IsMyForum = isMyForum;
	}

	public String getIsRecommendForum() {
		return IsRecommendForum;
	}

	public void setIsRecommendForum(String isRecommendForum) {
		IsRecommendForum = isRecommendForum;
	}

	public String getForumNote() {
		return ForumNote;
	}

	public void setForumNote(String forumNote) {
		ForumNote = forumNote;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPostNum() {
		return PostNum;
	}

	public void setPostNum(String postNum) {
		PostNum = postNum;
	}

	public String getForumId() {
		return ForumId;
	}

	public void setForumId(String forumId) {
		ForumId = forumId;
	}

	public String getForumName() {
		return ForumName;
	}

	public void setForumName(String forumName) {
		ForumName = forumName;
	}

	public String getForumUrl() {
		return ForumUrl;
	}

	public void setForumUrl(String forumUrl) {
		ForumUrl = forumUrl;
	}

	/**
	 * Keeps every field at its empty default. It must be declared explicitly because declaring the
	 * three-argument constructor removes the implicit no-argument one.
	 */
	public ForumDetail() {

	}

	/**
	 * Sets only the id, name and image address; the other fields keep their empty defaults.
	 * Passing null replaces an empty default with null.
	 */
	public ForumDetail(String forumId, String forumName, String forumUrl) {
		ForumId = forumId;
		ForumName = forumName;
		ForumUrl = forumUrl;
	}
}
