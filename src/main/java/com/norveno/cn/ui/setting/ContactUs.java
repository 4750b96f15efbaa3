/*
 * Shows a contact page in a WebView under a shared top bar, with the title set in code and the
 * left bar button closing the screen. The Back key first walks back through pages opened inside
 * the WebView, and only leaves the activity once there is no history left.
 */
package com.norveno.cn.ui.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.HttpUtils_2;

public class ContactUs extends BaseActivity implements OnClickListener {

	private TextView activity_back_btn;
	private TextView activity_title_content;
	private WebView contact_webview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);

		activity_back_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
		activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		contact_webview = (WebView) findViewById(R.id.contact_webView);
		
		if (activity_title_content != null) {
			activity_title_content.setText("联系我们");
		}
		contact_webview.getSettings().setDefaultTextEncodingName("utf-8");
		contact_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		activity_back_btn.setOnClickListener(this);
		activity_title_content.setOnClickListener(this);
		// JavaScript is enabled for the loaded page, and with the cache mode set below, every open
		// fetches the page anew.
		contact_webview.getSettings().setJavaScriptEnabled(true);
		contact_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
		contact_webview.loadUrl(HttpUtils_2.serverUrl("http://www.company.example/mobile/contact.html"));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	     // Returning true consumes the key so the activity stays open; any other key, or Back with
	     // no history, goes to the base handler.
	     if ((keyCode == KeyEvent.KEYCODE_BACK) && contact_webview.canGoBack()) { 
	    	contact_webview.goBack();
	         return true; 
	     }
	     return super.onKeyDown(keyCode, event); 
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
