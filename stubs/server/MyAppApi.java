package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in for the app's backend: my apps. The apps a user type may use, with their
 * categories and details, and the sub-apps of the score-entry hubs. Data: myapp.data.
 */
final class MyAppApi implements StandInServer.Api {
    private Data d;

    @Override
    public void register(StandInServer s) {
        d = s.data;
        // HttpMyAppList: the apps of the user's type, in the table's order
        s.on("/app/apps", r -> {
            List<Object> apps = new ArrayList<>();
            for (Data.Row a : apps(r.get("userType"))) {
                apps.add(app(r, a));
            }
            return apps;
        });
        // HttpCateAndAppList: the categories and the same apps with their category
        s.on("/app/cates_apps", r -> {
            List<Object> cates = new ArrayList<>();
            for (Data.Row c : d.rows("app_cates")) {
                cates.add(Json.obj("id", c.num("id"), "name", c.str("name")));
            }
            List<Object> apps = new ArrayList<>();
            for (Data.Row a : apps(r.get("userType"))) {
                apps.add(cateApp(r, a));
            }
            return Json.obj("cates", cates, "apps", apps);
        });
        // HttpAppDetail: the app with its screenshots and description
        s.on("/app/detail", r -> {
            Data.Row a = d.find("apps", "id", r.get("appId"));
            if (a == null) {
                throw new StandInServer.Refused(1, "应用不存在");
            }
            Map<String, Object> detail = cateApp(r, a);
            List<String> images = new ArrayList<>();
            for (String image : a.list("images")) {
                images.add(r.fileUrl(image));
            }
            detail.put("images", images);
            detail.put("remark", a.str("remark"));
            return detail;
        });
        // HttpStringList: the ids of the hub's sub-apps open to this user
        s.on("/app/sub_apps", r -> {
            List<String> ids = new ArrayList<>();
            for (Data.Row sub : d.where("sub_apps", "type", r.get("type"))) {
                if (sub.list("userIds").contains(r.get("userId"))) {
                    ids.add(sub.str("appId"));
                }
            }
            return ids;
        });
    }

    private List<Data.Row> apps(String userType) {
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row a : d.rows("apps")) {
            if (a.list("userTypes").contains(userType)) {
                found.add(a);
            }
        }
        return found;
    }

    private static Map<String, Object> app(StandInServer.Req r, Data.Row a) {
        return Json.obj("id", a.str("id"), "name", a.str("name"), "icon", r.fileUrl(a.str("icon")),
                "version", a.str("version"), "page", "", "type", 1);
    }

    private Map<String, Object> cateApp(StandInServer.Req r, Data.Row a) {
        Map<String, Object> app = app(r, a);
        app.put("updateTime", a.str("updateTime"));
        app.put("downNum", a.num("downNum"));
        app.put("cateId", a.num("cateId"));
        app.put("cateName", d.find("app_cates", "id", a.str("cateId")).str("name"));
        return app;
    }
}
