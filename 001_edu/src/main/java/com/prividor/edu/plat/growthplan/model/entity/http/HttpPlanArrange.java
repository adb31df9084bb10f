/*
 * Response wrapper whose payload lists plan arrangements, each reduced to its id and orderNo.
 */
package com.prividor.edu.plat.growthplan.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 学校计划安排返回实体
 */
public class HttpPlanArrange extends HttpResult<List<HttpPlanArrange.PlanArrange>> {
    public static class PlanArrange {
        public Long id;
        public Integer orderNo;
    }

}
