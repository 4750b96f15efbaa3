package com.norveno.cn.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.gsm.SmsMessage;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norveno.cn.R;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.util.PreferenceUtils;
import com.norveno.cn.util.ShareUtils;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.util.TimeUtil;
import com.norveno.cn.util.XMPPHelper;
import com.norveno.cn.widget.CustomListView;
import com.norveno.cn.widget.ListViewHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The logged-in nurse's data and the app's settings, plus shared helpers of the screens.
 * <p>
 * What the login stores (profile, bank card, balance, schedules ...) lives in the preferences file
 * "nurse_login", which clearLogin empties. What outlives a logout (the typed account and password,
 * remember-password, the guide flag, the push token and its user) lives in the default
 * preferences. Every getter returns what its setter stored; unset strings are "" unless noted.
 */
public class ConfigUtils {

	/** Rows per page of every paged list. */
	private static final int PAGE_SIZE = 10;

	/**
	 * clearLogin empties this whole file, so only keys that must vanish at logout belong here.
	 */
	private static final String LOGIN_PREFS = "nurse_login";

	/**
	 * Renaming a key orphans the value already stored under the old name.
	 */
	private static final String KEY_NURSE_ID = "NurseId";
	private static final String KEY_ADDRESS = "Address";
	private static final String KEY_AGE = "Age";
	private static final String KEY_EMAIL = "Email";
	private static final String KEY_PHONE = "MobilePhone";
	private static final String KEY_INTRODUTION = "Introdution";
	private static final String KEY_BALANCE = "Balance";
	private static final String KEY_GENDER = "Gender";
	private static final String KEY_GRADE = "Grade";
	private static final String KEY_LONGITUDE = "Longitude";
	private static final String KEY_LATITUDE = "Latitude";
	private static final String KEY_CITY_ID = "CityId";
	private static final String KEY_PROVINCE_ID = "ProvinceId";
	private static final String KEY_NAME = "Name";
	private static final String KEY_RANKING = "Ranking";
	private static final String KEY_NATIVE_PLACE = "NativePlace";
	private static final String KEY_PRICE = "Price";
	private static final String KEY_SKILLED = "Skilled";
	private static final String KEY_STATE = "State";
	private static final String KEY_WORK_AGE = "WorkAge";
	private static final String KEY_PORTRAIT_URL = "PortraitUrl";
	private static final String KEY_SERVICE_COUNT = "ServiceCount";
	private static final String KEY_CUSTOMER_NUM = "CustomerNum";
	private static final String KEY_EVALUATION_NUM = "EvaluationNum";
	private static final String KEY_CAN_ORDER = "CanOrder";
	private static final String KEY_CARD_NAME = "CardName";
	private static final String KEY_BANK_NAME = "BankName";
	private static final String KEY_BANK_NO = "BankNo";
	private static final String KEY_NURSE_TYPE = "NurseType";
	private static final String KEY_SERVICE_LIST = "ServiceList";
	private static final String KEY_LOGIN_STATUS = "LoginStatus";
	private static final String KEY_MONEY = "Money";
	private static final String KEY_WORK_SCHEDULE = "WorkSchedule";
	private static final String KEY_PRIVATE_SCHEDULE = "PrivateSchedule";

	/**
	 * These keys go to the default preferences through PreferenceUtils, so clearLogin leaves them.
	 */
	private static final String KEY_LOGIN_NAME = "login_name";
	private static final String KEY_LOGIN_PSW = "login_password";
	private static final String KEY_REMEMBER_PSW = "remember_password";
	private static final String KEY_GUIDE = "show_guide";
	private static final String KEY_ADD_TOKEN_ID = "add_token_id";
	private static final String KEY_DEVICE_TOKENS = "device_tokens";
	private static final String KEY_DEVICE_USER_ID = "device_user_id";

