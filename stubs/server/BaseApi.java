package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in for the app's backend: the school data the core pickers read (terms, grades and classes,
 * students, lesson sections, remarks), the usage/log posts and the version check.
 */
final class BaseApi implements StandInServer.Api {
    @Override
    public void register(StandInServer s) {
        Data d = s.data;
        // HttpTermList: [LongIdName]
        s.on("/base/terms", r -> idNames(d.rows("terms"), "name"));
        // HttpStudentImageList: [StudentItem {id, name, no, image}]
        s.on("/base/students_image", r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Row st : d.where("students", "classId", r.get("classId"))) {
                list.add(Json.obj("id", st.lng("id"), "name", st.str("name"), "no", st.str("no"),
                        "image", r.fileUrl(st.str("image"))));
            }
            return list;
        });
        // HttpGradeList: [Grade {id, name}] and HttpGradeAndClassList: [GradeClasses {id, name, classes}]
        s.on("/teacher/grades", r -> new ArrayList<>(gradeClasses(d, r, false).values()));
        s.on("/teacher/grades_classes", r -> new ArrayList<>(gradeClasses(d, r, true).values()));
        // HttpIntIdNameList: [IntIdName]
        s.on("/grth_tgth/get_sections", r -> idNames(d.rows("sections"), "name"));
        s.on("/class_optm/get_sections", r -> {
            // the teacher's sections in the class on that weekday (on a day without any: on every day)
            List<Data.Row> lessons = new ArrayList<>();
            for (Data.Row l : d.where("lessons", "classId", r.get("classId"))) {
                if (l.str("teacherId").equals(r.get("teacherId"))) {
                    lessons.add(l);
                }
            }
            String weekday = weekday(r.get("date"));
            List<Data.Row> sections = sections(d, lessons, weekday);
            return idNames(sections.isEmpty() ? sections(d, lessons, null) : sections, "name");
        });
        // HttpLongIdTextList: [LongIdText]
        s.on("/grth_tgth/get_remarks", r -> remarks(d, "grth_tgth", r.get("indicatorId")));
        s.on("/class_optm/remarks", r -> remarks(d, "class_optm", r.get("reasonCode")));
        // posted without reading the reply; kept with the received requests
        s.on("/base/func_stat", r -> null);
        s.on("/debug/log", r -> null);
        // HttpVersion: Version
        s.on("/centsvc/getLastVersion", r -> {
            Data.Row v = d.rows("version").get(0);
            return Json.obj("id", v.num("id"), "name", v.str("name"), "no", v.num("no"), "remark", v.str("remark"),
                    "fileUrl", r.fileUrl(v.str("file")), "status", v.num("status"));
        });
    }

    private static List<Object> idNames(List<Data.Row> rows, String nameCol) {
        List<Object> list = new ArrayList<>();
        for (Data.Row row : rows) {
            list.add(Json.obj("id", row.lng("id"), nameCol, row.str(nameCol)));
        }
        return list;
    }

    /** The teacher's grades (by id), with their classes when asked. */
    private static Map<Long, Map<String, Object>> gradeClasses(Data d, StandInServer.Req r, boolean withClasses) {
        Map<Long, Map<String, Object>> grades = new LinkedHashMap<>();
        Long userId = r.lng("userId");
        for (Data.Row c : d.teacherClasses(userId == null ? 0 : userId)) {
            Data.Row g = d.find("grades", "id", c.str("gradeId"));
            Map<String, Object> grade = grades.get(g.lng("id"));
            if (grade == null) {
                grade = withClasses ? Json.obj("id", g.lng("id"), "name", g.str("name"), "classes", new ArrayList<>())
                        : Json.obj("id", g.lng("id"), "name", g.str("name"));
                grades.put(g.lng("id"), grade);
            }
            if (withClasses) {
                @SuppressWarnings("unchecked")
                List<Object> classes = (List<Object>) grade.get("classes");
                classes.add(Json.obj("id", c.lng("id"), "name", c.str("name")));
            }
        }
        return grades;
    }

    /** 1 (Monday) to 7 (Sunday) for a date "yyyy-MM-dd..." , or null. */
    private static String weekday(String date) {
        try {
            Calendar day = Calendar.getInstance();
            day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date.substring(0, 10)));
            return String.valueOf((day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        } catch (Exception e) {
            return null;
        }
    }

    /** The sections of the lessons (on the weekday, unless null), in section order. */
    private static List<Data.Row> sections(Data d, List<Data.Row> lessons, String weekday) {
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row section : d.rows("sections")) {
            for (Data.Row l : lessons) {
                if ((weekday == null || l.list("weekdays").contains(weekday))
                        && l.list("sections").contains(section.str("id")) && !found.contains(section)) {
                    found.add(section);
                }
            }
        }
        return found;
    }

    private static List<Object> remarks(Data d, String kind, String key) {
        List<Object> list = new ArrayList<>();
        for (Data.Row row : d.where("remarks", "kind", kind)) {
            if ("*".equals(row.str("key")) || row.str("key").equals(key)) {
                list.add(Json.obj("id", row.lng("id"), "text", row.str("text")));
            }
        }
        return list;
    }
}
