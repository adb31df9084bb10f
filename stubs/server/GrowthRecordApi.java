package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in for the app's backend: growth record (成长记录, /grth_rcd/...), from growthrecord.data and what
 * the app posts. Lists are newest first; paging (orderType 2) continues below orderId. A record is seen by its
 * student, the student's parents and the teachers of its class, and by the rest of the class when public
 * (status 1). Likes and comments leave a message for the student, the writer and the student's parents.
 */
final class GrowthRecordApi implements StandInServer.Api {
    private Data d;

    @Override
    public void register(StandInServer s) {
        d = s.data;
        // HttpRecordListNew: {isSx, isAuth, starNum, records}; byVisitorId: one person's records
        s.on("/grth_rcd/records", r -> {
            String visitor = r.get("byVisitorId");
            String student = own(r);
            List<Data.Row> recs = new ArrayList<>();
            for (Data.Row rec : termRecords(r)) {
                if (empty(visitor) ? inClasses(rec, r) && inFilter(rec, r.get("grdClsIds"))
                        : visitor.equals(rec.str("stuId")) && (inClasses(rec, r) || "1".equals(rec.str("status")))) {
                    recs.add(rec);
                }
            }
            return Json.obj("isSx", 1, "isAuth", 1, "starNum", student == null ? null : stars(student),
                    "records", items(page(recs, r), r));
        });
        // HttpRecordListNew01: {selfCenterList, starNum}, the user's own page
        s.on("/grth_rcd/single_manage", r -> {
            String student = own(r);
            List<Data.Row> recs = new ArrayList<>();
            for (Data.Row rec : termRecords(r)) {
                if (student != null ? student.equals(rec.str("stuId")) : r.get("userId").equals(rec.str("userId"))) {
                    recs.add(rec);
                }
            }
            return Json.obj("selfCenterList", items(page(recs, r), r), "starNum", student == null ? null : stars(student));
        });
        // HttpRecordDetail: RecordItem
        s.on("/grth_rcd/single_record", r -> {
            Data.Row rec = d.find("grth_records", "id", r.get("recordId"));
            if (rec == null) {
                throw new StandInServer.Refused(1, "记录不存在");
            }
            return item(rec, r);
        });
        // HttpString: the new record's id
        s.on("/grth_rcd/add_record", r -> d.add("grth_records", "stuId", r.get("studentId"), "userId", r.get("userId"),
                "userType", r.get("userType"), "termId", r.get("termId"), "recordType", 1, "gradeId", r.get("gradeId"),
                "classId", r.get("classId"), "name", r.get("name"), "text", r.get("text"), "status", r.get("status"),
                "evaluateId", r.get("evaluateId"), "voicePath", nullIfEmpty(r.get("voicePath")),
                "adoLength", r.get("adoLength"), "imgs", nullIfEmpty(r.get("upLoadPath")), "time", now()).str("id"));
        // HttpString: "操作成功"
        s.on("/grth_rcd/good", r -> {
            Data.Row rec = record(r.get("recId"));
            List<Data.Row> likes = d.rows("grth_likes");
            likes.removeAll(likesOf(rec.str("id"), r.get("userId")));
            if ("1".equals(r.get("status"))) {
                d.add("grth_likes", "recId", rec.str("id"), "userId", r.get("userId"));
                message(rec, r.get("userId"), 2, null);
            }
            return "操作成功";
        });
        // HttpString: the new comment's id
        s.on("/grth_rcd/add_review", r -> {
            Data.Row rec = record(r.get("recId"));
            Data.Row review = d.add("grth_reviews", "recId", rec.str("id"), "userId", r.get("userId"), "text", r.get("text"),
                    "revId", nullIfEmpty(r.get("revId")), "commentId", nullIfEmpty(r.get("commentId")), "time", now());
            message(rec, r.get("userId"), 1, r.get("text"));
            return review.str("id");
        });
        // HttpString: the deleted comment's / record's id
        s.on("/grth_rcd/delete_review", r -> d.rows("grth_reviews").remove(d.find("grth_reviews", "id", r.get("id")))
                ? r.get("id") : "");
        s.on("/grth_rcd/delete", r -> {
            Data.Row rec = record(r.get("id"));
            d.rows("grth_records").remove(rec);
            d.rows("grth_reviews").removeAll(d.where("grth_reviews", "recId", rec.str("id")));
            d.rows("grth_likes").removeAll(d.where("grth_likes", "recId", rec.str("id")));
            return rec.str("id");
        });
        // HttpString: "操作成功"; status 1 public, 0 hidden
        s.on("/grth_rcd/share", r -> {
            record(r.get("recId")).put("status", r.get("status"));
            return "操作成功";
        });
        // HttpMessageList: [MessageItem]
        s.on("/grth_rcd/messages", r -> {
            List<Object> list = new ArrayList<>();
            List<Data.Row> messages = new ArrayList<>(d.where("grth_messages", "receiverId", r.get("userId")));
            messages.sort((a, b) -> Long.compare(b.lng("id"), a.lng("id")));
            for (Data.Row m : messages) {
                Data.Row from = user(m.str("fromId"));
                Data.Row rec = d.find("grth_records", "id", m.str("recordId"));
                List<String> imgs = rec == null ? new ArrayList<String>() : rec.list("imgs");
                list.add(Json.obj("id", m.lng("id"), "head", from == null ? null : r.fileUrl(from.str("image")),
                        "img", imgs.isEmpty() ? null : r.fileUrl(imgs.get(0)), "name", from == null ? null : from.str("name"),
                        "recordId", m.lng("recordId"), "recordName", rec == null ? null : rec.str("name"),
                        "text", m.str("text"), "time", m.str("time"), "type", m.num("type"),
                        "likes", "2".equals(m.str("type")) ? 1 : 0));
            }
            return list;
        });
        // HttpString: shown to the user as a toast
        s.on("/grth_rcd/clean_message", r -> {
            List<String> ids = Arrays.asList(String.valueOf(r.get("messageIds")).split(","));
            List<Data.Row> gone = new ArrayList<>();
            for (Data.Row m : d.where("grth_messages", "receiverId", r.get("userId"))) {
                if (ids.contains(m.str("id"))) {
                    gone.add(m);
                }
            }
            d.rows("grth_messages").removeAll(gone);
            return "清空成功";
        });
        // HttpEvaluationList: [{id, name}]
        s.on("/grth_rcd/evaluation_criterion", r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Row e : d.rows("grth_evaluations")) {
                if ("*".equals(e.str("gradeId")) || e.str("gradeId").equals(r.get("gradeId"))) {
                    list.add(Json.obj("id", e.num("id"), "name", e.str("name")));
                }
            }
            return list;
        });
        // HttpGradeAndClassList: [GradeClasses {id, name, classes}]
        s.on("/grth_rcd/teacher_view_classes", r -> grades(d.teacherClasses(r.lng("teacherId") == null ? 0 : r.lng("teacherId"))));
        s.on("/grth_rcd/student_view_classes", r -> {
            Data.Row st = d.find("students", "id", r.get("studentId"));
            return grades(st == null ? new ArrayList<Data.Row>() : d.where("classes", "id", st.str("classId")));
        });
        // HttpClassStudent: {classId, grades, students} of the teacher's (head) class
        s.on("/grth_rcd/input_classes_students", r -> {
            List<Data.Row> classes = d.teacherClasses(r.lng("userId") == null ? 0 : r.lng("userId"));
            Data.Row head = d.find("classes", "headTeacherId", r.get("userId"));
            Data.Row first = head != null ? head : classes.isEmpty() ? null : classes.get(0);
            return Json.obj("classId", first == null ? null : first.lng("id"), "grades", grades(classes),
                    "students", first == null ? new ArrayList<>() : students(first.str("id"), r));
        });
        // HttpStudentList: [StudentItem]
        s.on("/grth_rcd/input_students", r -> students(r.get("classId"), r));
    }

    /** The student whose records are the user's own: the student, a parent's child (studentId), none for a teacher. */
    private static String own(StandInServer.Req r) {
        String type = r.get("userType");
        return "4".equals(type) ? r.get("userId") : "5".equals(type) && !empty(r.get("studentId")) ? r.get("studentId") : null;
    }

    private List<Data.Row> termRecords(StandInServer.Req r) {
        List<Data.Row> recs = empty(r.get("termId")) ? new ArrayList<>(d.rows("grth_records"))
                : d.where("grth_records", "termId", r.get("termId"));
        recs.sort((a, b) -> Long.compare(b.lng("id"), a.lng("id")));
        return recs;
    }

    /** Whether the user sees the record: teacher of its class, its student / parent, or the class when public. */
    private boolean inClasses(Data.Row rec, StandInServer.Req r) {
        if ("3".equals(r.get("userType"))) {
            for (Data.Row c : d.teacherClasses(r.lng("userId") == null ? 0 : r.lng("userId"))) {
                if (c.str("id").equals(rec.str("classId"))) {
                    return true;
                }
            }
            return false;
        }
        String student = own(r);
        Data.Row st = student == null ? null : d.find("students", "id", student);
        return rec.str("stuId").equals(student)
                || st != null && st.str("classId").equals(rec.str("classId")) && "1".equals(rec.str("status"));
    }

    /** grdClsIds "gradeId:classId,classId;..." (class 0: the whole grade); empty: no filter. */
    private static boolean inFilter(Data.Row rec, String grdClsIds) {
        if (empty(grdClsIds)) {
            return true;
        }
        for (String grade : grdClsIds.split(";")) {
            String[] parts = grade.split(":", 2);
            if (parts[0].equals(rec.str("gradeId")) && parts.length > 1) {
                List<String> classes = Arrays.asList(parts[1].split(","));
                if (classes.contains("0") || classes.contains(rec.str("classId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<Data.Row> page(List<Data.Row> recs, StandInServer.Req r) {
        List<Data.Row> found = new ArrayList<>();
        Long after = "2".equals(r.get("orderType")) ? r.lng("orderId") : null;
        Long count = r.lng("reqCount");
        for (Data.Row rec : recs) {
            if ((after == null || rec.lng("id") < after) && (count == null || found.size() < count)) {
                found.add(rec);
            }
        }
        return found;
    }

    private List<Object> items(List<Data.Row> recs, StandInServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (Data.Row rec : recs) {
            list.add(item(rec, r));
        }
        return list;
    }

    /** HttpRecordList.RecordItem of a record, as the requesting user (userId) sees it. */
    private Map<String, Object> item(Data.Row rec, StandInServer.Req r) {
        String me = r.get("userId");
        Data.Row st = d.find("students", "id", rec.str("stuId"));
        Data.Row writer = user(rec.str("userId"));
        Data.Row cls = d.find("classes", "id", rec.str("classId"));
        Data.Row grade = cls == null ? null : d.find("grades", "id", cls.str("gradeId"));
        boolean owner = rec.str("stuId").equals(me) || rec.str("userId").equals(me) || rec.str("stuId").equals(own(r));
        List<Object> reviews = new ArrayList<>();
        for (Data.Row rv : d.where("grth_reviews", "recId", rec.str("id"))) {
            Data.Row from = user(rv.str("userId"));
            Data.Row to = user(rv.str("revId"));
            reviews.add(Json.obj("id", rv.str("id"), "img", from == null ? null : r.fileUrl(from.str("image")),
                    "userId", rv.str("userId"), "userName", from == null ? null : from.str("name"), "text", rv.str("text"),
                    "pName", to == null ? null : to.str("name"), "time", rv.str("time"),
                    "isDelete", rv.str("userId").equals(me) ? 1 : 0));
        }
        List<Object> likes = new ArrayList<>();
        for (Data.Row like : d.where("grth_likes", "recId", rec.str("id"))) {
            Data.Row u = user(like.str("userId"));
            likes.add(Json.obj("id", like.lng("userId"), "name", u == null ? null : u.str("name"),
                    "headImg", u == null ? null : r.fileUrl(u.str("image"))));
        }
        List<Object> imgs = new ArrayList<>();
        for (String img : rec.list("imgs")) {
            imgs.add(Json.obj("url", r.fileUrl(img)));
        }
        return Json.obj("id", rec.lng("id"), "stuId", rec.str("stuId"), "stuName", st == null ? null : st.str("name"),
                "stuNo", st == null ? null : st.str("no"),
                "grdClsName", (grade == null ? "" : grade.str("name")) + (cls == null ? "" : cls.str("name")),
                "isLike", likesOf(rec.str("id"), me).isEmpty() ? 0 : 1, "isDelete", owner ? 1 : 0,
                "isShare", rec.num("status"), "setShare", owner ? 1 : 0,
                "userName", st == null ? null : st.str("name"), "headImg", st == null ? null : r.fileUrl(st.str("image")),
                "time", rec.str("time"), "text", rec.str("text"), "recordName", rec.str("name"),
                "recordType", rec.num("recordType") == null ? 1 : rec.num("recordType"),
                "recUserType", rec.num("userType"), "recUserName", writer == null ? null : writer.str("name"),
                "reviews", reviews, "imgAdjuncts", imgs, "fileAdjuncts", new ArrayList<>(), "likes", likes,
                "mediaAdjuncts", Json.obj("url", r.fileUrl(rec.str("voicePath")),
                        "length", rec.str("adoLength") == null ? "" : rec.str("adoLength")));
    }

    private Data.Row record(String id) {
        Data.Row rec = d.find("grth_records", "id", id);
        if (rec == null) {
            throw new StandInServer.Refused(1, "记录不存在");
        }
        return rec;
    }

    private List<Data.Row> likesOf(String recId, String userId) {
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row like : d.where("grth_likes", "recId", recId)) {
            if (like.str("userId").equals(userId)) {
                found.add(like);
            }
        }
        return found;
    }

    /** Stars of a student: the likes on the student's records. */
    private int stars(String studentId) {
        int stars = 0;
        for (Data.Row rec : d.where("grth_records", "stuId", studentId)) {
            stars += d.where("grth_likes", "recId", rec.str("id")).size();
        }
        return stars;
    }

    /** A message (type 1 comment, 2 like) from a user to the record's student, writer and the student's parents. */
    private void message(Data.Row rec, String fromId, int type, String text) {
        Set<String> to = new LinkedHashSet<>(Arrays.asList(rec.str("stuId"), rec.str("userId")));
        for (Data.Row parent : d.rows("parents")) {
            if (parent.list("children").contains(rec.str("stuId"))) {
                to.add(parent.str("id"));
            }
        }
        to.remove(fromId);
        for (String receiver : to) {
            d.add("grth_messages", "receiverId", receiver, "fromId", fromId, "recordId", rec.str("id"), "type", type,
                    "text", text, "time", now());
        }
    }

    /** A teacher, student or parent by id (the ids of the three tables do not overlap). */
    private Data.Row user(String id) {
        for (String table : new String[] {"teachers", "students", "parents"}) {
            Data.Row row = d.find(table, "id", id);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** GradeClasses {id, name, classes [{id, name}]} of the classes, by grade. */
    private List<Object> grades(List<Data.Row> classes) {
        List<Object> list = new ArrayList<>();
        Map<String, Object> grade = null;
        for (Data.Row g : d.rows("grades")) {
            grade = null;
            for (Data.Row c : classes) {
                if (c.str("gradeId").equals(g.str("id"))) {
                    if (grade == null) {
                        grade = Json.obj("id", g.lng("id"), "name", g.str("name"), "classes", new ArrayList<>());
                        list.add(grade);
                    }
                    @SuppressWarnings("unchecked")
                    List<Object> items = (List<Object>) grade.get("classes");
                    items.add(Json.obj("id", c.lng("id"), "name", c.str("name")));
                }
            }
        }
        return list;
    }

    /** HttpStudentList.StudentItem of a class's students; count: their records. */
    private List<Object> students(String classId, StandInServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (Data.Row st : d.where("students", "classId", classId)) {
            list.add(Json.obj("id", st.lng("id"), "name", st.str("name"), "no", st.str("no"),
                    "count", d.where("grth_records", "stuId", st.str("id")).size(), "image", r.fileUrl(st.str("image")),
                    "sex", st.str("sex")));
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String nullIfEmpty(String s) {
        return empty(s) ? null : s;
    }
}
