package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

/**
 * Stand-in for RongCloud IM's UI kit entry point, not the real SDK: no IM server is contacted.
 * The providers and listeners the app registers are kept and called by the stand-in conversation
 * fragments (io.rong.imkit.fragment). The start* calls open the app's own activities through the
 * view intents its manifest filters declare: rong://<package>/conversation/<type>?targetId=..&title=..
 * (type = the lower-case ConversationType name; createDiscussionChat adds targetIds=id,id,..) and
 * rong://<package>/conversationlist.
 */
public class RongIM {
    private static final RongIM sInstance = new RongIM();

    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;
    private static GroupInfoProvider sGroupInfoProvider;
    private static boolean sCacheGroupInfo;
    private static LocationProvider sLocationProvider;
    private static ConversationBehaviorListener sConversationBehaviorListener;

    private final RongIMClient mClient = new RongIMClient();
    private final Map<String, UserInfo> mUserCache = new HashMap<String, UserInfo>();
    private final Map<String, Group> mGroupCache = new HashMap<String, Group>();

    private static RongIMClient.ConnectionStatusListener sConnectionStatusListener;
    private static RongIMClient.OnReceiveMessageListener sReceiveMessageListener;
    private static OnReceiveUnreadCountChangedListener sUnreadCountListener;

    /** No server to reach: the connection is reported made at once (status CONNECTED, then the callback). */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (sConnectionStatusListener != null) {
            sConnectionStatusListener.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        }
        // The token itself is handed to onSuccess, where the SDK's ConnectCallback gets the
        // connected user's id, so code that reads that argument as a user id sees the token here.
        callback.onSuccess(token);
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    /** Kept; no message arrives from others here. */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    /** Kept; no message arrives from others here, so the unread count does not change. */
    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
            Conversation.ConversationType... types) {
        sUnreadCountListener = listener;
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
        sCacheGroupInfo = isCacheGroupInfo;
    }

    public static void setLocationProvider(LocationProvider provider) {
        sLocationProvider = provider;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static LocationProvider getLocationProvider() {
        return sLocationProvider;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return sConversationBehaviorListener;
    }

    public RongIMClient getRongIMClient() {
        return mClient;
    }

    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        mUserCache.put(userInfo.getUserId(), userInfo);
    }

    /** From the cache, else from the app's provider (cached when it was registered so); may be null. */
    public synchronized UserInfo getUserInfo(String userId) {
        UserInfo userInfo = mUserCache.get(userId);
        if (userInfo == null && sUserInfoProvider != null) {
            userInfo = sUserInfoProvider.getUserInfo(userId);
            if (userInfo != null && sCacheUserInfo) {
                mUserCache.put(userId, userInfo);
            }
        }
        return userInfo;
    }

    public synchronized Group getGroupInfo(String groupId) {
        Group group = mGroupCache.get(groupId);
        if (group == null && sGroupInfoProvider != null) {
            group = sGroupInfoProvider.getGroupInfo(groupId);
            if (group != null && sCacheGroupInfo) {
                mGroupCache.put(groupId, group);
            }
        }
        return group;
    }

    public void startConversationList(Context context) {
        start(context, base(context).appendPath("conversationlist"));
    }

    public void startSubConversationList(Context context, Conversation.ConversationType conversationType) {
        start(context, base(context).appendPath("subconversationlist")
                .appendQueryParameter("type", conversationType.name().toLowerCase(Locale.US)));
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    /** The discussion's id is made of its members' ids, so the same members meet in the same discussion. */
    public void createDiscussionChat(Context context, List<String> targetUserIds, String title) {
        String ids = TextUtils.join(",", targetUserIds);
        start(context, conversation(context, Conversation.ConversationType.DISCUSSION, ids, title)
                .appendQueryParameter("targetIds", ids));
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        start(context, conversation(context, type, targetId, title));
    }

    private static Uri.Builder base(Context context) {
        return new Uri.Builder().scheme("rong").authority(context.getPackageName());
    }

    private static Uri.Builder conversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        return base(context).appendPath("conversation").appendPath(type.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title);
    }

    private static void start(Context context, Uri.Builder uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String message);
        }
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
