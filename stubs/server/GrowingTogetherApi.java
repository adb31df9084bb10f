/*
 * Answers the growing-together routes from the in-memory grth_indicators and grth_scorings tables.
 * Each handler reads the request, gathers records by class and date, and shapes them through
 * record and pick into the field sets named by DAY, WEEK, HISTORY and DETAIL. The Data field is
 * set in register, so the helpers work only after it has run. Adding or deleting a scoring changes
 * that shared table, so later lists show the change.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in for the app's backend: growing together (/grth_tgth/...). Indicators and scoring records
 * are the grth_indicators and grth_scorings tables (growingtogether.data); a record added or deleted
 * shows in every later list. A class-day row without a record (scoringId null) carries the add button.
 */
final class GrowingTogetherApi implements StandInServer.Api {
    // the fields of each reply's row class (HttpDateScoringList, HttpWeekScoringList, HttpDetailsHistoryList, HttpDetailsHistory)
    private static final String DAY = "scoringId scoringType canAdd indicatorName score section className students classId remark";
    private static final String WEEK = "scoringId scoringDate indicatorName score section students scoringType remark canAdd";
    private static final String HISTORY = "scoringId scoringType scoringDate indicatorName section students className classId"
            + " remark score voice inputer seconds";
    private static final String DETAIL = "scoringId remark scoringDate indicatorName className students scoringType score"
            + " section canDelete words images voice seconds";

    private Data d;

