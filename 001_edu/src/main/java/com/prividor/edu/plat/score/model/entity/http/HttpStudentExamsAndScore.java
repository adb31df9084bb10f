/*
 * Typed HTTP response giving one student's overall level, the exam list, an error string and
 * course rows that reuse HttpStudentExamScore.CourseScore.
 */
package com.prividor.edu.plat.score.model.entity.http;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpStudentExamsAndScore extends HttpResult<HttpStudentExamsAndScore.StudentExamsAndScore> {

    public static class StudentExamsAndScore {
        public String             error;
        public String             scoreLevel;
        public List<LongIdName>   exams;
        public List<HttpStudentExamScore.CourseScore> scores;
    }

}
