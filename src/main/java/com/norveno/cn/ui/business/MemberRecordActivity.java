/*
 * Shows the account balance and a paged list of either recharge records or payment records, with
 * two tabs to switch between them. The cmd field selects which list the service returns.
 * requestData sets the page and Query_Tag for an initial load, a load-more or a refresh, then
 * QueryIncomeTask posts the query and parses the reply into InComeDetail beans. The beans go into
 * the shared InComeModel that backs the adapter, and the adapter can ask for the next page through
 * adapterReturnListener. Messages to mHandler switch which of the list, the no-data view and the
 * network-error view is visible.
 */
package com.norveno.cn.ui.business;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.adapter.AdapterReturnListener;
import com.norveno.cn.adapter.InComeListAdapter;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bean.InComeDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.model.InComeModel;
import com.norveno.cn.ui.pay.MemberRechargeActivity;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberRecordActivity extends BaseActivity implements
		View.OnClickListener {

	private Button comm_top_bar_left_btn;// 返回按钮
	private TextView comm_top_bar_mid_text;// 标题
	private TextView comm_top_bar_right_btn;// 右按钮
	private CustomListView income_listview;// listview
	private Button income_detail;
	private Button pay_detail;
	private TextView banlceview;
	private LinearLayout no_data_txt;// 无数据
	private RelativeLayout network_error;// 网络访问错误

	private Button mLin1;
	private Button mLin2;
	/**
	 * Read from the "mybanlce" intent extra in onCreate; the balance text shown comes from
	 * ConfigUtils.getBalance instead.
	 */
	private String blance;// 余额
	private InComeListAdapter incomelistadapter;// 收支明细适配器
	private int currentPage = 1;// 当前页面
	private int EACH_PAGE_SIZE = 10;// 每面数量
	/**
	 * Shared with the adapter, which reads incomeList; tasks clear or append to this list in place
	 * rather than replacing the model.
	 */
	private InComeModel mincomeModel = new InComeModel();
	private InComeDetail incomebean;
	private int Query_Tag = 1201;// 标记listview当前操作（滚动加载/初始化加载/下拉刷新）

	/**
	 * Used as Query_Tag for adapter-triggered paging; because it is not 1201, rows from such a
	 * request are appended to the list.
	 */
	private static int LOAD_MORE = 1002;

	/**
	 * NurseRechargeRecordsList serves the income tab and NursePaymentRecordsList the payment tab;
	 * the value also decides which fields each row is parsed with.
	 */
	private String cmd = "NurseRechargeRecordsList";
	/**
	 * Total page count derived from the response Count; when the current page equals it, the
	 * adapter is told the list has ended.
	 */
	private int maxPageIndex = 0;// 总页数

	private static final int NETWORK_ERROR = 1101;
	private static final int IS_NO_DATA = 1102;// 无数据
	private static final int GETDATA = 1103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		blance = getIntent().getStringExtra("mybanlce");
		setContentView(R.layout.activity_pay_detail);
		setupView();
		// Tab 0 starts active to match the default cmd.
		changeTabColor(0);
		incomelistadapter = new InComeListAdapter(this, mincomeModel,
				adapterReturnListener);
		income_listview.setAdapter(incomelistadapter);
		requestData(1201);
	}

	public void setupView() {
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_left_btn.setOnClickListener(this);
		comm_top_bar_right_btn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		income_listview = (CustomListView) findViewById(R.id.incomedetail_listview);
		income_detail = (Button) findViewById(R.id.income_detail);
		pay_detail = (Button) findViewById(R.id.pay_detail);
		mLin1 = (Button) findViewById(R.id.member_private_all_order_lin);
		mLin2 = (Button) findViewById(R.id.member_private_no_pay_lin);
		banlceview = (TextView) findViewById(R.id.banlceview);
		// An empty stored balance is shown as "0元".
		if (ConfigUtils.getBalance(this).equals(""))
			banlceview.setText("0元");
		else
			banlceview.setText(ConfigUtils.getBalance(this));
		no_data_txt = (LinearLayout) findViewById(R.id.no_data_txt);
		network_error = (RelativeLayout) findViewById(R.id.network_error);
		comm_top_bar_right_btn.setOnClickListener(this);
		no_data_txt.setOnClickListener(this);
		income_detail.setOnClickListener(this);
		pay_detail.setOnClickListener(this);
		network_error.setOnClickListener(this);
		if (comm_top_bar_mid_text != null) {
			comm_top_bar_mid_text.setText("我的账户");
		}
	}

	private void changeTabColor(int index) {
		// The buttons of the selected tab are disabled and the others enabled. For example, index
		// 1 leaves income_detail and mLin1 enabled and pay_detail and mLin2 disabled.
		income_detail.setEnabled(index != 0);
		pay_detail.setEnabled(index != 1);

		mLin1.setEnabled(index != 0);
		mLin2.setEnabled(index != 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;
		case R.id.comm_top_bar_right_btn:
			Intent i = new Intent(mBaseContext, MemberRechargeActivity.class);
			startActivityForResult(i, 1302);
			break;
		case R.id.no_data_txt:
			requestData(1201);
			break;
		case R.id.network_error:
			requestData(1201);
			break;
		case R.id.income_detail:
			// cmd is changed before the reload so the new tab's records replace the old ones from
			// page 1.
			cmd = "NurseRechargeRecordsList";
			changeTabColor(0);
			requestData(1201);
			break;
		case R.id.pay_detail:
			cmd = "NursePaymentRecordsList";
			changeTabColor(1);
			requestData(1201);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == -1) {
			switch (resultCode) {
			case 1302:
				Toast.makeText(mBaseContext, "MEMBERRECHARGE", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	private void requestData(int queryTag) {
		// Each tag checks the network first. Without one, an initial load shows the error view
		// through mHandler, while load-more and refresh only show a toast and close the list's
		// footer or header so it stops spinning.
		switch (queryTag) {
		case 1201:
			// 判断是否有网络
			if (!DeviceInfo.isNetworkConnected(MemberRecordActivity.this)) {
				mHandler.sendEmptyMessage(NETWORK_ERROR);
			} else {
				Query_Tag = 1201;
				currentPage = 1;
				income_listview.initListState();
				new QueryIncomeTask().execute();
			}
			break;
		case 1202:
			if (!DeviceInfo.isNetworkConnected(MemberRecordActivity.this)) {
				ToastDialog.showToast(MemberRecordActivity.this,
						getString(R.string.network_error));
				income_listview.onLoadMoreComplete();
			} else {
				Query_Tag = 1202;
				// The page advances before the reply arrives; a "-2" reply steps it back.
				currentPage += 1;
				new QueryIncomeTask().execute();
			}
			break;
		case 1203:
			if (!DeviceInfo.isNetworkConnected(MemberRecordActivity.this)) {
				ToastDialog.showToast(MemberRecordActivity.this,
						getString(R.string.network_error));
				income_listview.onRefreshComplete();
			} else {
				Query_Tag = 1203;
				currentPage = 1;
				new QueryIncomeTask().execute();
			}
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NETWORK_ERROR:
				ToastDialog.showToast(MemberRecordActivity.this, "网络连接失败,请检查网络");
				income_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				no_data_txt.setVisibility(View.GONE);
				break;
			case IS_NO_DATA:
				income_listview.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.VISIBLE);
				break;
			case GETDATA:
				income_listview.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				no_data_txt.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	AdapterReturnListener adapterReturnListener = new AdapterReturnListener() {

		@Override
		public void execute(int flag, int postion) {
			// This bypasses requestData, so there is no network check; the request goes straight
			// to the next page.
			Query_Tag = LOAD_MORE;
			currentPage++;
			new QueryIncomeTask().execute();
		}

	};

	private class QueryIncomeTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Only first-page loads show the blocking progress dialog; onPostExecute dismisses it
			// under the same test.
			if (currentPage == 1) {
				showProgressDialog("加载数据中...");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("NurseId",
						ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("PageIndex", currentPage + "");
				jsonObject.put("PageSize", EACH_PAGE_SIZE + "");
				String strResult = HttpUtils_2
						.doPost(
								"https://svc.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								new DataForApi(mBaseContext, cmd, jsonObject)
										.getNameValuePairWithoutSign());
				System.out.println("收支明细" + strResult);
				return strResult;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (currentPage == 1) {
				dismissProgressDialog();
			}
			try {
				JSONObject jsonResult = new JSONObject(result);
				String resultCode = jsonResult.getString("Code");
				jsonResult.getString("Msg");
				// 返回成功
				if (resultCode.equals("0")) {
					JSONObject data = jsonResult.getJSONObject("Data");
					JSONArray mArray = data.getJSONArray("List");

					// 获取最大页数
					maxPageIndex = ConfigUtils.getMaxPageIndex(data
							.getString("Count"));
					// 如果返回List不为空
					if (mArray != null && mArray.length() != 0) {
						List<InComeDetail> mDetailList = new ArrayList<InComeDetail>();
						// 循环第一层节点
						for (int i = 0; i < mArray.length(); i++) {
							// Holds the number of rows on the latest page only, not the running
							// total.
							mincomeModel.RecordCount = mArray.length();
							JSONObject mJo = mArray.getJSONObject(i);
							incomebean = new InComeDetail();

							// Recharge rows carry Sum and payment rows carry Payment; both carry
							// Type, Balance, CreateTime and FinishTime. A missing field throws
							// JSONException, which drops the whole page.
							if (cmd.equals("NurseRechargeRecordsList")) {
								incomebean.setType(mJo.getString("Type"));
								incomebean.setSum(mJo.getString("Sum"));
								incomebean.setBalance(mJo.getString("Balance"));// 当前余额
								incomebean.setCreateTime(mJo
										.getString("CreateTime"));
								incomebean.setFinishTime(mJo
										.getString("FinishTime"));
							} else {
								incomebean.setType(mJo.getString("Type"));

								incomebean.setBalance(mJo.getString("Balance"));// 账户余额
								incomebean
										.setPayment(mJo.getString("Payment"));// 支出金额
								incomebean.setCreateTime(mJo
										.getString("CreateTime"));
								incomebean.setFinishTime(mJo
										.getString("FinishTime"));
							}
							mDetailList.add(incomebean);
						}

						// Only tag 1201 clears the old rows first; every other tag appends this
						// page after them.
						if (Query_Tag == 1201) {
							mincomeModel.incomeList.clear();
						}
						mincomeModel.incomeList.addAll(mDetailList);
						boolean isEnd;
						// For example, if Count gives 3 pages, loading page 3 sets isEnd true so
						// the adapter stops offering more pages.
						if (maxPageIndex == currentPage) {
							isEnd = true;
						} else {
							isEnd = false;
						}
						incomelistadapter.isEnd = isEnd;
						incomelistadapter.notifyDataSetChanged();
					}
					// Count alone picks the view: "0" shows the no-data view, and any other value
					// shows the list, even when this page's array was empty.
					if (data.getString("Count").equals("0")) {
						mHandler.sendEmptyMessage(IS_NO_DATA);
					} else {
						mHandler.sendEmptyMessage(GETDATA);
					}
				} else if (resultCode.equals("-2")) {
					// Rolling the page back means the next load-more asks for the same page again.
					if (currentPage > 1) {
						currentPage--;
						incomelistadapter.notifyDataSetChanged();
					}
				} else {
					// Any other code shows the server's Msg as a toast.
					Toast.makeText(mBaseContext, jsonResult.getString("Msg"),
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
