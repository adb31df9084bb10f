package io.rong.imlib.model;

/**
 * Stand-in for RongCloud IM's conversation model, not the real SDK: one conversation of the
 * in-memory message store kept by the stand-in RongIMClient.
 */
public class Conversation {
    private final ConversationType mConversationType;
    private final String mTargetId;

    public Conversation(ConversationType conversationType, String targetId) {
        mConversationType = conversationType;
        mTargetId = targetId;
    }

    public ConversationType getConversationType() {
        return mConversationType;
    }

    public String getTargetId() {
        return mTargetId;
    }

    /** Its lower-case name is the last path segment of the rong://<package>/conversation/<type> URI. */
    public enum ConversationType {
        PRIVATE, DISCUSSION, GROUP
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB, NOTIFY
    }
}
