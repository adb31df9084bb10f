/*
 * Holds the class, term, exam and student list that a score page shows, with studentIndex choosing
 * the one student that getStudent returns.
 */
package com.prividor.edu.plat.score.model.entity;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.plat.main.model.entity.http.HttpStudentsAndScoreList;

import java.util.List;

/**
 * 分数页面的参数
 */
public class ExamScoreParams {
    public Long              classId;
    public String            className;
    public Long              termId;
    public LongIdName        exam;
    public List<HttpStudentsAndScoreList.Student> students;
    public int               studentIndex;

    public HttpStudentsAndScoreList.Student getStudent() {
        // A null list or an index outside 0..size-1, such as 3 for three students, gives null
        // rather than an exception.
        if (students == null || studentIndex < 0 || studentIndex >= students.size()) {
            return null;
        }

        return students.get(studentIndex);
    }
}
