/*
 * Shows the wallet screen: a summary of totals plus a paged list of earnings entries loaded from a
 * remote service. requestData picks the page and mode, then starts IncomeListTask. The task's
 * onPostExecute fills the summary and list, stores the balance and sends a status code to the
 * handler. onResult maps each status code to one visible panel and sets the deposit button.
 * Finishing the deposit screen with RESULT_OK reloads from page one.
 */
package com.norveno.cn.ui.pay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.adapter.IncomeReListAdapter;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bean.EarnDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包-账户充值
 */
@SuppressLint("ResourceAsColor") 
public class MemberRechargeActivity extends BaseActivity implements View.OnClickListener {
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	/**分页*/
	private int pageIndex = 1;
	private CustomListView incomelistview;
	private RelativeLayout network_error;//网络异常
	private LinearLayout loadingview;//数据加载中
	private LinearLayout no_data_txt;
	private RelativeLayout data_layout;
	private Button deposit_record;//充值记录
	private Button deposit;//充值
	private TextView askcount;
	
	/**
	 * Holds the tag of the latest request, so that onPostExecute can ask ConfigUtils.isClearData
	 * whether to drop old rows.
	 */
	private int QUERY_TAG = 1201;
	private List<EarnDetail> mList = new ArrayList<EarnDetail>();
	private IncomeReListAdapter incomeAdapter;
	
