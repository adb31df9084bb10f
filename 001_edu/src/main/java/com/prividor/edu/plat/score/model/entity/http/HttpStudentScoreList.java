/*
 * Typed HTTP response with a student's rank, overall level and per-course rows; unlike
 * HttpStudentExamScore.CourseScore, these rows carry a numeric score.
 */
package com.prividor.edu.plat.score.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpStudentScoreList extends HttpResult<HttpStudentScoreList.CourseScoreList> {

    public static class CourseScoreList {
        public Integer           rank;
        public String            scoreLevel;
        public List<CourseScore> scores;
    }

    /**
     * This is a separate nested type from HttpStudentExamScore.CourseScore despite the same name,
     * so references must name the right outer class.
     */
    public static class CourseScore {
        public String  course;
        public Integer score;
        public Integer orderNo;
        public String  scoreLevel;
    }

}
