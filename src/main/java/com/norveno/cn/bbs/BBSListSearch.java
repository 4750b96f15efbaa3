/*
 * Lets the user enter a forum search term or pick one from a saved history list, and opens
 * BBSListSearchResult with that term and the forumId passed in to this screen. The history is
 * loaded from UserPreference when the screen is created. A new search puts its term at the top of
 * the list and saves it back. The footer's delete link clears the list, saves it and hides the
 * list.
 */
package com.norveno.cn.bbs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.util.UserPreference;

import java.util.ArrayList;
import java.util.List;

public class BBSListSearch extends BaseActivity {
	private TextView activity_title_content;
	private TextView activity_back_btn;
	private ListView history_listview;

	private EditText desease_search;
	private TextView desease_search_btn;
	
	/**
	 * Starts empty but is replaced in onCreate by the stored history, and it is the same list the
	 * ArrayAdapter shows.
	 */
	private List<String> mHList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_list_search);
		initTitle();
		activity_title_content.setText("搜索");
		
		// This must run before initHistoryData, which reads the list to decide whether to show it.
		mHList = UserPreference.getHuanyouSearch(mBaseContext);
		
		View footerView = LayoutInflater.from(mBaseContext).inflate(R.layout.bbs_list_search_footer, null);
		TextView delete = (TextView)footerView.findViewById(R.id.delete_search_history);
		delete.setOnClickListener(clickEvent);
		// The footer comes after the history rows, so positions 0 to size-1 map straight to mHList
		// indexes.
		history_listview.addFooterView(footerView);
		
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent search_intent = new Intent(mBaseContext, BBSListSearchResult.class);
				search_intent.putExtra("search_name", mHList.get(position));
				// forumId is forwarded unchanged from the intent that opened this screen.
				search_intent.putExtra("forumId", getIntent().getStringExtra("forumId"));
				startActivity(search_intent);
				
			}
		});
		
		initHistoryData();

	}

	@SuppressLint("ResourceAsColor")
	private void initTitle() {
		this.activity_back_btn = (TextView) findViewById(R.id.comm_top_bar_left_btn);
		this.activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		history_listview = (ListView)findViewById(R.id.history_listview);
		desease_search_btn = (TextView) findViewById(R.id.desease_search_btn);
		desease_search = (EditText) findViewById(R.id.desease_search);

		this.activity_back_btn.setOnClickListener(clickEvent);
		desease_search_btn.setOnClickListener(clickEvent);
		//设置提示文本
		desease_search.setHint(R.string.pls_input_search_content);
		//设置提示文字颜色
		desease_search.setHintTextColor(getResources().getColor(R.color.hint_textcolor));

	}

	View.OnClickListener clickEvent = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.desease_search_btn:
				// An empty term is rejected with a toast before history is touched or a search
				// starts.
				if (StringUtil.isEmpty(desease_search.getText().toString())) {
					ToastDialog.showToast(mBaseContext,
							getString(R.string.text_is_empty));
					return;
				}
				addHistoryData();//更新历史记录数据
				Intent search_intent = new Intent(mBaseContext,BBSListSearchResult.class);
				search_intent.putExtra("search_name", desease_search.getText().toString());
				search_intent.putExtra("forumId", getIntent().getStringExtra("forumId"));
				startActivity(search_intent);
				break;
			case R.id.delete_search_history://删除历史记录
				mHList.clear();
				UserPreference.saveHuanyouSearch(mBaseContext, mHList);
				// The list is hidden rather than given a new adapter; it only becomes visible
				// again through initHistoryData.
				history_listview.setVisibility(View.GONE);
				break;
			}
		}
	};
	
	private void initHistoryData(){
		// With no saved terms, no adapter is set and the list keeps the visibility from its
		// layout.
		if (mHList.size()>0) {
			history_listview.setAdapter(new ArrayAdapter<String>(mBaseContext,
					R.layout.activity_list_item1,
					mHList));
			history_listview.setVisibility(View.VISIBLE);
		}
	}
	

	private void addHistoryData() {
		// The new term is put in front, and later entries equal to it are then removed. Searching
		// "a" with history [b, a] gives [a, b, a] first, then [a, b].
		mHList.add(0,desease_search.getText().toString());
		for (int i = 1;i<mHList.size();i++) {
			String search_name = mHList.get(i);
			if (search_name.equals(desease_search.getText().toString())) {
				mHList.remove(i);
			}
		}
		// A new adapter is built on each call so the ListView shows the reordered list, and then
		// the list is saved.
		initHistoryData();
		UserPreference.saveHuanyouSearch(mBaseContext, mHList);

	}

}
