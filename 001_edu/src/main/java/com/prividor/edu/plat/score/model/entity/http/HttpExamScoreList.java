/*
 * Typed HTTP response whose payload is a bare list of StudentScore rows; the class and exam
 * responses reuse the same row type.
 */
package com.prividor.edu.plat.score.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpExamScoreList extends HttpResult<List<HttpExamScoreList.StudentScore>> {

    public static class StudentScore {
        public Long    id;
        public Integer orderNo;
        public String  name;
        public String  no;
        public String  scoreLevel;
    }

}
