package com.prividor.edu.core.work.bean;

import java.util.List;

/** 数据为字符串列表的返回结果 */
public class HttpStringList extends HttpResult<List<String>> {
}
