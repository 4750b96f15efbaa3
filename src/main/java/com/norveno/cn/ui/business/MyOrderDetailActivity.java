/*
 * Shows the details of one order. onCreate reads the order id from the launching intent and binds
 * the views. If the device is online, it starts a background POST that fetches the order; if not,
 * it shows the network-error panel. When the response carries Code "0", its Data object is parsed
 * into orderinfo and refreshViewData fills the views, choosing labels and panels by nurse type and
 * order state. The contact phone in orderinfo feeds a confirm dialog whose confirm button opens
 * the dialer.
 */
package com.norveno.cn.ui.business;

import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.bean.OrderInforDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.pop.ConfirmDialog;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.widget.CircleImageView;
import com.norveno.cn.widget.OrderStateView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单->订单详情
 */
public class MyOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Text views that refreshViewData fills from orderinfo; init binds them after setContentView.
	 */
	private TextView reserve_num,start_time,order_username,nurseperson,creattime_view,orderinfo_time,orderinfo_order,orderinfo_pingjia,
	orderinfo_type,orderinfo_agesex,orderinfo_address,remarks_text,phonecallnumber;
	private ScrollView scroll_layout;
	private CircleImageView orderphoto_img;
	private RelativeLayout nurse_durationlayout,reserve_layout,remarks_layout,network_error;
	private LinearLayout loadingview,layout_pingjia;

	private boolean isRefresh = false;
	private String orderid;
	/**
	 * A new dialog is created on each phone-button click, and clickEvent dismisses whichever
	 * instance is current.
	 */
	private ConfirmDialog mConfirmDialog;
	/**
	 * Null until the fetch succeeds; refreshViewData and both click handlers read it.
	 */
	private OrderInforDetail orderinfo;
	private String orderState = "2";

	/**
	 * Each handled code shows one of the content scroll view, the error panel or the loading view
	 * and hides the other two: 1108 while loading, 1101 when offline, 1103 after a successful
	 * load. Any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1101:// 网络异常
				scroll_layout.setVisibility(View.GONE);
				network_error.setVisibility(View.VISIBLE);
				loadingview.setVisibility(View.GONE);
				break;				
			case 1103:// 刷新界面
				scroll_layout.setVisibility(View.VISIBLE);
				network_error.setVisibility(View.GONE);
				loadingview.setVisibility(View.GONE);
				break;		
			case 1108:// 正在加载
				scroll_layout.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				loadingview.setVisibility(View.VISIBLE);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// The launching intent must carry extras with the key "OrderId"; this id becomes the
		// request body's OrderId.
		orderid = getIntent().getExtras().getString("OrderId");
		// init must run before any handler message is sent, because the handler touches the
		// layouts that init binds.
		init();
		// When offline no request is made, and nothing in this class retries it.
		if(DeviceInfo.isNetworkConnected(mBaseContext)){
			mHandler.sendEmptyMessage(1108);
			new GetOrderInfoTask().execute();		
		}else{
			mHandler.sendEmptyMessage(1101);
		}
	}

	/**
	 * Binds the view fields and registers this activity as the click listener for the back button
	 * and the phone row.
	 */
	public void init() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		phonecallnumber=(TextView)findViewById(R.id.order_phone);
		order_username=(TextView)findViewById(R.id.order_username);
		creattime_view=(TextView)findViewById(R.id.creat_time);
		scroll_layout=(ScrollView)findViewById(R.id.scroll_layout);
		orderinfo_type=(TextView)findViewById(R.id.orderinfo_type);// 护理类型
		orderinfo_agesex = (TextView)findViewById(R.id.orderinfo_agesex);// 性别年龄或费用
		remarks_text= (TextView)findViewById(R.id.remarks_text);// 备注
		reserve_num=(TextView)findViewById(R.id.reserve_num);// 预约数量
		orderinfo_time=(TextView)findViewById(R.id.peihu_durationtime);// 陪护时长
		orderinfo_address=(TextView)findViewById(R.id.peihu_addresstime);// 具体那个地址
		orderinfo_order=(TextView)findViewById(R.id.orderinfo_order);// 订单号
		orderphoto_img = (CircleImageView)findViewById(R.id.orderphoto_img);// 用户头像
		nurseperson =(TextView)findViewById(R.id.nurseperson);
		start_time=(TextView)findViewById(R.id.start_time);// 从几时到几时
		orderinfo_pingjia=(TextView)findViewById(R.id.orderinfo_pingjia);// 用户评价信息
		network_error = (RelativeLayout)findViewById(R.id.network_error);//网络问题
		remarks_layout = (RelativeLayout)findViewById(R.id.remarks_layout);
		nurse_durationlayout = (RelativeLayout)findViewById(R.id.nurse_durationlayout);
		reserve_layout = (RelativeLayout)findViewById(R.id.reserve_layout);
		loadingview = (LinearLayout)findViewById(R.id.loadingview);
		layout_pingjia = (LinearLayout)findViewById(R.id.layout_pingjia);
		findViewById(R.id.phonecall).setOnClickListener(this);
		((TextView)findViewById(R.id.comm_top_bar_mid_text)).setText("订单详情");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_top_bar_left_btn:
			finish();
			break;							
		case R.id.phonecall://拨打电话
			// The dialog text is built from orderinfo's contact phone; clickEvent handles the
			// dialog's two buttons.
			mConfirmDialog = new ConfirmDialog(mBaseContext, R.style.MDialog);
			mConfirmDialog.showDialog(R.layout.zice_tag_dlg, 0, 0,
					R.style.mystyle2);
			mConfirmDialog.setContent("联系电话:"+orderinfo.getContactPhone());
			mConfirmDialog.setPosContent("拨打电话");
			mConfirmDialog.setDisContent("取消");
			mConfirmDialog.setmOnClickListener(clickEvent);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Called from onPostExecute only after a successful parse. The state container is cleared
	 * before the new OrderStateView is added, so repeated calls do not stack state views.
	 */
	public void refreshViewData() {
		mStateView = new OrderStateView(mBaseContext);
		((LinearLayout) findViewById(R.id.order_state_view_layout))
				.removeAllViews();
		((LinearLayout) findViewById(R.id.order_state_view_layout)).addView(mStateView);
		mStateView.SetInfo(this.getWindowManager().getDefaultDisplay(), orderinfo.getOrderState());
		
		// The phone label changes only for a non-empty number; otherwise it keeps the text from
		// the layout.
		if(!orderinfo.getContactPhone().equals("")){
			phonecallnumber.setText("联系方式："+orderinfo.getContactPhone());
		}
		order_username.setText("下单客户："+orderinfo.getUserName());
		orderinfo_order.setText(orderinfo.getOrderId());
	
		// Nurse type codes "1" to "4" map to fixed labels. A non-empty package name is appended
		// after a hyphen, so type "2" with package "A" shows "老人护理-A". Any other code leaves the
		// label unchanged.
		if(orderinfo.getPackageName().equals("")){
			if(orderinfo.getNurseType().equals("1")){
				orderinfo_type.setText("医院陪护");
			}else if(orderinfo.getNurseType().equals("2")){
				orderinfo_type.setText("老人护理");
			}else if(orderinfo.getNurseType().equals("3")){
				orderinfo_type.setText("母婴护理");
			}else if(orderinfo.getNurseType().equals("4")){
				orderinfo_type.setText("中医护理");
			}
		}else{
			if(orderinfo.getNurseType().equals("1")){
				orderinfo_type.setText("医院陪护-"+orderinfo.getPackageName());
			}else if(orderinfo.getNurseType().equals("2")){
				orderinfo_type.setText("老人护理-"+orderinfo.getPackageName());
			}else if(orderinfo.getNurseType().equals("3")){
				orderinfo_type.setText("母婴护理-"+orderinfo.getPackageName());
			}else if(orderinfo.getNurseType().equals("4")){
				orderinfo_type.setText("中医护理-"+orderinfo.getPackageName());
			}
		}		
		ImageUtils.setImageFast(orderinfo.getUserPortraitUrl(), orderphoto_img,
				R.drawable.user_default);
		// Types "3" and "4" relabel the row as a cost row and show the total price followed by 元.
		// Other types show gender and age: gender "1" with age "70" gives getSex(1) + "，70岁". An
		// empty gender falls back to getSex(0) with no age.
		if(orderinfo.getNurseType().equals("3")||orderinfo.getNurseType().equals("4")){
			nurseperson.setText("费用明细:");
			orderinfo_agesex.setText(orderinfo.getTotalPrice()+"元");
		}else{
			if(orderinfo.getPatientGender().equals("")){
				orderinfo_agesex.setText(ConfigUtils.getSex(Integer.valueOf("0").intValue()));		
			}else{
				orderinfo_agesex.setText(ConfigUtils.getSex(Integer.valueOf(orderinfo.getPatientGender()).intValue())+"，"+orderinfo.getPatientAge()+"岁");
			}

		}
		
		// Type "4" shows the reserved amount and a start-to-end time range and hides the duration
		// row. Every other type shows the service days and the start date instead, using a
		// different date format.
		if(orderinfo.getNurseType().equals("4")){
			reserve_layout.setVisibility(View.VISIBLE);
			nurse_durationlayout.setVisibility(View.GONE);
			creattime_view.setText("下单时间："+ConfigUtils.getDateFromtimeWithOutSS(orderinfo.getCreateTime()));
			reserve_num.setText(orderinfo.getAmount());
			start_time.setText(ConfigUtils.getDateFromtimeNoYearTime(orderinfo.getStartTime())+"-"+ConfigUtils.getDateFromtimeNoYearMOnthTime(orderinfo.getEndTime()));
		}else{		
			nurse_durationlayout.setVisibility(View.VISIBLE);
			orderinfo_time.setText(orderinfo.getServiceTime()+"天");
			reserve_layout.setVisibility(View.GONE);
			creattime_view.setText("下单时间："+ConfigUtils.getDateFromtimeNodayTime(orderinfo.getCreateTime()));
			start_time.setText(ConfigUtils.getDateFromtimeNodayTime(orderinfo.getStartTime()));
		}
		
		
		
		
		// The remarks panel is visible only when the remark is non-empty.
		if(!orderinfo.getRemark().equals("")){
			remarks_text.setText(orderinfo.getRemark());
			remarks_layout.setVisibility(View.VISIBLE);
		}else{
			remarks_layout.setVisibility(View.GONE);
		}
	
		// The evaluation appears only when the state is "3" and the content is non-empty;
		// otherwise layout_pingjia keeps the visibility set in the layout.
		if(orderinfo.getOrderState().equals("3")){		
			if(!orderinfo.getUserEvaluateContent().equals("")){
				layout_pingjia.setVisibility(View.VISIBLE);
				orderinfo_pingjia.setText(orderinfo.getUserEvaluateContent());
			}
		}
		orderinfo_address.setText(orderinfo.getAddress());
	
	}

	/**
	 * Recreated on each refreshViewData call.
	 */
	private OrderStateView mStateView;
	/**
	 * Cancel only dismisses the dialog. Confirm opens the dialer with the number prefilled through
	 * a tel: URI, since ACTION_DIAL does not place the call itself, and then dismisses the dialog.
	 */
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {		
			case R.id.dlg_cancel:// 取消
				mConfirmDialog.dismiss();				
				break;
			case R.id.dlg_confirm:// 拨打电话
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ orderinfo.getContactPhone()));
				MyOrderDetailActivity.this.startActivity(intent);
				mConfirmDialog.dismiss();
				break;

			}
		}
	};
	
	/**
	 * Runs the request off the UI thread; onPostExecute then applies the result on the UI thread.
	 */
	private class GetOrderInfoTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {		
			try{
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("OrderId", orderid);			
				return HttpUtils_2.doPost("https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
				new DataForApi(mBaseContext, "NurseOrderInfo", jsonObject)
								.getNameValuePairWithoutSign());
			}catch(JSONException e){
				e.printStackTrace();
			}catch(ParseException e){
				e.printStackTrace();
			}
			return null;								
		}

		@Override
		protected void onPostExecute(String result) {			
			// Only Code "0" parses Data, fills the views and shows the content panel. With any
			// other code the loading view stays visible, and JSON errors are only printed.
			try{			
				JSONObject jsonResult=new JSONObject(result);
				if(jsonResult.getString("Code").equals("0")){		
					orderinfo = JsonUtil.Json2T(jsonResult.getJSONObject("Data").toString(),OrderInforDetail.class);
					refreshViewData();
					mHandler.sendEmptyMessage(1103);				
				}
			}catch(JSONException e){
				e.printStackTrace();
			}		
			super.onPostExecute(result);
		}

	}

	

}
