/*
 * Holds the same shape of class-and-students payload as HttpClassAndCardStudentList, a current
 * class id plus grade/class and student lists, but its students use
 * HttpStudentImageList.StudentItem instead of the card-count student type.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpStudentImageList;

import java.util.List;

/**
 * 教师查询班级和学生列表接口
 */
public final class HttpClassAndStudentList extends HttpResult<HttpClassAndStudentList.ClassAndStudent> {

    public static class ClassAndStudent {

        //班级id
        public Long classId;

        //班级列表
        public List<GradeClasses> grades;

        //学生列表
        public List<HttpStudentImageList.StudentItem> students;
    }
}