	@Override
	protected void onResult(Message msg) {
		// Each status code shows exactly one of the data, loading, network-error and no-data
		// panels: 1101 no network, 1103 data loaded, 1105 request not successful, 1108 loading.
		switch (msg.what) {
		case 1101:
			ToastDialog.showToast(mBaseContext, "网络连接失败,请检查网络");
			data_layout.setVisibility(View.GONE);
			loadingview.setVisibility(View.GONE);
			network_error.setVisibility(View.VISIBLE);
			no_data_txt.setVisibility(View.GONE);
			break;
		case 1103:
			// The balance read here was saved by onPostExecute before it sent 1103, so it reflects
			// the latest response. The deposit button is greyed and unclickable unless that
			// balance is above zero.
			if(Double.valueOf(ConfigUtils.getBalance(mBaseContext)) == 0 ||
					Double.valueOf(ConfigUtils.getBalance(mBaseContext)) < 0){
				deposit.setBackgroundResource(R.drawable.activity_gray_round_coner);
				deposit.setClickable(false);
			}else{
				deposit.setBackgroundResource(R.drawable.activity_orange_with_c_selector);
				deposit.setClickable(true);
			}
			data_layout.setVisibility(View.VISIBLE);
			loadingview.setVisibility(View.GONE);
			network_error.setVisibility(View.GONE);
			no_data_txt.setVisibility(View.GONE);
			break;
		case 1105:
			data_layout.setVisibility(View.GONE);
			loadingview.setVisibility(View.GONE);
			network_error.setVisibility(View.GONE);
			no_data_txt.setVisibility(View.VISIBLE);
			break;
		case 1108:
			data_layout.setVisibility(View.GONE);
			loadingview.setVisibility(View.VISIBLE);
			network_error.setVisibility(View.GONE);
			no_data_txt.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// Passed on so that BaseActivity also receives every message after the panels are set.
		super.onResult(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initView();
		// The first load uses tag 1201, which resets to page 1 and shows the loading panel.
		requestData(QUERY_TAG);
	}
	
	public void initView(){
		comm_top_bar_left_btn = (Button)findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_mid_text = (TextView)findViewById(R.id.comm_top_bar_mid_text);
		incomelistview = (CustomListView)findViewById(R.id.income_listview);
		network_error = (RelativeLayout)findViewById(R.id.network_error);
		data_layout = (RelativeLayout)findViewById(R.id.data_layout);
		no_data_txt = (LinearLayout)findViewById(R.id.no_data_txt);
		loadingview = (LinearLayout)findViewById(R.id.loadingview);
		deposit_record = (Button)findViewById(R.id.deposit_record);
		askcount = (TextView)findViewById(R.id.askcount);
		deposit = (Button)findViewById(R.id.deposit);
		
		comm_top_bar_mid_text.setText(getResources().getString(R.string.text_my_money));
		
		incomeAdapter = new IncomeReListAdapter(mBaseContext, mList);
		incomelistview.setAdapter(incomeAdapter);
		
		comm_top_bar_left_btn.setOnClickListener(this);
		deposit_record.setOnClickListener(this);
		deposit.setOnClickListener(this);
		
		// Pull-to-refresh uses 1203 and load-more uses 1202. See requestData for how each changes
		// pageIndex.
		incomelistview.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestData(1203);
			}
		});
		incomelistview.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(1202);
			}
		});
		incomelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击item展开详情
				if((position-1) != 0){
					if (mList.get(position-2).isShowDerail()) {
						mList.get(position-2).setShowDerail(false);
					} else {
						mList.get(position-2).setShowDerail(true);
					}
					// Redraws so the adapter shows the toggled expand state.
					incomeAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private void requestData(int queryTag){
		// With no network the task is not started, but the refresh indicator is still closed so it
		// does not spin forever.
		if(!DeviceInfo.isNetworkConnected(mBaseContext)){
			handler.sendEmptyMessage(1101);
			incomelistview.onRefreshComplete();
		}else{
			// 1201 resets to page 1 and shows the loading panel. 1202 moves to the next page, for
			// example from 2 to 3. Any other tag, such as 1203, resets to page 1 and keeps the
			// current view.
			if(queryTag == 1201){
				pageIndex = 1;
				handler.sendEmptyMessage(1108);
			} else if(queryTag == 1202){
				pageIndex += 1;
			} else {
				pageIndex = 1;
			}
			// Stored before the task runs because onPostExecute reads QUERY_TAG instead of taking
			// the tag as a parameter.
			QUERY_TAG = queryTag;
			new IncomeListTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn://返回
			finish();
			break;
		case R.id.deposit_record:{//充值记录
			Intent intent = new Intent(this,DoPostActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.deposit:{//充值
			Intent askintent = new Intent(this, AskCostActivity.class);
			// The balance is passed under the key "banlance", so the receiving activity must read
			// that exact key.
			askintent.putExtra("banlance", ConfigUtils.getBalance(mBaseContext));// 可提现金额
			// Request code 1002 is matched in onActivityResult.
			this.startActivityForResult(askintent, 1002);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1002:
				// A confirmed deposit changes the totals, so the list and summary reload from page
				// 1 with the loading panel.
				requestData(1201);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 我的收入
	 */
	private class IncomeListTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				// Page number and size are sent as strings: page 1 asks for the first 10 entries.
				jsonObject.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("PageIndex", pageIndex+"");
				jsonObject.put("PageSize", "10");
				DataForApi dataForApi = new DataForApi(mBaseContext, "NurseIncomeList", jsonObject);
				return HttpUtils_2.doPost("https://svrapi.service.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", dataForApi.getNameValuePairWithoutSign());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Reached only when building the request throws, so onPostExecute then receives null.
			return null;
		}
		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(String result) {
			// Both indicators are closed whichever gesture started the request.
			incomelistview.onRefreshComplete();
			incomelistview.onLoadMoreComplete();
			// Runs before parsing, so for tags that clear the list, old rows are dropped even when
			// the response fails.
			if(ConfigUtils.isClearData(QUERY_TAG)){
				mList.clear();
			}
			try {
				JSONObject json = new JSONObject(result);
				if(json.getString("Msg").equalsIgnoreCase("Success")){
					JSONObject	data = json.getJSONObject("Data");
					String Totalbalance =data.getString("Totalbalance");
					// Saved before 1103 is sent, because onResult reads the stored balance to
					// enable the deposit button.
					ConfigUtils.saveBalance(mBaseContext, Totalbalance);
					SpannableString sp = new SpannableString(
							"您在e陪护平台共接了"+data.getString("Count")+"单，收入总额共"
									+ data.getString("TotalIncome")+"元"+"\n"+"您在e陪护平台共提取"
									 + data.getString("TotalCash")+"元，待审核共 "+ data.getString("TotalCheck")+"元");
					// Offset 10 is the length of the text before the order count, so this span
					// covers exactly the count digits.
					sp.setSpan(new RelativeSizeSpan(1.0f), 10, data.getString("Count").length()+10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new RelativeSizeSpan(1.0f), 19, data.getString("TotalIncome").length()+19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new RelativeSizeSpan(1.0f), 26, data.getString("TotalIncome").length()+26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					askcount.setText(sp);
					
					if (ConfigUtils.isLoadEnd(pageIndex,data.getString("Count"))) {//是否加载结束
						incomelistview.setIsLoadEnd(true);
					} else {
						incomelistview.setIsLoadEnd(false);
					}
					// New rows are appended, so loading more extends the list unless it was
					// cleared above.
					mList.addAll(JsonUtil.Json2List(data.getJSONArray("List").toString(), EarnDetail.class));
					incomeAdapter.notifyDataSetChanged();
					handler.sendEmptyMessage(1103);
				} else {
					// A response whose Msg is not Success shows the no-data panel.
					handler.sendEmptyMessage(1105);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
}
