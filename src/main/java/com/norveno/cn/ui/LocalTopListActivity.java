/*
 * Shows a ranked list of nurses fetched from the server. onCreate binds an adapter to an empty
 * shared list and, only when the network is up, starts a background task. The task posts the
 * logged-in nurse's id, signed by DataForApi. On a "Code" of "0" it refills that same list in
 * place and notifies the adapter; otherwise it toasts the server's "Msg". The list instance is
 * shared by the activity, the adapter and the task, so it must be changed in place and never
 * reassigned.
 */
package com.norveno.cn.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.adapter.LocalTopListAdapter;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bean.NurseDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local ranking: the nurses of the nurse's city in rank order. The extra "localpostion" is the
 * nurse's own ranking; a non-zero one makes the adapter show the rank badges.
 */
public class LocalTopListActivity extends BaseActivity implements View.OnClickListener {
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private ListView localtop_listview;
	private LocalTopListAdapter localTopListAdapter;
	/**
	 * The adapter holds this same instance, so only clear and addAll on it keep the screen in
	 * step.
	 */
	private List<NurseDetail> mList = new ArrayList<NurseDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locallist);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		localtop_listview = (ListView) findViewById(R.id.localtoplist);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_mid_text.setText("本地排名");
		// Stays 0 when the extra is absent or not a number: parseInt of null also throws
		// NumberFormatException, so no badges are shown.
		int index = 0;
		try {
			index = Integer.parseInt(getIntent().getStringExtra("localpostion"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Bound before the fetch so the empty list shows at once; the task fills it later.
		localTopListAdapter = new LocalTopListAdapter(this, mList, index);
		localtop_listview.setAdapter(localTopListAdapter);
		if (ConfigUtils.isNetworkConnected(this)) {
			// Without a network the task never runs and the list stays empty.
			new QueryLocalNurseRankTask().execute();
		} else {
			ToastDialog.showToast(this, getString(R.string.network_error));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.comm_top_bar_left_btn) {
			finish();
		}
	}

	private class QueryLocalNurseRankTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在加载...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jo = new JSONObject();
				jo.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				return HttpUtils_2.doPost(
						"https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
						new DataForApi(mBaseContext, "QueryLocalNurseRank", jo)
								.getNameValueWithSign());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This text is not JSON, so onPostExecute falls into its JSONException branch and
			// shows the network error.
			return "doPostError";
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed first, so the dialog closes on success, on a server error and on a parse
			// failure.
			dismissProgressDialog();
			try {
				JSONObject jo = new JSONObject(result);
				if (jo.getString("Code").equals("0")) {
					mList.clear();
					mList.addAll(JsonUtil.Json2List(jo.getJSONObject("Data")
							.getJSONArray("List").toString(), NurseDetail.class));
					localTopListAdapter.notifyDataSetChanged();
				} else {
					ToastDialog.showToast(mBaseContext, jo.getString("Msg"));
				}
			} catch (JSONException e) {
				// Also reached when the reply lacks "Code", "Data" or "List".
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
			}
		}
	}
}