    @Override
    public void register(StandInServer s) {
        d = s.data;
        // HttpIndicatorList: [IndicatorList {firstIndctrId, firstIndctrName, indicators [Indicators]}]
        s.on("/grth_tgth/get_indicators", r -> {
            Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
            for (Data.Row i : d.rows("grth_indicators")) {
                Map<String, Object> g = groups.get(i.str("firstId"));
                if (g == null) {
                    g = Json.obj("firstIndctrId", i.lng("firstId"), "firstIndctrName", i.str("firstName"),
                            "indicators", new ArrayList<>());
                    groups.put(i.str("firstId"), g);
                }
                list(g, "indicators").add(Json.obj("id", i.lng("id"), "name", i.str("name"), "score", i.num("score"),
                        "timeScope", i.num("timeScope"), "scoringType", i.num("scoringType")));
            }
            return new ArrayList<>(groups.values());
        });
        // HttpDateScoring {curTime, startTime, gradeId, grades, scorings} / HttpDateScoringList
        s.on("/grth_tgth/grade_day_classes_scorings", r -> {
            Map<Long, Object> grades = new LinkedHashMap<>();
            for (Data.Row c : d.teacherClasses(r.lng("teacherId"))) {
                Data.Row g = d.find("grades", "id", c.str("gradeId"));
                grades.put(g.lng("id"), Json.obj("id", g.lng("id"), "name", g.str("name")));
            }
            Long gradeId = grades.isEmpty() ? null : grades.keySet().iterator().next();
            Data.Row term = d.find("terms", "id", r.get("termId"));
            return Json.obj("curTime", today(), "startTime", term == null ? null : term.str("start"), "gradeId", gradeId,
                    "grades", new ArrayList<>(grades.values()), "scorings", day(r, String.valueOf(gradeId), today()));
        });
        s.on("/grth_tgth/grade_day_scorings", r -> day(r, r.get("gradeId"), r.get("scoringDate")));
        // HttpWeeksScoring {weeks (current first), classId, grades, scorings} / HttpWeekScoringList
        s.on("/grth_tgth/weeks_classes_scorings", r -> {
            List<Map<String, Object>> weeks = weeks(r.get("termId"));
            String classId = firstClass(r.lng("teacherId"));
            return Json.obj("weeks", weeks, "classId", classId == null ? null : Long.valueOf(classId),
                    "grades", gradeClasses(r.lng("teacherId")),
                    "scorings", weeks.isEmpty() ? new ArrayList<>() : week(r, classId, weeks.get(0)));
        });
        s.on("/grth_tgth/week_scorings", r -> {
            for (Map<String, Object> w : weeks(r.get("termId"))) {
                if (String.valueOf(w.get("weekNo")).equals(r.get("weekNo"))) {
                    return week(r, r.get("classId"), w);
                }
            }
            return new ArrayList<>();
        });
        // HttpString: the new record's id
        s.on("/grth_tgth/add_scoring", r -> {
            Data.Row ind = d.find("grth_indicators", "id", r.get("indicatorId"));
            if (ind == null) {
                throw new StandInServer.Refused(1, "指标不存在");
            }
            Data.Row row = d.add("grth_scorings", "classId", r.get("classId"), "date", r.get("scoringDate"),
                    "indicatorId", ind.str("id"), "sectionId", "1".equals(ind.str("timeScope")) ? r.get("sectionId") : null,
                    "score", r.get("score").replaceAll("[^0-9]", ""), "studentIds", given(r, "studentIds"),
                    "remark", given(r, "remark"), "words", given(r, "words"), "images", given(r, "upLoadPath"),
                    "voice", given(r, "voicePath"), "seconds", given(r, "seconds"), "inputerId", r.get("userId"));
            return row.str("id");
        });
        // HttpDetailsHistory (no scoringId: no such record) / HttpString
        s.on("/grth_tgth/scoring_detail", r -> {
            Data.Row row = d.find("grth_scorings", "id", r.get("scoringId"));
            return row == null ? Json.obj() : record(r, row, DETAIL);
        });
        s.on("/grth_tgth/delete_scoring", r -> {
            Data.Row row = d.find("grth_scorings", "id", r.get("scoringId"));
            if (row == null || !d.rows("grth_scorings").remove(row)) {
                throw new StandInServer.Refused(1, "记录不存在");
            }
            return "success";
        });
        // HttpHistoryClassesScoring {classId, grades, items} / HttpHistoryScoring / HttpDetailsHistoryList
        s.on("/grth_tgth/history_classes_scorings", r -> {
            String classId = firstClass(r.lng("teacherId"));
            return Json.obj("classId", classId == null ? null : Long.valueOf(classId),
                    "grades", gradeClasses(r.lng("teacherId")), "items", history(r.get("termId"), classId));
        });
        s.on("/grth_tgth/history_scorings", r -> history(r.get("termId"), r.get("classId")));
        s.on("/grth_tgth/class_day_scorings", r -> {
            List<Object> rows = new ArrayList<>();
            for (Data.Row row : records(r.get("classId"), r.get("scoringDate"))) {
                rows.add(record(r, row, HISTORY));
            }
            return rows;
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Map<String, Object> map, String key) {
        return (List<Object>) map.get(key);
    }

    /** A posted value, null when empty (as an empty cell of the data file). */
    private static String given(StandInServer.Req r, String name) {
        String v = r.get(name);
        return v == null || v.isEmpty() ? null : v;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private List<Data.Row> records(String classId, String date) {
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row row : d.where("grth_scorings", "classId", classId)) {
            if (row.str("date").equals(date)) {
                found.add(row);
            }
        }
        return found;
    }

    /** A record with every field the replies use, cut down to the given field names. */
    private Map<String, Object> record(StandInServer.Req r, Data.Row row, String fields) {
        Data.Row ind = d.find("grth_indicators", "id", row.str("indicatorId"));
        Data.Row cls = d.find("classes", "id", row.str("classId"));
        Data.Row section = d.find("sections", "id", row.str("sectionId"));
        Data.Row inputer = d.find("teachers", "id", row.str("inputerId"));
        List<String> names = new ArrayList<>();
        for (String id : row.list("studentIds")) {
            names.add(d.find("students", "id", id).str("name"));
        }
        List<String> images = new ArrayList<>();
        for (String image : row.list("images")) {
            images.add(r.fileUrl(image));
        }
        Map<String, Object> all = Json.obj("scoringId", row.lng("id"), "scoringDate", row.str("date"),
                "scoringType", ind.num("scoringType"), "score", row.num("score"), "indicatorName", ind.str("name"),
                "section", section == null ? "全天" : section.str("name"), "classId", cls.lng("id"),
                "className", cls.str("name"),
                "students", names.isEmpty() ? "全体学生" : String.join(",", names), "remark", row.str("remark"),
                "words", row.str("words"), "images", images, "voice", r.fileUrl(row.str("voice")),
                "seconds", row.num("seconds"), "inputer", inputer == null ? null : inputer.str("name"),
                "canAdd", canAdd(r, cls.str("id"), row.str("date")), "canDelete", 1);
        return pick(all, fields);
    }

    private static Map<String, Object> pick(Map<String, Object> all, String fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String f : fields.split(" ")) {
            row.put(f, all.get(f));
        }
        return row;
    }

    /** 1 when the teacher scores in the class and the day is not in the future. */
    private int canAdd(StandInServer.Req r, String classId, String date) {
        Long teacherId = r.lng("teacherId");
        for (Data.Row c : d.teacherClasses(teacherId == null ? 0 : teacherId)) {
            if (c.str("id").equals(classId) && date.compareTo(today()) <= 0) {
                return 1;
            }
        }
        return 0;
    }

    /** A day's rows of the teacher's classes of a grade: the records, or one empty row for a class without any. */
    private List<Object> day(StandInServer.Req r, String gradeId, String date) {
        List<Object> rows = new ArrayList<>();
        for (Data.Row c : d.teacherClasses(r.lng("teacherId"))) {
            if (c.str("gradeId").equals(gradeId)) {
                List<Data.Row> records = records(c.str("id"), date);
                for (Data.Row row : records) {
                    rows.add(record(r, row, DAY));
                }
                if (records.isEmpty()) {
                    rows.add(pick(Json.obj("classId", c.lng("id"), "className", c.str("name"),
                            "canAdd", canAdd(r, c.str("id"), date)), DAY));
                }
            }
        }
        return rows;
    }

    /** The school days (Monday to Friday) of a week up to today. */
    private static List<String> days(Map<String, Object> week) throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        day.setTime(fmt.parse((String) week.get("startTime")));
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 5 && fmt.format(day.getTime()).compareTo(today()) <= 0; i++, day.add(Calendar.DATE, 1)) {
            days.add(fmt.format(day.getTime()));
        }
        return days;
    }

    /** A week's rows of a class, by day: the records, or one empty row for a day without any. */
    private List<Object> week(StandInServer.Req r, String classId, Map<String, Object> week) throws Exception {
        List<Object> rows = new ArrayList<>();
        for (String date : days(week)) {
            List<Data.Row> records = records(classId, date);
            for (Data.Row row : records) {
                rows.add(record(r, row, WEEK));
            }
            if (records.isEmpty()) {
                rows.add(pick(Json.obj("scoringDate", date, "canAdd", canAdd(r, classId, date)), WEEK));
            }
        }
        return rows;
    }

    /** The weeks of a term begun by today, the current one first. */
    private List<Map<String, Object>> weeks(String termId) throws Exception {
        List<Map<String, Object>> weeks = new ArrayList<>();
        for (Map<String, Object> w : d.weeks(termId == null ? 0 : Long.parseLong(termId))) {
            if (((String) w.get("startTime")).compareTo(today()) <= 0) {
                weeks.add(w);
            }
        }
        Collections.reverse(weeks);
        return weeks;
    }

    /** HistoryScoring of the weeks with records, the latest first: each school day with its count. */
    private List<Object> history(String termId, String classId) throws Exception {
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> w : weeks(termId)) {
            List<Object> records = new ArrayList<>();
            int total = 0;
            for (String date : days(w)) {
                int n = records(classId, date).size();
                total += n;
                records.add(Json.obj("scoringDate", date, "scoringNo", n));
            }
            if (total > 0) {
                Map<String, Object> item = new LinkedHashMap<>(w);
                item.put("records", records);
                items.add(item);
            }
        }
        return items;
    }

    private String firstClass(Long teacherId) {
        Data.Row head = d.find("classes", "headTeacherId", teacherId);
        List<Data.Row> classes = d.teacherClasses(teacherId == null ? 0 : teacherId);
        return head != null ? head.str("id") : classes.isEmpty() ? null : classes.get(0).str("id");
    }

    /** The teacher's classes as GradeClasses [{id, name, classes [{id, name}]}]. */
    private List<Object> gradeClasses(Long teacherId) {
        Map<String, Map<String, Object>> grades = new LinkedHashMap<>();
        for (Data.Row c : d.teacherClasses(teacherId == null ? 0 : teacherId)) {
            Data.Row g = d.find("grades", "id", c.str("gradeId"));
            if (!grades.containsKey(g.str("id"))) {
                grades.put(g.str("id"), Json.obj("id", g.lng("id"), "name", g.str("name"), "classes", new ArrayList<>()));
            }
            list(grades.get(g.str("id")), "classes").add(Json.obj("id", c.lng("id"), "name", c.str("name")));
        }
        return new ArrayList<>(grades.values());
    }
}
