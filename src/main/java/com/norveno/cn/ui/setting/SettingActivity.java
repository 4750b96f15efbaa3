/*
 * Builds the "more" settings screen: it wires one shared click listener to the screen's rows, the
 * share dialog and the logout confirm dialog, and a toggle that flips push delivery through a
 * stored preference. On creation it finds the views, shows the version, registers the WeChat and
 * QQ share clients, and, if the network is up, starts a background request that may replace the
 * default share text and download link. Cache size is computed at startup and reset after a worker
 * thread deletes files in the app's files and cache directories. Logout posts a signed request
 * and, on code "0", clears the saved login and restarts at the login screen.
 */
package com.norveno.cn.ui.setting;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.config.AppManager;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.pop.ConfirmDialog;
import com.norveno.cn.ui.login_and_register.MemberLoginActivity;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.FileUtils;
import com.norveno.cn.util.PreferenceUtils;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.api.sns.UMSnsService;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
	private ConfirmDialog mConfirmDialog;
	private TextView comm_top_bar_mid_text;
	private Button comm_top_bar_left_btn, logout_btn;
	private TextView comm_top_bar_right_btn;
	private ToggleButton push_button;
	private TextView feed_back, conact_us, up_version, cache_size, deletecache,shareto_firend,ver_version;
	private TextView aboutus_view;
	private Dialog mDialog;
	private PushAgent mPushAgent;

	public static QQAuth mQQAuth;
	private QQShare mQQShare = null;
	/**
	 * Both start as defaults set in onCreate and are overwritten by NurseAppInfoTask on success;
	 * all share paths read them at click time, so a share made before that task finishes uses the
	 * defaults.
	 */
	private String shareContent = "";
	private String downloadApkUrl = "";

	/**
	 * Created and registered in onCreate; sendToWX and sendToFriendsCircle send through it.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		mPushAgent = PushAgent.getInstance(this);
		init();
		 // This must follow init(), which is where ver_version is looked up.
		 ver_version.setText("当前版本V" + DeviceInfo.getVerName(mBaseContext));
		api = WXAPIFactory.createWXAPI(mBaseContext, "YOUR_WECHAT_APP_ID",true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", mBaseContext);
		mQQShare = new QQShare(mBaseContext, mQQAuth.getQQToken());
		shareContent = getResources().getString(R.string.app_share_content) + DeviceInfo.getVerName(mBaseContext) + getResources().getString(R.string.app_share_content2);
		// The fallback link used as the QQ share target until the app info task replaces it.
		downloadApkUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.norveno.cn";
		
		// When offline the task is skipped and the default share text and link stay in place.
		if (ConfigUtils.isNetworkConnected(mBaseContext)) {
			new NurseAppInfoTask().execute();
		}
	}

	public void init() {
		comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);

		conact_us = (TextView) findViewById(R.id.conact_us);
		feed_back = (TextView) findViewById(R.id.feed_back);
		up_version = (TextView) findViewById(R.id.up_version);

		cache_size = (TextView) findViewById(R.id.cache_size);
		deletecache = (TextView) findViewById(R.id.deletecache);
		aboutus_view = (TextView) findViewById(R.id.aboutus_view);
		shareto_firend = (TextView) findViewById(R.id.shareto_firend);
		
		ver_version = (TextView) findViewById(R.id.ver_version);
		
		logout_btn=(Button) findViewById(R.id.logout_btn);
		

		push_button = (ToggleButton) findViewById(R.id.push_button);
		// The preference is inverted: "push_state" true means push is off, and the default false
		// means on, so the toggle is checked when the stored value is false.
		if (!PreferenceUtils.getPrefBoolean(mBaseContext, "push_state", false)) {
			push_button.setChecked(true);
		} else {
			push_button.setChecked(false);
		}
		// The listener is attached only after the initial setChecked, so restoring the saved state
		// does not fire it and rewrite the preference.
		push_button.setOnCheckedChangeListener(checkedChangeListener);

		comm_top_bar_left_btn.setOnClickListener(clickEvent);
		comm_top_bar_right_btn.setOnClickListener(clickEvent);
		shareto_firend.setOnClickListener(clickEvent);
		conact_us.setOnClickListener(clickEvent);
		feed_back.setOnClickListener(clickEvent);
		up_version.setOnClickListener(clickEvent);
		deletecache.setOnClickListener(clickEvent);
		aboutus_view.setOnClickListener(clickEvent);
		logout_btn.setOnClickListener(clickEvent);

		if (comm_top_bar_mid_text != null) {
			comm_top_bar_mid_text.setText("更多");
		}

		if (comm_top_bar_right_btn != null) {
			comm_top_bar_right_btn.setVisibility(View.GONE);
		}
		// Runs last because it writes into cache_size, which is found above.
		computeCache();

	}

	/**
	 * 接口 CompoundButton.OnCheckedChangeListener 按钮状态 开关
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The preference is written before switchPush because switchPush reads it back to pick
			// enable or disable. Calling setChecked with the value the button already has does not
			// fire this listener again.
			if (isChecked) {
				push_button.setChecked(isChecked);
				PreferenceUtils.setPrefBoolean(mBaseContext, "push_state", false);

				switchPush();
			} else {
				PreferenceUtils.setPrefBoolean(mBaseContext, "push_state", true);

				push_button.setChecked(isChecked);
				switchPush();
			}
		}
	};

	/**
	 * 设置推送状态
	 */
	private void switchPush() {
		// A stored false (or none) enables the push agent and true disables it, matching the
		// toggle mapping set in init.
		if (!PreferenceUtils.getPrefBoolean(mBaseContext, "push_state", false)) {
			mPushAgent.enable();
		} else {
			mPushAgent.disable();
		}
	}

	/**
	 * 版本更新
	 */
	private void updateNewVersion() {
		showProgressDialog("正在检查版本...");
		// Auto popup is off, so the listener below decides what to show for each result code; the
		// progress dialog opened above is dismissed first in every case.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int code, UpdateResponse updateInfo) {
				dismissProgressDialog();
				switch (code) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mBaseContext, updateInfo);
					break;
				case 1: // has no update
					ToastDialog.showToast(
							SettingActivity.this.mBaseContext,
							"已经是最新版本");

					break;
					
				case 2: // none wifi
					ToastDialog.showToast(
							SettingActivity.this.mBaseContext,
							"非wifi状态");
					

					break;
					
				case 3: // time out
					ToastDialog.showToast(
							SettingActivity.this.mBaseContext,
							"请求失败");
					

					break;
				}
			}
		});
		// The listener must be set before this call so the result of this check reaches it.
		UmengUpdateAgent.update(this);
	}

	/**
	 * One listener serves the screen rows, the share dialog buttons and the confirm dialog
	 * buttons, which is why it is passed to showShareDialog and to the ConfirmDialog.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// The four share cases and dialog_cancel dismiss mDialog, which is only assigned when
			// shareto_firend opens the share dialog.
			case R.id.wechat_share:
				if(ConfigUtils.hasInstallWechat(mBaseContext)){
					sendToWX();
				}else{
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG).show();
				}
				mDialog.dismiss();
				break;

			case R.id.wxcircle_share:
				if(ConfigUtils.hasInstallWechat(mBaseContext)){
					sendToFriendsCircle();
				}else{
					Toast.makeText(mBaseContext, "请安装微信", Toast.LENGTH_LONG).show();
				}
				mDialog.dismiss();
				break;

			case R.id.sina_share:
				shareToSinaWeibo();
				mDialog.dismiss();
				break;

			case R.id.qq_share:
				shareToQQ();
				mDialog.dismiss();
				break;
			case R.id.shareto_firend:
				mDialog = ConfigUtils.showShareDialog(mBaseContext, clickEvent);
				mDialog.show();
				break;
			case R.id.dialog_cancel:
				mDialog.dismiss();
				break;
			case R.id.comm_top_bar_left_btn:
				SettingActivity.this.finish();
				break;
			case R.id.feed_back:
				Intent feed_intent = new Intent(mBaseContext, FeedBackActivity.class);
				startActivity(feed_intent);
				break;
			case R.id.up_version:
				if (ConfigUtils.isNetworkConnected(mBaseContext)) {
					updateNewVersion();
				} else {
					ToastDialog.showToast(mBaseContext, "网络中断、请检查并设置网络");
				}
				break;
			case R.id.deletecache:
				clearAppCache();
				break;
			case R.id.aboutus_view:
				Intent about_intent = new Intent(mBaseContext, AboutUsActivity.class);
				startActivity(about_intent);
				break;
			case R.id.conact_us:
				Intent conact_intent = new Intent(mBaseContext, ContactUs.class);
				startActivity(conact_intent);
				break;
			// The dialog's cancel and confirm buttons come back into this same listener as
			// dlg_cancel and dlg_confirm.
			case R.id.logout_btn:
					mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MyDialog);
					mConfirmDialog.showDialog(0, 0, 0, R.style.Animation3);
					mConfirmDialog.setContent("你确定退出吗?");
					mConfirmDialog.setTouchOutside(true);
					mConfirmDialog.setmOnClickListener(clickEvent);
				
				break;
			case R.id.dlg_cancel:
				mConfirmDialog.dismiss();
				break;
			case R.id.dlg_confirm:
				// When the network state reads 0 a network-error toast is shown instead of
				// starting the logout; the dialog is dismissed either way.
				if (DeviceInfo.getNetworkState(mBaseContext) == 0) {
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				} else {
					new LogoutTask().execute();
				}
				mConfirmDialog.dismiss();
				break;
			}
		}
	};

	public void clearAppCache() {

		// The Handler is created on the thread that calls clearAppCache, so handleMessage, which
		// touches cache_size, runs there rather than on the worker thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					showToastMsg("缓存清除成功");
					cache_size.setText("0KB");
					break;
				default:
					showToastMsg("缓存清除失败");
					break;

				}
			}
		};
		// Deletion runs off the calling thread; the message carries 1 on success or -1 if an
		// exception escapes, and any other value shows the failure toast.
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					// Passing the current time makes every file modified before this moment
					// eligible for deletion.
					clearCacheFolder(getFilesDir(), System.currentTimeMillis());
					clearCacheFolder(getCacheDir(), System.currentTimeMillis());
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}

		}.start();

	}

	/**
	 * Walks the directory depth first and returns how many entries were deleted; a null or
	 * non-directory argument returns 0, and an exception stops the walk and returns the count
	 * reached so far.
	 */
	private int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						// Subdirectories are emptied first so the delete of the directory itself
						// below can succeed.
						deletedFiles += clearCacheFolder(child, curTime);
					}
					// With curTime from System.currentTimeMillis() at call time, a file written
					// earlier, say modified at 1000 with curTime 2000, is deleted and counted.
					if (child.lastModified() < curTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void computeCache() {
		long fileSize = 0;
		// "0KB" is shown when the combined size of the two directories is 0, and formatFileSize is
		// used only for a positive total.
		String Size = "0KB";
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();
		fileSize += FileUtils.getDirSize(filesDir);
		fileSize += FileUtils.getDirSize(cacheDir);
		if (fileSize > 0)
			Size = FileUtils.formatFileSize(fileSize);
		cache_size.setText(Size);
	}

	private void shareToSinaWeibo() {
		UMSnsService.shareToSina(mBaseContext, shareContent, null);
	}

	private class LogoutTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在退出...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("Token", ConfigUtils.getDevice_tokens(mBaseContext));

				// The request body is the user id and device token wrapped by DataForApi under the
				// "NurseLogout" action and signed.
				return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext, "NurseLogout",
						jsonObject).getNameValueWithSign());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A JSON or parse failure yields an empty string, which makes the JSONObject parse in
			// onPostExecute throw; that is caught, so nothing beyond dismissing the progress
			// dialog happens.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();

			try {
				// A non-"0" Code shows the server's Msg as a toast and leaves the login state as
				// it was.
				JSONObject jsonResult = new JSONObject(result);
				if (jsonResult.getString("Code").equals("0")) {
					ConfigUtils.clearLogin(mBaseContext);
					ConfigUtils.saveLoginStatus(mBaseContext, 0);
					ConfigUtils.saveDeviceUserId(mBaseContext, "0");
					
			            // Saved login data is cleared before every open activity is finished, and
			            // the login screen is then started with "isper" set to true.
			            AppManager.getAppManager().finishAllActivity();
			    		Intent intent=new Intent(mBaseContext, MemberLoginActivity.class);
			    		intent.putExtra("isper", true);
						startActivity(intent);
				} else {
					ToastDialog.showToast(mBaseContext, jsonResult
							.getString("Msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断是否安装了微信（非系统应用）
	 */
	private boolean hasInstallWechat() {
		boolean hasWx = false;
		List<PackageInfo> pklist = mBaseContext.getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < pklist.size(); i++) {
			PackageInfo pak = pklist.get(i);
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
	 * 分享应用
	 * 
	 */
	private void shareToQQ() {
		Tencent.createInstance("YOUR_QQ_APP_ID", mBaseContext.getApplicationContext());
		final Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, "分享应用【e陪护陪护版】：");
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "http://img0.ph.126.net/_wC34pIX4Lyqsg6wBFFHKw==/6619430534630250429.png");
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, downloadApkUrl);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareContent);

		// Cancel is ignored; completion and error each show a toast.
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
				Toast.makeText(mBaseContext, "发生错误，请稍候重试", Toast.LENGTH_LONG)
						.show();
			}
		});

	}

	/**
	 * Appends the current millisecond time to the type, so "text" at time 1000 gives "text1000"; a
	 * null type yields the time alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 发送消息到微信朋友
	 * 
	 */
	private void sendToWX() {
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareContent;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = shareContent;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession; // 发送到聊天界面

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * 发送消息到微信朋友圈
	 * 
	 */
	private void sendToFriendsCircle() {
		// Builds the same text message as sendToWX; the two differ only in the scene field.
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareContent;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = shareContent;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline; // 发送到朋友圈

		// 调用api接口发送数据到微信
		api.sendReq(req);
	}

	/**
	 * 获取分享内容和分享下载链接
	 * 
	 */
	private class NurseAppInfoTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The app info request sends an empty JSON object under the "NurseAppInfo" action.
				JSONObject jsonObject = new JSONObject();

				String strResult = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", new DataForApi(mBaseContext,
						"NurseAppInfo", jsonObject).getNameValueWithSign());

				Log.e("分享内容---", strResult);
				return strResult;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// An empty result makes the parse in onPostExecute throw, which is caught, so the
			// default share text and link remain.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonResult = new JSONObject(result);
				// Only a Code of "0" replaces the share text and link, using the SharedContent and
				// SharedUrl fields of Data.
				if (jsonResult.getString("Code").equals("0")) {
					JSONObject data = jsonResult.getJSONObject("Data");
					shareContent = data.getString("SharedContent");
					downloadApkUrl = data.getString("SharedUrl");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
