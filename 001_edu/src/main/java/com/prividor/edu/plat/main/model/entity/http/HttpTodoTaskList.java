/*
 * Response wrapper whose data is a list of to-do tasks. Each task carries a message id, name, app
 * type, app id, page and action, a time and a remark.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpTodoTaskList extends HttpResult<List<HttpTodoTaskList.TaskItem>> {

    public static class TaskItem {

        public String messageId;

        public String name;

        public Integer appType;

        public String appId;

        public String appPage;

        public Integer appAction;

        public String time;

        public String remark;
    }
}
