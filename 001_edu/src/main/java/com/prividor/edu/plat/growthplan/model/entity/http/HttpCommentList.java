/*
 * Response wrapper whose payload is a list of comments, each with an id, commenter name and image
 * id, text, time string and an isDelete value documented as the comment type.
 */
package com.prividor.edu.plat.growthplan.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 评论列表查看
 */
public class HttpCommentList extends HttpResult<List<HttpCommentList.CommentPlan>> {
    public static class CommentPlan{
        public Long id;
        /**评论人姓名 */
        public String name;
        /**评论人FaceIdD */
        public String image;
        /**评论内容 */
        public String text;
        /**评论时间 */
        public String time;
        /**评论类型：0：老师或家长 1:学生 */
        public Integer isDelete;
    }

}
