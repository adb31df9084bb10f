/*
 * Response wrapper that carries, in one payload, the category list as IntIdName entries and the
 * apps as HttpCateAppList.AppItem entries.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.common.bean.IntIdName;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpCateAndAppList extends HttpResult<HttpCateAndAppList.CateAndAppList> {

    public static class CateAndAppList {

        public List<IntIdName> cates;

        public List<HttpCateAppList.AppItem> apps;
    }
}
