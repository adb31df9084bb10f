/*
 * Response model for the entry date range. The result holds the current date and the term start
 * date, each as a yyyy-MM-dd string that can be read through its field or its getter.
 */
package com.prividor.edu.plat.classoptimizing.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

/**
 * 课堂优化录入的日期范围接口：可选日期从学期开始到今天
 */
public class HttpOpmCurrentDate extends HttpResult<HttpOpmCurrentDate.OpmCurrentDateItem> {

    public static class OpmCurrentDateItem {
        public String curTime;      //当前日期yyyy-MM-dd
        public String startTime;    //学期开始日期yyyy-MM-dd

        public String getCurTime() {
            return curTime;
        }

        public String getStartTime() {
            return startTime;
        }
    }
}
