/*
 * Shows a city picker: on each resume it loads city records through XmlParseUtil, tags each with
 * the upper-case first letter of its pinyin (or "#"), sorts them with PinyinComparator and binds
 * them to a SortAdapter. Touching a letter on the side bar jumps the list to the first city under
 * that letter. Tapping a row returns that city's ID and name to the calling activity with
 * RESULT_OK and closes the screen. The adapter is only created in onResume, so the listeners set
 * in onCreate depend on onResume having run before any touch or tap.
 */
package com.norveno.cn.ui.login_and_register;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.XmlParseUtil;
import com.norveno.cn.bbs.bean.CitysModel;
import com.norveno.cn.ui.listview.CharacterParser;
import com.norveno.cn.ui.listview.PinyinComparator;
import com.norveno.cn.ui.listview.SideBar;
import com.norveno.cn.ui.listview.SortAdapter;
import com.norveno.cn.widget.CustomListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CitysActivity extends BaseActivity implements View.OnClickListener{

	private CharacterParser characterParser;
	private List<CitysModel> SourceList;

	private CustomListView sortListView;

	private List<CitysModel> citysList;
	private SortAdapter adapter;
	private SideBar sideBar;
	private TextView dialog;
	private TextView comm_top_bar_left_btn;
	private TextView comm_top_bar_mid_text;
	private PinyinComparator pinyinComparator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_citys);
		// The parser and comparator are created here because the first onResume uses both in
		// filledData.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		initViews();
		addlistener();
	}
	private void initViews() {
		this.comm_top_bar_left_btn = (TextView)this.findViewById(R.id.comm_top_bar_left_btn);
		this.comm_top_bar_left_btn.setOnClickListener(this);
		this.comm_top_bar_mid_text = (TextView)this.findViewById(R.id.comm_top_bar_mid_text);
		this.comm_top_bar_mid_text.setText("选择城市");
		this.sideBar = (SideBar) findViewById(R.id.sidrbar);
		this.dialog = (TextView) findViewById(R.id.dialog);
		this.sideBar.setTextView(dialog);
		this.sortListView = (CustomListView) findViewById(R.id.country_lvcountry);
		this.sortListView.setVerticalScrollBarEnabled(true);
	}
	private void addlistener(){
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// One is subtracted from the clicked list position before indexing the adapter, so
				// list row 1 reads adapter item 0.
				String cityName = ((CitysModel)adapter.getItem(position-1)).getCityName();
				String cityID = ((CitysModel)adapter.getItem(position-1)).getCityID();
				Intent intent = new Intent();
				intent.putExtra("cityID",cityID);
				intent.putExtra("cityName", cityName);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	/**
	 * 为ListView填充数据
	 */
	private List<CitysModel> filledData(List<CitysModel> list) {
		List<CitysModel> mSortList = new ArrayList<CitysModel>();

		for (CitysModel model : list) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(model.getCityName());
			// Cities whose pinyin comes back empty are dropped, so the returned list can be
			// shorter than the input.
			if (TextUtils.isEmpty(pinyin)) {
				continue;
			}
			String sortString = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				model.setSortLetters(sortString.toUpperCase());
			} else {
				model.setSortLetters("#");
			}
			mSortList.add(model);
		}
		// 根据a-z进行排序
		Collections.sort(mSortList, pinyinComparator);
		return mSortList;
	}
	@Override
	protected void onResume() {
		// The whole list is re-read, re-sorted and given a new adapter on every resume, including
		// a return from another screen.
		SourceList = XmlParseUtil.PullParseXML(this);
		citysList = filledData(SourceList);
		adapter = new SortAdapter(this, citysList);
		sortListView.setAdapter(adapter);
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
          case R.id.comm_top_bar_left_btn:
        	  finish();
			break;
		}
		
	}
}
