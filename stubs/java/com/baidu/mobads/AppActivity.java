package com.baidu.mobads;

import android.app.Activity;

/**
 * Stand-in for the Baidu Mobile Ads landing-page activity, not the real SDK. Only the action bar
 * theme setting is kept; no ad page is ever opened.
 */
public class AppActivity extends Activity {
    private static ActionBarColorTheme sTheme;

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
        sTheme = theme;
    }

    public enum ActionBarColorTheme {
        ACTION_BAR_WHITE_THEME
    }
}
