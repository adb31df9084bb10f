package io.rong.imlib.model;

/**
 * Stand-in for RongCloud IM's message model, not the real SDK: a message of the in-memory store
 * kept by the stand-in RongIMClient.
 */
public class Message {
    private final Conversation.ConversationType mConversationType;
    private final String mTargetId;
    private final MessageContent mContent;
    private final long mSentTime;

    public Message(Conversation.ConversationType conversationType, String targetId, MessageContent content) {
        mConversationType = conversationType;
        mTargetId = targetId;
        mContent = content;
        mSentTime = System.currentTimeMillis();
    }

    public Conversation.ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public MessageContent getContent() {
        return mContent;
    }

    public long getSentTime() {
        return mSentTime;
    }
}
