/*
 * Returns an activity's content root view, found under android.R.id.content.
 */
package com.prividor.edu.core.common.util;

import android.app.Activity;
import android.view.View;

/**
 * 界面工具
 */
public final class ActivityUtils {

    /**
     * 界面的内容根控件
     */
    public static View getRootView(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }
}
