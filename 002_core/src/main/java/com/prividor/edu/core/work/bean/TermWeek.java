package com.prividor.edu.core.work.bean;

import java.io.Serializable;

/** 学期中的一周 */
public class TermWeek implements Serializable {
    public Integer weekNo;
    public String weekName;
    public String startTime;
    public String endTime;

    /** 周名称加起止日期，例如 第3周(2016-03-07~2016-03-13) */
    public String getFullName() {
        // Unless both dates are present, only the week name is returned; with endTime null, for
        // example, the result is just weekName.
        if (startTime == null || endTime == null) {
            return weekName;
        }
        return weekName + "(" + startTime + "~" + endTime + ")";
    }
}
