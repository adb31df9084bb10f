/*
 * Holds one block of an article's body as three strings read through getters; how a block is shown
 * depends on its type.
 */
package com.prividor.edu.plat.huiedu.model;

/**
 * 文章内容块：type 为 txt、img、url、video 或 audio，content 为文字或地址，contentDesc 为说明
 */
public class ContentEntity {
    public String type;
    public String content;
    public String contentDesc;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getContentDesc() {
        return contentDesc;
    }
}
