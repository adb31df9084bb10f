/*
 * Teacher-side list entry that groups optimization records under one time and lesson string, with
 * isFirstDate set on the first entry of a date. The nested static OptmStudent holds each record's
 * display fields. It has getters for all of them but a setter only for course, so the other fields
 * are written directly.
 */
package com.prividor.edu.plat.classoptimizing.model.entity;

import java.util.List;

/**
 * 教师班级优化列表实体
 */

public class OptmTeacherList {
    public boolean isFirstDate = false;   //是否为当前日期的第一条
    /**
     * Starts as null, not as an empty list, so readers must check for null before iterating.
     */
    public List<OptmStudent> optmList = null;
    public String time;
    public String lesson;

    public void setOptmList(List<OptmStudent> optmList) {
        this.optmList = optmList;
    }

    public List<OptmStudent> getOptmList() {
        return optmList;
    }

    /**
     * Static, so a record can be built without an enclosing OptmTeacherList. Inside this class the
     * name hides the top-level OptmStudent entity of the same package, so code here that needs the
     * entity must use its qualified name.
     */
    public static class OptmStudent{
        public Long   id;                 //班级优化记录ID
        public Integer   optmType;        //优化记录类型：1—加分；2—扣分
        public String name;               //学生名字
        public String reason;             //事由
        public String remark;            //评价内容
        public String className;         //班级
        public String no;                 //学生学号
        public String course;             //课程

        public Long getId() {
            return id;
        }

        public Integer getOptmType() {
            return optmType;
        }

        public String getName() {
            return name;
        }

        public String getReason() {
            return reason;
        }

        public String getRemark() {
            return remark;
        }

        public String getClassName() {
            return className;
        }

        public String getNo() {
            return no;
        }

        public String getCourse() {
            return course;
        }

        public void setCourse(String course) {
            this.course = course;
        }
    }
}
