/*
 * Response wrapper whose payload combines a classId, an isLr flag (1 or 0), a list of GradeClasses
 * and the student items defined in HttpPlanStudentList.
 */
package com.prividor.edu.plat.growthplan.model.entity.http;

import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public class HttpPlanClassStudent extends HttpResult<HttpPlanClassStudent.PlanClassStudent> {
    public static class PlanClassStudent {
        public Long classId;
        /** 留守:1 非留守:0*/
        public Integer isLr;
        public List<GradeClasses> grades;
        public List<HttpPlanStudentList.PlanStudentItem> students;
    }

}
