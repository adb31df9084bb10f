/*
 * Wraps the channel list in the shared HttpResult type; each EducateEntity pairs a boxed channel
 * id, which may be null, with its display name.
 */
package com.prividor.edu.plat.huiedu.model;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 慧教育栏目列表
 */
public class HttpChannelEntity extends HttpResult<List<HttpChannelEntity.EducateEntity>> {

    /**
     * 栏目：channelId 栏目id，channelName 栏目名称
     */
    public static class EducateEntity {
        public Integer channelId;
        public String channelName;

        public Integer getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }
    }
}
