package com.prividor.edu.plat.growingtogether.model.entity.http;

import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 成长过程（老师），数据结构
 * <p/>
 * {
 * "errCode": 0,
 * "errMsg": "",
 * "msgTime": "2015-04-14 11:37:19.312",
 * "data": {
 * "classId": 9859,
 * "grades": [
 * {
 * "id": 3598,
 * "name": "2年级",
 * "classes": [
 * {
 * "id": 9859,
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
 * "items": [
 * {
 * "startTime": "2015-1-14",
 * "endTime": "2015-1-18",
 * "weekName": "第一周",
 * "weekNo": 1,
 * "records": [
 * {
 * "scoringNo": 1,
 * "scoringDate": "2015-01-15"
 * },
 * {
 * "scoringNo": 2,
 * "scoringDate": "2015-01-03"
 * }
 * ]
 * },
 * {
 * "startTime": "2015-1-7",
 * "endTime": "2015-1-11",
 * "weekName": "第二周",
 * "weekNo": 2,
 * "records": [
 * {
 * "scoringNo": 1,
 * "scoringDate": "2015-01-16"
 * },
 * {
 * "scoringNo": 3,
 * "scoringDate": "2015-01-05"
 * }
 * ]
 * }
 * ]
 * }
 * }
 */
public class HttpHistoryClassesScoring extends HttpResult<HttpHistoryClassesScoring.HistoryClassesScoring> {

    /**
     * Teacher history payload. Each entry in items is one week with its scoring records.
     */
    public class HistoryClassesScoring {
        /**
         * An id found among the classes in grades. In the sample, 9859 is the first class of grade
         * 3598.
         */
        public Long classId;
        public List<GradeClasses> grades;
        /**
         * In this sample the week dates are unpadded, such as "2015-1-14".
         */
        public List<HttpHistoryScoring.HistoryScoring> items;
    }
}
