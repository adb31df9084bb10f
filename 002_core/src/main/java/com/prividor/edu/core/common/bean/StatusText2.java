/*
 * Carries an int status, two texts and a tag, all set by its one constructor. The tag must be
 * serializable for serialization to work.
 */
package com.prividor.edu.core.common.bean;

import java.io.Serializable;

/**
 * 带状态的两行文本，tag为附带的数据
 */
public class StatusText2 implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;

    public String text1;

    public String text2;

    public Object tag;

    public StatusText2(int status, String text1, String text2, Object tag) {
        this.status = status;
        this.text1 = text1;
        this.text2 = text2;
        this.tag = tag;
    }
}
