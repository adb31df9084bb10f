package com.prividor.edu.plat.growingtogether.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 日成长 备注 文本与语音 分值 图片
 *
 * {
 * "errCode": 0,
 * "errMsg": "",
 * "msgTime": "2015-04-14 19:09:04.625",
 * "data": [
 * {
 * "scoringId": 2,
 * "scoringType": 0,
 * "scoringDate": "2015-04-14",
 * "indicatorName": "独立套钩拉拉链",
 * "section": "入园交接-生活习惯、入园交接-社会情感",
 * "className": "3班全部",
 * "classId": 9855,
 * "remark": "",
 * "score": 1,
 * "seconds": 10
 * },
 * {
 * "scoringId": 3,
 * "scoringType": 2,
 * "scoringDate": "2015-04-14",
 * "indicatorName": "安静入眠",
 * "section": "安静午睡-生活习惯、安静午睡-同伴交往",
 * "className": "3班全部",
 * "classId": 9855,
 * "remark": "",
 * "score": 2,
 * "seconds": 10
 * }
 * ]
 * }
 */
public class HttpDetailsHistoryList extends HttpResult<List<HttpDetailsHistoryList.DetailsHistoryList>> {

    /**
     * One history row. In the sample, className combines the class and "全部", and voice, inputer
     * and students are absent, so they may be null.
     */
    public static class DetailsHistoryList {
        /**
         * 记录 id
         */
        public Long scoringId;
        /**
         * 评定类型，
         * 0：达标（无颜色）
         * 1：标兵
         * 2：高标（红色）
         */
        public Integer scoringType;
        /**
         * 评定日期
         */
        public String scoringDate;
        /**
         * 指标名称
         */
        public String indicatorName;
        /**
         * 板块
         */
        public String section;
        /**
         * 学生名称列表，若多个学生的话，分号隔开，若是全班，则是全班
         * 若3，4，5都加了相同记录，和老师app一样显示，
         * \"students\": \"第3，4，5次做操速度很快\"
         */
        public String students;
        /**
         * 班级姓名
         */
        public String className;
        /**
         * 班级 id
         */
        public Long classId;
        /**
         * 备注
         */
        public String remark;
        /**
         * 分值
         */
        public Integer score;
        /**
         * 语音路径
         */
        public String voice;
        /**
         * 录入者
         */
        public String inputer;
        /**
         * 语音时长
         */
        public Integer seconds;
    }
}
