/*
 * Typed HTTP result for an article search: the generic HttpResult carries a payload whose only
 * content is the list of matching articles.
 */
package com.prividor.edu.plat.huiedu.model;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 文章搜索结果
 */
public class HttpSearchNewsEntity extends HttpResult<HttpSearchNewsEntity.SearchNewsEntity> {

    public static class SearchNewsEntity {
        public List<ArticlesEntity> articles;

        public SearchNewsEntity() {
        }

        public List<ArticlesEntity> getArticles() {
            return articles;
        }
    }
}
