package com.prividor.edu.core.work.bean;

import com.prividor.edu.core.common.bean.LongIdText;

import java.util.List;

/** 编号文字列表（如备注） */
public class HttpLongIdTextList extends HttpResult<List<LongIdText>> {
}
