/*
 * Picks a display name for forum users by falling back through fields in a fixed order and ending
 * at an empty string. A field is skipped whenever StringUtil.isEmpty reports it empty.
 */
package com.norveno.cn.util;

import com.norveno.cn.bbs.bean.BBSAttentionDetail;
import com.norveno.cn.bbs.bean.BBSReplyDetail;
import com.norveno.cn.bbs.bean.HuanYouDetail;

public class NameUtil {

	/**
	 * Tries the nickname, then the user name, then the user id.
	 */
	public static String getShowName(HuanYouDetail mHuanYouDetail) {
		String showName;
		if(!StringUtil.isEmpty(mHuanYouDetail.getNickName())){
			showName = mHuanYouDetail.getNickName();
		}else if(!StringUtil.isEmpty(mHuanYouDetail.getUserName())){
			showName = mHuanYouDetail.getUserName();
		}else if(!StringUtil.isEmpty(mHuanYouDetail.getUserId())){
			showName = mHuanYouDetail.getUserId();
		}else{
			showName = "";
		}
		return showName;
	}

	/**
	 * Attention entries have no user-name step: nickname, then user id.
	 */
	public static String getShowGuanzhuName(BBSAttentionDetail attentionDetail) {
		String showName;
		if(!StringUtil.isEmpty(attentionDetail.getNickName())){
			showName = attentionDetail.getNickName();
		}else if(!StringUtil.isEmpty(attentionDetail.getUserId())){
			showName = attentionDetail.getUserId();
		}else{
			showName = "";
		}
		return showName;
	}

	public static String getReplyShowName(BBSReplyDetail replyDetail) {
		String showName;
		// Replies fall back from the nickname to the reply user name, with no id step.
		if(!StringUtil.isEmpty(replyDetail.getNickName())){
			showName = replyDetail.getNickName();
		}else if(!StringUtil.isEmpty(replyDetail.getReplyUserName())){
			showName = replyDetail.getReplyUserName();
		}else{
			showName = "";
		}
		return showName;
	}

}
