package server;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in for the app's backend: child voice (我的童音, /mytongyin/...): a class's works of a month for its
 * teacher, a student's works, uploading a work within the month's allowance, a work's detail and history,
 * rating, liking, deleting and recommending it, the grade and term exhibitions and a student's history
 * (tables cv_conf, cv_works, cv_likes in childvoice.data). A work's level (zpType) follows what was done to it:
 * 0 recommended by a parent, 1 rated by the teacher, 2 in the grade exhibition, 3 in the term exhibition.
 */
final class ChildVoiceApi implements StandInServer.Api {
    @Override
    public void register(StandInServer s) {
        Data d = s.data;
        // ChildVoiceTeaBean: the parent-recommended works of a class and month, the teacher's grades and classes
        s.on("/mytongyin/queryZpPx_HP", r -> {
            String termId = term(d, r);
            Map<String, Map<String, Object>> grades = teacherGrades(d, r.lng("userId"), true);
            String classId = r.get("classId");
            if (classId == null && !grades.isEmpty()) {
                classId = ((List<Map<String, Object>>) grades.values().iterator().next().get("classes")).get(0).get("id") + "";
            }
            String month = r.get("month") != null ? r.get("month") : defaultMonth(d, termId);
            String cls = classId;
            return Json.obj("list", works(d, r, w -> w.str("termId").equals(termId) && w.str("month").equals(month)
                            && w.str("tjDate") != null && student(d, w).str("classId").equals(cls)),
                    "gradeClassList", new ArrayList<>(grades.values()), "termOfMonths", termOfMonths(d, termId),
                    "defaultMonthId", month, "defaultMonthStr", monthStr(month));
        });
        // PermissionBean: the leader of a grade may choose the term exhibition's works
        s.on("/mytongyin/getXqZpPxTeaInfo", r -> Json.obj("isHaveXqZpTjPrivilege",
                d.where("grades", "leaderId", r.get("userId")).isEmpty() ? 0 : 1));
        // ChildVoiceStuBean: a student's works of the month (this month unless asked)
        s.on("/mytongyin/mySoundList", r -> {
            String termId = term(d, r);
            String month = r.get("month") != null ? r.get("month") : defaultMonth(d, termId);
            return Json.obj("mySoundList", works(d, r, w -> w.str("stuId").equals(r.get("stuId"))
                            && w.str("termId").equals(termId) && w.str("month").equals(month)),
                    "defaultTermOfMonths", Json.obj("monthId", month, "monthStr", monthStr(month)),
                    "termOfMonths", termOfMonths(d, termId));
        });
        // UpdateBean: the month's allowance of a student
        s.on("/mytongyin/create_page_info", r -> {
            Data.Row conf = d.rows("cv_conf").get(0);
            return Json.obj("nowDate", monthStr(conf.str("month")), "scMaxNum", conf.num("max"),
                    "scBalanceNum", balance(d, r.get("userId")), "toolName", conf.str("theme"), "isUpload", 1);
        });
        // MyUpdateVoiceList: the student's uploads of this month
        s.on("/mytongyin/upload_list", r -> works(d, r, w -> w.str("stuId").equals(r.get("userId"))
                && w.str("month").equals(d.rows("cv_conf").get(0).str("month"))));
        // HttpString: a recorded work, uploaded to upLoadPath, enters this month's works
        s.on("/mytongyin/mySoundEnter", r -> {
            if (balance(d, r.get("userId")) <= 0) {
                throw new StandInServer.Refused(1, "本月上传作品数已满");
            }
            d.add("cv_works", "stuId", r.get("userId"), "termId", r.get("termId"),
                    "month", d.rows("cv_conf").get(0).str("month"), "name", r.get("zpName"), "des", r.get("zpMs"),
                    "file", r.get("upLoadPath"), "date", today(), "stars", 0, "likes", 0);
            return "保存成功";
        });
        // PlayDetailBean: a work, what the user may do with it, and its history
        s.on("/mytongyin/queryZpPxDetail", r -> {
            Data.Row w = work(d, r.get("tyId"));
            Map<String, Object> detail = workJson(d, r, w);
            boolean teacher = "3".equals(r.get("userType"));
            boolean tj = w.str("tjDate") != null;
            boolean liked = false;
            for (Data.Row like : d.where("cv_likes", "workId", w.str("id"))) {
                liked |= like.str("userId").equals(r.get("userId"));
            }
            int xqNum = works(d, r, o -> o.str("termId").equals(w.str("termId")) && o.str("xqDate") != null).size();
            List<Object> steps = new ArrayList<>();
            String[] dates = {"tjDate", "pxDate", "njDate", "xqDate"};
            for (int flag = 0; flag < dates.length; flag++) {
                if (w.str(dates[flag]) != null) {
                    steps.add(Json.obj("zpTypeFlag", flag, "pxDate", w.str(dates[flag]), "jzTjDx", w.num("stars")));
                }
            }
            detail.put("enableDelete", "4".equals(r.get("userType")) && w.str("stuId").equals(r.get("userId")) ? 1 : 0);
            detail.put("enablePx", teacher && tj ? 1 : 0);
            detail.put("enalbeRxnj", teacher && tj ? 1 : 0);
            detail.put("isEnterNjzp", w.str("njDate") != null ? 0 : 1);
            detail.put("isEnterXqzp", w.str("xqDate") != null ? 0 : 1);
            detail.put("xqNum", xqNum);
            detail.put("isTjGray", tj ? 1 : 0);
            detail.put("isEnableDz", tj && !liked ? 1 : 0);
            detail.put("zpJjGcList", steps);
            return detail;
        });
        // HttpString: the teacher's rating (评星)
        s.on("/mytongyin/updateZpPx", r -> {
            Data.Row w = work(d, r.get("tyId"));
            w.put("stars", r.get("dxNum"));
            w.put("pxDate", today());
            return "评星成功";
        });
        // HttpString: a like (点赞), once per user
        s.on("/mytongyin/updateZpDz", r -> {
            Data.Row w = work(d, r.get("tyId"));
            for (Data.Row like : d.where("cv_likes", "workId", w.str("id"))) {
                if (like.str("userId").equals(r.get("userId"))) {
                    throw new StandInServer.Refused(1, "已经点过赞了");
                }
            }
            d.add("cv_likes", "workId", w.str("id"), "userId", r.get("userId"));
            w.put("likes", String.valueOf(w.num("likes") + 1));
            return "点赞成功";
        });
        s.on("/mytongyin/deleteMySound", r -> {
            d.rows("cv_works").remove(work(d, r.get("tyId")));
            return "删除成功";
        });
        // HttpString: a teacher puts a work into (or takes it out of) the grade / term exhibition
        s.on("/mytongyin/teaTjNjZp", r -> toggle(work(d, r.get("tyId")), "njDate"));
        s.on("/mytongyin/teaTjXqZp", r -> toggle(work(d, r.get("tyId")), "xqDate"));
        // HttpString: a parent recommends the child's work as a class work (once)
        s.on("/mytongyin/mySoundParentRecommendation", r -> {
            Data.Row w = work(d, r.get("tyId"));
            if (w.str("tjDate") != null) {
                throw new StandInServer.Refused(1, "该作品已推荐");
            }
            w.put("tjDate", today());
            return "推荐成功";
        });
        // SeeExhibitionBean: a term's grade exhibitions (one a month, by class) and its term exhibition (by grade)
        s.on("/mytongyin/queryChaKanZpz", r -> {
            String termId = term(d, r);
            List<Object> list = new ArrayList<>();
            for (String month : months(d, termId)) {
                List<Map<String, Object>> ws = works(d, r, w -> w.str("termId").equals(termId)
                        && w.str("month").equals(month) && w.str("njDate") != null);
                if (!ws.isEmpty()) {
                    list.add(Json.obj("zpType", 2, "month", month, "title", monthStr(month) + "年级作品展",
                            "gradeClassList", places(ws, "classId")));
                }
            }
            List<Map<String, Object>> ws = works(d, r, w -> w.str("termId").equals(termId) && w.str("xqDate") != null);
            if (!ws.isEmpty()) {
                list.add(Json.obj("zpType", 3, "title", "学期作品展", "gradeClassList", places(ws, "gradeId")));
            }
            return terms(d, "list", list);
        });
        // VoiceGradeBean: the grade exhibition of a month (of a grade or class when asked)
        s.on("/mytongyin/queryNjZpzData", r -> works(d, r, w -> w.str("termId").equals(r.get("termId"))
                && w.str("month").equals(r.get("month")) && w.str("njDate") != null && in(d, r, w)));
        // VoiceTermBean: the term exhibition (of a grade when asked)
        s.on("/mytongyin/queryXqZpzData", r -> Json.obj("list", works(d, r, w -> w.str("termId").equals(r.get("termId"))
                && w.str("xqDate") != null && in(d, r, w))));
        // TermProductRecommendBean: a grade's works of the grade exhibitions, to choose the term's from
        s.on("/mytongyin/queryTeaXqZpTj", r -> gradeWorks(d, r, "njDate"));
        // TermProductRecommendBean: a grade's class works
        s.on("/mytongyin/queryBjZpzData", r -> gradeWorks(d, r, "tjDate"));
        // ChildHistoryBean: a student's works of a term, by month up to this month
        s.on("/mytongyin/queryHistoryTongyin", r -> {
            String termId = term(d, r);
            String now = d.rows("cv_conf").get(0).str("month");
            List<Object> months = new ArrayList<>();
            for (String month : months(d, termId)) {
                if (month.compareTo(now) <= 0) {
                    months.add(Json.obj("monthId", month, "monthStr", monthStr(month), "historyTongyin",
                            works(d, r, w -> w.str("stuId").equals(r.get("stuId")) && w.str("termId").equals(termId)
                                    && w.str("month").equals(month))));
                }
            }
            return terms(d, "termOfMonths", months);
        });
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** The term asked for, or the current one. */
    private static String term(Data d, StandInServer.Req r) {
        String termId = r.get("termId");
        return termId == null || "null".equals(termId) ? d.currentTerm().str("id") : termId;
    }

    /** The months (yyyy-MM) a term spans. */
    private static List<String> months(Data d, String termId) {
        List<String> months = new ArrayList<>();
        Data.Row t = d.find("terms", "id", termId);
        if (t != null) {
            LocalDate start = LocalDate.parse(t.str("start"));
            YearMonth last = YearMonth.from(start.plusWeeks(t.num("weeks")).minusDays(1));
            for (YearMonth m = YearMonth.from(start); !m.isAfter(last); m = m.plusMonths(1)) {
                months.add(m.toString());
            }
        }
        return months;
    }

    private static String monthStr(String month) {
        YearMonth m = YearMonth.parse(month);
        return m.getYear() + "年" + m.getMonthValue() + "月";
    }

    /** This month when the term spans it, else the term's first month. */
    private static String defaultMonth(Data d, String termId) {
        List<String> months = months(d, termId);
        String now = d.rows("cv_conf").get(0).str("month");
        return months.contains(now) || months.isEmpty() ? now : months.get(0);
    }

    private static List<Object> termOfMonths(Data d, String termId) {
        List<Object> list = new ArrayList<>();
        for (String month : months(d, termId)) {
            list.add(Json.obj("monthId", month, "monthStr", monthStr(month)));
        }
        return list;
    }

    /** A reply with the terms to choose from and the current term as the default. */
    private static Map<String, Object> terms(Data d, String key, List<Object> value) {
        List<Object> terms = new ArrayList<>();
        for (Data.Row t : d.rows("terms")) {
            terms.add(Json.obj("id", t.num("id"), "name", t.str("name")));
        }
        Data.Row current = d.currentTerm();
        return Json.obj(key, value, "termList", terms,
                "defaultTerm", Json.obj("termId", current.num("id"), "termName", current.str("name")));
    }

    /** Works this month a student may still upload. */
    private static int balance(Data d, String stuId) {
        Data.Row conf = d.rows("cv_conf").get(0);
        int used = 0;
        for (Data.Row w : d.where("cv_works", "stuId", stuId)) {
            used += w.str("month").equals(conf.str("month")) ? 1 : 0;
        }
        return conf.num("max") - used;
    }

    private static Data.Row work(Data d, String id) {
        Data.Row w = d.find("cv_works", "id", id);
        if (w == null) {
            throw new StandInServer.Refused(1, "作品不存在");
        }
        return w;
    }

    private static Data.Row student(Data d, Data.Row work) {
        return d.find("students", "id", work.str("stuId"));
    }

    /** Whether a work is of the gradeId / classId asked for (when asked). */
    private static boolean in(Data d, StandInServer.Req r, Data.Row work) {
        Data.Row c = d.find("classes", "id", student(d, work).str("classId"));
        return (r.get("gradeId") == null || r.get("gradeId").equals(c.str("gradeId")))
                && (r.get("classId") == null || r.get("classId").equals(c.str("id")));
    }

    private static Object toggle(Data.Row work, String col) {
        boolean in = work.str(col) == null;
        work.put(col, in ? today() : null);
        return in ? "入选成功" : "已取消入选";
    }

    /** The works that pass the test, as the app's work rows, oldest first. */
    private static List<Map<String, Object>> works(Data d, StandInServer.Req r, Predicate<Data.Row> test) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Row w : new ArrayList<>(d.rows("cv_works"))) {
            if (test.test(w)) {
                list.add(workJson(d, r, w));
            }
        }
        return list;
    }

    /** A work with every field the app's work rows read. */
    private static Map<String, Object> workJson(Data d, StandInServer.Req r, Data.Row w) {
        Data.Row st = student(d, w);
        Data.Row c = d.find("classes", "id", st.str("classId"));
        Data.Row g = d.find("grades", "id", c.str("gradeId"));
        int level = w.str("xqDate") != null ? 3 : w.str("njDate") != null ? 2 : w.num("stars") > 0 ? 1
                : w.str("tjDate") != null ? 0 : -1;
        return Json.obj("tyId", w.num("id"), "stuId", st.num("id"), "stuName", st.str("name"),
                "gradeId", g.num("id"), "gradeName", g.str("name"), "classId", c.num("id"), "className", c.str("name"),
                "termId", w.num("termId"), "zpName", w.str("name"), "zpMs", w.str("des"),
                "uploadAdd", r.fileUrl(w.str("file")), "uploadDateStr", w.str("date"), "oprDate", w.str("date"),
                "dzNum", w.num("likes"), "dxNum", w.num("stars"), "sumdx", w.num("stars"), "zpType", level,
                "isShowDz", w.str("tjDate") != null ? 1 : 0);
    }

    /** The classes (or grades) of some works, once each. */
    private static List<Object> places(List<Map<String, Object>> works, String by) {
        Map<Object, Object> places = new LinkedHashMap<>();
        for (Map<String, Object> w : works) {
            boolean cls = "classId".equals(by);
            places.put(w.get(by), Json.obj("gradeId", w.get("gradeId"), "gradeName", w.get("gradeName"),
                    "classId", cls ? w.get("classId") : 0, "className", cls ? w.get("className") : ""));
        }
        return new ArrayList<>(places.values());
    }

    /** The teacher's grades (by id), with their classes when asked. */
    private static Map<String, Map<String, Object>> teacherGrades(Data d, Long teacherId, boolean withClasses) {
        Map<String, Map<String, Object>> grades = new LinkedHashMap<>();
        for (Data.Row c : d.teacherClasses(teacherId == null ? 0 : teacherId)) {
            Data.Row g = d.find("grades", "id", c.str("gradeId"));
            Map<String, Object> grade = grades.computeIfAbsent(g.str("id"), k -> withClasses
                    ? Json.obj("id", g.num("id"), "name", g.str("name"), "classes", new ArrayList<>())
                    : Json.obj("id", g.num("id"), "name", g.str("name")));
            if (withClasses) {
                ((List<Object>) grade.get("classes")).add(Json.obj("id", c.num("id"), "name", c.str("name")));
            }
        }
        return grades;
    }

    /** TermProductRecommendBean: the works of a grade (the teacher's first unless asked) that have the date. */
    private static Object gradeWorks(Data d, StandInServer.Req r, String dateCol) {
        String termId = term(d, r);
        Map<String, Map<String, Object>> grades = teacherGrades(d, r.lng("userId"), false);
        Map<String, Object> first = grades.isEmpty() ? Json.obj("id", 0, "name", "") : grades.values().iterator().next();
        String gradeId = r.get("gradeId") != null ? r.get("gradeId") : String.valueOf(first.get("id"));
        List<Map<String, Object>> list = works(d, r, w -> w.str("termId").equals(termId) && w.str(dateCol) != null
                && gradeId.equals(d.find("classes", "id", student(d, w).str("classId")).str("gradeId")));
        return Json.obj("list", list, "gradeList", new ArrayList<>(grades.values()),
                "defaultGradeId", first.get("id"), "defaultGradeName", first.get("name"));
    }
}
