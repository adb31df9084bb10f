package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud IM's image message, not the real SDK: it carries the image's address.
 */
public class ImageMessage extends MessageContent {
    private final Uri mRemoteUri;

    private ImageMessage(Uri remoteUri) {
        mRemoteUri = remoteUri;
    }

    public static ImageMessage obtain(Uri remoteUri) {
        return new ImageMessage(remoteUri);
    }

    public Uri getRemoteUri() {
        return mRemoteUri;
    }
}
