package com.norveno.cn.asntask;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * Receives the outcome of a NurseHttpLocation fix: flag NurseHttpLocation.LOCATION_OK with the
 * reverse geocode of the fix, or NurseHttpLocation.LOCATION_FAILED with a result whose address
 * parts are empty (city null) and whose POI list is empty.
 */
public interface LocationListener {
	/**
	 * Called at most once per fix, and not at all once the activity is finishing.
	 */
	void execute(int flag, ReverseGeoCodeResult result);
}
