/*
 * A serializable record of one piece of composed input, built either empty or with all three
 * fields at once.
 */
package com.prividor.edu.core.work.bean;

import java.io.Serializable;

/** 输入内容中的一项：type 1 文字，2 图片，3 语音；url 为文字或本地文件路径；seconds 为语音秒数 */
public class InputItem implements Serializable {
    public int type;
    public String url;
    public int seconds;

    public InputItem() {
    }

    public InputItem(int type, String url, int seconds) {
        this.type = type;
        this.url = url;
        this.seconds = seconds;
    }
}
