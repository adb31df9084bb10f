/*
 * Response wrapper shaped like HttpOptmStudentList, except that optmList holds whole
 * OptmStudentList objects, each with its own weeks, counts and records, instead of single records.
 */
package com.prividor.edu.plat.classoptimizing.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.TermWeek;

import java.util.List;

/**
 * 学生班级优化列表接口
 */
public class HttpOptmStudentWeekList extends HttpResult<HttpOptmStudentWeekList.OptmStudentWeekList> {

    public static class OptmStudentWeekList{
        public List<TermWeek> weeks;    //周
        public Integer  plusStarNum;    //加分评价数量
        public Integer  minusStarNum;   //扣分评价数量
        public List<HttpOptmStudentList.OptmStudentList>  optmList;


    }
}
