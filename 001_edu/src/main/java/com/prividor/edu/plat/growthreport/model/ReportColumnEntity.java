/*
 * Adds two 0/1 flags to LongIdName's id and name. isCollect starts at 0, while isHaveChart stays
 * null until it is set, so callers reading it must allow for null.
 */
package com.prividor.edu.plat.growthreport.model;

import com.prividor.edu.core.common.bean.LongIdName;

public class ReportColumnEntity extends LongIdName{

    private Integer isCollect = 0;      //0--否   1--是
    private Integer isHaveChart;        //0--无   1--有


    public Integer getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Integer isCollect) {
        this.isCollect = isCollect;
    }

    public Integer getIsHaveChart() {
        return isHaveChart;
    }

    public void setIsHaveChart(Integer isHaveChart) {
        this.isHaveChart = isHaveChart;
    }
}
