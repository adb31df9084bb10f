/*
 * Wraps a list of articles in the shared HttpResult type, used for a channel's articles and for
 * the collected list. EducateCollectAdapter reads title, createTime and logo from each NewsEntity.
 */
package com.prividor.edu.plat.huiedu.model;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 文章列表（栏目文章、我的收藏）
 */
public class HttpNewsEntity extends HttpResult<List<HttpNewsEntity.NewsEntity>> {

    /**
     * 文章：isCollect 为1表示已收藏，logo 为封面图片地址
     */
    public static class NewsEntity {
        public int id;
        public String title;
        public String createTime;
        public String logo;
        /**
         * Boxed, unlike the int isCollect in ArticlesEntity, so it may be null, and unboxing it
         * without a check throws.
         */
        public Integer isCollect;
        public Integer channelId;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getLogo() {
            return logo;
        }

        public Integer getIsCollect() {
            return isCollect;
        }

        public Integer getChannelId() {
            return channelId;
        }
    }
}
