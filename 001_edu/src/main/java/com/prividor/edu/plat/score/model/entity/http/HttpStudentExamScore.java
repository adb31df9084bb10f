/*
 * Typed HTTP response for one student's exam, with an overall level, an error string and
 * per-course rows that each carry their own level and order number.
 */
package com.prividor.edu.plat.score.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpStudentExamScore extends HttpResult<HttpStudentExamScore.ExamLevelList> {

    public static class ExamLevelList {
        public String          error;
        public String          scoreLevel;
        public List<CourseScore> scores;
    }

    public static class CourseScore {
        public String  course;
        public String  scoreLevel;
        public Integer orderNo;
    }

}
