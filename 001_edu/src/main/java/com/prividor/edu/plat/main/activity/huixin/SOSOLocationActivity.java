/*
 * Location screen with two modes, chosen by whether the intent carries a latitude extra. With one,
 * it shows the given point of interest and its coordinates, read-only. Without one, it reads the
 * last known device location and, on the send tap, hands it as a location message to the callback
 * RongCloudHelper holds, then clears that callback. mLocation links onCreate to onClick.
 */
package com.prividor.edu.plat.main.activity.huixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.manager.huixin.RongCloudHelper;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

/**
 * 位置：没有位置消息时取当前位置发送（交给 RongCloudHelper 保存的定位回调），有位置消息时显示该位置。
 */
public class SOSOLocationActivity extends HwActivity implements View.OnClickListener {

    public static final String EXTRA_LAT = "EXTRA_LAT";
    public static final String EXTRA_LNG = "EXTRA_LNG";
    public static final String EXTRA_POI = "EXTRA_POI";

    private Location mLocation;

    public static void start(Context context, LocationMessage message) {
        Intent intent = new Intent(context, SOSOLocationActivity.class);
        // With a null message no extras are set, which puts the screen in send-current-location
        // mode.
        if (message != null) {
            intent.putExtra(EXTRA_LAT, message.getLat());
            intent.putExtra(EXTRA_LNG, message.getLng());
            intent.putExtra(EXTRA_POI, message.getPoi());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soso_location);
        TextView textView = (TextView) findViewById(R.id.location_text);
        View sendButton = findViewById(R.id.send_button);
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_LAT)) {
            // Puts the point of interest on the first line and the coordinates to six decimals
            // below; for example 31.2 and 121.5 print as (31.200000, 121.500000).
            textView.setText(String.format("%s\n(%.6f, %.6f)", intent.getStringExtra(EXTRA_POI),
                    intent.getDoubleExtra(EXTRA_LAT, 0), intent.getDoubleExtra(EXTRA_LNG, 0)));
            sendButton.setVisibility(View.GONE);
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // The network provider is tried first and GPS only when it has no cached fix; both
            // just return the last known value without starting new updates.
            mLocation = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (mLocation == null) {
                mLocation = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            mLocation = null;
        }
        if (mLocation == null) {
            textView.setText("无法获取当前位置");
            sendButton.setVisibility(View.GONE);
        } else {
            textView.setText(String.format("当前位置\n(%.6f, %.6f)", mLocation.getLatitude(), mLocation.getLongitude()));
            // The listener is only attached when a location was found, so onClick can read
            // mLocation without a null check.
            sendButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        RongIM.LocationProvider.LocationCallback callback = RongCloudHelper.getInstance().getLastLocationCallback();
        if (callback != null) {
            callback.onSuccess(LocationMessage.obtain(mLocation.getLatitude(), mLocation.getLongitude(), "当前位置", null));
            // Clearing the callback after use keeps a later tap or screen from answering the same
            // request twice.
            RongCloudHelper.getInstance().setLastLocationCallback(null);
        }
        finish();
    }
}
