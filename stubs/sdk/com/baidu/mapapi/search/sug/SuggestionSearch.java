// Stand-in for the Baidu search SDK's SuggestionSearch: suggests the places of the stand-in place list
// (search.core.Places) in the given city whose name or address contains the keyword, in list order, and posts
// the result to the listener on the main looper (no match: RESULT_NOT_FOUND, null list).
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
		String keyword = option.keyword == null ? "" : option.keyword;
		for (Places.Place place : Places.ALL) {
			if (keyword.length() > 0 && Places.inCity(place, option.city)
					&& (place.name.contains(keyword) || place.fullAddress().contains(keyword))) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = place.name;
				info.city = place.city;
				list.add(info);
			}
		}
		final SuggestionResult result = new SuggestionResult();
		if (list.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.suggestions = list;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}
}
