package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the Baidu Mobile Ads banner view, not the real SDK. It is an empty view that shows
 * no ad; the listener is kept but no ad event ever arrives.
 */
public class AdView extends RelativeLayout {
    private static String sAppSid;
    private final String mAdPlaceId;
    private AdViewListener mListener;

    public AdView(Activity activity, String adPlaceId) {
        super(activity);
        mAdPlaceId = adPlaceId;
    }

    public static void setAppSid(Context context, String appSid) {
        sAppSid = appSid;
    }

    public void setListener(AdViewListener listener) {
        mListener = listener;
    }
}
