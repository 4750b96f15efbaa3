/*
 * Lets the user pick an address from a list and returns it to the caller as the activity result.
 * The starting list comes from a serializable intent extra and is copied into bbsAddressDetails,
 * the list the adapter shows. Typing into the search field replaces that list with map suggestions
 * for the stored city, and clearing the field restores the original entries. onCreate must read
 * the extra before initView, because the adapter is bound to the list during initView.
 */
package com.norveno.cn.bbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.bbs.adapter.BBSCurrentPositionListAdapter;
import com.norveno.cn.bbs.bean.BBSAddressDetail;
import com.norveno.cn.bbs.bean.BBSCurrentPositionListDetail;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.LocationUtil;

import java.util.ArrayList;
import java.util.List;

public class BBSCurrentPositionListActivity extends BaseActivity implements
		OnGetSuggestionResultListener {

	private TextView activity_back_btn_1;
	private ListView addr_lsv;
	/**
	 * Backing list owned by the adapter; it is cleared and refilled in place so the adapter sees
	 * changes after notifyDataSetChanged.
	 */
	private List<BBSAddressDetail> bbsAddressDetails = new ArrayList<BBSAddressDetail>();
	/**
	 * Kept untouched as the source for restoring the list when the search text is emptied.
	 */
	private BBSCurrentPositionListDetail bbsCurrentPositionListDetail;
	private ImageView serarch;
	private LinearLayout search_et_lay;
	private EditText search_et;
	private BBSCurrentPositionListAdapter bbsCurrentPositionListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_current_position_layout);
		// The extra must be present, or getExtras or the cast result fails before any view is set
		// up.
		bbsCurrentPositionListDetail = (BBSCurrentPositionListDetail) getIntent()
				.getExtras().getSerializable("BBSCurrentPositionListDetail");
		// Copying rather than aliasing means later clear calls empty only this list, not the
		// detail's own list.
		bbsAddressDetails
				.addAll(bbsCurrentPositionListDetail.getBbsAddressDetails());
		initView();
	}

	private void initView() {
		activity_back_btn_1 = (TextView) findViewById(R.id.activity_back_btn_1);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("所在地址");
		(((TextView) findViewById(R.id.comm_top_bar_left_btn))).setVisibility(View.GONE);
		serarch = (ImageView) findViewById(R.id.serarch);
		serarch.setVisibility(View.VISIBLE);
		search_et_lay = (LinearLayout) findViewById(R.id.search_et_lay);
		search_et = (EditText) findViewById(R.id.search_et);
		addr_lsv = (ListView) findViewById(R.id.addr_lsv);
		bbsCurrentPositionListAdapter =new BBSCurrentPositionListAdapter(mBaseContext,
				bbsAddressDetails);
		addr_lsv
				.setAdapter(bbsCurrentPositionListAdapter);
		activity_back_btn_1.setOnClickListener(clickEvent);
		serarch.setOnClickListener(clickEvent);
		addr_lsv.setOnItemClickListener(itemClick);
		search_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text restores the intent's entries; any other text, even one character,
				// starts a new suggestion request.
				if (s.length() <= 0) {
					bbsAddressDetails.clear();
					bbsAddressDetails
							.addAll(bbsCurrentPositionListDetail.getBbsAddressDetails());
					bbsCurrentPositionListAdapter.notifyDataSetChanged();
				} else {
					doSearch(s.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only reveals the search bar; nothing here hides it again.
			case R.id.serarch:
				search_et_lay.setVisibility(View.VISIBLE);
				break;
			case R.id.activity_back_btn_1:
				// Finishing without setResult leaves the caller with the default cancelled result.
				BBSCurrentPositionListActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent back_Intent = new Intent(mBaseContext,
					BBSAskQuestion.class);
			// Position indexes bbsAddressDetails directly, so after a search position 0 is the
			// placeholder entry.
			back_Intent.putExtra("BBSAddressDetail",bbsAddressDetails.get(position));
			setResult(Activity.RESULT_OK, back_Intent);
			BBSCurrentPositionListActivity.this.finish();
		}
	};

	/**
	 * An empty key does nothing; without a network connection only a toast is shown and the list
	 * keeps its current entries.
	 */
	private void doSearch(String key) {
		if (!"".equals(key)) {
			if (DeviceInfo.isNetworkConnected(mBaseContext)) {
				// A new search instance is created per keystroke, and each one reports back to
				// onGetSuggestionResult.
				SuggestionSearch suggestionSearch = SuggestionSearch
						.newInstance();
				suggestionSearch
						.setOnGetSuggestionResultListener(BBSCurrentPositionListActivity.this);
				SuggestionSearchOption searchOption = new SuggestionSearchOption();
				// Restricts suggestions to the city name derived from the stored city id.
				searchOption.city(LocationUtil.getLoactionName(mBaseContext,
						LocationUtil.getCityID(mBaseContext)));
				searchOption.keyword(key);
				suggestionSearch.requestSuggestion(searchOption);
			} else {
				Toast.makeText(mBaseContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		List<SuggestionResult.SuggestionInfo> list = result.getAllSuggestions();
		// A null suggestion list leaves the current entries and the adapter unchanged.
		if (list != null) {
			int size = list.size();
			// Every suggestion gets the same stored device coordinates, not a position of its own.
			double latitude = Double.parseDouble(LocationUtil
					.getLatitudeID(mBaseContext));
			double longitude = Double.parseDouble(LocationUtil
					.getLongitudeID(mBaseContext));
			bbsAddressDetails.clear();
			// index 0 is the "hide location" entry, suggestions follow it
			for (int i = 0; i < size+1; i++) {
				BBSAddressDetail bbsAddressDetail = new BBSAddressDetail();
				if(i!=0){
					bbsAddressDetail.setName(list.get(i - 1).key);
					// One specific province-level city label is replaced by a fixed city name;
					// every other city is copied unchanged.
					if(list.get(i - 1).city.equals("海南省直辖县级行政单位")){
						bbsAddressDetail.setCity("琼海市");
					}else{
						bbsAddressDetail.setCity(list.get(i - 1).city);
					}
					bbsAddressDetail.setLatitude(latitude);
					bbsAddressDetail.setLongitude(longitude);
				}else{
					bbsAddressDetail.setName("不显示位置");
					// The placeholder gets an empty city and no coordinates.
					bbsAddressDetail.setCity("");
				}
				bbsAddressDetails.add(bbsAddressDetail);
			}
			bbsCurrentPositionListAdapter.notifyDataSetChanged();
		}
	}
}
