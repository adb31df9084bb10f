package io.rong.imlib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

/**
 * Stand-in for RongCloud IM's client, not the real SDK: no IM server is contacted. Messages sent
 * in a conversation are kept in memory (for the life of the process) and listed by the stand-in
 * conversation fragments; notification status is kept per conversation; every call answers its
 * callback at once.
 */
public class RongIMClient {
    private final Map<String, List<Message>> mMessages = new LinkedHashMap<String, List<Message>>();
    private final Map<String, Conversation> mConversations = new HashMap<String, Conversation>();
    private final Map<String, Conversation.ConversationNotificationStatus> mStatus =
            new HashMap<String, Conversation.ConversationNotificationStatus>();

    private static OnReceivePushMessageListener sPushMessageListener;

    /** Kept; no push arrives here. */
    public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
        sPushMessageListener = listener;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    public synchronized Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        String key = key(type, targetId);
        List<Message> list = mMessages.remove(key);
        if (list == null) {
            list = new ArrayList<Message>();
            mConversations.put(key, new Conversation(type, targetId));
        }
        // Re-inserted so the latest conversation comes last.
        mMessages.put(key, list);
        Message message = new Message(type, targetId, content);
        list.add(message);
        return message;
    }

    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = mMessages.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
    }

    /** The conversations that have messages, the latest first. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>();
        for (String key : mMessages.keySet()) {
            list.add(0, mConversations.get(key));
        }
        return list;
    }

    public synchronized void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            Conversation.ConversationNotificationStatus status, ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        mStatus.put(key(type, targetId), status);
        if (callback != null) {
            callback.onSuccess(status);
        }
    }

    public synchronized void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status = mStatus.get(key(type, targetId));
        if (callback != null) {
            callback.onSuccess(status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status);
        }
    }

    public synchronized void clearConversations(ResultCallback<Boolean> callback, Conversation.ConversationType... types) {
        List<Conversation.ConversationType> cleared = Arrays.asList(types);
        for (Iterator<String> it = mMessages.keySet().iterator(); it.hasNext(); ) {
            if (cleared.contains(mConversations.get(it.next()).getConversationType())) {
                it.remove();
            }
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public synchronized void clearMessages(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        List<Message> list = mMessages.get(key(type, targetId));
        if (list != null) {
            list.clear();
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** The answer to RongIM.connect: onSuccess gets the token's user. */
    public static abstract class ConnectCallback extends ResultCallback<String> {
        public void onTokenIncorrect() {
        }
    }

    /**
     * Only UNKNOWN exists here, where the SDK's ErrorCode lists many codes. Nothing in this stub
     * calls onError.
     */
    public enum ErrorCode {
        UNKNOWN
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        /**
         * Only four of the SDK's connection states exist here, and RongIM.connect only ever
         * reports CONNECTED.
         */
        enum ConnectionStatus {
            CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }
}
