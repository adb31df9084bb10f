/*
 * One row of chart statistics: an id, a name, a column value and a count. All four are nullable
 * wrapper types with plain accessors, and ChartEntity keeps lists of these rows.
 */
package com.prividor.edu.plat.growthreport.model;

public class StuChartDetailEntity {
    private Long ecId;
    private String edName;
    private Long columnValue;
    private Long num;

    public Long getEcId() {
        return ecId;
    }

    public void setEcId(Long ecId) {
        this.ecId = ecId;
    }

    public String getEdName() {
        return edName;
    }

    public void setEdName(String edName) {
        this.edName = edName;
    }

    public Long getColumnValue() {
        return columnValue;
    }

    public void setColumnValue(Long columnValue) {
        this.columnValue = columnValue;
    }

    public Long getNum() {
        return num;
    }

    public void setNum(Long num) {
        this.num = num;
    }
}
