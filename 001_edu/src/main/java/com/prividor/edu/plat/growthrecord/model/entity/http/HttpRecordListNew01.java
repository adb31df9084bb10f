/*
 * Response whose single payload holds selfCenterList, a list of growth records, and a starNum that
 * may be null.
 */
package com.prividor.edu.plat.growthrecord.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public class HttpRecordListNew01 extends HttpResult<HttpRecordListNew01.RecordItem> {

    public static class RecordItem {
        public List<HttpRecordList.RecordItem> selfCenterList;
        public Integer starNum;
    }

}
