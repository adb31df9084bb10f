/*
 * Typed HTTP response pairing an exam list with student score rows and an error string, like the
 * class variant but without class or grade data.
 */
package com.prividor.edu.plat.score.model.entity.http;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpExamAndScoreList extends HttpResult<HttpExamAndScoreList.ExamAndScore> {

    public static class ExamAndScore {
        public String             error;
        public List<LongIdName>   exams;
        public List<HttpExamScoreList.StudentScore> scores;
    }

}
