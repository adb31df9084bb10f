/*
 * Response wrapper for a student's optimization list: the term's weeks, the plus and minus counts,
 * and the records, each with type, reason, remark, time, lesson, course and an optional voice URL.
 */
package com.prividor.edu.plat.classoptimizing.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.TermWeek;

import java.util.List;

/**
 * 学生班级优化列表接口
 */
public class HttpOptmStudentList extends HttpResult<HttpOptmStudentList.OptmStudentList> {

    public static class OptmStudentList{
        public List<TermWeek>  weeks;    //本周
        public Integer  plusStarNum; //加分评价数量
        public Integer  minusStarNum;//扣分评价数量
        public List<OptmStudent>  optmList;


        /**
         * Static nested type that shares the name OptmStudent with HttpOptmStudent.OptmStudent and
         * the entity class, so imports must name the right one.
         */
        public static class  OptmStudent{
            public Long   id;           //班级优化记录ID
            public Integer   optmType;  //优化记录类型：1—加分；2—扣分
            public String    name;      //学生名字
            public String    reason;    //事由
            public String    remark;    //评价内容
            public String    time;      //录入时间
            public String    lesson;    //课程信息
            public String  course;      //课程
            /**
             * Boxed Boolean, so it can be null when the field is absent, unlike the primitive
             * isFirstDate in the teacher list, which defaults to false.
             */
            public Boolean   isFirstDate;//录入时间是否是这一周的当前日期第一个
            public String    voiceUrl;  //语音url
        }
    }
}
