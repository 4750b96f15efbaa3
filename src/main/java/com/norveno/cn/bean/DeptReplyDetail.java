/*
 * Describes one reply in a conversation: its text, an optional audio address and duration, a
 * doctor flag, reply time, read state and attached images. Most string fields start empty, but
 * ReplyId and IsRead start null, so code comparing them must allow for null. The image list is a
 * public field, created empty for each instance and changed in place because it has no setter.
 */
package com.norveno.cn.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeptReplyDetail implements Serializable {
	// 1.内容
	private String Content = "";

	// 2.是否是医生（0否1是）
	private String IsDoctor = "";

	// 3.回复时间
	private String ReplyTime = "";

	// 4.音频地址
	private String AudioUrl = "";

	// 音频时长
	private String AudioTime = "";

	/**
	 * Unlike the fields above, this field and IsRead have no default and stay null until set.
	 */
	private String ReplyId;

	private String IsRead;

	// 5.图片地址
	public List<ImageDetail> imgList = new ArrayList<ImageDetail>();

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getIsDoctor() {
		return IsDoctor;
	}

	public void setIsDoctor(String isDoctor) {
		IsDoctor = isDoctor;
	}

	public String getReplyTime() {
		return ReplyTime;
	}

	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}

	public String getAudioUrl() {
		return AudioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		AudioUrl = audioUrl;
	}

	public String getAudioTime() {
		return AudioTime;
	}

	public void setAudioTime(String audioTime) {
		AudioTime = audioTime;
	}

	public String getReplyId() {
		return ReplyId;
	}

	public void setReplyId(String replyId) {
		ReplyId = replyId;
	}

	public String getIsRead() {
		return IsRead;
	}

	public void setIsRead(String isRead) {
		IsRead = isRead;
	}

}
