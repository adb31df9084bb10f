package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's custom-layout notification style, not the real SDK. It only takes the
 * style the app sets; the stand-in delivers no pushes.
 */
public class CustomPushNotificationBuilder extends BasicPushNotificationBuilder {
    public int layoutIconDrawable;
    public String developerArg0;

    public CustomPushNotificationBuilder(Context context, int layout, int iconViewId, int titleViewId, int textViewId) {
        super(context);
    }
}
