/*
 * Process-wide registry of open activities, keyed by name, used to close a chosen activity from
 * elsewhere. The single instance is created lazily under a class lock. Callers fill the public map
 * directly, and finishActivity removes an entry and finishes that activity.
 */
package com.pelvavik.sdk.util;

import android.app.Activity;

import java.util.HashMap;

/**
 * 应用Activity堆栈，该堆栈对外提供了Activity的关闭功能。
 */
public final class ActivityStack {

	private static ActivityStack instance = null;
	/**
	 * Raw map of name to Activity; only finishActivity removes entries here, and nothing here
	 * synchronizes access to it.
	 */
	public HashMap activities = null;

	private ActivityStack() {
		activities = new HashMap();
	}

	/**
	 * 获取应用Activity堆栈实例。
	 */
	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}

		return instance;
	}

	/**
	 * 关闭指定标识的显示activity。
	 * 
	 * @param activityName 要关闭的activity的名称，区分大小写
	 */
	public final void finishActivity(String activityName) {
		// The entry is removed before the checks, so the name is dropped even when the activity is
		// already finishing; an unknown name gives null and does nothing.
		Activity activity = (Activity) activities.remove(activityName);

		if ((activity != null) && (!activity.isFinishing()))
			activity.finish();
	}
}
