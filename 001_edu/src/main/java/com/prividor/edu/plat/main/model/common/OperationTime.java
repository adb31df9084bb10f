/*
 * Records, for the current process only, when three kinds of platform data were last refreshed. A
 * need method returns true while its stored timestamp is earlier than
 * Configuration.getPlatRefreshTime(). Each timestamp starts at 0, so any positive refresh time
 * makes the first check true until the matching set method runs.
 */
package com.prividor.edu.plat.main.model.common;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.conf.Configuration;

public class OperationTime {
	private static long mHonorRefreshTime = 0;
	private static long mLoginStatRefreshTime = 0;
	private static long mMyAppRefreshTime = 0;
	public static void setHonorRefreshTime() {
		mHonorRefreshTime = DateTimeUtils.getTimeInMillis();
	}
	public static boolean needRefreshHonor() {
		return mHonorRefreshTime < Configuration.getPlatRefreshTime();
	}
	public static void setLoginStatRefreshTime() {
		mLoginStatRefreshTime = DateTimeUtils.getTimeInMillis();
	}
	public static boolean needRefreshLoginStat() {
		return mLoginStatRefreshTime < Configuration.getPlatRefreshTime();
	}
	public static void setMyAppRefreshTime() {
		mMyAppRefreshTime = DateTimeUtils.getTimeInMillis();
	}
	public static boolean needRefreshMyApp() {
		return mMyAppRefreshTime < Configuration.getPlatRefreshTime();
	}
}
