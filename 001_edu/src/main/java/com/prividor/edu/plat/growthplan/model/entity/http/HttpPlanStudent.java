/*
 * Response wrapper whose payload holds an isLr flag and the student items defined in
 * HttpPlanStudentList.
 */
package com.prividor.edu.plat.growthplan.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public class HttpPlanStudent extends HttpResult<HttpPlanStudent.PlanStudent> {
    public static class PlanStudent {
        public Integer isLr;
        public List<HttpPlanStudentList.PlanStudentItem> students;
    }

}
