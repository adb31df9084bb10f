/*
 * Describes one attachment picked during entry: its kind as an int, plus its location both as a
 * Uri and as a file path. Nothing links uri and path, so either may be set alone.
 */
package com.prividor.edu.plat.growthrecord.model.entity.common;

import android.net.Uri;

//录入时的附件：图片或音频
public class ImageMediaResource {

    /**
     * 0 为图片，1 为音频
     */
    private int type;
    private Uri uri;
    private String path;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
