/*
 * Response wrapper listing one student's optimization summaries for a week, each with a reason, a
 * type code (0 means none) and a count.
 */
package com.prividor.edu.plat.classoptimizing.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 某老师某学生某周的优化信息
 */
public class HttpOptmStudent extends HttpResult<List<HttpOptmStudent.OptmStudent>>{

    public static class OptmStudent {
        public String  reason;        //事由
        public Integer  optmType;   //优化类型： 0-无优化；1-加分；2-减分
        public Integer  starNum;    //评价条数

    }
}
