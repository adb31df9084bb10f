/*
 * Response wrapper for the list of selectable reasons. SelectReasonWindow puts type 1 in its plus
 * tab and every other type, including 3, in its minus tab.
 */
package com.prividor.edu.plat.classoptimizing.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 班级优化某条事由
 */
public class HttpOptmReason extends HttpResult<List<HttpOptmReason.OptmReason>>{

    public static class OptmReason{
        public Integer reasonCode;    //事由id
        public String  reason;        //事由备注
        public Integer optmType;    //事由类型，1-加分初选列表，2-减分初选列表，3-行为规范(包括奖惩事由)

    }
}
