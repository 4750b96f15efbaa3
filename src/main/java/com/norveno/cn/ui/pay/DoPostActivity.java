/*
 * Shows the user's withdrawal history as a paged list with pull-to-refresh and load-more, plus a
 * line giving the total number of withdrawal requests. Each load goes through requestData, which
 * sets pageIndex and QUERY_TAG and starts WithdrawalRecordListTask. On success the task saves the
 * returned Money, updates the count line, and hands the raw reply to ConfigUtils.dealResult
 * together with mList, the adapter and mListViewHandler. Views for no network, failure and loading
 * are driven by sending message codes to mListViewHandler.
 */
package com.norveno.cn.ui.pay;

import android.annotation.SuppressLint;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.adapter.DopositReListAdapter;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.bean.DopsitDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.widget.CustomListView;
import com.norveno.cn.widget.ListViewHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class DoPostActivity extends BaseActivity implements View.OnClickListener {
	private Button comm_top_bar_left_btn;// 返回
	private TextView comm_top_bar_mid_text;// 标题
	private CustomListView doposit_listview;
	private DopositReListAdapter dopositAdapter;
	/**
	 * Page number sent to the server. It starts at 1, is reset to 1 by a first load or refresh,
	 * and goes up by one for each load-more.
	 */
	private int pageIndex = 1;
	/**
	 * Shared with the adapter and passed to dealResult with each reply, so both work on the same
	 * list.
	 */
	private List<DopsitDetail> mList = new ArrayList<DopsitDetail>();
	/**
	 * Tag of the latest request, set by requestData and read in onPostExecute to tell dealResult
	 * which kind of load the reply answers; it starts as 1201, the first-load tag.
	 */
	private int QUERY_TAG = 1201;
	private TextView askcount;// 申请提现总次数
	private ListViewHandler mListViewHandler;
	private RelativeLayout network_error;
	private LinearLayout no_data_txt;
	private LinearLayout loadingview;
	private String count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dopost);
		initView();
		requestData(QUERY_TAG);
	}

	public void initView() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		doposit_listview = (CustomListView) findViewById(R.id.doposit_listview);
		askcount = (TextView) findViewById(R.id.askcount);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout) findViewById(R.id.loadingview);
		comm_top_bar_mid_text.setText("提现记录");
		dopositAdapter = new DopositReListAdapter(mBaseContext, mList);
		doposit_listview.setAdapter(dopositAdapter);
		comm_top_bar_left_btn.setOnClickListener(this);
		// Built on the current looper, which in onCreate is the main one, so its messages run on
		// the UI thread.
		mListViewHandler = new ListViewHandler(Looper.myLooper(),
				doposit_listview, network_error, no_data_txt, loadingview);
		doposit_listview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(1203);
			}
		});
		doposit_listview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
	}

	// 1201: 首次加载, 1202: 加载更多, 其他: 刷新
	private void requestData(int queryTag) {
		// Without a network no task is started: message 1101 goes to the handler and
		// onRefreshComplete ends any pull-to-refresh in progress.
		if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
			mListViewHandler.sendEmptyMessage(1101);
			doposit_listview.onRefreshComplete();
		} else {
			if (queryTag == 1201) {
				pageIndex = 1;
				mListViewHandler.sendEmptyMessage(1108);
			} else if (queryTag == 1202) {
				// Load-more raises the page before the request, e.g. from 2 to 3, so the task asks
				// for the next ten records.
				pageIndex += 1;
			} else {
				pageIndex = 1;
			}
			// Stored before the task starts, so that onPostExecute, which runs later, passes the
			// matching tag to dealResult.
			QUERY_TAG = queryTag;
			new WithdrawalRecordListTask().execute();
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

	private class WithdrawalRecordListTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("NurseId",
						ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("PageIndex", "" + pageIndex);
				jsonObject.put("PageSize", "10");
				// Requests one page of ten records, using the parameter list without a signature,
				// unlike the withdrawal and card services.
				return HttpUtils_2
						.doPost(
								"https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								(new DataForApi(mBaseContext,
										"WithdrawalRecordList", jsonObject))
										.getNameValuePairWithoutSign());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return null;
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonResult = new JSONObject(result);
				String ret = jsonResult.getString("Msg");
				if (ret.equalsIgnoreCase("Success")) {
					JSONObject data = jsonResult.getJSONObject("Data");
					ConfigUtils.saveMoney(mBaseContext, data.getString("Money"));
					SpannableString sp = new SpannableString("您申请提现共"
							+ data.getString("Count") + "次");
					// The prefix 您申请提现共 is six characters, so the span covers just the count; e.g.
					// Count "12" spans indexes 6 to 8. A size factor of 1.0 leaves its size
					// unchanged.
					sp.setSpan(new RelativeSizeSpan(1.0f), 6, 6
							+ data.getString("Count").length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					askcount.setText(sp);
					// The whole reply string, not just Data, is passed on, together with the
					// current page and tag.
					ConfigUtils.dealResult(DoPostActivity.this,
							doposit_listview, QUERY_TAG, mList, result,
							DopsitDetail.class, pageIndex, dopositAdapter,
							mListViewHandler);
				} else {
					// A Msg other than Success sends message 1105 to the list handler instead of
					// showing a toast.
					mListViewHandler.sendEmptyMessage(1105);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
