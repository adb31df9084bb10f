/*
 * Response whose single payload is one growth record item.
 */
package com.prividor.edu.plat.growthrecord.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

public class HttpDetailsResult extends HttpResult<HttpRecordList.RecordItem> {
}
