/*
 * Handlers answer from the shared Data tables through the field d, which register sets, so the
 * instance helpers work only after register has run. A list reply goes through three steps:
 * records keeps the optms rows dated inside the term (its start through start plus weeks×7−1 days)
 * and sorts them newest first, higher id first on the same day. page then cuts up to reqCount rows
 * (10 when absent), from the top or after orderId. teacherItems or studentItems builds the reply
 * rows, optionally keeping one week, where week 1 is the term's first seven days. add_optm stores
 * one row per comma-separated studentId and replies with the first row's detail in the teacher
 * view.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in for the app's backend: class optimizing (/class_optm/...). A record gives one student a plus
 * or minus star for a reason in a lesson; records live in the optms table (classoptimizing.data), one row per
 * student, so what a teacher adds or deletes shows in every later list. The reasons are the optm_reasons
 * table; lesson sections and remarks are answered by BaseApi.
 */
final class ClassOptimizingApi implements StandInServer.Api {
    /** Lesson names as the app's teacher list reads them (第一节 .. 第十三节). */
    private static final String[] SECTION = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一",
            "十二", "十三"};
    private Data d;

    @Override
    public void register(StandInServer s) {
        d = s.data;
        // the teacher's records: HttpOpmClassesAndRecord, HttpOptmTeacherList
        s.on("/class_optm/teacher_classes_optms", r -> {
            List<Data.Row> classes = d.teacherClasses(r.lng("teacherId"));
            return Json.obj("classId", classes.isEmpty() ? null : classes.get(0).lng("id"),
                    "grades", grades(classes), "items", teacherItems(r, classIds(classes), null));
        });
        s.on("/class_optm/teacher_optms", r -> teacherItems(r, classIds(r, "classIds"), null));
        // the teacher's history by week: HttpOptmTeacherWeekList, HttpOptmTeacherList
        s.on("/class_optm/teacher_history_classes_optms", r -> {
            List<Data.Row> classes = d.teacherClasses(r.lng("teacherId"));
            List<Map<String, Object>> weeks = pastWeeks(r.get("termId"));
            Object weekNo = weeks.isEmpty() ? null : weeks.get(0).get("weekNo");
            List<String> first = classes.isEmpty() ? new ArrayList<>() : Collections.singletonList(classes.get(0).str("id"));
            return Json.obj("weeks", weeks, "grades", grades(classes),
                    "classId", classes.isEmpty() ? null : classes.get(0).lng("id"),
                    "items", teacherItems(r, first, String.valueOf(weekNo)));
        });
        s.on("/class_optm/teacher_history_optms", r -> teacherItems(r, classIds(r, "classId"), r.get("weekNo")));
        // adding a record: HttpOpmCurrentDate, HttpOptmReason, HttpOptmDetail
        s.on("/class_optm/input_date_classes", r -> {
            Data.Row term = d.find("terms", "id", r.get("termId"));
            return Json.obj("curTime", today(term), "startTime", term.str("start"));
        });
        s.on("/class_optm/reasons", r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Row reason : d.rows("optm_reasons")) {
                list.add(Json.obj("reasonCode", reason.num("reasonCode"), "reason", reason.str("reason"),
                        "optmType", reason.num("optmType")));
            }
            return list;
        });
        s.on("/class_optm/add_optm", r -> {
            if (d.find("optm_reasons", "reasonCode", r.get("reasonId")) == null || r.lng("lessonId") == null
                    || r.get("studentId") == null || r.get("studentId").isEmpty()) {
                throw new StandInServer.Refused(1, "录入失败");
            }
            Data.Row first = null;
            for (String studentId : r.get("studentId").split(",")) {
                Data.Row row = d.add("optms", "time", r.get("time"), "sectionId", r.get("lessonId"),
                        "studentId", studentId, "reasonCode", r.get("reasonId"), "remark", r.get("remark"),
                        "inputerId", r.get("inputerId"), "classId", r.get("classId"), "memo", r.get("memo"),
                        "seconds", r.get("seconds"), "voiceUrl", empty(r.get("voicePath")),
                        "images", empty(r.get("upLoadPath")));
                first = first == null ? row : first;
            }
            return detail(first, 3);
        });
        // a record's detail and deleting it: HttpOptmDetail
        s.on("/class_optm/optm_details", r -> {
            Data.Row optm = d.find("optms", "id", r.get("optmId"));
            if (optm == null) {
                throw new StandInServer.Refused(1, "记录不存在");
            }
            return detail(optm, Integer.parseInt(r.get("userType")));
        });
        s.on("/class_optm/delete_optm", r -> {
            Data.Row optm = d.find("optms", "id", r.get("optmId"));
            if (optm == null) {
                throw new StandInServer.Refused(1, "记录不存在");
            }
            d.rows("optms").remove(optm);
            return Json.obj("id", optm.lng("id"));
        });
        // a student's term stats: HttpOptmStudent (stars per reason)
        s.on("/class_optm/student_stats", r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Row reason : d.rows("optm_reasons")) {
                int count = records(r.get("termId"), o -> o.str("studentId").equals(r.get("studentId"))
                        && o.str("reasonCode").equals(reason.str("reasonCode"))).size();
                if (count > 0) {
                    list.add(Json.obj("reason", reason.str("reason"), "optmType", reason.num("optmType"),
                            "starNum", count));
                }
            }
            return list;
        });
        // a student's records: HttpOptmStudentList (all: by week; plus or minus: the whole term)
        s.on("/class_optm/student_weeks_optms", r -> {
            List<Map<String, Object>> weeks = pastWeeks(r.get("termId"));
            Map<String, Object> reply = studentItems(r, weeks.isEmpty() ? null : String.valueOf(weeks.get(0).get("weekNo")));
            reply.put("weeks", weeks);
            return reply;
        });
        s.on("/class_optm/student_optms", r -> studentItems(r, r.get("weekNo")));
    }

    private static String empty(String text) {
        return text == null || text.isEmpty() ? null : text;
    }

    /** The term's records (by date) that match, newest first. */
    private List<Data.Row> records(String termId, Predicate<Data.Row> match) {
        Data.Row term = d.find("terms", "id", termId);
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row o : d.rows("optms")) {
            if (term != null && o.str("time").compareTo(term.str("start")) >= 0
                    && o.str("time").compareTo(end(term)) <= 0 && match.test(o)) {
                found.add(o);
            }
        }
        found.sort((a, b) -> a.str("time").equals(b.str("time")) ? Long.compare(b.lng("id"), a.lng("id"))
                : b.str("time").compareTo(a.str("time")));
        return found;
    }

    /** A page: from the top, or (orderType 2) the records after orderId. */
    private static List<Data.Row> page(StandInServer.Req r, List<Data.Row> rows) {
        int from = 0;
        if ("2".equals(r.get("orderType"))) {
            for (int i = 0; i < rows.size(); i++) {
                from = rows.get(i).str("id").equals(r.get("orderId")) ? i + 1 : from;
            }
        }
        Long count = r.lng("reqCount");
        return rows.subList(from, Math.max(from, Math.min(rows.size(), from + (count == null ? 10 : count.intValue()))));
    }

    private List<Object> teacherItems(StandInServer.Req r, List<String> classIds, String weekNo) {
        Data.Row term = d.find("terms", "id", r.get("termId"));
        List<Object> list = new ArrayList<>();
        List<Data.Row> rows = records(r.get("termId"), o -> classIds.contains(o.str("classId"))
                && (weekNo == null || weekNo.equals(String.valueOf(weekNo(term, o.str("time"))))));
        for (Data.Row o : page(r, rows)) {
            Data.Row student = d.find("students", "id", o.str("studentId"));
            list.add(Json.obj("id", o.lng("id"), "optmType", optmType(o), "name", student.str("name"),
                    "reason", reason(o), "remark", o.str("remark"), "time", o.str("time"),
                    "className", className(o.str("classId")), "no", student.str("no"), "lesson", lesson(o),
                    "course", course(o)));
        }
        return list;
    }

    private Map<String, Object> studentItems(StandInServer.Req r, String weekNo) {
        Data.Row term = d.find("terms", "id", r.get("termId"));
        String type = r.get("optmType");
        List<Data.Row> all = records(r.get("termId"), o -> o.str("studentId").equals(r.get("studentId"))
                && (weekNo == null || weekNo.equals(String.valueOf(weekNo(term, o.str("time"))))));
        int plus = 0;
        List<Data.Row> shown = new ArrayList<>();
        for (Data.Row o : all) {
            plus += optmType(o) == 1 ? 1 : 0;
            if (type == null || "0".equals(type) || type.equals(String.valueOf(optmType(o)))) {
                shown.add(o);
            }
        }
        List<Object> list = new ArrayList<>();
        String last = null;
        for (Data.Row o : page(r, shown)) {
            list.add(Json.obj("id", o.lng("id"), "optmType", optmType(o), "name", teacherName(o),
                    "reason", reason(o), "remark", o.str("remark"), "time", o.str("time"), "lesson", lesson(o),
                    "course", course(o), "isFirstDate", !o.str("time").equals(last), "voiceUrl", o.str("voiceUrl")));
            last = o.str("time");
        }
        return Json.obj("plusStarNum", plus, "minusStarNum", all.size() - plus, "optmList", list);
    }

    /** userType 3 (teacher) reads the student's name, the others the inputting teacher's. */
    private Map<String, Object> detail(Data.Row o, int userType) {
        Data.Row student = d.find("students", "id", o.str("studentId"));
        return Json.obj("id", o.lng("id"), "optmType", optmType(o), "optmImgs", o.list("images"),
                "voiceUrl", o.str("voiceUrl"), "seconds", o.num("seconds"), "reason", reason(o),
                "remark", o.str("remark"), "inputerId", o.lng("inputerId"),
                "name", userType == 3 ? student.str("name") : teacherName(o), "time", o.str("time"),
                "lesson", lesson(o), "memo", o.str("memo"), "className", className(o.str("classId")),
                "no", student.str("no"));
    }

    private int optmType(Data.Row o) {
        return d.find("optm_reasons", "reasonCode", o.str("reasonCode")).num("optmType");
    }

    private String reason(Data.Row o) {
        return d.find("optm_reasons", "reasonCode", o.str("reasonCode")).str("reason");
    }

    private String teacherName(Data.Row o) {
        Data.Row teacher = d.find("teachers", "id", o.str("inputerId"));
        return teacher == null ? null : teacher.str("name");
    }

    private String className(String classId) {
        Data.Row c = d.find("classes", "id", classId);
        return d.find("grades", "id", c.str("gradeId")).str("name") + c.str("name");
    }

    private static String lesson(Data.Row o) {
        int n = Integer.parseInt(o.str("sectionId"));
        return n >= 1 && n <= SECTION.length ? "第" + SECTION[n - 1] + "节" : "";
    }

    /** The subject the inputting teacher teaches the class in that section. */
    private String course(Data.Row o) {
        for (Data.Row l : d.where("lessons", "classId", o.str("classId"))) {
            if (l.str("teacherId").equals(o.str("inputerId")) && l.list("sections").contains(o.str("sectionId"))) {
                return d.find("subjects", "id", l.str("subjectId")).str("name");
            }
        }
        return "";
    }

    private static List<String> classIds(List<Data.Row> classes) {
        List<String> ids = new ArrayList<>();
        for (Data.Row c : classes) {
            ids.add(c.str("id"));
        }
        return ids;
    }

    private static List<String> classIds(StandInServer.Req r, String param) {
        return Arrays.asList(String.valueOf(r.get(param)).split(","));
    }

    /** The classes by grade (GradeClasses). */
    private List<Object> grades(List<Data.Row> classes) {
        List<Object> grades = new ArrayList<>();
        String gradeId = null;
        List<Object> gradeClasses = null;
        for (Data.Row c : classes) {
            if (!c.str("gradeId").equals(gradeId)) {
                gradeId = c.str("gradeId");
                gradeClasses = new ArrayList<>();
                grades.add(Json.obj("id", Long.valueOf(gradeId), "name", d.find("grades", "id", gradeId).str("name"),
                        "classes", gradeClasses));
            }
            gradeClasses.add(Json.obj("id", c.lng("id"), "name", c.str("name")));
        }
        return grades;
    }

    private static String end(Data.Row term) {
        return shift(term.str("start"), term.num("weeks") * 7 - 1);
    }

    private static String shift(String date, int days) {
        try {
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            Calendar day = Calendar.getInstance();
            day.setTime(fmt.parse(date));
            day.add(Calendar.DATE, days);
            return fmt.format(day.getTime());
        } catch (Exception e) {
            throw new IllegalArgumentException(date);
        }
    }

    /** Today, within the term. */
    private static String today(Data.Row term) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return today.compareTo(term.str("start")) < 0 ? term.str("start")
                : today.compareTo(end(term)) > 0 ? end(term) : today;
    }

    private static int weekNo(Data.Row term, String date) {
        int week = 1;
        while (shift(term.str("start"), week * 7).compareTo(date) <= 0) {
            week++;
        }
        return week;
    }

    /** The term's weeks up to this one, this week first. */
    private List<Map<String, Object>> pastWeeks(String termId) throws Exception {
        Data.Row term = d.find("terms", "id", termId);
        List<Map<String, Object>> weeks = new ArrayList<>();
        if (term != null) {
            weeks.addAll(d.weeks(term.lng("id")).subList(0, weekNo(term, today(term))));
            Collections.reverse(weeks);
        }
        return weeks;
    }
}
