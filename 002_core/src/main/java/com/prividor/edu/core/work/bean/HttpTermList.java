package com.prividor.edu.core.work.bean;

import com.prividor.edu.core.common.bean.LongIdName;

import java.util.List;

/** 学期列表 */
public class HttpTermList extends HttpResult<List<LongIdName>> {
}
