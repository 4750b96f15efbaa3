package com.norveno.cn.ui.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.HttpUtils_2;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.util.EncodingUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * Loads a payment page by POST. When the page reaches one of two result URLs, it reads the payment
 * state and returns RESULT_OK with the boolean extra "isPay".
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {
	private TextView activity_back_btn;
	private TextView activity_title_content;
	private WebView webview;
	private String url;
	private String params;
	private Thread thread;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_payment);
		
		activity_back_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
		activity_back_btn.setOnClickListener(this);
		activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		activity_title_content.setText("网页支付");
		

		url = getIntent().getStringExtra("url");
		// params is sent as the UTF-8 POST body of the first load.
		params = getIntent().getStringExtra("params");
		
		webview = (WebView) findViewById(R.id.website_view);

		loadUrl();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadUrl() {
        showProgressDialog("正在加载");
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
		        webview.getSettings().setJavaScriptEnabled(true);
		        webview.getSettings().setSupportZoom(true);//支持缩放
		        webview.getSettings().setBuiltInZoomControls(true);
				// Images stay blocked until onPageFinished turns them back on.
				webview.getSettings().setBlockNetworkImage(true);//页面完成加载前，先阻塞缓存网络请求获取网络url地址上的图片
				webview.postUrl(HttpUtils_2.serverUrl(url), EncodingUtils.getBytes(params, "utf-8"));//body参数
				
				MyWebViewClient myWebView = new MyWebViewClient();
		        webview.setWebViewClient(myWebView);
			}
		});
		webview.addJavascriptInterface(new Object() {
			public void clickOnAndroid(int i) {
			}
		}, "demo");
		// The Runnable is never started as a thread. onCreate runs on the main thread, so
		// runOnUiThread runs it at once there, as WebView calls require.
		runOnUiThread(thread);// WebView只能在主线程调用
	}

	private class MyWebViewClient extends WebViewClient {
		/**
		 * Give the host application a chance to take over the control when a new
		 * url is about to be loaded in the current WebView.
		 * 
		 * @param view
		 *            The WebView that is initiating the callback.
		 * @param url
		 *            The url to be loaded.
		 * @return True if the host application wants to leave the current WebView
		 *         and handle the url itself, otherwise return false.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * Notify the host application that a page has finished loading. This method
		 * is called only for main frame. When onPageFinished() is called, the
		 * rendering picture may not be updated yet.
		 * 
		 * @param view
		 *            The WebView that is initiating the callback.
		 * @param url
		 *            The url of the page.
		 */
		@Override
		public void onPageFinished(WebView view, final String url) {
			webview.getSettings().setBlockNetworkImage(false);
			// These are prefix matches, so result URLs that carry a query string still match. They
			// are wrapped by serverUrl in the same way as the first URL.
			if (url.startsWith(HttpUtils_2.serverUrl("http://paywap.service.example/WS_WAP_PAYWAP/SyncNurseRechargeResult.aspx"))
					||url.startsWith(HttpUtils_2.serverUrl("http://paywap.service.example/WS_WAP_PAYWAP/SyncNurseOrderPayResult.aspx"))) {
				new Thread(new Runnable() {// 结果页在子线程读取
				@Override
				public void run() {
				Element s;
				try {
					// The result page is fetched a second time off the main thread, with a 5000 ms
					// timeout.
					s = Jsoup.parse(new URL(url), 5000).getElementById("JY_PAY_STATE");
					final String str = s.text();
					runOnUiThread(new Runnable() {
					@Override
					public void run() {
					Intent pay_result = new Intent();
					// Any state text other than JY_PAY_FAILED counts as success.
					if(str.equals("JY_PAY_FAILED")){
						pay_result.putExtra("isPay", false);
						//返回值只要带上isPay为false既可知道支付失败
						Toast.makeText(mBaseContext, "充值失败", Toast.LENGTH_SHORT).show();
					}else{
						pay_result.putExtra("isPay", true);
						//返回值只要带上isPay为true既可知道支付成功
						Toast.makeText(mBaseContext, "充值成功", Toast.LENGTH_SHORT).show();
					}
					// The result code is always RESULT_OK, so callers must read "isPay" to tell
					// success from failure.
					PaymentActivity.this.setResult(RESULT_OK, pay_result);
					finish();
					}
					});
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// After a fetch failure no result is set and the page stays open.
					e.printStackTrace();
				}
				}
				}).start();
			}
			// Runs after every page load, not only on the result pages.
			dismissProgressDialog();
		}

		/**
		 * Report an error to the host application. These errors are unrecoverable
		 * (i.e. the main resource is unavailable). The errorCode parameter
		 * corresponds to one of the ERROR_* constants.
		 * @param view The WebView that is initiating the callback.
		 * @param errorCode The error code corresponding to an ERROR_* value.
		 * @param description A String describing the error.
		 * @param failingUrl The url that failed to load.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Also dismissed on errors so the dialog does not stay on screen.
			dismissProgressDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
