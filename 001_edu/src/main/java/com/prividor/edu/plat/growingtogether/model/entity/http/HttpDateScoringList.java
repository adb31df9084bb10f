package com.prividor.edu.plat.growingtogether.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 日成长 记分
 * <p/>
 * {
 * "errCode": 0,
 * "errMsg": "",
 * "msgTime": "2015-04-13 19:05:43.125",
 * "data": {
 * "grades": [
 * {
 * "id": 3599,
 * "name": "3年级",
 * "classes": [
 * {
 * "id": 9856,
 * "name": "3班"
 * },
 * {
 * "id": 9861,
 * "name": "全部"
 * }
 * ]
 * },
 * {
 * "id": 3598,
 * "name": "2年级",
 * "classes": [
 * {
 * "id": 9851,
 * "name": "1班"
 * },
 * {
 * "id": 9849,
 * "name": "全部"
 * },
 * {
 * "id": 9850,
 * "name": "2班"
 * }
 * ]
 * },
 * {
 * "id": 3597,
 * "name": "1年级",
 * "classes": [
 * {
 * "id": 9855,
 * "name": "全部"
 * },
 * {
 * "id": 9854,
 * "name": "2班"
 * }
 * ]
 * }
 * ],
 * "curTime": "2015-04-13",
 * "startTime": "2015-04-13",
 * "gradeId": 9861,
 * "scorings": [
 * {
 * "scoringId": 2,
 * "scoringDate": "2015-04-13",
 * "indicatorName": "故事大王",
 * "section": "故事活动-语言发展",
 * "score": 1,
 * "scoringType": 0,
 * "className": "全部",
 * "students": "全体学生",
 * "classId": 9861,
 * "remark": ""
 * },
 * {
 * "scoringId": 3,
 * "scoringDate": "2015-04-13",
 * "indicatorName": "课题论文报告",
 * "section": "收集材料-社会历史",
 * "score": 3,
 * "scoringType": 2,
 * "className": "全部",
 * "students": "全体学生",
 * "classId": 9861,
 * "remark": ""
 * },
 * {
 * "scoringId": 4,
 * "scoringDate": "2015-04-13",
 * "indicatorName": "活动分享",
 * "section": "计划剧本-语言发展、表演剧本-语言发展、游戏活动-语言发展",
 * "score": 2,
 * "scoringType": 2,
 * "className": "全部",
 * "students": "全体学生",
 * "classId": 9861,
 * "remark": ""
 * }
 * ]
 * }
 * }
 */
public class HttpDateScoringList extends HttpResult<List<HttpDateScoringList.DateScoringList>> {

    /**
     * One day-list scoring row. isFirstDate has no counterpart in the sample JSON and starts
     * false. Boxed fields such as score and scoringType throw on unboxing when null.
     */
    public static class DateScoringList {
        /**
         * 记分 ID
         */
        public Long scoringId;
        /**
         * 记分类型
         * 0：
         * 1：
         * 2：（calender图标是红色）
         */
        public Integer scoringType;
        /**
         * 标兵，达标是否能记入成长档案
         * 0：不能，1：能
         * 目前只支持达标即可存入成长档案
         */
        public Integer canAdd;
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
         * 班级名称
         */
        public String className;
        /**
         * 幼儿名称，
         * \"student\"：“None”，\"students\":\"全体学生\"，否则\"students\"是学生姓名列表
         */
        public String students;
        /**
         * 班级 id
         */
        public Long classId;
        /**
         * 备注
         */
        public String remark;
        /**
         * 是不是第一个日期
         */

        public boolean isFirstDate = false;
    }
}
