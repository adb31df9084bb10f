/*
 * Response whose single payload holds a list of growth records plus isSx, isAuth and starNum; all
 * three are boxed, so each may be null.
 */
package com.prividor.edu.plat.growthrecord.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpRecordListNew extends HttpResult<HttpRecordListNew.RecordItem> {

    public static class RecordItem {
        public Integer isSx;
        public Integer isAuth;
        public List<HttpRecordList.RecordItem> records;
        public Integer starNum;
    }

}
