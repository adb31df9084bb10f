/*
 * Typed HTTP response whose payload carries a class id, its grades, the available exams and
 * per-student score rows, alongside an error string.
 */
package com.prividor.edu.plat.score.model.entity.http;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpClassAndExamAndScoreList extends HttpResult<HttpClassAndExamAndScoreList.ClassAndExamAndScore> {

    public static class ClassAndExamAndScore {
        public String                           error;
        public Long                             classId;
        public List<GradeClasses>               grades;
        public List<LongIdName>                 exams;
        /**
         * The score rows reuse HttpExamScoreList.StudentScore, so this response and the exam score
         * responses share one row shape.
         */
        public List<HttpExamScoreList.StudentScore> scores;
    }

}
