package com.norveno.cn.asntask;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.norveno.cn.MyApplication;
import com.norveno.cn.config.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the forum service how many unread items the logged-in nurse has: replies to her posts,
 * news in her favourite posts and in the people she follows (QueryUnReadNum). The counts are
 * kept in MyApplication, then message 1990 tells the handler to redraw its badges. Logged out,
 * all counts are 0 without asking. On a failed request the counts stay as they were.
 */
public class QueryUnReadNumAsyncTask extends AsyncTask<String, Integer, String> {
	private static final int MSG_UNREAD_NUM = 1990;
	private static final String URL = "https://api.example/WebServiceMobileClientApi.asmx/Excute";

	private final Activity mContext;
	private final Handler mHandler;
	/** Which screen asks (2 = the forum home); sent as Type. */
	private final int type;
	private String userId;

	public QueryUnReadNumAsyncTask(Activity context, Handler handler, int type) {
		mContext = context;
		mHandler = handler;
		this.type = type;
	}

	@Override
	protected void onPreExecute() {
		// Read on the main thread before the background work starts.
		userId = ConfigUtils.getUserId(mContext);
	}

	@Override
	protected String doInBackground(String... params) {
		if (userId == null || userId.length() == 0) {
			// Logged out: null tells onPostExecute to zero all counts.
			return null;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("UserId", userId);
			jsonObject.put("UserType", "4");
			jsonObject.put("Type", String.valueOf(type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return HttpUtils_2.doPost(URL,
				new DataForApi(mContext, "QueryUnReadNum", jsonObject).getNameValuePairWithoutSign());
	}

	@Override
	protected void onPostExecute(String result) {
		// Only the logged-out case arrives here as null, because doPost never returns null.
		if (result == null) {
			MyApplication.setUnReadImNum(0);
			MyApplication.setUnreadFavoriteNum(0);
			MyApplication.setUnreadAttendNum(0);
		} else {
			try {
				JSONObject jo = new JSONObject(result);
				// Any Code other than "0" leaves the counts as they are and sends no message.
				if (!"0".equals(jo.optString("Code"))) {
					return;
				}
				JSONObject data = jo.getJSONObject("Data");
				// Missing fields count as 0, and the setters store negative values as 0.
				MyApplication.setUnReadImNum(data.optInt("UnReadPostNum", 0));
				MyApplication.setUnreadFavoriteNum(data.optInt("UnReadFavoriteNum", 0));
				MyApplication.setUnreadAttendNum(data.optInt("UnReadAttendNum", 0));
			} catch (JSONException e) {
				// "doPostError" or a broken reply: keep the counts.
				return;
			}
		}
		// Sent after the counts are stored, so the handler reads the new values.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(MSG_UNREAD_NUM);
		}
	}
}
