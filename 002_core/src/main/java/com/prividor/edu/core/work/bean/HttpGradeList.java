package com.prividor.edu.core.work.bean;

import com.prividor.edu.core.common.bean.LongIdName;

import java.util.List;

/** 年级列表 */
public class HttpGradeList extends HttpResult<List<HttpGradeList.Grade>> {

    /** 年级：id、name */
    public static class Grade extends LongIdName {
    }
}
