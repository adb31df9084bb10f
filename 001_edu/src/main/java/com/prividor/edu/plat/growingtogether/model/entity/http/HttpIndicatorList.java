package com.prividor.edu.plat.growingtogether.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 指标列表
 * <p/>
 * {"code":1,"data":{"indicators":[{"indicators":[{"id":6,"name":"故事大王","score":7,
 * "timeScope":0}],
 * "firstIndctrId":2,"firstIndctrName":"语言发展"},{"indicators":[{"id":17,"name":"消毒清洁",
 * "score":8,
 * "timeScope":0}],"firstIndctrId":15,"firstIndctrName":"生活习惯"},
 * {"indicators":
 * [{"id":19,"name":"小小筷子手","score":5,"timeScope":0}],"firstIndctrId":16,"firstIndctrName":
 * "动作发展"}]},"message":"success"}
 */
public class HttpIndicatorList extends HttpResult<List<HttpIndicatorList.IndicatorList>> {

    /**
     * 指标列表
     */
    public static class IndicatorList {
        /**
         * 一级指标ID
         */
        public Long firstIndctrId;
        /**
         * 一级指标名称
         */
        public String firstIndctrName;
        /**
         * 子指标
         */
        public List<Indicators> indicators;
    }

    /**
     * 指标
     */
    public static class Indicators {
        /**
         * 指标ID
         */
        public Long id;
        /**
         * 指标名称
         */
        public String name;
        /**
         * 当前指标记分
         */
        public Integer score;
        /**
         * 最后一次记分时间（距离当前多少天）
         */
        public Integer timeScope;
        /**
         * 记分类型
         */
        public Integer scoringType;
    }
}
