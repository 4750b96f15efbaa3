/*
 * setToday fills cells with one entry per grid position, blanks first, and both the adapter and
 * the click handler read that list, so the grid stays empty until setToday runs. Each day cell is
 * coloured from its distance to today and from whether its date is among the order or work dates,
 * which are turned into yyyy-MM-dd strings for matching.
 */
package com.norveno.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.bean.DateDetail;
import com.norveno.cn.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One month of the nurse's schedule (layout schedual_calendar): year and month title and a
 * seven-column grid of days, Sunday first. Ordered days (orderDays) are marked with
 * schedual_work_shape and "预约", work days (workDays) with schedual_private_shape, white text;
 * other days that can still be chosen (after today, at most wholeDayNum days ahead) have a
 * white background and green text (#3CC9B0), orange (#ff7f66) at weekends; past days and days
 * further ahead are grey. A tap on a day cell tells the OnDaySelectListener the cell, its date
 * (yyyy-MM-dd) and its grid position.
 */
public class MyCalendar extends LinearLayout {
	private static final int COLOR_WEEKDAY = Color.parseColor("#3CC9B0");
	private static final int COLOR_WEEKEND = Color.parseColor("#ff7f66");
	private static final int COLOR_DISABLED = Color.parseColor("#cccccc");

	private final List<DateDetail> orderDays;
	private final List<DateDetail> workDays;
	private final int wholeDayNum;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private final TextView tvYear;
	private final TextView tvMonth;
	private final GridView gvCalendar;
	private final DayAdapter adapter = new DayAdapter();
	/** yyyy-MM-dd of each grid cell; null for the blank cells before the 1st. */
	private final List<String> cells = new ArrayList<String>();
	private OnDaySelectListener mListener;

	public MyCalendar(Context context, List<DateDetail> orderDays, List<DateDetail> workDays,
					  int wholeDayNum) {
		super(context);
		// Null lists become empty ones, so getView can look dates up without null checks.
		this.orderDays = orderDays == null ? new ArrayList<DateDetail>() : orderDays;
		this.workDays = workDays == null ? new ArrayList<DateDetail>() : workDays;
		this.wholeDayNum = wholeDayNum;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.schedual_calendar, this, true);
		tvYear = (TextView) findViewById(R.id.tv_year);
		tvMonth = (TextView) findViewById(R.id.tv_month);
		gvCalendar = (GridView) findViewById(R.id.gv_calendar);
		gvCalendar.setNumColumns(7);
		gvCalendar.setAdapter(adapter);
		gvCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Blank cells hold null and are disabled by the adapter, so a tap on one reaches
				// no listener.
				String date = cells.get(position);
				if (date != null && mListener != null) {
					mListener.onDaySelectListener(view, date, position);
				}
			}
		});
	}

	/** Shows the month of the given day. */
	public void setToday(Date date) {
		Calendar c = Calendar.getInstance();
		// A null date shows the current month.
		if (date != null) {
			c.setTime(date);
		}
		tvYear.setText(c.get(Calendar.YEAR) + "年");
		tvMonth.setText((c.get(Calendar.MONTH) + 1) + "月");
		cells.clear();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// DAY_OF_WEEK counts from Sunday as 1, so a month starting on a Wednesday (4) gets three
		// blank cells and its 1st lands in the fourth column.
		int blanks = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		for (int i = 0; i < blanks; i++) {
			cells.add(null);
		}
		// The real month length, such as 29 for February in a leap year, bounds the loop.
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= days; d++) {
			c.set(Calendar.DAY_OF_MONTH, d);
			cells.add(format.format(c.getTime()));
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnDaySelectListener(OnDaySelectListener listener) {
		mListener = listener;
	}

	public interface OnDaySelectListener {
		void onDaySelectListener(View view, String date, int position);
	}

	private Set<String> toDates(List<DateDetail> list) {
		Set<String> dates = new HashSet<String>();
		for (int i = 0; i < list.size(); i++) {
			try {
				// An entry whose date fails to convert is printed and left out; matching is by
				// string, so a date counts only if TimeUtil returns it as the same yyyy-MM-dd text
				// the cells use.
				dates.add(TimeUtil.getDateFromtimeNodayTime(list.get(i).getWorkDate()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dates;
	}

	private class DayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cells.size();
		}

		@Override
		public Object getItem(int position) {
			return cells.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return cells.get(position) != null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.schedual_calendar_gridview_item, parent, false);
			}
			View layoutDate = convertView.findViewById(R.id.layout_date);
			TextView tvDay = (TextView) convertView.findViewById(R.id.tv_calendar_day);
			TextView tvState = (TextView) convertView.findViewById(R.id.tv_calendar_state);
			String date = cells.get(position);
			// Views are recycled, so the state text and background are reset before each cell is
			// drawn; the colour branches below rely on the white background set here.
			tvState.setText("");
			layoutDate.setBackgroundColor(Color.WHITE);
			if (date == null) {
				tvDay.setText("");
				return convertView;
			}
			// The day number is the part after yyyy-MM-, parsed to drop the leading zero: a cell
			// ending in -05 shows 5.
			tvDay.setText(String.valueOf(Integer.parseInt(date.substring(8))));

			Calendar day = Calendar.getInstance();
			Calendar today = Calendar.getInstance();
			long daysAhead = 0;
			try {
				day.setTime(format.parse(date));
				// Formatting the current time and parsing it again cuts it to midnight, so both
				// calendars start at the beginning of their day.
				today.setTime(format.parse(format.format(new Date())));
				// Rounding absorbs days of 23 or 25 hours around daylight-saving changes: 23 hours
				// gives 0.958, which rounds to 1. If parsing fails, daysAhead stays 0 and the cell
				// is treated as today.
				daysAhead = Math.round((day.getTimeInMillis() - today.getTimeInMillis())
						/ (24d * 60 * 60 * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (daysAhead == 0) {
				tvState.setText("今天");
			}
			// Ordered days win over every other rule and are marked even when they are past or
			// beyond the range.
			if (toDates(orderDays).contains(date)) {
				layoutDate.setBackgroundResource(R.drawable.schedual_work_shape);
				tvDay.setTextColor(Color.WHITE);
				tvState.setText("预约");
				tvState.setTextColor(Color.WHITE);
			} else if (daysAhead <= 0 || daysAhead > wholeDayNum) {
				tvDay.setTextColor(COLOR_DISABLED);
				tvState.setTextColor(COLOR_DISABLED);
			} else if (toDates(workDays).contains(date)) {
				layoutDate.setBackgroundResource(R.drawable.schedual_private_shape);
				tvDay.setTextColor(Color.WHITE);
			} else {
				int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
				tvDay.setTextColor(dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY
						? COLOR_WEEKEND : COLOR_WEEKDAY);
			}
			return convertView;
		}
	}
}
