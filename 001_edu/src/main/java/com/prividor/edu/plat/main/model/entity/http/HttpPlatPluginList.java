/*
 * Response wrapper whose data is a list of plugins, each carrying an id, name, version and file
 * address.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpPlatPluginList extends HttpResult<List<HttpPlatPluginList.PluginItem>> {

    public static class PluginItem {

        public String id;

        public String name;

        public String version;

        public String fileUrl;
    }
}
