package io.rong.notification;

/**
 * Stand-in for RongCloud IM's push notification message, not the real SDK. The stand-in receives
 * no pushes; this only carries the conversation target the app compares.
 */
public class PushNotificationMessage {
    private final String mTargetId;

    public PushNotificationMessage(String targetId) {
        mTargetId = targetId;
    }

    public String getTargetId() {
        return mTargetId;
    }
}
