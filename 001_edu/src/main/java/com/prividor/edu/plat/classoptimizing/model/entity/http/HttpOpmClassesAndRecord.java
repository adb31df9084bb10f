/*
 * Response wrapper whose data item carries a class id, that class's grade and class choices, and
 * this week's teacher records, which reuse the HttpOptmTeacherList record type.
 */
package com.prividor.edu.plat.classoptimizing.model.entity.http;

import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 获取本周教师班级优化列表接口
 */
public class HttpOpmClassesAndRecord extends HttpResult<HttpOpmClassesAndRecord.OpmClassesAndRecordItem> {

    /**
     * Non-static inner class, so an instance can only exist with an enclosing
     * HttpOpmClassesAndRecord, unlike the static item types of the other responses.
     */
    public class OpmClassesAndRecordItem{
        public Long classId;
        public List<GradeClasses> grades;

        public List<HttpOptmTeacherList.OptmTeacherList> getItems() {
            return items;
        }

        public void setItems(List<HttpOptmTeacherList.OptmTeacherList> items) {
            this.items = items;
        }

        /**
         * Same record shape that the teacher list response returns, so both views can share code
         * that reads these fields.
         */
        public List<HttpOptmTeacherList.OptmTeacherList> items;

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

    }
}