	/**
	 * find() takes the first run of 4 to 8 digits; a longer run gives its first 8: "1234567890"
	 * yields "12345678".
	 */
	private static final Pattern CODE_DIGITS = Pattern.compile("\\d{4,8}");
	private static final Pattern ANY_DIGITS = Pattern.compile("\\d+");

	private static SharedPreferences loginPrefs(Context context) {
		// MODE_PRIVATE: only this app can read the file.
		return context.getApplicationContext().getSharedPreferences(LOGIN_PREFS, Context.MODE_PRIVATE);
	}

	private static String getLogin(Context context, String key, String defaultValue) {
		return loginPrefs(context).getString(key, defaultValue);
	}

	private static void saveLogin(Context context, String key, String value) {
		// null is stored as "", so a getter never returns null for a saved key. commit() writes to
		// disk before returning, on the calling thread.
		loginPrefs(context).edit().putString(key, value == null ? "" : value).commit();
	}

	// ---- login and profile ----

	public static void saveNurId(Context context, String nurseId) {
		saveLogin(context, KEY_NURSE_ID, nurseId);
	}

	/** The logged-in nurse's id (saved by saveNurId); "" when nobody is logged in. */
	public static String getUserId(Context context) {
		return getLogin(context, KEY_NURSE_ID, "");
	}

	public static void saveUserAdress(Context context, String address) {
		saveLogin(context, KEY_ADDRESS, address);
	}

	/** The address saved by saveUserAdress. */
	public static String getUserAdressDetail(Context context) {
		return getLogin(context, KEY_ADDRESS, "");
	}

	public static void saveLoginage(Context context, String age) {
		saveLogin(context, KEY_AGE, age);
	}

	public static String getLoginage(Context context) {
		return getLogin(context, KEY_AGE, "");
	}

	public static void saveLoginemail(Context context, String email) {
		saveLogin(context, KEY_EMAIL, email);
	}

	public static void saveUserPhone(Context context, String phone) {
		saveLogin(context, KEY_PHONE, phone);
	}

	public static String getUserPhone(Context context) {
		return getLogin(context, KEY_PHONE, "");
	}

	public static void saveUserIntrodution(Context context, String introdution) {
		saveLogin(context, KEY_INTRODUTION, introdution);
	}

	public static String getUserIntrodution(Context context) {
		return getLogin(context, KEY_INTRODUTION, "");
	}

	/** The account balance (login "Balance", NurseIncomeList "Totalbalance"). */
	public static void saveBalance(Context context, String balance) {
		saveLogin(context, KEY_BALANCE, balance);
	}

	public static String getBalance(Context context) {
		return getLogin(context, KEY_BALANCE, "");
	}

	public static void saveGender(Context context, String gender) {
		saveLogin(context, KEY_GENDER, gender);
	}

	/** Stores the nurse's grade (login "Grade"). */
	public static void saveGrade(Context context, String grade) {
		saveLogin(context, KEY_GRADE, grade);
	}

	public static void saveUserLongitude(Context context, String longitude) {
		saveLogin(context, KEY_LONGITUDE, longitude);
	}

	public static void saveUserLatitude(Context context, String latitude) {
		saveLogin(context, KEY_LATITUDE, latitude);
	}

	public static void saveUserCityId(Context context, String cityId) {
		saveLogin(context, KEY_CITY_ID, cityId);
	}

	public static void saveUserProvinceId(Context context, String provinceId) {
		saveLogin(context, KEY_PROVINCE_ID, provinceId);
	}

	public static void saveName(Context context, String name) {
		saveLogin(context, KEY_NAME, name);
	}

	public static String getName(Context context) {
		return getLogin(context, KEY_NAME, "");
	}

	public static void saveRanking(Context context, String ranking) {
		saveLogin(context, KEY_RANKING, ranking);
	}

	public static String getRanking(Context context) {
		return getLogin(context, KEY_RANKING, "");
	}

