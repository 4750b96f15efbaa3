/*
 * Shows a set of month calendars and lets the user toggle which days in the next 60 days they are
 * available to work, then uploads that set. onCreate builds the calendars from empty lists.
 * GetNurseSchedule then fetches the order days and work days, rebuilds the calendars once with
 * them and caches both lists as strings through ConfigUtils. Taps arrive in onDaySelectListener,
 * which ignores out-of-range days and order days, and otherwise adds or removes the day in
 * workDays while recolouring its cell. The save button runs SaveNurseSchedule, which sends
 * workDays in the same workDate*APM|... string form, and only after a load has succeeded.
 */
package com.norveno.cn.ui.member;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.bean.DateDetail;
import com.norveno.cn.bean.ScheduleDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.util.TimeUtil;
import com.norveno.cn.widget.CustomToast;
import com.norveno.cn.widget.MyCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MemberScheduleActivity extends BaseActivity implements 
MyCalendar.OnDaySelectListener{
	private TextView comm_top_bar_mid_text;
	private TextView comm_top_bar_right_btn;
	private Button   comm_top_bar_left_btn;
	/**
	 * Shared yyyy-MM-dd parser and formatter for today, the day strings passed back by the
	 * calendar, and the midnights stored in workDays.
	 */
	private SimpleDateFormat simpleDateFormat;
	private SimpleDateFormat year;
	private SimpleDateFormat day;
	private LinearLayout layout_all_date;
	private MyCalendar myCalendar;
    /**
     * Milliseconds in one day (86,400,000), used to turn a millisecond difference into a whole
     * number of days.
     */
    private long dayMillis = 1000 * 24 * 60 * 60;
	/**
	 * Today's date as a yyyy-MM-dd string, fixed when the view is set up; the selection window is
	 * measured from it.
	 */
	private String today;
	/**
	 * Counts successful schedule loads. It gates both the one-time calendar rebuild and the save
	 * button, so nothing is uploaded before the server's workDays have replaced the empty initial
	 * list.
	 */
	private int loadCount = 0;
	private ScheduleDetail scheduleDetail = new ScheduleDetail();
	/**
	 * Days with service orders; they are shown but can't be toggled. Each entry's work date is
	 * converted through TimeUtil before it is compared with a yyyy-MM-dd string.
	 */
	private List<DateDetail> orderDays = new ArrayList<DateDetail>();
	/**
	 * Days the user marks as available; taps toggle this list and SaveNurseSchedule uploads it.
	 * Entries added here hold the day's midnight as Unix seconds and APM "0".
	 */
	private List<DateDetail> workDays  = new ArrayList<DateDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedual);
		// initView must run first: it creates the date formats and finds the container that
		// initCalendar and getDateList rely on.
		initView();
		// The first build uses the still-empty lists; the calendars are built again once the
		// server data arrives.
		initCalendar();
		initData();
	}
	
	private void initData(){
		// Without a connection no load runs, so loadCount stays 0 and the save button will only
		// show the network error.
		if (DeviceInfo.isNetworkConnected(mBaseContext)){
			new GetNurseSchedule().execute();
		}else {
			CustomToast.showToast(mBaseContext,"网络连接错误，无法获取网络数据",1000);
		}
	}
	
	private void initView(){
		layout_all_date         = (LinearLayout)findViewById(R.id.layout_all_date);
		comm_top_bar_mid_text   = (TextView)findViewById(R.id.comm_top_bar_mid_text);
		comm_top_bar_right_btn 	= (TextView)findViewById(R.id.comm_top_bar_right_btn);
		comm_top_bar_left_btn   = (Button)findViewById(R.id.comm_top_bar_left_btn);
		simpleDateFormat 		= new SimpleDateFormat("yyyy-MM-dd");
		today 					= simpleDateFormat.format(new Date());
		year 					= new SimpleDateFormat("yyyy");
		day            			= new SimpleDateFormat("dd");
		comm_top_bar_mid_text.setText("我的排班表");
		comm_top_bar_right_btn.setText("保存");
		comm_top_bar_right_btn.setBackgroundColor(Color.TRANSPARENT);
		comm_top_bar_right_btn.setVisibility(View.VISIBLE);
		comm_top_bar_left_btn.setOnClickListener(ocl);
		comm_top_bar_right_btn.setOnClickListener(ocl);
	}
	
	//初始化控件数据
	private void initCalendar(){
		// Clearing first lets this run twice, at start and after the first load, without
		// duplicating the month views.
		layout_all_date.removeAllViews();
		List<String> listDate = getDateList();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < listDate.size(); i++) {
			// Each month view is constructed with the current order and work lists and the 60-day
			// window.
			myCalendar = new MyCalendar(MemberScheduleActivity.this,orderDays,workDays,wholeDayNum);
			myCalendar.setLayoutParams(params);
			Date date = null;
			try {
				// Only the yyyy-MM- prefix of each entry is kept and 01 appended, so each calendar
				// starts at the first of its month, e.g. "yyyy-06-17" becomes "yyyy-06-01".
				date = simpleDateFormat.parse(listDate.get(i).substring(0, 8) + "01");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			myCalendar.setToday(date);
			myCalendar.setOnDaySelectListener(this);
			layout_all_date.addView(myCalendar);
		}
	}
	
    /**
     * Length in days of the selectable window after today; the same value is passed to every
     * MyCalendar.
     */
    private int wholeDayNum = 60;
	/***
	 * 选中的时候触发
	 */
	@Override
	public void onDaySelectListener(final View view,final String date,final int position) {
		try {
			// Today, past days and days more than 60 days ahead are ignored: a tap 61 days out
			// gives 61*dayMillis/dayMillis = 61 > 60 and is dropped, while one 60 days out is
			// accepted. If parsing fails, the check is skipped and the tap is still processed.
			if (simpleDateFormat.parse(date).getTime() <= simpleDateFormat.parse(today).getTime() || (simpleDateFormat.parse(date).getTime()-simpleDateFormat.parse(today).getTime())/dayMillis>wholeDayNum){
				return ;
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		if (orderDays.size()>0){
			//查看是否是预约日期
			try { 
				// A day that holds a service order can't be toggled.
				for (int i = 0; i <orderDays.size(); i++) {
					if (TimeUtil.getDateFromtimeNodayTime(orderDays.get(i).getWorkDate()).equals(date)){
						CustomToast.showToast(mBaseContext, "无法更改您的服务订单日期", 1000);
						return ;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		TextView textDayView = (TextView)view.findViewById(R.id.tv_calendar_day);
		try {
			// Linear scan: a match removes the day and restores its normal look, and reaching the
			// last entry without a match adds it, so each tap flips the day in or out of workDays.
			if (workDays.size()>0){
				//查看是否上次选择过了
				for (int i = 0; i <workDays.size(); i++) {
					if (TimeUtil.getDateFromtimeNodayTime(workDays.get(i).getWorkDate()).equals(date)){
						// getDay returns Calendar.DAY_OF_WEEK, so 1 is Sunday and 7 is Saturday; a
						// deselected weekend day gets the #ff7f66 text colour and other days get
						// #3CC9B0.
						int day_of_week = getDay(date);
						if (day_of_week == 1 || day_of_week ==7){
							view.findViewById(R.id.layout_date).setBackgroundColor(Color.WHITE);
							textDayView.setTextColor(Color.parseColor("#ff7f66"));
						}else{
							view.findViewById(R.id.layout_date).setBackgroundColor(Color.WHITE);
							textDayView.setTextColor(Color.parseColor("#3CC9B0"));
						}
						// Removing inside the loop is fine because the method returns right after.
						workDays.remove(i);
						return ;
					} else if (i == workDays.size()-1){
						textDayView.setTextColor(Color.WHITE);
						view.findViewById(R.id.layout_date).setBackgroundResource(R.drawable.schedual_private_shape);
						DateDetail dateDetail = new DateDetail();
						// The parsed local midnight in milliseconds is divided by 1000, so the day
						// is stored as Unix seconds, the same form the server list uses.
						dateDetail.setWorkDate(String.valueOf(simpleDateFormat.parse(date).getTime()/1000));
						dateDetail.setAPM("0");
						workDays.add(dateDetail);
						return ;
					}
				}
			}else{
				// With an empty list the tap always adds the day.
				textDayView.setTextColor(Color.WHITE);
				view.findViewById(R.id.layout_date).setBackgroundResource(R.drawable.schedual_private_shape);
				DateDetail dateDetail = new DateDetail();
				dateDetail.setWorkDate(String.valueOf(simpleDateFormat.parse(date).getTime()/1000));
				dateDetail.setAPM("0");
				workDays.add(dateDetail);
			}
		} catch (Exception e) {
		}
	}
	
	View.OnClickListener ocl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.comm_top_bar_right_btn:
				// Saving requires a completed load (loadCount > 0); otherwise the same
				// network-error toast appears even when connected.
				if (DeviceInfo.isNetworkConnected(mBaseContext) && loadCount > 0){
					new SaveNurseSchedule().execute();
				}else {
					CustomToast.showToast(mBaseContext, "网络连接错误，请检查你的网络连接", 1000);
				}
				break;
			default:
				break;
			}		
		}
    };  
    
    /************************************************
     * 方法名：getDay(String date)
     * 描述：获取日期是星期几（Calendar.DAY_OF_WEEK），解析失败返回-1
     * @param date
     * @return int
     ************************************************
     */   
    public static int getDay(String date) {
    	// Stays -1 when the string doesn't parse as yyyy-MM-dd.
    	int day_of_week = -1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
        Calendar cl = Calendar.getInstance();  
        try {           
            cl.setTime(sdf.parse(date));  
            day_of_week = cl.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e){  
            e.printStackTrace();  
        }  
        return day_of_week;
    }  
    
    /***
     * 获取日期
     */
    @SuppressLint("SimpleDateFormat")
	public List<String> getDateList() {
        // Builds the current month and the following one or two as yyyy-MM-dd strings carrying
        // today's day of month; the third month is added only when today is not the 1st. For
        // example, month 5 gives -05-, -06- and -07-, and month 11 gives 11, 12 and 01 of the next
        // year.
        List<String> list = new ArrayList<String>();
        Date date = new Date();
        // Date.getMonth is zero-based, so adding 1 gives 1 to 12.
        int nowMon = date.getMonth() + 1;
        String yyyy = year.format(date);
        String dd = day.format(date);
        if(nowMon == 11 ) {
            list.add(yyyy + "-" + (11) + "-" + dd);
            list.add(yyyy + "-" + (12) + "-" + dd);
            if (!dd.equals("01")){
            	int nextYear = Integer.parseInt(yyyy) + 1;
                list.add((nextYear) + "-01-" + dd);
            }
        } else if(nowMon == 12) {
            list.add(yyyy + "-" + (12) + "-" + dd);
            int nextYear = Integer.parseInt(yyyy) + 1;
            list.add((nextYear) + "-01-" + dd);
            if (!dd.equals("01")){
                list.add(yyyy + "-" + getMon((nowMon) + 2) + "-" + dd);
            }
        } else {
            list.add(yyyy + "-" + getMon(nowMon) + "-" + dd);
            list.add(yyyy + "-" + getMon((nowMon) + 1) + "-" + dd);
            if (!dd.equals("01")){
                list.add(yyyy + "-" + getMon((nowMon) + 2) + "-" + dd);
            }
        }
        return list;
    }
    
    /***
     * 月份补齐为两位
     * @param mon
     */
    public String getMon(int mon) {
        // Pads single-digit months, e.g. 6 becomes "06"; 10 and above are unchanged.
        String s = "";
        if (mon < 10) {
            s = "0" + mon;
        } else {
            s = "" + mon;
        }
        return s;
    }
    

	//List<DateDetail> 数据转成字符串用来保存
	private String getDateToJson(List<DateDetail> days){
		// Joins entries as workDate*APM separated by |, e.g. days A and B with APM 0 give
		// "A*0|B*0"; an empty list yields "".
		String    workDayJson  ="";
		if(days.size()>0){
	  		for(int i = 0;i<days.size();i++){
	  			if(i==0){
	  				workDayJson = days.get(i).getWorkDate()+"*"+days.get(i).getAPM();
	  			}else {
	  				workDayJson =workDayJson+"|"+ days.get(i).getWorkDate()+"*"+days.get(i).getAPM();
	  			}
	  		}
	  		return workDayJson;
  		}else {
  			return workDayJson;
		}
	}
	
	//把本地保存的日期字符串转换成列表
	private List<DateDetail> getLocalDateList(String daystr){
		List<DateDetail> dateDetails = new ArrayList<DateDetail>();
		// Inverse of getDateToJson: null or "" gives an empty list, and every segment must contain
		// a * or parts[1] throws ArrayIndexOutOfBoundsException.
		if (daystr !=null&&!"".equals(daystr)){
			String[] date = daystr.split("\\|");
			for (int i = 0; i < date.length; i++){
				DateDetail dateDetail = new DateDetail();
				String[] parts = date[i].split("\\*");
				dateDetail.setWorkDate(parts[0]);
				dateDetail.setAPM(parts[1]);
				dateDetails.add(dateDetail);
			}
		}else {
			return dateDetails;
		}
		return dateDetails;
	}
	
	class GetNurseSchedule extends AsyncTask<String,Integer,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("正在获取您的日程...");
		}
		@Override
		protected String doInBackground(String... params) {
			// When the request isn't built, an empty result reaches onPostExecute; new
			// JSONObject("") then throws and the error toast is shown.
			String result ="";
			try{
				JSONObject jsonObject       = new JSONObject();
				jsonObject.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				DataForApi data              = new DataForApi(mBaseContext, "NurseSchedul", jsonObject);
				// The fetch sends the unsigned parameter set, while the save request sends the
				// signed one.
				result = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", data.getNameValuePairWithoutSign());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo = new JSONObject(result);
				String code    = jo.getString("Code");
				String msg     = jo.getString("Msg");
				// Both Code "0" and Msg "Success" are required; anything else falls through to the
				// toast below.
				if (code.equals("0") && msg.equals("Success")){
					scheduleDetail = JsonUtil.Json2T(jo.getString("Data"),ScheduleDetail.class);
					orderDays = scheduleDetail.getOrderDateList();
					workDays = scheduleDetail.getWorkDateList();
					// The calendars are rebuilt only on the first successful load, which also
					// marks the activity as loaded so saving is allowed.
					if (loadCount == 0){
						initCalendar();
						loadCount += 1;
					}
					
					// Both lists are cached locally in the workDate*APM|... form.
					ConfigUtils.saveWorkSchedule(mBaseContext, getDateToJson(workDays));
					ConfigUtils.savePrivateSchedule(mBaseContext, getDateToJson(orderDays));
					return ;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			CustomToast.showToast(mBaseContext,"网络连接错误，无法获取网络数据",1000);

		}

	}
	
	class SaveNurseSchedule extends AsyncTask<String,Integer,String>{
		@Override
		protected void onPreExecute() {
			showProgressDialog("正在保存...");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String result ="";
			try{
				JSONObject jsonObject       = new JSONObject();
				jsonObject.put("NurseId", ConfigUtils.getUserId(mBaseContext));
				// Uploads the whole current workDays set, with its size in DateNum.
				jsonObject.put("WorkDate", getDateToJson(workDays));
				jsonObject.put("DateNum", String.valueOf(workDays.size()));
				DataForApi data              = new DataForApi(mBaseContext, "UpdateNurseSchedul", jsonObject);
				result = HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/ExecuteNurseService", data.getNameValueWithSign());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			try {
				JSONObject jo = new JSONObject(result);
				String code    = jo.getString("Code");
				// Only Code is checked here; on failure the server's Msg is shown.
				if (code.equals("0")){
					CustomToast.showToast(mBaseContext, "日期保存成功", 1000);
				}else {
					CustomToast.showToast(mBaseContext, jo.getString("Msg"), 1000);
				}
			} catch (JSONException e) {
				// Also covers an empty response, which doesn't parse as JSON.
				e.printStackTrace();
				CustomToast.showToast(mBaseContext, "网络连接错误，请检查你的网络连接", 1000);
			}

		}

	}
}
