package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 查询录入人可发卡片列表接口
 */
public final class HttpInputerCardList extends HttpResult<List<HttpGrantCardList.GrantCard>> {

}
