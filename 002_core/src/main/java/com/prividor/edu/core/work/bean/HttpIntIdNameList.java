package com.prividor.edu.core.work.bean;

import com.prividor.edu.core.common.bean.IntIdName;

import java.util.List;

/** 编号名称列表（如节次） */
public class HttpIntIdNameList extends HttpResult<List<IntIdName>> {
}
