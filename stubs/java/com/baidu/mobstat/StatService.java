package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu Mobile Statistics (mobstat), not the real SDK. The statistics service is not
 * rebuilt: page and session events are accepted and dropped.
 */
public class StatService {
    public static void autoTrace(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
