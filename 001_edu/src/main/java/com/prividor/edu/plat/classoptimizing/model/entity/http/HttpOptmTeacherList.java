/*
 * Response wrapper for a teacher's optimization records as one flat list, where isFirstDate flags
 * the first record of each date.
 */
package com.prividor.edu.plat.classoptimizing.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 教师班级优化列表接口
 */
public class HttpOptmTeacherList extends HttpResult<List<HttpOptmTeacherList.OptmTeacherList>> {

    public static class  OptmTeacherList{
        /**
         * Primitive that defaults to false, so a record without this value counts as not first.
         */
        public boolean isFirstDate = false;      //是否为当前日期的第一条
        public Long   id;                 //班级优化记录ID
        public Integer   optmType;        //优化记录类型：1—加分；2—扣分
        public String name;               //学生名字
        public String reason;             //事由
        public String remark;            //评价内容
        public String time;               //录入时间yyyy-MM-dd HH:mm
        public String className;         //班级
        public String no;                 //班级序号
        public String lesson;             //课程信息
        public String  course;            //课程
    }
}
