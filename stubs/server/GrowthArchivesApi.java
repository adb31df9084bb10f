package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in for the app's backend: growth archives (成长档案, /growth_archives/...), from the tables of
 * growtharchives.data and the school, and the archive pages the app's web views load (/html/archives/...).
 * Follows, collections, visits, private messages and their replies, recommendations and audits are kept in
 * their tables, so later reads show them. "The student" of a request is its studentId (the sid rule of the
 * app); the viewer of another student's archive is its childId, else the user (a parent: the first child).
 */
final class GrowthArchivesApi implements StandInServer.Api {
    private static final String P = "/growth_archives/";
    private static final String[] NEWS = {"", "新的关注", "新的收藏", "新的私信"};
    private static final String[] NEWS_TABLES = {"", "ga_follows", "ga_collections", "ga_letters"};

    private Data d;

    @Override
    public void register(StandInServer s) {
        d = s.data;
        // HttpArchivesDetail: a student's archive (own or another's) in the current or the given term
        s.on(P + "student_terms_columns", r -> {
            Long viewer = viewer(r);
            if (viewer != null && !viewer.equals(r.lng("studentId"))) {
                d.add("ga_visits", "studentId", viewer, "targetId", r.get("studentId"), "date", now());
            }
            return detail(r, d.currentTerm().lng("id"), viewer, null);
        });
        s.on(P + "student_info_columns", r -> detail(r, r.lng("termId"), viewer(r), null));
        s.on(P + "teacher_get_terms_signature_columns_isrecommend", r -> detail(r, d.currentTerm().lng("id"), null, r.get("userId")));
        s.on(P + "teacher_detail_columns_isrecommend", r -> detail(r, r.lng("termId"), null, r.get("userId")));
        // HttpUpdateCare
        s.on(P + "student_attention", r -> Json.obj("attentionToMe", d.where("ga_follows", "targetId", r.get("studentId")).size(),
                "attentionFromMe", d.where("ga_follows", "studentId", r.get("studentId")).size()));

        // HttpTeaArchives: the teacher's classes and the students of one (first: the class he heads)
        s.on(P + "first_classes_students", r -> {
            List<Data.Row> classes = d.teacherClasses(r.lng("userId"));
            Data.Row first = d.find("classes", "headTeacherId", r.get("userId"));
            return classStudents(r, first != null ? first : classes.isEmpty() ? null : classes.get(0), classes, null);
        });
        s.on(P + "get_students", r -> classStudents(r, d.find("classes", "id", r.get("classId")), null, null));
        // a student browses the classes of the school (own class first) and a class's students
        s.on(P + "browse_classes_students", r -> classStudents(r, d.find("classes", "id", student(r.get("studentId")).str("classId")),
                d.rows("classes"), r.get("studentId")));
        s.on(P + "browse_students", r -> students(r, r.get("classId"), r.get("studentId")));

        // recommendations (教师推荐)
        s.on(P + "recommend_student", r -> {
            if (recommend(r.get("userId"), r.get("studentId"), r.get("termId")) != null) {
                throw new StandInServer.Refused(1, "已经推荐,不可重复推荐");
            }
            d.add("ga_recommends", "termId", r.get("termId"), "studentId", r.get("studentId"), "teacherId", r.get("userId"), "date", now());
            return "success";
        });
        s.on(P + "abord_recommend_students", r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Row rec : d.where("ga_recommends", "teacherId", r.get("userId"))) {
                if (rec.str("termId").equals(r.get("termId"))) {
                    Map<String, Object> e = entity(r, student(rec.str("studentId")));
                    e.put("time", rec.str("date"));
                    list.add(e);
                }
            }
            return list;
        });
        s.on(P + "abord_recommend_student", r -> remove(recommend(r.get("userId"), r.get("studentId"), r.get("termId"))));

        // follows: type 1 who follows the student, 2 whom the student follows (id = the follow, studentId = the other)
        s.on(P + "attentions", r -> relations(r, "ga_follows"));
        s.on(P + "attention", r -> {
            d.add("ga_follows", "termId", r.get("termId"), "studentId", r.get("studentId"), "targetId", r.get("targetId"),
                    "remark", r.get("remark"), "date", now());
            return "success";
        });
        s.on(P + "del_browse_attention", r -> remove(relation("ga_follows", viewer(r), r.get("targetId"), null)));
        s.on(P + "delete_attention", r -> remove(relation("ga_follows", r.lng("studentId"), null, r.get("id"))));
        // collections of a column of an archive, the same way
        s.on(P + "collections", r -> relations(r, "ga_collections"));
        s.on(P + "collection", r -> {
            d.add("ga_collections", "termId", r.get("termId"), "studentId", r.get("studentId"), "targetId", r.get("targetId"),
                    "columnId", r.get("columnId"), "date", now());
            return "success";
        });
        s.on(P + "del_browse_collection", r -> {
            for (Data.Row c : d.where("ga_collections", "studentId", viewer(r))) {
                if (c.str("targetId").equals(r.get("targetId")) && c.str("columnId").equals(r.get("columnId"))) {
                    return remove(c);
                }
            }
            return remove(null);
        });
        s.on(P + "delete_collection", r -> remove(relation("ga_collections", r.lng("studentId"), null, r.get("id"))));
        // visits: one row per student (id = that student), the latest visit first
        s.on(P + "visitors", r -> {
            boolean toMe = "1".equals(r.get("type"));
            Map<String, Map<String, Object>> rows = new LinkedHashMap<>();
            for (Data.Row v : latestFirst(d.where("ga_visits", toMe ? "targetId" : "studentId", r.get("studentId")), "date")) {
                Data.Row other = student(v.str(toMe ? "studentId" : "targetId"));
                if (!rows.containsKey(other.str("id"))) {
                    Map<String, Object> e = entity(r, other);
                    e.put("date", v.str("date"));
                    rows.put(other.str("id"), e);
                }
            }
            return page(r, new ArrayList<>(rows.values()), "id");
        });

        // private messages: type 1 to the student, 2 from the student; replies by the user
        s.on(P + "stu_Private_letter", r -> {
            d.add("ga_letters", "termId", r.get("termId"), "studentId", r.get("studentId"), "targetId", r.get("targetId"),
                    "content", r.get("remark"), "date", now());
            return "success";
        });
        s.on(P + "personal_messages", r -> {
            boolean toMe = "1".equals(r.get("type"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.Row l : latestFirst(d.where("ga_letters", toMe ? "targetId" : "studentId", r.get("studentId")), "id")) {
                Data.Row other = student(l.str(toMe ? "studentId" : "targetId"));
                List<Object> reviews = new ArrayList<>();
                for (Data.Row rv : d.where("ga_replies", "letterId", l.str("id"))) {
                    reviews.add(Json.obj("plId", rv.lng("id"), "userId", rv.lng("userId"), "userName", rv.str("userName"),
                            "pId", rv.lng("pId"), "pName", rv.str("pName"), "content", rv.str("content"), "time", rv.str("time")));
                }
                list.add(Json.obj("id", l.lng("id"), "name", other.str("name"), "className", className(other),
                        "content", l.str("content"), "date", l.str("date"), "image", r.fileUrl(other.str("image")),
                        "reviews", reviews, "plrId", other.lng("id"), "detailUserId", other.lng("id")));
            }
            return page(r, list, "id");
        });
        s.on(P + "personal_messages_review", r -> {
            Data.Row to = d.find("students", "id", r.get("bplrId"));
            if (to == null) {
                to = d.find("parents", "id", r.get("bplrId"));
            }
            Data.Row reply = d.add("ga_replies", "letterId", r.get("msgId"), "userId", r.get("userId"),
                    "userName", d.find("5".equals(r.get("userType")) ? "parents" : "students", "id", r.get("userId")).str("name"),
                    "pId", r.get("bplrId"), "pName", to == null ? "" : to.str("name"), "content", r.get("content"), "time", now());
            return Json.obj("isSucceed", 1, "reviewId", reply.lng("id"));
        });
        s.on(P + "delete_messages", r -> {
            Data.Row reply = d.find("ga_replies", "id", r.get("reviewId"));
            return remove(reply != null && reply.str("userId").equals(r.get("userId")) ? reply : null);
        });
        // HttpArchivesMsg: the kinds with news since the student last opened them (ga_seen)
        s.on(P + "messages", r -> {
            List<Object> list = new ArrayList<>();
            for (int type = 1; type < NEWS.length; type++) {
                int count = news(r.get("studentId"), type).size();
                if (count > 0) {
                    list.add(Json.obj("oprType", type, "typeName", NEWS[type], "count", count));
                }
            }
            return list;
        });
        s.on(P + "del_messages", r -> {
            for (Data.Row row : news(r.get("studentId"), Integer.parseInt(r.get("type")))) {
                d.add("ga_seen", "studentId", r.get("studentId"), "type", r.get("type"), "lastId", row.str("id"));
            }
            return "success";
        });

        s.on(P + "achievements", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.Row a : latestFirst(d.where("ga_achievements", "studentId", r.get("studentId")), "date")) {
                list.add(Json.obj("id", a.lng("id"), "date", a.str("date"), "content", a.str("content")));
            }
            return page(r, list, "id");
        });
        // HttpRank: ranklistType 0 recommended archives, 1 most followed, 2 most collected, 3 most visited (the grade's)
        s.on(P + "ranklist_students", r -> rank(r));
        // HttpChart: the growth plan of the student's column as the student and the parent rated it
        s.on(P + "record_chart", r -> Json.obj("stuChart", chart(r, "stu"), "parChart", chart(r, "par")));

        // HttpArchivesColumn: the columns with records (of a status) in the term
        s.on(P + "student_filter_columns", r -> columns(r, r.get("studentId"), null, null));
        s.on(P + "student_audit_columns", r -> columns(r, r.get("studentId"), null, r.get("type")));
        s.on(P + "teacher_audit_columns", r -> columns(r, null, r.lng("userId"), r.get("type")));
        // called by the audit page: status 2 passed, 3 not passed
        s.on(P + "audit_record", r -> {
            d.find("ga_records", "id", r.get("id")).put("status", r.get("status"));
            return "success";
        });

        s.page("/html/archives/growthArchives.html", r -> recordsPage(r, "成长档案", records(r, r.get("columnId"), "2"),
                "showDetailRecordInfo", chartColumn(r.get("columnId"))));
        s.page("/html/archives/filter.html", r -> recordsPage(r, "筛选记录", records(r, r.get("id"), null),
                "showfilterRecordInfo", chartColumn(r.get("id"))));
        s.page("/html/archives/Stu_pendingAudit.html", r -> recordsPage(r, "审核情况", records(r, r.get("id"), r.get("type")),
                "showfilterRecordInfo", chartColumn(r.get("id"))));
        s.page("/html/archives/Tea_pendingAudit.html", r -> recordsPage(r, "待审核", records(r, r.get("id"), r.get("type")),
                "showfilterRecordInfo", false));
        s.page("/html/archives/record.html", r -> {
            List<Data.Row> one = new ArrayList<>();
            one.add(d.find("ga_records", "id", r.get("id")));
            return recordsPage(r, "成长记录详情", one, null, false);
        });
    }

    // -----------------------------------------------------------------------------------------------------
    // the archive

    /** ArchivesDetailEntity of the request's student in a term (viewer: follow/collect marks; teacher: recommended). */
    private Map<String, Object> detail(StandInServer.Req r, Long termId, Long viewer, String teacherId) {
        Data.Row st = student(r.get("studentId"));
        Data.Row sign = d.find("ga_signatures", "studentId", st.str("id"));
        List<Object> terms = new ArrayList<>();
        for (Data.Row t : d.rows("terms")) {
            terms.add(Json.obj("id", t.lng("id"), "name", t.str("name"), "curFlag", t.num("current")));
        }
        List<Object> columns = new ArrayList<>();
        for (Data.Row c : d.rows("ga_columns")) {
            boolean collected = false;
            for (Data.Row k : d.where("ga_collections", "studentId", viewer)) {
                collected |= k.str("targetId").equals(st.str("id")) && k.str("columnId").equals(c.str("id"));
            }
            columns.add(Json.obj("id", c.lng("id"), "name", c.str("name"), "isCollect", collected ? 1 : 0,
                    "isHaveChart", c.num("chart")));
        }
        return Json.obj("stuName", st.str("name"), "image", r.fileUrl(st.str("image")),
                "signature", sign == null ? "" : sign.str("signature"),
                "isRecommend", teacherId != null && recommend(teacherId, st.str("id"), String.valueOf(termId)) != null ? 1 : 0,
                "termId", termId, "terms", terms, "columnId", d.rows("ga_columns").get(0).lng("id"), "columns", columns,
                "isAttention", relation("ga_follows", viewer, st.str("id"), null) != null ? 1 : 0,
                "attentionToMe", d.where("ga_follows", "targetId", st.str("id")).size(),
                "attentionFromMe", d.where("ga_follows", "studentId", st.str("id")).size());
    }

    /** The viewer: childId when sent, else a student user, else the parent's first child (null for a teacher). */
    private Long viewer(StandInServer.Req r) {
        if (r.get("childId") != null) {
            return r.lng("childId");
        }
        if ("4".equals(r.get("userType"))) {
            return r.lng("userId");
        }
        Data.Row parent = "5".equals(r.get("userType")) ? d.find("parents", "id", r.get("userId")) : null;
        return parent == null ? null : Long.valueOf(parent.list("children").get(0));
    }

    /** TeaArchivesEntity: the classes (as grades with their classes), the class shown and its students. */
    private Map<String, Object> classStudents(StandInServer.Req r, Data.Row cls, List<Data.Row> classes, String self) {
        Map<String, Object> info = Json.obj("titles", "", "isCheck", "", "canRecommend",
                cls != null && r.get("userId").equals(cls.str("headTeacherId")) && "3".equals(r.get("userType")) ? "1" : "0",
                "classId", cls == null ? null : cls.lng("id"), "students", cls == null ? null : students(r, cls.str("id"), self));
        if (classes != null) {
            Map<String, Map<String, Object>> grades = new LinkedHashMap<>();
            for (Data.Row c : classes) {
                Data.Row g = d.find("grades", "id", c.str("gradeId"));
                if (!grades.containsKey(g.str("id"))) {
                    grades.put(g.str("id"), Json.obj("id", g.lng("id"), "name", g.str("name"), "classes", new ArrayList<>()));
                }
                @SuppressWarnings("unchecked")
                List<Object> list = (List<Object>) grades.get(g.str("id")).get("classes");
                list.add(Json.obj("id", c.lng("id"), "name", c.str("name")));
            }
            info.put("grades", new ArrayList<>(grades.values()));
        }
        return info;
    }

    private List<Object> students(StandInServer.Req r, String classId, String self) {
        List<Object> list = new ArrayList<>();
        for (Data.Row st : d.where("students", "classId", classId)) {
            if (!st.str("id").equals(self)) {
                list.add(entity(r, st));
            }
        }
        return list;
    }

    /** StudentEntity of a student row. */
    private Map<String, Object> entity(StandInServer.Req r, Data.Row st) {
        Data.Row cls = d.find("classes", "id", st.str("classId"));
        return Json.obj("id", st.lng("id"), "studentId", st.lng("id"), "name", st.str("name"), "no", st.str("no"),
                "image", r.fileUrl(st.str("image")), "className", className(st), "classId", cls.lng("id"),
                "gradeId", cls.lng("gradeId"), "sex", "1".equals(st.str("sex")) ? "女" : "男", "status", 0);
    }

    private Data.Row student(String id) {
        return d.find("students", "id", id);
    }

    private String className(Data.Row st) {
        Data.Row cls = d.find("classes", "id", st.str("classId"));
        return d.find("grades", "id", cls.str("gradeId")).str("name") + cls.str("name");
    }

    private Data.Row recommend(String teacherId, String studentId, String termId) {
        for (Data.Row rec : d.where("ga_recommends", "studentId", studentId)) {
            if (rec.str("teacherId").equals(teacherId) && rec.str("termId").equals(termId)) {
                return rec;
            }
        }
        return null;
    }

    // -----------------------------------------------------------------------------------------------------
    // follows, collections, messages

    /** A follow/collection row of the student (by its id, or to the target), or null. */
    private Data.Row relation(String table, Long studentId, String targetId, String id) {
        for (Data.Row row : d.where(table, "studentId", studentId)) {
            if (row.str("id").equals(id) || row.str("targetId").equals(targetId)) {
                return row;
            }
        }
        return null;
    }

    /** HttpString: "success" once the row is gone; a missing row is refused. */
    private String remove(Data.Row row) {
        if (row == null) {
            throw new StandInServer.Refused(1, "记录不存在");
        }
        d.rows(row.table).remove(row);
        return "success";
    }

    /** The follows or collections of the student (type 1 to, 2 from), newest first, one page. */
    private List<Map<String, Object>> relations(StandInServer.Req r, String table) {
        boolean toMe = "1".equals(r.get("type"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Row row : latestFirst(d.where(table, toMe ? "targetId" : "studentId", r.get("studentId")), "id")) {
            Map<String, Object> e = entity(r, student(row.str(toMe ? "studentId" : "targetId")));
            Data.Row column = d.find("ga_columns", "id", row.str("columnId"));
            e.put("id", row.lng("id"));
            e.put("remark", row.str("remark"));
            e.put("date", row.str("date"));
            e.put("columnId", row.lng("columnId"));
            e.put("columnName", column == null ? null : column.str("name"));
            list.add(e);
        }
        return page(r, list, "id");
    }

    /** The rows of a kind of news to the student not seen yet. */
    private List<Data.Row> news(String studentId, int type) {
        long seen = 0;
        for (Data.Row s : d.where("ga_seen", "studentId", studentId)) {
            if (s.num("type") == type) {
                seen = Math.max(seen, s.lng("lastId"));
            }
        }
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row row : d.where(NEWS_TABLES[type], "targetId", studentId)) {
            if (row.lng("id") > seen) {
                found.add(row);
            }
        }
        return found;
    }

    // -----------------------------------------------------------------------------------------------------
    // rankings, chart, columns

    private Map<String, Object> rank(StandInServer.Req r) {
        int type = Integer.parseInt(r.get("ranklistType"));
        String[] tables = {"ga_recommends", "ga_follows", "ga_collections", "ga_visits"};
        String grade = String.valueOf(d.find("classes", "id", student(r.get("studentId")).str("classId")).str("gradeId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Row st : d.rows("students")) {
            int count = type == 0 ? d.where("ga_recommends", "studentId", st.str("id")).size()
                    : d.where(tables[type], "targetId", st.str("id")).size();
            if (count > 0 && grade.equals(d.find("classes", "id", st.str("classId")).str("gradeId"))) {
                Map<String, Object> e = entity(r, st);
                e.put("count", count);
                if (type == 0) {
                    e.put("date", d.find("ga_recommends", "studentId", st.str("id")).str("date"));
                }
                list.add(e);
            }
        }
        list.sort((a, b) -> (Integer) b.get("count") - (Integer) a.get("count"));
        int mine = 0;
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("rn", (long) i + 1);
            if (list.get(i).get("id").equals(r.lng("studentId"))) {
                mine = i + 1;
            }
        }
        return Json.obj("rankList", page(r, list, "rn"), "total", list.size(), "currentIndex", mine);
    }

    private List<Object> chart(StandInServer.Req r, String who) {
        List<Object> list = new ArrayList<>();
        int ecId = 0;
        for (Data.Row p : d.where("ga_plan", "studentId", r.get("studentId"))) {
            if (p.str("who").equals(who) && p.str("termId").equals(r.get("termId")) && p.str("columnId").equals(r.get("columnId"))) {
                list.add(Json.obj("ecId", (long) ++ecId, "edName", p.str("edName"), "columnValue", p.lng("value"), "num", p.lng("num")));
            }
        }
        return list;
    }

    /** ArchivesColumnEntity {id (text), name, num}: the columns with records of the student or the teacher's classes. */
    private List<Object> columns(StandInServer.Req r, String studentId, Long teacherId, String status) {
        List<Object> list = new ArrayList<>();
        for (Data.Row c : d.rows("ga_columns")) {
            int num = 0;
            for (Data.Row rec : d.where("ga_records", "columnId", c.str("id"))) {
                num += rec.str("termId").equals(r.get("termId")) && (status == null || rec.str("status").equals(status))
                        && (studentId != null ? rec.str("studentId").equals(studentId) : taught(teacherId, rec)) ? 1 : 0;
            }
            if (num > 0) {
                list.add(Json.obj("id", c.str("id"), "name", c.str("name"), "num", num));
            }
        }
        return list;
    }

    private boolean taught(Long teacherId, Data.Row record) {
        String classId = student(record.str("studentId")).str("classId");
        for (Data.Row c : d.teacherClasses(teacherId)) {
            if (c.str("id").equals(classId)) {
                return true;
            }
        }
        return false;
    }

    // -----------------------------------------------------------------------------------------------------
    // pages

    private boolean chartColumn(String columnId) {
        Data.Row c = d.find("ga_columns", "id", columnId);
        return c != null && "1".equals(c.str("chart"));
    }

    /** The records of the page's column in its term (of a status; of its student, or of a teacher's classes). */
    private List<Data.Row> records(StandInServer.Req r, String columnId, String status) {
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row rec : d.where("ga_records", "columnId", columnId)) {
            if (rec.str("termId").equals(r.get("termId")) && (status == null || rec.str("status").equals(status))
                    && (r.get("studentId") != null ? rec.str("studentId").equals(r.get("studentId"))
                    : taught(r.lng("userId"), rec))) {
                found.add(rec);
            }
        }
        return found;
    }

    /**
     * A small page: a row per record, its detail through the handler (record.html, the app adds the query),
     * its picture through showImages, a pending one tells so through tipAlert; the audit page (type given,
     * no student) asks through alert, posts the audit and calls auditComplete; a chart column links
     * showGrowPlanChart.
     */
    private String recordsPage(StandInServer.Req r, String title, List<Data.Row> records, String detailHandler, boolean chart) {
        boolean audit = r.path.endsWith("Tea_pendingAudit.html");
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title><script>function call(n,d,cb){WebViewJavascriptBridge.callHandler(n,d,cb);}"
                        + "function audit(id,s,q){call('alert',q,function(ok){if(ok=='true'){"
                        + "fetch('/mobile/v1/growth_archives/audit_record?id='+id+'&status='+s).then(function(){"
                        + "call('auditComplete',String(id));});}});}</script></head><body><h3>").append(title).append("</h3>");
        if (records.isEmpty()) {
            b.append("<p>暂无记录</p>");
        }
        for (Data.Row rec : records) {
            b.append("<div><p>").append(student(rec.str("studentId")).str("name")).append("：").append(rec.str("content"))
                    .append(" <small>").append(rec.str("date")).append("</small></p>");
            if (detailHandler != null) {
                b.append("<button onclick=\"call('").append(detailHandler).append("',{url:'/html/archives/record.html?id=")
                        .append(rec.str("id")).append("&'})\">详情</button>");
            }
            if (rec.str("image") != null) {
                b.append("<img width=\"80\" src=\"").append(r.fileUrl(rec.str("image"))).append("\" onclick=\"call('showImages',{index:0,images:['")
                        .append(r.fileUrl(rec.str("image"))).append("']})\">");
            }
            if ("1".equals(rec.str("status")) && !audit) {
                b.append("<button onclick=\"call('tipAlert','该记录正在审核中')\">审核中</button>");
            }
            if (audit) {
                b.append("<button onclick=\"audit(").append(rec.str("id")).append(",2,'确定通过审核吗？')\">通过</button>")
                        .append("<button onclick=\"audit(").append(rec.str("id")).append(",3,'确定不通过吗？')\">不通过</button>");
            }
            b.append("</div>");
        }
        if (chart) {
            b.append("<button onclick=\"call('showGrowPlanChart','')\">成长计划统计图</button>");
        }
        return b.append("</body></html>").toString();
    }

    // -----------------------------------------------------------------------------------------------------

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<Data.Row> latestFirst(List<Data.Row> rows, String col) {
        rows.sort((a, b) -> col.equals("id") ? Long.compare(b.lng("id"), a.lng("id")) : b.str(col).compareTo(a.str(col)));
        return rows;
    }

    /** One page (reqCount rows): the first, or (orderType 2) the rows after the one whose key is orderId. */
    private static List<Map<String, Object>> page(StandInServer.Req r, List<Map<String, Object>> list, String key) {
        int from = 0;
        if ("2".equals(r.get("orderType"))) {
            for (int i = 0; i < list.size(); i++) {
                if (String.valueOf(list.get(i).get(key)).equals(r.get("orderId"))) {
                    from = i + 1;
                }
            }
        }
        String count = r.get("reqCount");
        int to = count == null ? list.size() : Math.min(list.size(), from + Integer.parseInt(count));
        return new ArrayList<>(list.subList(Math.min(from, to), to));
    }
}
