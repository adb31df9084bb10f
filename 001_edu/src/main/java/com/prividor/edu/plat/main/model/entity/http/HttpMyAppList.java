/*
 * Response wrapper whose data is a list of the user's apps, each with id, name, icon, version,
 * page and type. APP_TYPE_MODULE and APP_TYPE_PLUGIN are the named values for type.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpMyAppList extends HttpResult<List<HttpMyAppList.AppItem>> {

    public static final int APP_TYPE_MODULE = 1;

    public static final int APP_TYPE_PLUGIN = 2;

    public static class AppItem {

        public String id;

        public String name;

        public String icon;

        public String version;

        public String page;

        public Integer type;
    }
}
