/*
 * Holds the application context in static fields once onCreate has run, along with a static list
 * of activities kept through addActivity and removeActivity.
 */
package com.prividor.edu.core.work.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** 应用基类：保存全局 Context 和打开的 Activity 列表 */
public class HwApplication extends Application {
    public static HwApplication mInstance;
    public static Context mContext;

    /**
     * Insertion order makes the last element the most recently added activity. remove drops only
     * the first matching entry.
     */
    private static final List<Activity> mActivityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = getApplicationContext();
    }

    public static Context getContext() {
        return mContext;
    }

    public static void addActivity(Activity activity) {
        mActivityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        mActivityList.remove(activity);
    }

    /** 最后打开的 Activity，没有时为 null */
    public static Activity getLastActivity() {
        return mActivityList.isEmpty() ? null : mActivityList.get(mActivityList.size() - 1);
    }
}
