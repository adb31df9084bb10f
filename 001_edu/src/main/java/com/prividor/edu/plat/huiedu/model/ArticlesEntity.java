/*
 * Holds one article from a search result as public fields with getters. isCollect is the only
 * field with a setter, so a caller can update the collected flag in place.
 */
package com.prividor.edu.plat.huiedu.model;

/**
 * 搜索到的文章：isCollect 为1表示已收藏
 */
public class ArticlesEntity {
    public int id;
    public Integer channelId;
    public int isCollect;
    public String title;
    public String createTime;

    public int getId() {
        return id;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }
}
