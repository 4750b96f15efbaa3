package com.norveno.cn.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the app's open activities; BaseActivity adds each screen on create and removes it on
 * destroy, so the whole app can be closed at once (logout).
 */
public class AppManager {

	/**
	 * Static, so every caller shares one stack, whatever instance it holds.
	 */
	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * Synchronized so two threads cannot each create an instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Null and activities already on the stack are skipped, so each screen is held at most
		// once.
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * Finishes every activity on the stack and empties it.
	 */
	public void finishAllActivity() {
		// The stack is copied and cleared first. removeActivity calls made while the screens
		// finish then cannot change the list being walked.
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : activities) {
			// Activities that are already finishing are not finished again.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
