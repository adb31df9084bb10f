/*
 * Maps a history-scoring reply whose data is a list of weeks, each with its number, name, start
 * and end dates and its scored days. HttpResult supplies the envelope, and the nested classes are
 * the list element and its day records.
 */
package com.prividor.edu.plat.growingtogether.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 历史记分
 *
 * {"errCode":0,"errMsg":"","msgTime":"2015-04-14
 * 11:31:35.46","data":[{"weekNo":1,"weekName":"第一周",
 * "startTime"
 * :"2015-01-14","endTime":"2015-01-18","records":[{"scoringDate":"2015-01-15","scoringNo":1},
 * {"scoringDate":"2015-01-03","scoringNo":2}]},{"weekNo":2,"weekName":"第二周","startTime":"2015-01-07"
 * ,
 * "endTime":"2015-01-11","records":[{"scoringDate":"2015-01-16","scoringNo":1},
 * {"scoringDate"
 * :"2015-01-05","scoringNo":3}]},{"weekNo":3,"weekName":"第三周","startTime"
 * :"2015-01-07"
 * ,"endTime":"2015-01-11","records":[{"scoringDate":"2015-01-16",
 * "scoringNo":1},{"
 * scoringDate":"2015-01-05","scoringNo":3}]},{"weekNo":4,"weekName":"第四周"
 * ,"startTime"
 * :"2015-01-07","endTime":"2015-01-11","records":[{"scoringDate":"2015-01-16"
 * ,"scoringNo":1},{"scoringDate":"2015-01-05","scoringNo":3}]}]}
 */
public class HttpHistoryScoring extends HttpResult<List<HttpHistoryScoring.HistoryScoring>> {

    /**
     * One week of history; its dates stay as the server's text and are not parsed here.
     */
    public static class HistoryScoring {
        /**
         * 周编号
         */
        public Integer weekNo;
        /**
         * 周名称
         */
        public String weekName;
        /**
         * 周开始日期
         */
        public String startTime;
        /**
         * 周结束日期
         */
        public String endTime;
        /**
         * 记录
         */
        public List<Record> records;

    }

    /**
     * One scored day, holding its date text and scoringNo, the day's identifier.
     */
    public static class Record {
        /**
         * 日期
         */
        public String scoringDate;
        /**
         * 日标识
         */
        public Integer scoringNo;
    }

}
