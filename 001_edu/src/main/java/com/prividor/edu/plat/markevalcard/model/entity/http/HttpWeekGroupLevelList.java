/*
 * Holds a flat list of WeekGroupLevel rows. One class carries both the group fields (id, name,
 * icon, card total) and the week fields (number, name, date range), and itemType is compared with
 * ITEM_TYPE_GROUP (1) or ITEM_TYPE_ITEM (2).
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 获取老师选择的某个阶段的周及鼓舞小组列表
 */
public class HttpWeekGroupLevelList extends HttpResult<List<HttpWeekGroupLevelList.WeekGroupLevel>> {

    public static final int ITEM_TYPE_GROUP = 1;
    public static final int ITEM_TYPE_ITEM  = 2;

    public static class WeekGroupLevel {
        /**
         * Defaults to 0, which matches neither constant.
         */
        public int itemType;

        //鼓舞小组id
        public Long groupId;

        //鼓舞小组名称
        public String groupName;

        //鼓舞小组年级图标标识
        public String gradePic;

        //卡片总数
        public Integer cardCount;

        //周次(如第几周)
        public Integer weekNo;

        //周描述(如20190513-0519 或 : 半期测试周
        public String weekName;

        //开始日期(yyyy-MM-dd)
        public String beginDate;

        //结束日期(yyyy-MM-dd)
        public String endDate;

    }
}
