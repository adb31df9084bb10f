/*
 * Holds a class-and-students payload as HttpResult's type argument: the current class id, the
 * grade and class list, and students typed as HttpTermCardStudentList.StudentItem, so each student
 * carries a card count and a selected flag.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 教师查询班级及卡片接收学生列表接口
 */
public final class HttpClassAndCardStudentList extends HttpResult<HttpClassAndCardStudentList.ClassAndStudent> {

    public static class ClassAndStudent {

        //班级id
        public Long classId;

        //班级列表
        public List<GradeClasses> grades;

        //学生列表
        public List<HttpTermCardStudentList.StudentItem> students;
    }
}
