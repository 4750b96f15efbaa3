package com.norveno.cn.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.bbs.BBSMainActivity;
import com.norveno.cn.config.CachePreference;
import com.norveno.cn.ui.business.MemberHugongOrderActivity;
import com.norveno.cn.ui.setting.SettingActivity;
import com.norveno.cn.util.FileUtils;
import com.norveno.cn.util.PreferenceUtils;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home after login: a bottom bar of four tabs (orders, forum, my centre, more). A tab opens its
 * screen as its own activity (embedding activities through LocalActivityManager does not run under
 * Robolectric). At the start it turns push on unless the user turned it off, and fetches the nurse
 * type list that order and income rows are named by.
 */
public class MainTabActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Index i of TAB_IDS goes with index i of TAB_SCREENS and of tabs, so both arrays must keep
	 * the same length and order.
	 */
	private static final int[] TAB_IDS = { R.id.rl_order, R.id.rl_health_comm, R.id.rl_myself,
			R.id.rl_more };

	/** The screen of each tab, in TAB_IDS order. */
	private static final Class<?>[] TAB_SCREENS = {
			MemberHugongOrderActivity.class, // orders
			BBSMainActivity.class, // forum
			MyCenterActivity.class, // my centre
			SettingActivity.class, // more
	};

	private final View[] tabs = new View[TAB_IDS.length];
	private long firstClickTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintab);
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = findViewById(TAB_IDS[i]);
			tabs[i].setOnClickListener(this);
		}
		// Push is switched on only while "push_state" is false, which is also its value when it
		// was never saved.
		if (!PreferenceUtils.getPrefBoolean(mBaseContext, "push_state", false)) {
			PushAgent.getInstance(mBaseContext).enable();
		}
		// This runs on every start, and its result goes only to storage, not to this screen.
		new NurseTypeTask().execute();
	}

	/** Fetches the type list, sending the kept version, into type.txt and keeps the answer's version. */
	private class NurseTypeTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Ver", CachePreference.getNurseTypeVer(mBaseContext));
				return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "QueryNurseType", jsonObject).getNameValueWithSign());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Empty text makes the JSONObject parse in onPostExecute fail, so nothing is saved.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonResult = new JSONObject(result);
				if (jsonResult.getString("Code").equals("0")) {
					// The whole answer is written first. If "Data" has no "Ver", the file is still
					// replaced but the kept version stays as it was.
					FileUtils.saveFileInfo(mBaseContext, CachePreference.NurseTypeFILE, result);
					CachePreference.saveNurseTypeVer(mBaseContext, jsonResult.getJSONObject("Data").getString("Ver"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Only the tapped tab is marked selected. Its screen opens on top, and this activity
			// stays beneath it.
			tabs[i].setSelected(TAB_IDS[i] == v.getId());
			if (TAB_IDS[i] == v.getId()) {
				startActivity(new Intent(mBaseContext, TAB_SCREENS[i]));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secClickTime = System.currentTimeMillis();
			// Two back presses within 2000 ms close the app; the first press only starts the timer
			// and shows a hint. Because firstClickTime starts at 0, the very first press always
			// shows the hint.
			if ((secClickTime - firstClickTime) <= 2000) {
				finish();
			} else {
				firstClickTime = secClickTime;
				Toast.makeText(mBaseContext, getString(R.string.one_more_exit_app),
						Toast.LENGTH_SHORT).show();
			}
			// Back is consumed in both cases, so the default back handling never runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
