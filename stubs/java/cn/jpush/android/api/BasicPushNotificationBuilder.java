package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's basic notification style, not the real SDK. It only holds the style the
 * app sets; the stand-in delivers no pushes.
 */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
