/*
 * Response wrapper whose data holds a star count and a list of task groups. Each group has an id,
 * icon address, name, type, count and remark.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpTodoTaskInfoGroup extends HttpResult<HttpTodoTaskInfoGroup.InfoGroup> {

    /**
     * GROUP_TYPE_MODULE and GROUP_TYPE_ASPECT are the named values for GroupItem.type.
     */
    public static final int GROUP_TYPE_MODULE = 1;

    public static final int GROUP_TYPE_ASPECT = 2;

    public static class InfoGroup {

        public Integer starNum;

        public List<GroupItem> groups;
    }

    public static class GroupItem {

        public String id;

        /** 图标地址 */
        public String image;

        /** 组名 */
        public String groupName;

        /** 类型 */
        public Integer type;

        /** 数量 */
        public Integer num;

        /** 备注信息 */
        public String remark;
    }
}