	public static void saveNativePlace(Context context, String nativePlace) {
		saveLogin(context, KEY_NATIVE_PLACE, nativePlace);
	}

	/** The native place; "0" (none) when unset. */
	public static String getNativePlace(Context context) {
		return getLogin(context, KEY_NATIVE_PLACE, "0");
	}

	public static void savePrice(Context context, String price) {
		saveLogin(context, KEY_PRICE, price);
	}

	public static String getPrice(Context context) {
		return getLogin(context, KEY_PRICE, "");
	}

	public static void saveSkilled(Context context, String skilled) {
		saveLogin(context, KEY_SKILLED, skilled);
	}

	public static String getSkilled(Context context) {
		return getLogin(context, KEY_SKILLED, "");
	}

	public static void saveState(Context context, String state) {
		saveLogin(context, KEY_STATE, state);
	}

	public static void saveWorkage(Context context, String workAge) {
		saveLogin(context, KEY_WORK_AGE, workAge);
	}

	public static String getWorkage(Context context) {
		return getLogin(context, KEY_WORK_AGE, "");
	}

	public static void savePortraiturl(Context context, String portraitUrl) {
		saveLogin(context, KEY_PORTRAIT_URL, portraitUrl);
	}

	public static String getPortraiturl(Context context) {
		return getLogin(context, KEY_PORTRAIT_URL, "");
	}

	public static void saveServiceCount(Context context, String serviceCount) {
		saveLogin(context, KEY_SERVICE_COUNT, serviceCount);
	}

	public static String getServiceCount(Context context) {
		return getLogin(context, KEY_SERVICE_COUNT, "");
	}

	public static void SaveCustomerNum(Context context, String customerNum) {
		saveLogin(context, KEY_CUSTOMER_NUM, customerNum);
	}

	public static void SaveEvaluation(Context context, String evaluationNum) {
		saveLogin(context, KEY_EVALUATION_NUM, evaluationNum);
	}

	/** Whether customers can order: "1" open, "0" busy. */
	public static void SaveCanOrder(Context context, String canOrder) {
		saveLogin(context, KEY_CAN_ORDER, canOrder);
	}

	public static String getCanOrder(Context context) {
		return getLogin(context, KEY_CAN_ORDER, "");
	}

	public static void saveCardname(Context context, String cardName) {
		saveLogin(context, KEY_CARD_NAME, cardName);
	}

	public static String getCardname(Context context) {
		return getLogin(context, KEY_CARD_NAME, "");
	}

	public static void saveBankName(Context context, String bankName) {
		saveLogin(context, KEY_BANK_NAME, bankName);
	}

	public static String getBankName(Context context) {
		return getLogin(context, KEY_BANK_NAME, "");
	}

	public static void saveBankNo(Context context, String bankNo) {
		saveLogin(context, KEY_BANK_NO, bankNo);
	}

	public static String getBankNo(Context context) {
		return getLogin(context, KEY_BANK_NO, "");
	}

	/** The nurse type ("4" = traditional Chinese medicine nurse). */
	public static void saveNurseType(Context context, String nurseType) {
		saveLogin(context, KEY_NURSE_TYPE, nurseType);
	}

	public static String getNurseType(Context context) {
		return getLogin(context, KEY_NURSE_TYPE, "");
	}

	/** The nurse's service packages as JSON array text. */
	public static void saveServicelist(Context context, String serviceList) {
		saveLogin(context, KEY_SERVICE_LIST, serviceList);
	}

	public static String getServiceList(Context context) {
		return getLogin(context, KEY_SERVICE_LIST, "");
	}

	/** 1 logged in, 0 logged out. */
	public static void saveLoginStatus(Context context, int status) {
		// Stored with putInt. Reading this key with getString would throw ClassCastException.
		loginPrefs(context).edit().putInt(KEY_LOGIN_STATUS, status).commit();
	}

