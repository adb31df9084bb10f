/*
 * Response model for a teacher's optimization history. It wraps the term weeks, the grade and
 * class tree, a default class id and record items, and the items reuse the nested record type from
 * HttpOptmTeacherList.
 */
package com.prividor.edu.plat.classoptimizing.model.entity.http;

import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.TermWeek;

import java.util.List;

/**
 * 教师班级优化历史接口：周次、年级班级、默认班级及其第一周的优化记录
 */
public class HttpOptmTeacherWeekList extends HttpResult<HttpOptmTeacherWeekList.OptmTeacherWeekList> {

    public static class OptmTeacherWeekList {
        public List<TermWeek> weeks;        //周次，第一项为默认周
        public List<GradeClasses> grades;   //年级班级
        /**
         * This is a boxed Long, so unlike a primitive it can hold null.
         */
        public Long classId;                //默认班级
        public List<HttpOptmTeacherList.OptmTeacherList> items;

        public List<GradeClasses> getGrades() {
            return grades;
        }

        public Long getClassId() {
            return classId;
        }
    }
}
