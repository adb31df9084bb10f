/*
 * Response wrapper that combines, in one payload, a list of students with course scores, a rank, a
 * score level and a number.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.score.model.entity.http.HttpStudentScoreList;

import java.util.List;

public final class HttpStudentsAndScoreList extends HttpResult<HttpStudentsAndScoreList.StudentsAndScoreList> {

    public static class StudentsAndScoreList {

        public List<Student> students;

        public List<HttpStudentScoreList.CourseScore> scores;

        public Integer rank;

        public String scoreLevel;

        public String no;
    }

    /**
     * This Student type is separate from HttpStudentBaseInfo.Student and carries an id, a name and
     * a number.
     */
    public static class Student {
        public Long id;
        public String name;
        public String no;
    }
}
