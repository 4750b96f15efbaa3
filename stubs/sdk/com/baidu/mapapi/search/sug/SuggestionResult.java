// Stand-in for the Baidu search SDK's SuggestionResult: the suggested places (SuggestionInfo: key = place name,
// city); getAllSuggestions() is null when nothing matched.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	public static class SuggestionInfo {
		public String key;
		public String city;
	}

	List<SuggestionInfo> suggestions;

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
