/*
 * Shares text to WeChat, QQ and Sina Weibo, and builds the text and link for sharing a forum
 * question. The two WeChat methods build the same text message and differ only in the target scene
 * and in how they report a missing app. Both first call hasInstallWechat, which scans the
 * installed package list. QQ and Weibo sharing pass a payload to their SDKs and report the outcome
 * through callbacks that show a toast.
 */
package com.norveno.cn.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.bean.BBSQuestionDetail;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.exp.UMSNSException;
import com.umeng.api.sns.UMSnsService;

import java.util.List;

public class ShareUtils {

	/**
	 * 判断手机是否安装微信
	 */
	public static boolean hasInstallWechat(Activity mContext) {
		// Lists every installed package and flags WeChat only when its package is found without
		// the system flag. Masking with FLAG_SYSTEM gives 0 for user-installed apps. The loop
		// keeps going after the first hit.
		List<PackageInfo> pinfo = mContext.getPackageManager()
				.getInstalledPackages(0);
		boolean hasWx = false;
		for (int i = 0; i < pinfo.size(); i++) {
			PackageInfo pak = pinfo.get(i);
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				if (pak.applicationInfo.packageName.equals("com.tencent.mm")) {
					hasWx = true;
				}
			}
		}
		System.out.println("has wechat app:" + hasWx);
		return hasWx;

	}

	/**
	 * 分享到微信对话框
	 */
	public static void shareToWX(Activity mContext, IWXAPI api, String content) {
		if (hasInstallWechat(mContext)) {
			// 初始化一个 WXTextObject 对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = content;

			// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = content;

			// 构造一个 Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = StringUtil.buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			// Uses the session (chat) scene, while shareToFriendsCircle uses the timeline scene.
			req.scene = SendMessageToWX.Req.WXSceneSession;

			// 调用 api 接口发送数据到微信
			api.sendReq(req);
		} else {
			ToastDialog.showToast(mContext, "请安装微信");
		}

	}
	
	public static void shareToQQ( final Activity  mBaseContext,QQShare mQQShare,String content,String url) {
		Tencent.createInstance("QQ_APP_ID",
				mBaseContext.getApplicationContext());
		Bundle params = new Bundle();
		// 标题
		params.putString("title", content); // 标题
		// 图片链接
		params.putString("imageUrl", "http://img0.ph.126.net/_wC34pIX4Lyqsg6wBFFHKw==/6619430534630250429.png");
		// 跳转链接
		params.putString("targetUrl", url);
		params.putString("summary", content);// 内容
		// The title and the summary both carry content. The listener shows a toast on completion
		// and on error, and shows nothing on cancel.
		mQQShare.shareToQQ(mBaseContext, params, new IUiListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComplete(Object response) {
				Toast.makeText(mBaseContext, "分享完成", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(UiError e) {
				Toast.makeText(mBaseContext, "发生错误，请稍候重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 分享到微信朋友圈
	 */
	public static void shareToFriendsCircle(Activity mContext, IWXAPI api,
			String content) {

		// Reports a missing WeChat with a plain Toast, where shareToWX uses ToastDialog.
		if (hasInstallWechat(mContext)) {
			// 初始化一个 WXTextObject 对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = content;

			// 用 WXTextObject 对象初始化一个 WXMediaMessage 对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = content;

			// 构造一个 Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = StringUtil.buildTransaction("text"); // transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;

			// 调用 api 接口发送数据到微信
			api.sendReq(req);

		} else {
			Toast.makeText(mContext, "请安装微信", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 新浪微博分享
	 */

	public static void shareToSinaWeibo(final Activity mContext,
			String content) {
		UMSnsService.shareToSina(mContext,
				content,
				new UMSnsService.DataSendCallbackListener() {

					@Override
					public void onDataSendFinished(UMSnsService.RETURN_STATUS status,
							UMSnsService.SHARE_TO target) {
						// Shows this toast for any returned status; only an exception reaches the
						// failure message.
						ToastDialog.showToast(mContext, "分享完成");

					}

					@Override
					public void onDataSendFailedWithException(
							UMSNSException e, UMSnsService.SHARE_TO target) {
						ToastDialog.showToast(mContext, "分享失败");
					}
				});
	}
	
	/**
	 * 分享BBS信息
	 */
	public static String getBBSShareContent(BBSQuestionDetail mQuestionDetail) {
		// Content longer than 50 characters is cut to its first 50 and followed by "......"; in
		// both cases two spaces and the question link come after it. For example, 80 characters
		// become 50 characters + "......" + "  " + link, while exactly 50 are kept whole.
		String shareContent;
		if(mQuestionDetail.getContent().length()>50){
			shareContent = mQuestionDetail.getContent().substring(0, 50)+"......"+"  "+getBBSShareUrl(mQuestionDetail.getQuestionId());
		}else{
			shareContent = mQuestionDetail.getContent()+"  "+getBBSShareUrl(mQuestionDetail.getQuestionId());
		}
		return shareContent;
	}
	/**
	 * 分享BBS信息的链接
	 */
	public static String getBBSShareUrl(String questionId) {
		// Puts the question id into the query string, with type fixed at 1.
		return "http://bbs.example/Users/bbs.aspx?id=" + questionId + "&type=1";
	}
	
}
