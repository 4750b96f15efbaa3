package com.norveno.cn.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum search history, kept as a JSON array in the preferences.
 */
public class UserPreference {

	private static final String KEY_HUANYOU_SEARCH = "huanyou_search_history";

	/** The saved search terms in their saved order; an empty list when none. */
	public static List<String> getHuanyouSearch(Context context) {
		List<String> list = new ArrayList<String>();
		String saved = PreferenceUtils.getPrefString(context, KEY_HUANYOU_SEARCH, "");
		// The "" default means nothing has been saved yet.
		if (saved.length() == 0) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(saved);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			// If the saved text is not a JSON array, the list stays empty.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Replaces the whole history with the list, in list order; a null list saves "[]".
	 */
	public static void saveHuanyouSearch(Context context, List<String> list) {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (String term : list) {
				array.put(term);
			}
		}
		PreferenceUtils.setPrefString(context, KEY_HUANYOU_SEARCH, array.toString());
	}
}
