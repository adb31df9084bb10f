/*
 * Pairs an image resource id with text and a free tag. Serializing it fails unless the tag is
 * itself serializable.
 */
package com.prividor.edu.core.common.bean;

import java.io.Serializable;

/**
 * 图像资源与文本，tag为附带的数据
 */
public class ImageText implements Serializable {
    private static final long serialVersionUID = 1L;

    public int image;

    public String text;

    public Object tag;

    public ImageText(int image, String text, Object tag) {
        this.image = image;
        this.text = text;
        this.tag = tag;
    }
}
