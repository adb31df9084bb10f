package com.hubcloud.adhubsdk;

import android.content.Context;

/**
 * Stand-in for the AdHub ads SDK, not the real SDK. Initialising it does nothing; no ad is shown.
 */
public class AdHub {
    public static void initialize(Context context, String appId) {
    }
}