	public static int getLoginStatus(Context context) {
		return loginPrefs(context).getInt(KEY_LOGIN_STATUS, 0);
	}

	/** The balance of the withdrawal records ("Money" of WithdrawalRecordList). */
	public static void saveMoney(Context context, String money) {
		saveLogin(context, KEY_MONEY, money);
	}

	public static String getMoney(Context context) {
		return getLogin(context, KEY_MONEY, "");
	}

	/** Work days as "unixSeconds*APM|...". */
	public static void saveWorkSchedule(Context context, String schedule) {
		saveLogin(context, KEY_WORK_SCHEDULE, schedule);
	}

	/** Ordered days as "unixSeconds*APM|...". */
	public static void savePrivateSchedule(Context context, String schedule) {
		saveLogin(context, KEY_PRIVATE_SCHEDULE, schedule);
	}

	/**
	 * Forgets the logged-in nurse: everything the login stored. The typed account, the password
	 * and the settings stay.
	 */
	public static void clearLogin(Context context) {
		// clear() also removes LoginStatus, so getLoginStatus reads 0 afterwards.
		loginPrefs(context).edit().clear().commit();
	}

	// ---- settings that outlive a logout ----

	/** The account typed at the last login. */
	public static void setDoctorLoginName(Context context, String name) {
		// null is stored as "".
		PreferenceUtils.setPrefString(context, KEY_LOGIN_NAME, name == null ? "" : name);
	}

	public static String getDoctorLoginName(Context context) {
		return PreferenceUtils.getPrefString(context, KEY_LOGIN_NAME, "");
	}

	/** The password typed at the last login. */
	public static void saveLoginPsw(Context context, String password) {
		// null is stored as "".
		PreferenceUtils.setPrefString(context, KEY_LOGIN_PSW, password == null ? "" : password);
	}

	public static String getUserPsw(Context context) {
		return PreferenceUtils.getPrefString(context, KEY_LOGIN_PSW, "");
	}

	public static void setRememberPassword(Context context, boolean remember) {
		PreferenceUtils.setPrefBoolean(context, KEY_REMEMBER_PSW, remember);
	}

	/** Whether the login screen fills in the saved account and password; false until set. */
	public static boolean getRememberPassword(Context context) {
		return PreferenceUtils.getPrefBoolean(context, KEY_REMEMBER_PSW, false);
	}

	/** Whether the guide of the "my" page still has to be shown; true until saveGuide(false). */
	public static boolean getGuide(Context context) {
		return PreferenceUtils.getPrefBoolean(context, KEY_GUIDE, true);
	}

	public static void saveGuide(Context context, boolean show) {
		PreferenceUtils.setPrefBoolean(context, KEY_GUIDE, show);
	}

	/** The role the push token is registered for (2 = nurse). */
	public static void saveAddTokenId(Context context, int role) {
		// The role is stored as text: 2 becomes "2".
		PreferenceUtils.setPrefString(context, KEY_ADD_TOKEN_ID, String.valueOf(role));
	}

	/** The user the push token is bound to; "0" = none. */
	public static void saveDeviceUserId(Context context, String userId) {
		// null is stored as "0", which reads the same as no bound user.
		PreferenceUtils.setPrefString(context, KEY_DEVICE_USER_ID, userId == null ? "0" : userId);
	}

	/** The push device token; "" when the device has none. */
	public static String getDevice_tokens(Context context) {
		return PreferenceUtils.getPrefString(context, KEY_DEVICE_TOKENS, "");
	}

	/**
	 * Whether the push token still has to be bound to the logged-in nurse: the device has a token
	 * and it is bound to another user (or none).
	 */
	public static boolean isNeedAddToken(Context context) {
		// With no token or no logged-in nurse, there is nothing to bind.
		if (StringUtil.isEmpty(getDevice_tokens(context)) || StringUtil.isEmpty(getUserId(context))) {
			return false;
		}
		// Default "0": a token never bound counts as bound to someone else. Nurse "15" with
		// nothing stored gives true.
		String boundUser = PreferenceUtils.getPrefString(context, KEY_DEVICE_USER_ID, "0");
		return !boundUser.equals(getUserId(context));
	}

