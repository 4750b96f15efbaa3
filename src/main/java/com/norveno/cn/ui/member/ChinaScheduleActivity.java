/*
 * Lets the signed-in user view and edit a four-day grid of time slots and save it to a web
 * service. On creation a background task posts the user id. On a success code it parses the reply
 * into a MassageScheduleDetail whose four lists back the day tabs, and initSchedule then builds
 * the adapter and wires the tabs. ScheduleList holds the shown day's slots and is the very list
 * the adapter reads, so tab switches refill it in place and only notify the adapter. Taps and the
 * select-all control flip slot states between "0" (free) and "1" (working) and leave "2" (booked)
 * alone. Saving sends every "1" slot across all four days as one pipe-joined string with its
 * count.
 */
package com.norveno.cn.ui.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bean.MassageScheduleDetail;
import com.norveno.cn.bean.MassageTimeDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.util.TimeUtil;
import com.norveno.cn.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen holding the schedule grid, its four day tabs, the select-all control and the fetch and
 * save tasks; most view wiring needs the loaded schedule, so it happens in initSchedule rather
 * than onCreate.
 */
@SuppressLint("SimpleDateFormat")
public class ChinaScheduleActivity extends BaseActivity {

	/**
	 * Slots of the day tab now shown. The adapter keeps this same list object, so it must be
	 * cleared and refilled rather than reassigned, or the grid would keep showing the old list.
	 */
	private List<MassageTimeDetail> ScheduleList = new ArrayList<MassageTimeDetail>();
	private TextView day_1, day_2, day_3,day_4, check_all;
	private Button comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text,savebtn;
	private MassageScheduleAdapter massageScheduleAdapter;
	private ImageView image_1,image_2,image_3,image_4;
	private GridView grid_times;
	/**
	 * Stays null until the fetch succeeds; the save button checks for null, and the day tabs get
	 * their listeners only after it is set.
	 */
	private MassageScheduleDetail mNurseSchedule;
	/**
	 * True when no slot of the shown day is "0"; it decides whether the select-all control clears
	 * or fills the day and which label that control shows.
	 */
	private boolean isCheckall = false;// 默认不是全选状态
	/**
	 * Filled as a side effect of getDateToJson, so it is only valid after that call.
	 */
	private int mDateNum = 0;// 选中时段的数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.massage_schedule);
		initView();
		initData();
	}

	/**
	 * Starts the schedule fetch only when DeviceInfo reports a connection; otherwise it shows a
	 * toast and the grid stays empty.
	 */
	private void initData() {
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			new NurseScheduleTask().execute();
		} else {
			CustomToast.showToast(mBaseContext,
					"网络连接错误，无法获取网络数据", 1000);
		}
	}

	/**
	 * Binds the views and listeners that do not depend on the loaded data; the grid click handler
	 * reads ScheduleList, which is empty until the fetch fills it.
	 */
	private void initView() {
		day_1 = (TextView) findViewById(R.id.day_1);
		day_2 = (TextView) findViewById(R.id.day_2);
		day_3 = (TextView) findViewById(R.id.day_3);
		day_4 = (TextView) findViewById(R.id.day_4);
		image_1 = (ImageView) findViewById(R.id.image_1);
		image_2 = (ImageView) findViewById(R.id.image_2);
		image_3 = (ImageView) findViewById(R.id.image_3);
		image_4 = (ImageView) findViewById(R.id.image_4);
		grid_times = (GridView) findViewById(R.id.grid_times);
		check_all = (TextView) findViewById(R.id.check_all);
		comm_top_bar_mid_text = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		savebtn = (TextView) findViewById(R.id.savebtn);
		comm_top_bar_left_btn = (Button) findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_mid_text.setText("我的排班表");
		savebtn.setText("保存");
		comm_top_bar_left_btn.setOnClickListener(ocl);
		savebtn.setOnClickListener(ocl);
		check_all.setOnClickListener(ocl);
		// Repaints only the tapped cell instead of notifying the adapter, and edits the slot's
		// state directly in ScheduleList.
		grid_times.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// getWorkTime holds epoch seconds, so the current time in milliseconds is divided
				// by 1000; a past slot is painted as passed and its state is left unchanged.
				if (Long.valueOf(ScheduleList.get(position).getWorkTime()) < System.currentTimeMillis() / 1000) {// 已经过去
					view.findViewById(R.id.text_time).setBackgroundResource(
							R.drawable.massage_schedual_pass_shape);
					((TextView) view.findViewById(R.id.text_time))
							.setTextColor(Color.parseColor("#ffffff"));
				} else {
					// "0" becomes "1" and "1" becomes "0"; a "2" slot keeps its look and state.
					if (ScheduleList.get(position).getState().equals("0")) {// 默认状态为空闲状态
						view.findViewById(R.id.text_time).setBackgroundResource(
								R.drawable.massage_schedual_work_shape);
						ScheduleList.get(position).setState("1");// 设置为工作状态
						((TextView) view.findViewById(R.id.text_time))
								.setTextColor(Color.parseColor("#ffffff"));
					} else if (ScheduleList.get(position).getState().equals("1")) {
						((TextView) view.findViewById(R.id.text_time))
								.setBackgroundResource(R.drawable.massage_schedual_default_shape);
						((TextView) view.findViewById(R.id.text_time))
								.setTextColor(Color.parseColor("#3CC9B0"));
						ScheduleList.get(position).setState("0");// 设置为空闲状态
					} else if (ScheduleList.get(position).getState().equals("2")) {
						// 当前预约无选中状态
					}
					// Recomputed over the whole day after each change: one remaining "0" makes it
					// false. Example: states 1,2,0 give false; states 1,2,2 give true.
					isCheckall = true;
					for (int i = 0; i < ScheduleList.size(); i++) {
						if (ScheduleList.get(i).getState().equals("0")) {
							isCheckall = false;
						}
					}

					if (isCheckall) {
						check_all.setText("取消全选");
					} else {
						check_all.setText("全选");
					}
				}
			}
		});
	}

	/**
	 * Runs once the fetch has set mNurseSchedule: it shows day one, creates the adapter over
	 * ScheduleList and attaches the tab listeners.
	 */
	private void initSchedule() {

		// ArrayList.addAll copies element references, so state edits made through ScheduleList
		// change the same objects returned by getList1, which getDateToJson later reads.
		ScheduleList.addAll(mNurseSchedule.getList1());
		updateCheckAll(ScheduleList);
		massageScheduleAdapter = new MassageScheduleAdapter(mBaseContext,
				ScheduleList);
		grid_times.setAdapter(massageScheduleAdapter);

		// Three days in milliseconds is 3*3600*24*1000 = 259,200,000, which fits in an int, so the
		// sum with the current time is the timestamp three days ahead.
		day_4.setText(TimeUtil.getDayOfWeek(String.valueOf(System
				.currentTimeMillis() + 3 * 3600 * 24 * 1000), 0));
		// Each tab case highlights its own tab and arrow image, resets the other three, refills
		// ScheduleList from the matching list and refreshes the select-all control for that day.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.day_1:
						day_1.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
						day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_1.setTextColor(Color.parseColor("#ffffff"));
						day_2.setTextColor(Color.parseColor("#3CC9B0"));
						day_3.setTextColor(Color.parseColor("#3CC9B0"));
						day_4.setTextColor(Color.parseColor("#3CC9B0"));
						image_1.setVisibility(View.VISIBLE);
						image_2.setVisibility(View.GONE);
						image_3.setVisibility(View.GONE);
						image_4.setVisibility(View.GONE);
						// Cleared in place because the adapter holds this exact list object.
						ScheduleList.clear();
						ScheduleList.addAll(mNurseSchedule.getList1());
						updateCheckAll(ScheduleList);
						massageScheduleAdapter.notifyDataSetChanged();
						break;
					case R.id.day_2:
						day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_2.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
						day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_1.setTextColor(Color.parseColor("#3CC9B0"));
						day_2.setTextColor(Color.parseColor("#ffffff"));
						day_3.setTextColor(Color.parseColor("#3CC9B0"));
						day_4.setTextColor(Color.parseColor("#3CC9B0"));
						image_1.setVisibility(View.GONE);
						image_2.setVisibility(View.VISIBLE);
						image_3.setVisibility(View.GONE);
						image_4.setVisibility(View.GONE);
						ScheduleList.clear();
						ScheduleList.addAll(mNurseSchedule.getList2());
						updateCheckAll(ScheduleList);
						massageScheduleAdapter.notifyDataSetChanged();
						break;
					case R.id.day_3:
						day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_3.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
						day_4.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_1.setTextColor(Color.parseColor("#3CC9B0"));
						day_2.setTextColor(Color.parseColor("#3CC9B0"));
						day_3.setTextColor(Color.parseColor("#ffffff"));
						day_4.setTextColor(Color.parseColor("#3CC9B0"));
						image_1.setVisibility(View.GONE);
						image_2.setVisibility(View.GONE);
						image_3.setVisibility(View.VISIBLE);
						image_4.setVisibility(View.GONE);
						ScheduleList.clear();
						ScheduleList.addAll(mNurseSchedule.getList3());
						updateCheckAll(ScheduleList);
						massageScheduleAdapter.notifyDataSetChanged();
						break;
					case R.id.day_4:
						day_1.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_2.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_3.setBackgroundResource(R.drawable.massage_schedual_day_default_shape);
						day_4.setBackgroundResource(R.drawable.massage_schedual_day_focus_shape);
						day_1.setTextColor(Color.parseColor("#3CC9B0"));
						day_2.setTextColor(Color.parseColor("#3CC9B0"));
						day_3.setTextColor(Color.parseColor("#3CC9B0"));
						day_4.setTextColor(Color.parseColor("#ffffff"));
						image_1.setVisibility(View.GONE);
						image_2.setVisibility(View.GONE);
						image_3.setVisibility(View.GONE);
						image_4.setVisibility(View.VISIBLE);
						ScheduleList.clear();
						ScheduleList.addAll(mNurseSchedule.getList4());
						updateCheckAll(ScheduleList);
						massageScheduleAdapter.notifyDataSetChanged();
						break;
					default:
						break;
				}
			}
		};
		// These listeners exist only after a successful fetch, so tapping a tab earlier does
		// nothing.
		day_1.setOnClickListener(onClickListener);
		day_2.setOnClickListener(onClickListener);
		day_3.setOnClickListener(onClickListener);
		day_4.setOnClickListener(onClickListener);

	}

	/**
	 * Sets the select-all control's focusable flag, background and label for the given day; an
	 * empty list leaves all three unchanged.
	 */
	private void updateCheckAll(List<MassageTimeDetail> timelist) {
		// Ends unfocusable and gray only when every slot is "2"; the first slot that is not "2"
		// makes it focusable and green and stops the loop. Example: states 2,2,0 give focusable;
		// states 2,2 give unfocusable.
		for (int i = 0; i < timelist.size(); i++) {
			if (timelist.get(i).getState().equals("2")) {
				check_all.setFocusable(false);
				check_all.setBackgroundResource(R.drawable.activity_gray_selector);
			} else {
				check_all.setFocusable(true);
				check_all.setBackgroundResource(R.drawable.activity_green_with_c_selector);
				break;
			}
		}
		// For states "0", "1" and "2" this ends with isCheckall false if any slot is "0" and true
		// otherwise, stopping at the first "0".
		for (int i = 0; i < timelist.size(); i++) {
			if (timelist.get(i).getState().contains("1")) {
				isCheckall = true;
				check_all.setText("取消全选");
			} else {
				if (timelist.get(i).getState().contains("0")) {
					isCheckall = false;
					check_all.setText("全选");
					break;
				} else {
					isCheckall = true;
					check_all.setText("取消全选");
				}
			}
		}

	}

	/**
	 * Grid adapter that paints each slot by whether it has passed and by its state string, reading
	 * the list given to its constructor.
	 */
	class MassageScheduleAdapter extends BaseAdapter {

		private List<MassageTimeDetail> massageTimeDetails = new ArrayList<MassageTimeDetail>();
		private Context context;
		/**
		 * Captured once when the adapter is built, so cells rendered later judge passed slots
		 * against this moment, while taps use the live clock.
		 */
		private long currentTime = System.currentTimeMillis();
		private ViewHolder viewHolder;

		public MassageScheduleAdapter(Context context,
									  List<MassageTimeDetail> massageTimeDetails) {
			this.context = context;
			this.massageTimeDetails = massageTimeDetails;

		}

		@Override
		public int getCount() {
			return massageTimeDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return massageTimeDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the cell's ViewHolder via its tag. Every branch sets both background and text
		 * colour, because a recycled cell would otherwise keep the previous slot's look.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.massage_schedule_item, null);
				viewHolder = new ViewHolder();
				viewHolder.text_time = (TextView) convertView
						.findViewById(R.id.text_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Work time is in seconds, so the stored milliseconds are divided by 1000 before
			// comparing.
			if (Long.valueOf(massageTimeDetails.get(position).getWorkTime())  < currentTime / 1000) {// 已经过去
				viewHolder.text_time
						.setBackgroundResource(R.drawable.massage_schedual_pass_shape);
				viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
			} else {
				if (massageTimeDetails.get(position).getState().equals("1")) {// 工作状态
					viewHolder.text_time
							.setBackgroundResource(R.drawable.massage_schedual_work_shape);
					viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
				} else if (massageTimeDetails.get(position).getState().equals("0")) {// 空闲状态
					viewHolder.text_time
							.setBackgroundResource(R.drawable.massage_schedual_default_shape);
					viewHolder.text_time.setTextColor(Color.parseColor("#3CC9B0"));
				} else if (massageTimeDetails.get(position).getState().equals("2")) {// 已预约状态
					viewHolder.text_time
							.setBackgroundResource(R.drawable.massage_schedual_order_shape);
					viewHolder.text_time.setTextColor(Color.parseColor("#ffffff"));
				}
			}
			// The label is set on every path, past or not, so recycled cells never show a stale
			// time.
			viewHolder.text_time.setText(TimeUtil.get_H_M_Fromtime(massageTimeDetails.get(position).getWorkTime()));
			return convertView;
		}

		private class ViewHolder {
			TextView text_time;

		}
	}

	/**
	 * Shared handler for the back button, the select-all control and the save button.
	 */
	View.OnClickListener ocl = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.comm_top_bar_left_btn:
					finish();
					break;
				case R.id.check_all:
					// The focusable flag stands for whether the day has any slot that is not
					// booked, as set in updateCheckAll.
					if (check_all.isFocusable()) {
						// Clearing turns every "1" into "0" and filling turns every "0" into "1";
						// "2" slots stay as they are, and the loops do not check whether a slot
						// has passed.
						if (isCheckall) {
							for (int i = 0; i < ScheduleList.size(); i++) {
								if (ScheduleList.get(i).getState().equals("1")) {
									ScheduleList.get(i).setState("0");
								}
							}
							isCheckall = false;
							check_all.setText("全选");
						} else {
							for (int i = 0; i < ScheduleList.size(); i++) {
								if (ScheduleList.get(i).getState().equals("0")) {
									ScheduleList.get(i).setState("1");
								}
							}
							isCheckall = true;
							check_all.setText("取消全选");
						}
						massageScheduleAdapter.notifyDataSetChanged();
					} else {
						ToastDialog.showToast(mBaseContext, "当前不可选");
					}
					break;
				case R.id.savebtn:
					// Saving needs a loaded schedule as well as a connection; both failures show
					// the same network toast.
					if (DeviceInfo.isNetworkConnected(mBaseContext) && mNurseSchedule != null) {
						new SaveNurseSchedule().execute();
					} else {
						CustomToast.showToast(mBaseContext,
								"网络连接错误，请检查你的网络连接", 1000);
					}
					break;
				default:
					break;
			}
		}
	};


	/**
	 * Fetches the schedule for the current user and, on success, hands it to initSchedule on the
	 * UI thread.
	 */
	private class NurseScheduleTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在获取...");
		}

		@Override
		protected String doInBackground(String... params) {
			// The request body holds only the user id and is sent with the unsigned name-value
			// form from DataForApi.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				String strResult = HttpUtils_2
						.doPost(
								"https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								new DataForApi(mBaseContext,
										"ZhongyiSchedul", jsonObject)
										.getNameValuePairWithoutSign());
				System.out.println(strResult);
				return strResult;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Reached only after a JSONException; the empty string then fails to parse in
			// onPostExecute and leads to the network-error toast.
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				// A reply that is not a JSON object, or that lacks a Code field, ends in the catch
				// block below.
				JSONObject jo = new JSONObject(result);
				String resultCode = jo.getString("Code");
				if (resultCode.equals("0")) {
					mNurseSchedule = JsonUtil.Json2T(jo.getJSONObject("Data")
							.toString(), MassageScheduleDetail.class);
					initSchedule();
				} else if (!StringUtil.isNoData(resultCode)) {
					ToastDialog.showToast(mBaseContext, jo.getString("Msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				CustomToast.showToast(mBaseContext, "网络连接错误，无法获取网络数据", 1000);
			}

		}
	}

	/**
	 * Joins the work time of every "1" slot across all four days with "|", in day order and list
	 * order, and counts them into mDateNum. Example: two selected slots with times A and B give
	 * "A|B" and a count of 2; with none selected it returns an empty string and a count of 0.
	 */
	private String getDateToJson() {
		String workDayJson = "";
		mDateNum = 0;
		for(int i=0;i<mNurseSchedule.getList1().size();i++){
			if(mNurseSchedule.getList1().get(i).getState().equals("1")){
				mDateNum++;
				// An empty result means this is the first slot found, so no separator goes before
				// it.
				if(workDayJson==""){
					workDayJson=mNurseSchedule.getList1().get(i).getWorkTime();
				}else
				{
					workDayJson+="|"+mNurseSchedule.getList1().get(i).getWorkTime();
				}
			}
		}
		for(int i=0;i<mNurseSchedule.getList2().size();i++){
			if(mNurseSchedule.getList2().get(i).getState().equals("1")){
				mDateNum++;
				if(workDayJson==""){
					workDayJson=mNurseSchedule.getList2().get(i).getWorkTime();
				}else
				{
					workDayJson+="|"+mNurseSchedule.getList2().get(i).getWorkTime();
				}
			}
		}
		for(int i=0;i<mNurseSchedule.getList3().size();i++){
			if(mNurseSchedule.getList3().get(i).getState().equals("1")){
				mDateNum++;
				if(workDayJson==""){
					workDayJson=mNurseSchedule.getList3().get(i).getWorkTime();
				}else
				{
					workDayJson+="|"+mNurseSchedule.getList3().get(i).getWorkTime();
				}
			}
		}
		for(int i=0;i<mNurseSchedule.getList4().size();i++){
			if(mNurseSchedule.getList4().get(i).getState().equals("1")){
				mDateNum++;
				if(workDayJson==""){
					workDayJson=mNurseSchedule.getList4().get(i).getWorkTime();
				}else
				{
					workDayJson+="|"+mNurseSchedule.getList4().get(i).getWorkTime();
				}
			}
		}
		return workDayJson;
	}

	// 保存当前设置时间
	class SaveNurseSchedule extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在保存...");
			super.onPreExecute();
		}

		/**
		 * Builds the save request from the states held in mNurseSchedule and sends it with the
		 * signed name-value form from DataForApi.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				// getDateToJson must run before DateNum is put, because it resets and recounts
				// mDateNum.
				jsonObject.put("WorkTime", getDateToJson());
				// The count is sent as a string.
				jsonObject.put("DateNum", mDateNum+"");
				return HttpUtils_2
						.doPost(
								"https://svrapi.example/WebServiceMobileClientApi.asmx/ExecuteNurseService",
								new DataForApi(
										mBaseContext,
										"UpdateZhongyiSchedul",
										jsonObject).getNameValueWithSign());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// An empty result from a JSONException, or a reply with no Code, ends in the catch
			// block and shows the network toast.
			try {
				JSONObject jo = new JSONObject(result);
				String resultCode = jo.getString("Code");
				if (resultCode.equals("0")) {
					CustomToast.showToast(mBaseContext, "日期保存成功", 1000);
				} else {
					ToastDialog.showToast(mBaseContext, jo.getString("Msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				CustomToast.showToast(mBaseContext, "网络连接错误，请检查你的网络连接", 1000);
			}

		}
	}
}
