/*
 * Response carrying a list of message items; type is a boxed Integer so that null, which marks a
 * plain message, stays distinct from 1 or 2.
 */
package com.prividor.edu.plat.growthrecord.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpMessageList extends HttpResult<List<HttpMessageList.MessageItem>> {


    public static class MessageItem {

        public int id;
        public String head;//家长头像
        public String img; //图片
        public String name;//家长姓名
        public int recordId;//记录id
        public String recordName;
        public String text;//内容
        public String time;//时间
        public Integer type; //1-图片，2-记录,null-普通消息
        public int likes;//点赞数

    }
}
