package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in for the app's backend: growth plan (成长计划, /grth_plan/...), from growthplan.data and what the
 * app posts. A student's plans of a term are listed by orderNo (paging, orderType 2: after orderNo); comments
 * newest first (orderType 2: below orderId). Saving the formulated plans (add_plan) makes the posted list the
 * student's plans of the term: plans kept keep their evaluations, the rest are dropped, new ones added at the end.
 * An evaluation from a student (userType 4) is the plan's selfEval, from a parent (5) its parentEval. A student's
 * stars are the plans of the term the student has completed (selfEval 1). A teacher may comment (isLr 1) on the
 * class the teacher heads.
 */
final class GrowthPlanApi implements StandInServer.Api {
    private Data d;

    @Override
    public void register(StandInServer s) {
        d = s.data;
        // HttpPlanDetailList: [PlanDetail]
        s.on("/grth_plan/look_details", r -> {
            Long after = "2".equals(r.get("orderType")) ? r.lng("orderNo") : null;
            List<Object> list = new ArrayList<>();
            for (Data.Row p : plans(r.get("studentId"), r.get("termId"))) {
                if ((after == null || p.num("orderNo") > after) && list.size() < count(r)) {
                    list.add(Json.obj("id", p.lng("id"), "name", p.str("name"), "orderNo", p.num("orderNo"),
                            "isSelf", p.num("isSelf"), "isDelete", p.num("isDelete"), "selfEval", p.num("selfEval"),
                            "parentEval", p.num("parentEval"), "parentTime", p.str("parentTime"),
                            "selfTime", p.str("selfTime"), "imgs", urls(p, r), "xdcontent", p.str("xdcontent"),
                            "schPlanId", p.lng("schPlanId")));
                }
            }
            return list;
        });
        // HttpString: the number of stars
        s.on("/grth_plan/stu_star_num", r -> String.valueOf(stars(r.get("studentId"), r.get("termId"))));
        // HttpChangePlanStatus: {id, opTime, status, isDelete}
        s.on("/grth_plan/change_review_status", r -> {
            Data.Row p = plan(r.get("planId"));
            String who = "4".equals(r.get("userType")) ? "self" : "5".equals(r.get("userType")) ? "parent" : null;
            if (who == null) {
                throw new StandInServer.Refused(1, "没有权限评价");
            }
            String time = new SimpleDateFormat("HH:mm").format(new Date());
            p.put(who + "Eval", r.get("status"));
            p.put(who + "Time", time);
            return Json.obj("id", p.lng("id"), "opTime", time, "status", p.num(who + "Eval"), "isDelete", p.num("isDelete"));
        });
        // HttpString: the deleted plan's id
        s.on("/grth_plan/delete_plan", r -> {
            Data.Row p = plan(r.get("planId"));
            if (!"1".equals(p.str("isDelete"))) {
                throw new StandInServer.Refused(1, "当前记录不能删除");
            }
            d.rows("grth_plans").remove(p);
            return p.str("id");
        });
        // HttpPlanArrange: [{id, orderNo}] of the student's plans of the term after moving fromNo to toNo
        s.on("/grth_plan/order", r -> {
            List<Data.Row> plans = plans(r.get("studentId"), r.get("termId"));
            List<String> numbers = new ArrayList<>();
            int from = -1;
            int to = -1;
            for (int i = 0; i < plans.size(); i++) {
                numbers.add(plans.get(i).str("orderNo"));
                from = plans.get(i).str("orderNo").equals(r.get("fromNo")) ? i : from;
                to = plans.get(i).str("orderNo").equals(r.get("toNo")) ? i : to;
            }
            if (from < 0 || to < 0) {
                throw new StandInServer.Refused(1, "排序失败");
            }
            plans.add(to, plans.remove(from));
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < plans.size(); i++) {
                plans.get(i).put("orderNo", numbers.get(i));
                list.add(Json.obj("id", plans.get(i).lng("id"), "orderNo", plans.get(i).num("orderNo")));
            }
            return list;
        });
        // HttpFormulateList: [FormulatePlan] the grade's school plans, then the student's custom plans of the current term
        s.on("/grth_plan/plan_conf", r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Row c : d.where("grth_plan_confs", "gradeId", r.get("gradeId"))) {
                list.add(Json.obj("id", c.lng("id"), "name", c.str("name"), "orderNo", c.num("orderNo"), "isSelf", 0,
                        "isDelete", c.num("isDelete")));
            }
            for (Data.Row p : plans(r.get("userId"), d.currentTerm().str("id"))) {
                if ("1".equals(p.str("isSelf"))) {
                    list.add(Json.obj("id", p.lng("id"), "name", p.str("name"), "orderNo", p.num("orderNo"), "isSelf", 1,
                            "isDelete", 1));
                }
            }
            // paging (never needed at reqCount 100): the plans after the one of orderId / isSelf
            int start = 0;
            for (int i = 0; i < list.size() && r.get("orderId") != null; i++) {
                Map<?, ?> item = (Map<?, ?>) list.get(i);
                if (r.get("orderId").equals(String.valueOf(item.get("id"))) && r.get("isSelf").equals(String.valueOf(item.get("isSelf")))) {
                    start = i + 1;
                }
            }
            return new ArrayList<>(list.subList(Math.min(start, list.size()), Math.min(list.size(), start + count(r))));
        });
        // HttpString: "保存成功"; plans: [{planId, sPlanId, isSelf, planName}] as JSON text
        s.on("/grth_plan/add_plan", r -> {
            String student = r.get("userId");
            String term = r.get("termId");
            List<Data.Row> old = plans(student, term);
            List<Data.Row> kept = new ArrayList<>();
            int orderNo = 0;
            for (Data.Row p : old) {
                orderNo = Math.max(orderNo, p.num("orderNo"));
            }
            for (Map<String, String> item : objects(r.get("plans"))) {
                boolean self = "1".equals(item.get("isSelf"));
                String id = item.get(self ? "planId" : "sPlanId");
                Data.Row found = null;
                for (Data.Row p : old) {
                    found = found == null && (self ? p.str("id").equals(id) && "1".equals(p.str("isSelf"))
                            : "0".equals(p.str("isSelf")) && String.valueOf(p.str("schPlanId")).equals(id)) ? p : found;
                }
                if (found == null) {
                    Data.Row conf = self ? null : d.find("grth_plan_confs", "id", id);
                    found = d.add("grth_plans", "stuId", student, "termId", term, "schPlanId", self ? null : id,
                            "isSelf", self ? 1 : 0, "name", conf != null ? conf.str("name") : item.get("planName"),
                            "orderNo", ++orderNo, "isDelete", conf != null ? conf.str("isDelete") : 1);
                }
                kept.add(found);
            }
            old.removeAll(kept);
            d.rows("grth_plans").removeAll(old);
            return "保存成功";
        });
        // HttpString: the plan's id; the reflection: text, the kept pictures (oldImgUrls "a, b") and the new ones (upLoadPath "x,y")
        s.on("/grth_plan/add_look", r -> {
            Data.Row p = plan(r.get("planId"));
            List<String> imgs = new ArrayList<>();
            for (String list : new String[] {r.get("oldImgUrls"), r.get("upLoadPath")}) {
                for (String img : list == null ? new String[0] : list.split("\\s*,\\s*")) {
                    if (!img.isEmpty()) {
                        imgs.add(img);
                    }
                }
            }
            p.put("xdcontent", r.get("text"));
            p.put("imgs", imgs.isEmpty() ? null : String.join(",", imgs));
            return p.str("id");
        });
        // HttpCommentList: [CommentPlan {id, name, image, text, time, isDelete}]
        s.on("/grth_plan/plan_reviews", r -> {
            Long below = "2".equals(r.get("orderType")) ? r.lng("orderId") : null;
            List<Object> list = new ArrayList<>();
            for (Data.Row c : reviews(r.get("studentId"), r.get("termId"))) {
                if ((below == null || c.lng("id") < below) && list.size() < count(r)) {
                    Data.Row u = user(c.str("userId"));
                    list.add(Json.obj("id", c.lng("id"), "name", u == null ? null : u.str("name"),
                            "image", u == null ? null : r.fileUrl(u.str("image")), "text", c.str("text"), "time", c.str("time"),
                            "isDelete", c.str("userId").equals(r.get("userId")) ? 1 : 0));
                }
            }
            return list;
        });
        // HttpAddReview: {id, opTime}
        s.on("/grth_plan/add_review", r -> {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            Data.Row c = d.add("grth_plan_reviews", "stuId", r.get("studentId"), "termId", r.get("termId"),
                    "userId", r.get("userId"), "text", r.get("text"), "time", time);
            return Json.obj("id", c.lng("id"), "opTime", time);
        });
        // HttpString: the deleted comment's id
        s.on("/grth_plan/delete_review", r -> {
            Data.Row c = d.find("grth_plan_reviews", "id", r.get("reviewId"));
            if (c == null) {
                throw new StandInServer.Refused(1, "评论不存在");
            }
            d.rows("grth_plan_reviews").remove(c);
            return c.str("id");
        });
        // HttpPlanClassStudent: {classId, isLr, grades, students} of the teacher's classes (the class headed first)
        s.on("/grth_plan/plan_classes_students", r -> {
            List<Data.Row> classes = d.teacherClasses(r.lng("userId") == null ? 0 : r.lng("userId"));
            Data.Row head = d.find("classes", "headTeacherId", r.get("userId"));
            Data.Row first = head != null ? head : classes.isEmpty() ? null : classes.get(0);
            Map<String, Object> reply = students(first == null ? null : first.str("id"), r);
            reply.put("classId", first == null ? null : first.lng("id"));
            reply.put("grades", grades(classes));
            return reply;
        });
        // HttpPlanStudent: {isLr, students}
        s.on("/grth_plan/plan_students", r -> students(r.get("classId"), r));
    }

    /** The student's plans of the term, by orderNo. */
    private List<Data.Row> plans(String studentId, String termId) {
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row p : d.where("grth_plans", "stuId", studentId)) {
            if (p.str("termId").equals(termId)) {
                found.add(p);
            }
        }
        found.sort((a, b) -> Integer.compare(a.num("orderNo"), b.num("orderNo")));
        return found;
    }

    private Data.Row plan(String id) {
        Data.Row p = d.find("grth_plans", "id", id);
        if (p == null) {
            throw new StandInServer.Refused(1, "计划不存在");
        }
        return p;
    }

    private int stars(String studentId, String termId) {
        int stars = 0;
        for (Data.Row p : plans(studentId, termId)) {
            stars += "1".equals(p.str("selfEval")) ? 1 : 0;
        }
        return stars;
    }

    /** The comments on the student's plans of the term, newest first. */
    private List<Data.Row> reviews(String studentId, String termId) {
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row c : d.where("grth_plan_reviews", "stuId", studentId)) {
            if (c.str("termId").equals(termId)) {
                found.add(c);
            }
        }
        found.sort((a, b) -> Long.compare(b.lng("id"), a.lng("id")));
        return found;
    }

    private List<String> urls(Data.Row p, StandInServer.Req r) {
        List<String> urls = new ArrayList<>();
        for (String img : p.list("imgs")) {
            urls.add(r.fileUrl(img));
        }
        return urls;
    }

    /** {isLr, students [PlanStudentItem]} of a class: count = the student's plans of the term, isReview = commented by the teacher. */
    private Map<String, Object> students(String classId, StandInServer.Req r) {
        Data.Row cls = d.find("classes", "id", classId);
        List<Object> list = new ArrayList<>();
        for (Data.Row st : d.where("students", "classId", classId)) {
            int reviewed = 0;
            for (Data.Row c : reviews(st.str("id"), r.get("termId"))) {
                reviewed = c.str("userId").equals(r.get("userId")) ? 1 : reviewed;
            }
            list.add(Json.obj("id", st.lng("id"), "name", st.str("name"), "no", st.str("no"),
                    "image", r.fileUrl(st.str("image")), "star_num", String.valueOf(stars(st.str("id"), r.get("termId"))),
                    "count", plans(st.str("id"), r.get("termId")).size(), "isReview", reviewed));
        }
        return Json.obj("isLr", cls != null && r.get("userId").equals(cls.str("headTeacherId")) ? 1 : 0, "students", list);
    }

    /** GradeClasses {id, name, classes [{id, name}]} of the classes, by grade. */
    private List<Object> grades(List<Data.Row> classes) {
        List<Object> list = new ArrayList<>();
        for (Data.Row g : d.rows("grades")) {
            List<Object> items = new ArrayList<>();
            for (Data.Row c : classes) {
                if (c.str("gradeId").equals(g.str("id"))) {
                    items.add(Json.obj("id", c.lng("id"), "name", c.str("name")));
                }
            }
            if (!items.isEmpty()) {
                list.add(Json.obj("id", g.lng("id"), "name", g.str("name"), "classes", items));
            }
        }
        return list;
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

    private static int count(StandInServer.Req r) {
        return r.lng("reqCount") == null ? Integer.MAX_VALUE : r.lng("reqCount").intValue();
    }

    /** The objects of a flat JSON array text as posted by the app ([{"k":v,...},...]), values as text. */
    private static List<Map<String, String>> objects(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        Matcher obj = Pattern.compile("\\{([^}]*)\\}").matcher(json == null ? "" : json);
        while (obj.find()) {
            Map<String, String> item = new LinkedHashMap<>();
            Matcher kv = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)").matcher(obj.group(1));
            while (kv.find()) {
                item.put(kv.group(1), kv.group(3) != null ? kv.group(3).replaceAll("\\\\(.)", "$1") : kv.group(2));
            }
            list.add(item);
        }
        return list;
    }
}
