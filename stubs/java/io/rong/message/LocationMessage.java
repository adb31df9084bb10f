package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud IM's location message, not the real SDK: a point with its place name and
 * an optional map image.
 */
public class LocationMessage extends MessageContent {
    private final double mLat;
    private final double mLng;
    private final String mPoi;
    private final Uri mImgUri;

    private LocationMessage(double lat, double lng, String poi, Uri imgUri) {
        mLat = lat;
        mLng = lng;
        mPoi = poi;
        mImgUri = imgUri;
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        return new LocationMessage(lat, lng, poi, imgUri);
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    public String getPoi() {
        return mPoi;
    }

    public Uri getImgUri() {
        return mImgUri;
    }
}
