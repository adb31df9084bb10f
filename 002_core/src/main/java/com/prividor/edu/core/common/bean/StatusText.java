/*
 * Carries an int status, a text and an optional tag. Serializing it throws unless the tag is
 * serializable.
 */
package com.prividor.edu.core.common.bean;

import java.io.Serializable;

/**
 * 带状态的文本，tag为附带的数据
 */
public class StatusText implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;

    public String text;

    public Object tag;

    /**
     * The two-argument form leaves tag null.
     */
    public StatusText(int status, String text) {
        this(status, text, null);
    }

    public StatusText(int status, String text, Object tag) {
        this.status = status;
        this.text = text;
        this.tag = tag;
    }
}
