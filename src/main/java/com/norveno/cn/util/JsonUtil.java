package com.norveno.cn.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to beans with fastjson: a JSON key fills the bean property of the same name (case is
 * ignored, so "PhotoPath" fills setPhotoPath). A property typed Object receives a fastjson
 * JSONObject/JSONArray, whose toString() is JSON text again.
 */
public class JsonUtil {

	/** The bean of a JSON object; null for empty text. */
	public static <T> T Json2T(String json, Class<T> clazz) {
		// Blank text returns null without reaching the parser, so "   " gives null rather than a
		// parse error.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		return JSON.parseObject(json, clazz);
	}

	/** The beans of a JSON array; an empty list for empty text. */
	public static <T> List<T> Json2List(String jsonArray, Class<T> clazz) {
		if (jsonArray == null || jsonArray.trim().length() == 0) {
			return new ArrayList<T>();
		}
		List<T> list = JSON.parseArray(jsonArray, clazz);
		// Callers always get a list, never null, even when the parser returns none.
		return list == null ? new ArrayList<T>() : list;
	}
}
