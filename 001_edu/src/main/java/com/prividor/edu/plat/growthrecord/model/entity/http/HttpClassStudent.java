/*
 * Wraps a single response item that pairs a class id with its grades and its students. The
 * students reuse HttpStudentList.StudentItem, so they keep the same pinyin sorting and section
 * behaviour. The getters and setters only read and write the public fields, so both ways of access
 * see the same values.
 */
package com.prividor.edu.plat.growthrecord.model.entity.http;

import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public class HttpClassStudent extends HttpResult<HttpClassStudent.ClassStudentItem> {

    public static class ClassStudentItem {

        public Long classId;

        public List<GradeClasses> grades;

        public List<HttpStudentList.StudentItem> students;

        public Long getClassId() {
            return classId;
        }

        public void setClassId(Long classId) {
            this.classId = classId;
        }

        public List<GradeClasses> getGrades() {
            return grades;
        }

        public void setGrades(List<GradeClasses> grades) {
            this.grades = grades;
        }

        public List<HttpStudentList.StudentItem> getStudents() {
            return students;
        }

        public void setStudents(List<HttpStudentList.StudentItem> students) {
            this.students = students;
        }
    }
}
