package com.norveno.cn;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.config.AppManager;
import com.norveno.cn.widget.CustomProgressDlg;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the activity as context, a progress dialog, toasts, a main-thread
 * handler that passes its messages to onResult, and registration with AppManager.
 */
public class BaseActivity extends Activity {

	/** Activities of the photo picker flow, finished together when the picker closes. */
	public static List<Activity> activityList = new ArrayList<Activity>();

	protected Activity mBaseContext;

	private CustomProgressDlg progressDialog;

	/** Every message sent here is handed to onResult on the main thread. */
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onResult(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the activity is registered, so mBaseContext is ready for everything that runs
		// after onCreate.
		mBaseContext = this;
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed first, because a dialog still showing when its activity is destroyed leaks its
		// window.
		dismissProgressDialog();
		// A null token removes every pending callback and message, so onResult never runs for a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
		// Leaves the picker list, so finishing that list later never touches this activity.
		activityList.remove(this);
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Handles the messages sent to handler; subclasses override it. Does nothing here.
	 */
	protected void onResult(Message msg) {
	}

	/**
	 * Shows a modal progress dialog with the given text, replacing one already showing.
	 */
	public void showProgressDialog(String text) {
		dismissProgressDialog();
		// Showing a dialog on a finishing activity can fail, and the old dialog is already gone.
		if (isFinishing()) {
			return;
		}
		progressDialog = new CustomProgressDlg(this, R.style.MDialog, text);
		progressDialog.show();
	}

	/**
	 * Hides the progress dialog; does nothing when none is showing.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			// dismiss can throw once the window is gone; the error is only logged.
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when dismiss threw, so the next call starts fresh.
			progressDialog = null;
		}
	}

	public void showToastMsg(String msg) {
		ToastDialog.showToast(this, msg);
	}
}
