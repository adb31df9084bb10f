package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The stand-in for the app's backend: HuiEdu news (huiedu.data). Channels, a channel's articles paged by
 * id (newest first), an article's blocks, the users' collections (kept as posted) and the title search.
 * Paths that end in an id are registered once per channel, article and user.
 */
final class HuiEduApi implements StandInServer.Api {
    @Override
    public void register(StandInServer s) {
        Data d = s.data;
        // HttpChannelEntity: [EducateEntity {channelId, channelName}]
        s.on("/huiedu/channels", r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Row c : d.rows("huiedu_channels")) {
                list.add(Json.obj("channelId", c.lng("id"), "channelName", c.str("name")));
            }
            return list;
        });
        // HttpNewsEntity: loadType 3 the newest page, 1 the ones newer than lastId, 2 those older
        for (Data.Row c : d.rows("huiedu_channels")) {
            s.on("/huiedu/article/channel/" + c.str("id"),
                    r -> news(d, r, page(r, d.where("huiedu_articles", "channelId", c.str("id")))));
        }
        // HttpArticlesDetailEntity: ArticlesDetailEntity {articleType, title, createTime, contents}
        for (Data.Row a : d.rows("huiedu_articles")) {
            s.on("/huiedu/article/article/" + a.str("id"), r -> {
                List<Object> contents = new ArrayList<>();
                if (a.num("articleType") != 0) {
                    contents.add(Json.obj("type", "url", "content", url(r, a.str("url")), "contentDesc", null));
                } else if (a.str("text") != null) {
                    contents.add(Json.obj("type", "txt", "content", a.str("text"), "contentDesc", null));
                }
                for (Data.Row b : d.where("huiedu_contents", "articleId", a.str("id"))) {
                    String content = "txt".equals(b.str("type")) ? b.str("content") : url(r, b.str("content"));
                    contents.add(Json.obj("type", b.str("type"), "content", content, "contentDesc", b.str("contentDesc")));
                }
                return Json.obj("articleType", a.num("articleType"), "title", a.str("title"),
                        "createTime", a.str("createTime"), "contents", contents);
            });
        }
        // HttpStateEntity: StateEntity {state}, "success" or "fail" (no such article / not collected)
        s.on("/huiedu/article/collect/add", r -> {
            boolean ok = d.find("huiedu_articles", "id", r.get("articleId")) != null;
            if (ok && collect(d, r.get("userId"), r.get("articleId")) == null) {
                d.add("huiedu_collects", "userId", r.get("userId"), "articleId", r.get("articleId"));
            }
            return Json.obj("state", ok ? "success" : "fail");
        });
        s.on("/huiedu/article/collect/remove", r -> {
            Data.Row row = collect(d, r.get("userId"), r.get("articleId"));
            d.rows("huiedu_collects").remove(row);
            return Json.obj("state", row != null ? "success" : "fail");
        });
        // HttpSearchNewsEntity: SearchNewsEntity {articles: [ArticlesEntity]}, titles holding the key words
        s.on("/huiedu/article/find", r -> {
            List<Data.Row> found = new ArrayList<>();
            for (Data.Row a : d.rows("huiedu_articles")) {
                if (r.get("keyWords") != null && a.str("title").contains(r.get("keyWords"))) {
                    found.add(a);
                }
            }
            return Json.obj("articles", news(d, r, page(r, found)));
        });
        // HttpNewsEntity: the user's collections, newest first, the page after the article lastId
        for (String table : new String[] {"teachers", "students", "parents"}) {
            for (Data.Row u : d.rows(table)) {
                s.on("/huiedu/article/collects/" + u.str("id"), r -> {
                    List<Data.Row> list = new ArrayList<>();
                    for (Data.Row c : d.where("huiedu_collects", "userId", u.str("id"))) {
                        list.add(0, d.find("huiedu_articles", "id", c.str("articleId")));
                    }
                    int from = 0;
                    for (int i = 0; i < list.size(); i++) {
                        from = list.get(i).str("id").equals(r.get("lastId")) ? i + 1 : from;
                    }
                    return news(d, r, list.subList(from, Math.min(list.size(), from + count(r))));
                });
            }
        }
    }

    /** The articles newest (highest id) first: the newest page, or the page newer / older than lastId. */
    private static List<Data.Row> page(StandInServer.Req r, List<Data.Row> articles) {
        List<Data.Row> list = new ArrayList<>(articles);
        Collections.sort(list, (a, b) -> Long.compare(b.lng("id"), a.lng("id")));
        Long lastId = r.lng("lastId");
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row a : list) {
            long id = a.lng("id");
            if (lastId == null || "3".equals(r.get("loadType")) || ("1".equals(r.get("loadType")) ? id > lastId : id < lastId)) {
                found.add(a);
            }
        }
        // newer ones: the requestCount just above lastId
        int from = "1".equals(r.get("loadType")) ? Math.max(0, found.size() - count(r)) : 0;
        return found.subList(from, Math.min(found.size(), from + count(r)));
    }

    private static int count(StandInServer.Req r) {
        Long n = r.lng("requestCount");
        return n == null ? 10 : n.intValue();
    }

    /** NewsEntity / ArticlesEntity {id, channelId, title, createTime, logo, isCollect} for the requesting user. */
    private static List<Object> news(Data d, StandInServer.Req r, List<Data.Row> articles) {
        List<Object> list = new ArrayList<>();
        for (Data.Row a : articles) {
            Map<String, Object> item = Json.obj("id", a.lng("id"), "channelId", a.lng("channelId"), "title", a.str("title"),
                    "createTime", a.str("createTime"), "logo", r.fileUrl(a.str("logo")));
            item.put("isCollect", collect(d, r.get("userId"), a.str("id")) != null ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    private static Data.Row collect(Data d, String userId, String articleId) {
        for (Data.Row c : d.where("huiedu_collects", "userId", userId)) {
            if (c.str("articleId").equals(articleId)) {
                return c;
            }
        }
        return null;
    }

    /** A page under <server>/ (html/...) or a file under <server>/files/. */
    private static String url(StandInServer.Req r, String path) {
        return path != null && path.startsWith("html/") ? r.base + "/" + path : r.fileUrl(path);
    }
}
