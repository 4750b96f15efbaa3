package com.norveno.cn;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application: holds the emoji face map, the forum refresh flag and the unread counters, and
 * sets up Universal Image Loader for ImageUtils.
 */
public class MyApplication extends Application {

	/** Emoji cells on one page of the face panel; the cell after them (position NUM) is delete. */
	public static int NUM = 17;

	/**
	 * Set in the constructor, so getInstance returns null only before the application object
	 * exists.
	 */
	private static MyApplication instance;

	private static int unReadImNum = 0;
	private static int unreadFavoriteNum = 0;
	private static int unreadAttendNum = 0;

	/** Whether the forum home page has to reload its data; true until it has loaded once. */
	private boolean needRefresh = true;

	/** Emoji code ":name:" to its drawable, in the faces' number order. */
	private final Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();

	/**
	 * The face map is filled here, before onCreate, so it is complete as soon as getInstance
	 * returns non-null.
	 */
	public MyApplication() {
		instance = this;
		initFaceMap();
	}

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader imageLoader = ImageLoader.getInstance();
		// init does not replace an existing configuration, so an earlier setup is destroyed first.
		if (imageLoader.isInited()) {
			imageLoader.destroy();
		}
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Insertion order is the panel order. FaceAdapter pages through values() by position, NUM
	 * faces per page, so inserting or moving an entry shifts every later face. The 33 entries give
	 * pages of 17 and 16 faces.
	 */
	private void initFaceMap() {
		faceMap.put(":smile:", R.drawable.f_smile_1);
		faceMap.put(":blush:", R.drawable.f_blush_2);
		faceMap.put(":heart_eyes:", R.drawable.f_heart_eyes_3);
		faceMap.put(":kissing_heart:", R.drawable.f_kissing_heart_4);
		faceMap.put(":flushed:", R.drawable.f_flushed_5);
		faceMap.put(":relieved:", R.drawable.f_relieved_6);
		faceMap.put(":wink:", R.drawable.f_wink_7);
		faceMap.put(":stuck_out_tongue_winking_eye:", R.drawable.f_stuck_out_tongue_winking_eye_8);
		faceMap.put(":stuck_out_tongue_closed_eyes:", R.drawable.f_stuck_out_tongue_closed_eyes_9);
		faceMap.put(":sleeping:", R.drawable.f_sleeping_10);
		faceMap.put(":worried:", R.drawable.f_worried_11);
		faceMap.put(":anguished:", R.drawable.f_anguished_12);
		faceMap.put(":unamused:", R.drawable.f_unamused_13);
		faceMap.put(":disappointed_relieved:", R.drawable.f_disappointed_relieved_14);
		faceMap.put(":pensive:", R.drawable.f_pensive_15);
		faceMap.put(":persevere:", R.drawable.f_persevere_16);
		faceMap.put(":cry:", R.drawable.f_cry_17);
		faceMap.put(":sob:", R.drawable.f_sob_18);
		faceMap.put(":joy:", R.drawable.f_joy_19);
		faceMap.put(":astonished:", R.drawable.f_astonished_20);
		faceMap.put(":scream:", R.drawable.f_scream_21);
		faceMap.put(":angry:", R.drawable.f_angry_22);
		faceMap.put(":rage:", R.drawable.f_rage_23);
		faceMap.put(":triumph:", R.drawable.f_triumph_24);
		faceMap.put(":sleepy:", R.drawable.f_sleepy_25);
		faceMap.put(":yum:", R.drawable.f_yum_26);
		faceMap.put(":mask:", R.drawable.f_mask_27);
		faceMap.put(":sunglasses:", R.drawable.f_sunglasses_28);
		faceMap.put(":imp:", R.drawable.f_imp_30);
		faceMap.put(":thumbsup:", R.drawable.f_thumbsup_31);
		faceMap.put(":thumbsdown:", R.drawable.f_thumbsdown_32);
		faceMap.put(":ok_hand:", R.drawable.f_ok_hand_33);
		faceMap.put(":v:", R.drawable.f_v_34);
	}

	public Map<String, Integer> getFaceMap() {
		return faceMap;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public static int getUnReadImNum() {
		return unReadImNum;
	}

	/**
	 * Negative counts are stored as 0, for example -3 becomes 0; the same holds for all three
	 * counters.
	 */
	public static void setUnReadImNum(int num) {
		unReadImNum = num < 0 ? 0 : num;
	}

	public static int getUnreadFavoriteNum() {
		return unreadFavoriteNum;
	}

	public static void setUnreadFavoriteNum(int num) {
		unreadFavoriteNum = num < 0 ? 0 : num;
	}

	public static int getUnreadAttendNum() {
		return unreadAttendNum;
	}

	public static void setUnreadAttendNum(int num) {
		unreadAttendNum = num < 0 ? 0 : num;
	}
}
