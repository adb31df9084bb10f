/*
 * Response wrapper whose data is one AppDetail, which is a catalogue AppItem extended with a list
 * of image addresses and a remark.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpAppDetail extends HttpResult<HttpAppDetail.AppDetail> {

    public static class AppDetail extends HttpCateAppList.AppItem {

        public List<String> images;

        public String remark;
    }
}
