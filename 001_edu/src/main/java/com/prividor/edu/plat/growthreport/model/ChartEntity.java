/*
 * Holds two lists of chart statistics rows as a plain bean, one list per audience named in the
 * field notes, and HttpChart carries it as a response payload.
 */
package com.prividor.edu.plat.growthreport.model;

import java.util.List;

public class ChartEntity {

    private List<StuChartDetailEntity> stuChart;        //学生的评语统计
    private List<StuChartDetailEntity> parChart;        //家长的评语统计

    public List<StuChartDetailEntity> getStuChart() {
        return stuChart;
    }

    public void setStuChart(List<StuChartDetailEntity> stuChart) {
        this.stuChart = stuChart;
    }

    public List<StuChartDetailEntity> getParChart() {
        return parChart;
    }

    public void setParChart(List<StuChartDetailEntity> parChart) {
        this.parChart = parChart;
    }
}
