/*
 * Connects the app to the RongIM chat SDK through one shared instance that is bound to the
 * application context. initWithPackage registers the member provider as both user and group info
 * source, and registers this object as the location provider and click listener, but only in the
 * main process or the push process. The wrapper methods open chat screens or change conversation
 * settings, and each skips the call when the SDK objects are missing. Callbacks share state: the
 * unread count goes to FriendListActivity, the pending location callback waits for the location
 * screen, and one notification builder is reused.
 */
package com.prividor.edu.plat.main.model.manager.huixin;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;

import com.prividor.edu.core.common.util.CommonUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.huixin.ConversationActivity;
import com.prividor.edu.plat.main.activity.huixin.FriendListActivity;
import com.prividor.edu.plat.main.activity.huixin.SOSOLocationActivity;
import com.prividor.edu.plat.main.model.common.MainApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;
import io.rong.notification.PushNotificationMessage;

import java.util.List;

public class RongCloudHelper implements
        RongIM.OnReceiveUnreadCountChangedListener,     //设置未读消息数提醒的监听
        RongIMClient.OnReceiveMessageListener,          //接受消息的监听器
        RongIMClient.OnReceivePushMessageListener,      //接受Push消息的监听器
        RongIMClient.ConnectionStatusListener,          //监听连接状态
        RongIM.LocationProvider,
        RongIM.ConversationBehaviorListener
{
    /**
     * One fixed id for every notification posted here, so NotificationManager replaces the
     * previous one instead of stacking them.
     */
    public static final int NOTIFICATION_ID = 1;

    private static final String TAG = "RongCloudHelper";

    /**
     * Created on the first getInstance call and kept for the process lifetime.
     */
    private static RongCloudHelper mInstance = null;

    private Context mContext;

    /**
     * One provider object answers both user and group info requests.
     */
    private MemberInfoProvider mUserInfoProvider = new MemberInfoProvider();
    private String mLoginedToken = null;
    /**
     * Last count delivered by onMessageIncreased; stays 0 until that callback first runs.
     */
    private int mUnreadCount = 0;
    /**
     * Saved by onStartLocation so the screen that finishes the location pick can fetch it through
     * getLastLocationCallback and report the result.
     */
    private LocationCallback mLastLocationCallback;
    /**
     * Built lazily by getNotificationBuilder and then reused for every notification, so each post
     * overwrites the fields set by the one before.
     */
    private Notification.Builder mNotificationBuilder = null;

    /**
     * Always uses MainApplication's context, never the caller's, so the instance never holds an
     * Activity.
     */
    public static RongCloudHelper getInstance(){
        if(mInstance == null){
            mInstance = new RongCloudHelper(MainApplication.getContext());
        }
        return mInstance;
    }

    public RongCloudHelper(Context context){
        mContext = context;
    }

    //---------------------------------------------------------------
    //Toast提示
    public void showToastMessage(String message){
        ToastUtils.showBottomToastMessage(mContext, message);
    }
    /**
     * Posts through the last tracked activity's UI thread so it can be called from background
     * callbacks such as onChanged; when no activity is tracked the message is dropped silently.
     */
    public void showToastMessageOnUiThread(final String message){
        final Activity activity = MainApplication.getInstance().getLastActivity();
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showBottomToastMessage(mContext, message);
                }
            });
        }
    }

    public int getUnreadCount(){
        return mUnreadCount;
    }

    public LocationCallback getLastLocationCallback(){
        return mLastLocationCallback;
    }
    public void setLastLocationCallback(LocationCallback lastLocationCallback){
        mLastLocationCallback = lastLocationCallback;
    }

    //---------------------------------------------------------------
    private boolean currentProcessIsPlat(){
        String packageName = MainApplication.getInstance().getApplicationInfo().packageName;
        String processName = CommonUtils.getCurrentProcessName(mContext);

        // True for the app's own process, whose name equals the package name, and for the process
        // named io.rong.push; any other process, such as one with a ":suffix", returns false.
        return packageName.equals(processName) || "io.rong.push".equals(processName);
    }

    /**
     * Must run before chat screens are used, or the SDK has no info providers, location provider
     * or click handling from this class; in other processes it does nothing.
     */
    public void initWithPackage(){
        //  仅在主进程和融云推送进程中设置
        if(currentProcessIsPlat()){
            //设置用户信息提供者
            RongIM.setUserInfoProvider(mUserInfoProvider, true);
            //设置群组信息提供者
            RongIM.setGroupInfoProvider(mUserInfoProvider, true);
            //设置地理位置提供者
            RongIM.setLocationProvider(this);
            //点击事件
            RongIM.setConversationBehaviorListener(this);
        }
    }

    /**
     * 刷新用户缓存数据。
     */
    public void refreshUserInfoCache(String userId, String username, String imgUri){
        UserInfo userInfo = new UserInfo(userId, username, Uri.parse(imgUri));
        RongIM.getInstance().refreshUserInfoCache(userInfo);
    }

    /**
     * 显示会话列表界面。
     * @param context
     */
    public void startConversationList(Context context){
        // Like the other start and create wrappers below, this does nothing and reports nothing
        // when the SDK instance is null.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().startConversationList(context);
        }
    }

    /**
     * 显示指定类型的聚合会话列表界面。
     *
     * @param context 应用上下文 Context。
     */
    public void startSubConversationList(Context context, Conversation.ConversationType conversationType){
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().startSubConversationList(context, conversationType);
        }
    }

    public void startPrivateChat(Context context, String targetUserId, String title){
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().startPrivateChat(context, targetUserId, title);
        }
    }
    public void createDiscussionChat(Context context, List<String> targetUserIds, String title){
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().createDiscussionChat(context, targetUserIds, title);
        }
    }
    public void startGroupChat(Context context, String targetGroupId, String title){
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().startGroupChat(context, targetGroupId, title);
        }
    }

    /**
     * 设置会话的消息提醒状态。
     *
     * @param conversationType        会话类型。
     * @param targetId                目标会话 Id。
     * @param conversationNotificationStatus 会话消息提醒状态。
     * @param callback                执行成功或失败的回调。
     */
    public void setConversationNotificationStatus(Conversation.ConversationType conversationType,
            String targetId,
            Conversation.ConversationNotificationStatus conversationNotificationStatus,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback)
    {
        // Needs both the SDK instance and its client; if either is missing the callback is never
        // invoked, so callers waiting on it get no reply.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(conversationType, targetId, conversationNotificationStatus, callback);
        }
    }
    /**
     * 获取会话消息提醒状态。
     *
     * @param conversationType 会话类型。
     * @param targetId         目标会话 Id。
     * @param callback         执行成功或失败的回调。
     */
    public void getConversationNotificationStatus(Conversation.ConversationType conversationType,
            String targetId,
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback)
    {
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().getConversationNotificationStatus(conversationType, targetId, callback);
        }
    }

    /**
     * 清空会话。
     *
     * @param callback          执行成功或者失败的回调。
     * @param conversationTypes 要删除的会话类型，可以同时指定多种。
     */
    public void clearConversations(RongIMClient.ResultCallback callback, Conversation.ConversationType... conversationTypes){
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().clearConversations(callback, conversationTypes);
        }
    }
    /**
     * 清空会话的信息。
     *
     * @param conversationType 会话类型。
     * @param targetId 目标会话 ID。
     * @param callback 清空会话的回调，返回清空会话的结果。
     */
    public void clearMessages(Conversation.ConversationType conversationType, String targetId, RongIMClient.ResultCallback<Boolean> callback){
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().getRongIMClient().clearMessages(conversationType, targetId, callback);
        }
    }

    @Override
    public void onMessageIncreased(int i) {
        // Stores the count first so getUnreadCount is correct even when no screen is refreshed.
        // Only FriendListActivity is told, and only when it is the last tracked activity; other
        // screens see the new value only by calling getUnreadCount.
        mUnreadCount = i;

        Activity activity = MainApplication.getInstance().getLastActivity();
        if(activity instanceof FriendListActivity){
            FriendListActivity friendList = (FriendListActivity)activity;
            friendList.updateUnreadCount();
        }
    }

    public Notification.Builder getNotificationBuilder(){
        // Auto-cancel, ticker and icon are set once here; title, text, sound, time and tap target
        // are set per message in broadcastNotification.
        if(mNotificationBuilder == null){
            mNotificationBuilder = new Notification.Builder(mContext);
            mNotificationBuilder
                    .setAutoCancel(true)
                    .setTicker("您有了一条新")
                    .setSmallIcon(R.mipmap.ic_launcher);
        }
        return mNotificationBuilder;
    }

    private void broadcastNotification(String title, String content){
        // A tap opens ConversationActivity with extra from=notification; request code 0 is the
        // same on every post.
        Intent startActivityIntent = new Intent(mContext, ConversationActivity.class);
        startActivityIntent.putExtra("from", "notification");
        PendingIntent pi = PendingIntent.getActivity(mContext, 0, startActivityIntent, 0);

        getNotificationBuilder()
            .setContentIntent(pi)
            .setWhen(System.currentTimeMillis())
            .setContentTitle(title)
            .setContentText(content)
            .setSound(RingtoneManager.getDefaultUri (RingtoneManager.TYPE_NOTIFICATION));

        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        // Posted under NOTIFICATION_ID, so a second message hides the first.
        notificationManager.notify(NOTIFICATION_ID, getNotificationBuilder().getNotification());
    }

    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int i) {
        // Returns the inverse of the notify setting: with notifications enabled it returns false,
        // with them disabled it returns true.
        return !Configuration.isRongMsgNotify();
    }

    @Override
    public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
        // Compares the stored numeric user id as text with the push target id, e.g. user 42
        // against target "42". Only a match follows the notify setting; any other target returns
        // true unconditionally.
        if(String.valueOf(Configuration.getUserId()).equals(pushNotificationMessage.getTargetId())){
            return !Configuration.isRongMsgNotify();
        }else{
            return true;
        }
    }

    @Override
    public void onChanged(ConnectionStatus connectionStatus) {
        // Only these three states show a toast; every other connection state is ignored.
        switch(connectionStatus){
            case CONNECTED:
                showToastMessageOnUiThread("慧信连接成功");
                break;
            case DISCONNECTED:
                showToastMessageOnUiThread("慧信连接断开");
                break;
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                showToastMessageOnUiThread("账号已经在别处登陆，将无法在慧信中发送消息");
                break;
        }
    }

    /**
     * 开始定位
     * @param context Activity的context
     * @param locationCallback 定位完成需要调用的callback
     */
    @Override
    public void onStartLocation(Context context, LocationCallback locationCallback) {
        // Stores the callback before opening the screen so it can be fetched later. The screen is
        // started with the stored application context and a null message, while onMessageClick
        // passes the caller's context and the tapped location message.
        mLastLocationCallback = locationCallback;
        SOSOLocationActivity.start(mContext, null);
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // Portrait taps and long taps get no handling here and return false.
        return false;
    }
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
        // Only location messages open SOSOLocationActivity, with that message passed in; taps on
        // any other message type do nothing here.
        if(message.getContent() instanceof LocationMessage){
            SOSOLocationActivity.start(context, (LocationMessage)message.getContent());
        }
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }
    @Override
    public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
        return false;
    }
}