	// ---- paged lists ----

	/** The number of pages of PAGE_SIZE rows that count rows fill; 0 for an empty or bad count. */
	public static int getMaxPageIndex(String count) {
		int total = parseCount(count);
		// Ceiling division: a count of 25 gives 3 pages, 20 gives 2, and 0 gives 0.
		return (total + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/** Whether page pageIndex (from 1) reaches the total count, so there is nothing more to load. */
	public static boolean isLoadEnd(int pageIndex, String count) {
		// With count "25", page 2 reaches 20 < 25, so more can load; page 3 reaches 30 ≥ 25, so
		// loading ends. An unparsable count is 0, so any page ends.
		return pageIndex * PAGE_SIZE >= parseCount(count);
	}

	/**
	 * Whether a query replaces the rows shown: every query except 1202 (load more) and 1005 (load
	 * earlier floors), which add to them.
	 */
	public static boolean isClearData(int queryTag) {
		return queryTag != 1202 && queryTag != 1005;
	}

	private static int parseCount(String count) {
		try {
			// null, "" and non-numbers all land in the catch and count as 0.
			return Integer.parseInt(count.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Puts one page of a list response {Code, Msg, Data:{Count, List}} into a list screen: ends
	 * the refresh and load-more states, empties the list unless the query adds to it
	 * (isClearData), appends the rows of Data.List as clazz, sets whether more can be loaded and
	 * shows the list (1103) or the no-data view (1105) through the handler. A no-data code ends
	 * loading; another code shows Msg as a toast.
	 */
	public static <T> void dealResult(Context context, CustomListView listView, int queryTag,
			List<T> list, String result, Class<T> clazz, int pageIndex, BaseAdapter adapter,
			ListViewHandler handler) {
		// Both loading states end first, even when the reply cannot be parsed.
		listView.onRefreshComplete();
		listView.onLoadMoreComplete();
		// The list is cleared before parsing, so a failed refresh leaves it empty and shows the
		// no-data view.
		if (isClearData(queryTag)) {
			list.clear();
		}
		try {
			JSONObject jo = new JSONObject(result);
			String code = jo.optString("Code");
			// "0" is success.
			if ("0".equals(code)) {
				JSONObject data = jo.optJSONObject("Data");
				// A missing Data or Count reads as "0", which marks the load as ended.
				String count = data == null ? "0" : data.optString("Count", "0");
				JSONArray array = data == null ? null : data.optJSONArray("List");
				if (array != null) {
					// The array is turned back into text and parsed again by Json2List into clazz.
					list.addAll(JsonUtil.Json2List(array.toString(), clazz));
				}
				// Decided by the page number asked for, not by the number of rows received.
				listView.setIsLoadEnd(isLoadEnd(pageIndex, count));
				// On a load-more page the earlier rows keep the list shown, even when this page
				// brings none.
				handler.sendEmptyMessage(list.isEmpty() ? 1105 : 1103);
			} else if (StringUtil.isNoData(code)) {
				// A no-data code ends paging without a toast.
				listView.setIsLoadEnd(true);
				handler.sendEmptyMessage(list.isEmpty() ? 1105 : 1103);
			} else {
				// For any other code, the load-end flag stays as it was. The handler is told only
				// when there is nothing left to show.
				ToastDialog.showToast(context, jo.optString("Msg"));
				if (list.isEmpty()) {
					handler.sendEmptyMessage(1105);
				}
			}
		} catch (Exception e) {
			// An unparsable reply is treated like an error code, but without a toast.
			e.printStackTrace();
			if (list.isEmpty()) {
				handler.sendEmptyMessage(1105);
			}
		}
		// The adapter is notified on every path, including after the list was cleared.
		adapter.notifyDataSetChanged();
	}

	// ---- display texts ----

	/** 1 "男", 2 "女", anything else (0 = not given) "未知". */
	public static String getSex(int sex) {
		switch (sex) {
		case 1:
			return "男";
		case 2:
			return "女";
		default:
			return "未知";
		}
	}

	/** Label of an account record type: 0 "充值", 1 "支付", 2 "提现", else "". */
	public static String getPaysate(int type) {
		switch (type) {
		case 0:
			return "充值";
		case 1:
			return "支付";
		case 2:
			return "提现";
		default:
			return "";
		}
	}

	/** A distance in metres for display: "350m", "1.2km"; other text as it is. */
	public static String getStringDistance(String meters) {
		// null gives "".
		if (meters == null) {
			return "";
		}
		try {
			double distance = Double.parseDouble(meters.trim());
			// Below 1000 the value is rounded to whole metres: "349.6" gives "350m", and "999.6"
			// gives "1000m".
			if (distance < 1000) {
				return (int) Math.round(distance) + "m";
			}
			// One decimal of kilometres: 1234 gives "1.2km", 1260 gives "1.3km".
			return new DecimalFormat("0.0").format(distance / 1000) + "km";
		} catch (NumberFormatException e) {
			// Text that is not a number comes back only trimmed.
			return meters.trim();
		}
	}

	/** Unix seconds as "yyyy-MM-dd". */
	public static String getDateFromtimeNodayTime(String seconds) {
		return TimeUtil.getDateFromtimeNodayTime(seconds);
	}

	/** Unix seconds as "yyyy-MM-dd HH:mm". */
	public static String getDateFromtimeWithOutSS(String seconds) {
		return TimeUtil.format(seconds, "yyyy-MM-dd HH:mm");
	}

	/** Unix seconds as "MM-dd HH:mm". */
	public static String getDateFromtimeNoYearTime(String seconds) {
		return TimeUtil.format(seconds, "MM-dd HH:mm");
	}

	/** Unix seconds as the time of day "HH:mm" (the end of a period that starts the same day). */
	public static String getDateFromtimeNoYearMOnthTime(String seconds) {
		return TimeUtil.format(seconds, "HH:mm");
	}

	/** Unix seconds as the date "yyyy-MM-dd". */
	public static String getDateFromtimeNoTime(String seconds) {
		return TimeUtil.format(seconds, "yyyy-MM-dd");
	}

	public static CharSequence convertNormalStringToSpannableString(Context context,
			CharSequence message, boolean small) {
		return XMPPHelper.convertNormalStringToSpannableString(context, message, small);
	}

	// ---- device and input ----

	public static boolean isNetworkConnected(Context context) {
		return DeviceInfo.isNetworkConnected(context);
	}

	public static float typedValueApplyDimension(Context context, float dp) {
		return DeviceInfo.typedValueApplyDimension(context, dp);
	}

	public static boolean isMobileNO(String mobile) {
		return StringUtil.isMobileNO(mobile);
	}

	public static String getStringURLEncoder(String str) {
		return StringUtil.getStringURLEncoder(str);
	}

	public static boolean hasInstallWechat(Activity activity) {
		return ShareUtils.hasInstallWechat(activity);
	}

	/** Hides the soft keyboard of the focused view. */
	public static void hideKeyboard(Activity activity) {
		// Hides only when some view has focus; without focus there is no window token to pass.
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		if (imm != null && focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** The messages of an "android.provider.Telephony.SMS_RECEIVED" broadcast (its "pdus"). */
	@SuppressWarnings("deprecation")
	public static SmsMessage[] getMessagesFromIntent(Intent intent) {
		Object[] pdus = null;
		if (intent != null && intent.getExtras() != null) {
			// "pdus" is the extra of the SMS_RECEIVED broadcast and holds one byte[] per message
			// part.
			pdus = (Object[]) intent.getExtras().get("pdus");
		}
		// No extras or no pdus give an empty array, never null.
		if (pdus == null) {
			return new SmsMessage[0];
		}
		List<SmsMessage> messages = new ArrayList<SmsMessage>();
		for (Object pdu : pdus) {
			// This is the deprecated gsm SmsMessage, hence the SuppressWarnings. Parts that fail
			// to parse are dropped.
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
			if (message != null) {
				messages.add(message);
			}
		}
		return messages.toArray(new SmsMessage[messages.size()]);
	}

	/**
	 * The verification code in the messages' text: the first run of 4 to 8 digits, else the first
	 * digits; "" when there are none.
	 */
	@SuppressWarnings("deprecation")
	public static String getCodeFromMessage(SmsMessage[] messages) {
		// The bodies are joined in order, so a code split across two parts of a long SMS is still
		// found whole.
		StringBuilder body = new StringBuilder();
		if (messages != null) {
			for (SmsMessage message : messages) {
				if (message != null && message.getDisplayMessageBody() != null) {
					body.append(message.getDisplayMessageBody());
				}
			}
		}
		// "code 123456, valid 5 minutes" gives "123456". Only without such a run does "code 12"
		// fall back to "12".
		Matcher matcher = CODE_DIGITS.matcher(body);
		if (matcher.find()) {
			return matcher.group();
		}
		matcher = ANY_DIGITS.matcher(body);
		return matcher.find() ? matcher.group() : "";
	}

	// ---- dialogs ----

	/** A dialog of the layout at the bottom of the screen, full width. */
	private static Dialog bottomDialog(Activity activity, int layout) {
		Dialog dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.Animation4);
			// Set after setContentView, so the window spans the full width and wraps its height.
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return dialog;
	}

	private static void listen(Dialog dialog, View.OnClickListener listener, int... ids) {
		for (int id : ids) {
			View view = dialog.findViewById(id);
			// An id missing from the layout is skipped instead of throwing.
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Shows the dialog to add a picture: take_photo (camera), select_from_local (gallery) and
	 * cancel go to the listener.
	 */
	public static Dialog createPhotoDialog(Activity activity, View.OnClickListener listener) {
		Dialog dialog = bottomDialog(activity, R.layout.select_take_photo);
		listen(dialog, listener, R.id.take_photo, R.id.select_from_local, R.id.cancel);
		// Shown before it is returned, unlike showShareDialog.
		dialog.show();
		return dialog;
	}

	/**
	 * Shows the dialog for the picture already added: btn_camera (view it), btn_album (delete it)
	 * and cancel go to the listener.
	 */
	public static Dialog showChooseEditDialog(Activity activity, View.OnClickListener listener) {
		Dialog dialog = bottomDialog(activity, R.layout.member_takphoto_pop);
		TextView view = (TextView) dialog.findViewById(R.id.btn_camera);
		if (view != null) {
			// The layout's buttons are relabelled here for viewing and deleting the picture.
			view.setText("查看图片");
		}
		TextView delete = (TextView) dialog.findViewById(R.id.btn_album);
		if (delete != null) {
			delete.setText("删除图片");
		}
		listen(dialog, listener, R.id.btn_camera, R.id.btn_album, R.id.cancel);
		dialog.show();
		return dialog;
	}

	/**
	 * The share dialog, not yet shown: wechat_share, wxcircle_share, sina_share, qq_share and
	 * dialog_cancel go to the listener.
	 */
	public static Dialog showShareDialog(Activity activity, View.OnClickListener listener) {
		Dialog dialog = bottomDialog(activity, R.layout.share_pos);
		listen(dialog, listener, R.id.wechat_share, R.id.wxcircle_share, R.id.sina_share,
				R.id.qq_share, R.id.dialog_cancel);
		// Returned without being shown; the caller has to call show().
		return dialog;
	}
}
