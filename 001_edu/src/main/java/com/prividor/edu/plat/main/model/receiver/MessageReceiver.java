/*
 * Shows a toast for broadcasts carrying the app's custom message action. RegisterReceiver creates
 * one shared instance on first use and registers it on the application context at high priority.
 * UnregisterReceiver removes that same instance. onReceive builds the toast text from the
 * "message" extra, adding the "extras" extra on a second line only when it is non-empty.
 */
package com.prividor.edu.plat.main.model.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.plat.main.model.common.MainApplication;

/**
 * 自定义消息接收器
 */
public class MessageReceiver extends BroadcastReceiver {

    private static MessageReceiver mInstance;
    
    /**
     * Reuses the single instance but builds a fresh filter and registers again on every call.
     */
    public static void RegisterReceiver(){
        if(mInstance == null){
            mInstance = new MessageReceiver();
        }
        IntentFilter filter = new IntentFilter();  
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.prividor.edu.plat.MESSAGE_RECEIVED_ACTION");  
        MainApplication.getContext().registerReceiver(mInstance, filter);
    }
    
    public static void UnregisterReceiver(){
        // Does nothing if RegisterReceiver has never created the instance.
        if(mInstance != null){
            MainApplication.getContext().unregisterReceiver(mInstance);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.prividor.edu.plat.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
            String messge = intent.getStringExtra("message");
            String extras = intent.getStringExtra("extras");
            StringBuilder sbMessage = new StringBuilder();
            sbMessage.append("message : " + messge + "\n");
            // With message "hi" and no extras the toast reads "message : hi\n"; a missing message
            // extra appears as "null" through string concatenation.
            if (!StringUtils.isEmpty(extras)) {
                sbMessage.append("extras : " + extras + "\n");
            }
            ToastUtils.showBottomToastMessage(context, sbMessage.toString());
        }
    }
}
