/*
 * Holds two public strings set together by the constructor; either may be null.
 */
package com.prividor.edu.core.common.bean;

import java.io.Serializable;

/**
 * 两个字符串
 */
public class TwoString implements Serializable {
    private static final long serialVersionUID = 1L;

    public String str1;

    public String str2;

    public TwoString(String str1, String str2) {
        this.str1 = str1;
        this.str2 = str2;
    }
}
