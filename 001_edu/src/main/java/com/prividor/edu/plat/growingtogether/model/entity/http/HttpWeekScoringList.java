package com.prividor.edu.plat.growingtogether.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 周成长 数据（老师）
 *
 * ｛"errCode":0,"errMsg":"","msgTime":"","data":[｛"scoringId": 2,"startTime":"2015-1-14","endTime":"2015-1-18",
 * "indicatorName":"故事大王 ","section":"故事活动-语言发展","score": 1,"scoringType": 0,
 * "students":[...],"classId": 9855,"remark": ""｝,｛"scoringId": 3,"startTime":"2015-1-14",
 * "endTime":"2015-1-18","indicatorName": "课题论文报告","section": "收集材料-社会历史",
 * "score": 3,"scoringType": 2,"students": "全体学生","classId": 9855,"remark": ""｝]｝
 */
public class HttpWeekScoringList extends HttpResult<List<HttpWeekScoringList.WeekScoringList>> {

    /**
     * One weekly scoring row. WeekScoringFragment passes lists of these to the adapter's sortDate
     * before each redraw. isFirstDate starts false and is not in the JSON.
     */
    public static class WeekScoringList {
        /**
         * 记分 ID
         */
        public Long scoringId;
        /**
         * 日期
         */
        public String scoringDate;
        /**
         * 指标名称
         */
        public String indicatorName;
        /**
         * 分值
         */
        public Integer score;
        /**
         * 关联板块
         */
        public String section;
        /**
         * 幼儿名称，
         * \"studentName\"：“None”，\"studentName\":\"全体学生\"，否则\"studentName\"幼儿姓名
         */
        public String students;
        /**
         * 记分类型 0:, 1:, 2:(calender)
         */
        public Integer scoringType;
        /**
         * 备注
         */
        public String remark;
        /**
         * 标兵，达标是否能记入成长档案
         * 0：不能，1：能
         * 目前只支持达标即可存入成长档案
         */
        public Integer canAdd;
        /**
         * 是不是第一个星期
         */

        public boolean isFirstDate = false;
    }
}
