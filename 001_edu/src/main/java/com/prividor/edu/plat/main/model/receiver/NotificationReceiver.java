/*
 * Handles JPush broadcasts. For a received notification it only logs the id. For an opened
 * notification it requires a logged-in user, reads the JSON extra, and launches an app through
 * AppManager with origin code 7, action and params. A userId field containing "s" launches for any
 * logged-in user and appends "Detail" to the id. Any other value must parse as a number equal to
 * the current user id, or nothing happens. JSON or number parse errors are printed and the tap is
 * dropped.
 */
package com.prividor.edu.plat.main.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.main.model.app.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送通知接收器
 */
public class NotificationReceiver extends BroadcastReceiver {
	private static final String TAG = "NotificationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        	int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        }else
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
        	Log.i("1221","通知点击事件");
        	long curUserId = Configuration.getUserId();
        	// Ignored when the stored user id is zero or negative.
        	if (curUserId <= 0) return;
        	
        	String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        	try {
				JSONObject jsonObj = new JSONObject(extra);
				String ids = jsonObj.getString("userId");
				
				// For example userId "s1" with id "abc" launches "abcDetail" whatever the current
				// user is.
				if(ids.indexOf("s")>-1){
					String id = jsonObj.getString("id");
					id+="Detail";
					int type = jsonObj.getInt("type");
					String name = jsonObj.getString("name");
					String page = jsonObj.getString("page");
					int action = jsonObj.getInt("action");
					String params = jsonObj.getString("params");
					// 7: 从推送通知进入
					AppManager.startApp(context,type,id,name,page, 7, action, params);
				}else{
					// A non-numeric value such as "12a" throws NumberFormatException, which is
					// caught below.
					long userId = Long.parseLong(ids);
					// For example, current user 42 and userId "42" launch the app; "43" does
					// nothing.
					if (curUserId == userId){
						String id = jsonObj.getString("id");
						int type = jsonObj.getInt("type");
						String name = jsonObj.getString("name");
						String page = jsonObj.getString("page");
						int action = jsonObj.getInt("action");
						String params = jsonObj.getString("params");
						AppManager.startApp(context,type,id,name,page, 7, action, params);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
        }
    }

}
