/*
 * Response wrapper for the full detail of one optimization record: type, images, voice clip and
 * its length, reason, remark, the entering teacher, time, lesson, class and number.
 */
package com.prividor.edu.plat.classoptimizing.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
* 班级优化详情接口
*/
public class HttpOptmDetail extends HttpResult<HttpOptmDetail.OptmDetail> {

    public static class OptmDetail{
        public Long   id;     		//班级优化记录id
        public Integer   optmType;  //优化记录类型：1—加分；2—扣分
        /**
         * Raw List with no element type, so each element comes back as Object and must be cast
         * when it is read.
         */
        public List   optmImgs;     //图片url列表
        public String  voiceUrl;    //语音url
        public Integer   seconds;   //语音秒数
        public String   reason;     //事由
        public String  remark;      //评价
        public Long   inputerId;  	//录入人id
        public String  name;   		//录入老师姓名
        public String  time;        //录入时间
        public String  lesson;      //课程
        public String  memo;        //备注
        public String  className;   //班级
        public String no;           //编号

    }
}
