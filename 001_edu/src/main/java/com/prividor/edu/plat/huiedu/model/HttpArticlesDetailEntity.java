/*
 * Wraps an article's detail in the shared HttpResult response type. Its payload,
 * ArticlesDetailEntity, holds a layout flag, the title, the creation time and the ordered list of
 * ContentEntity blocks.
 */
package com.prividor.edu.plat.huiedu.model;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 文章详情
 */
public class HttpArticlesDetailEntity extends HttpResult<HttpArticlesDetailEntity.ArticlesDetailEntity> {

    /**
     * 文章详情：articleType 为0时按内容块显示，否则第一个内容块为网页地址
     */
    public static class ArticlesDetailEntity {
        public int articleType;
        public String title;
        public String createTime;
        /**
         * May be null; nothing here supplies a default list.
         */
        public List<ContentEntity> contents;

        public int getArticleType() {
            return articleType;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }

        public List<ContentEntity> getContents() {
            return contents;
        }
    }
}
