/*
 * Registers the /mark_card handlers over the shared Data, whose mec_grants table is both written
 * and read. send_card and inputgup_send_card add one row per listed student, the cancel handlers
 * remove matching rows, and the list queries read the table through grants filtered by the
 * request's termId, so these changes show in later replies. Teacher and inputer grants first pass
 * checkGrant, which needs auth 1 in mec_granters and enough cards left in the current stage.
 * Teacher grants are grouped into batches by send time, card and class, sorted by descending id
 * and paged by lastItemValue, loadType and reqCount. Weeks come from Data.weeks and are compared
 * as date strings.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The stand-in for the app's backend: the mark-eval card area (/mark_card/...). Cards are granted per
 * student into the mec_grants table (markevalcard.data); every query reads that table, so a grant or a
 * revoke shows in the later lists.
 */
final class MarkEvalCardApi implements StandInServer.Api {
    private Data d;

    @Override
    public void register(StandInServer s) {
        d = s.data;
        // teacher / parent grants: HttpGrantCardList, HttpClassAndStudentList, HttpStudentImageList, HttpString
        s.on("/mark_card/get_available_cards", r -> {
            Data.Row stage = stage(r.get("termId"));
            List<Object> cards = new ArrayList<>();
            for (Data.Row c : cards(gradesOf(r))) {
                cards.add(grantCard(r, c, r.get("userId"), stage));
            }
            boolean teacher = "3".equals(r.get("userType"));
            return Json.obj("auth", teacher ? auth(r.get("userId")) : 1, "stageDate", stage == null ? null
                    : stage.str("begin").replace('-', '.') + "-" + stage.str("end").replace('-', '.'), "data", cards);
        });
        s.on("/mark_card/target_classes_students", r -> {
            List<String> gradeIds = Arrays.asList(String.valueOf(r.get("gradeIds")).split(","));
            List<Data.Row> classes = new ArrayList<>();
            for (Data.Row c : d.teacherClasses(r.lng("userId"))) {
                if (gradeIds.contains(c.str("gradeId"))) {
                    classes.add(c);
                }
            }
            String classId = classes.isEmpty() ? null : classes.get(0).str("id");
            return Json.obj("classId", classId == null ? null : Long.valueOf(classId), "grades", grades(classes),
                    "students", students(r, classId));
        });
        s.on("/mark_card/target_students", r -> students(r, r.get("classId")));
        s.on("/mark_card/send_card", r -> {
            boolean parent = "5".equals(r.get("userType"));
            Data.Row stage = stage(r.get("termId"));
            if (!parent) {
                checkGrant(r.get("userId"), r.get("cardId"), stage, r.get("studentIds"));
            }
            return grant(r, r.get("userId"), parent ? 2 : 1, r.get("userId"), 0, stage == null ? null : stage.str("id"));
        });
        // inputer and group leader: HttpStageAndTeacherAndCardList, ...StudentAndCardList, HttpInputerCardList
        s.on("/mark_card/inputer_stages_teaches_cards", r -> stagesTeachersCards(r, 2));
        s.on("/mark_card/gupldr_stages_teaches_cards", r -> {
            Map<String, Object> reply = stagesTeachersCards(r, 3);
            List<Object> members = new ArrayList<>();
            Data.Row group = d.find("mec_groups", "leaderId", r.get("studentId"));
            for (String id : group == null ? Collections.<String>emptyList() : group.list("members")) {
                members.add(Json.obj("id", Long.valueOf(id), "name", d.find("students", "id", id).str("name")));
            }
            reply.put("students", members);
            return reply;
        });
        s.on("/mark_card/inputer_stage_teacher_cards", r -> {
            Data.Row stage = d.find("mec_stages", "id", r.get("stageId"));
            List<Object> cards = new ArrayList<>();
            for (Data.Row c : cards(gradesOfTeacher(r.get("teacherId")))) {
                cards.add(grantCard(r, c, r.get("teacherId"), stage));
            }
            return cards;
        });
        s.on("/mark_card/inputgup_send_card", r -> {
            String inputerType = r.get("inputerType");
            Data.Row role = d.find("mec_roles", "studentId", r.get("userId"));
            if (role == null || !role.str("role").equals(inputerType)) {
                throw new StandInServer.Refused(1, "不具备录入权限");
            }
            Data.Row stage = d.find("mec_stages", "id", r.get("stageId"));
            checkGrant(r.get("teacherId"), r.get("cardId"), stage, r.get("studentIds"));
            return grant(r, r.get("teacherId"), 1, r.get("userId"), Integer.parseInt(inputerType), r.get("stageId"));
        });
        // granted cards and revoking: HttpGrantedCardList, HttpString
        s.on("/mark_card/query_send_cards", r -> {
            Map<String, List<Data.Row>> batches = new LinkedHashMap<>();
            for (Data.Row g : grants(r, g -> g.str("userId").equals(r.get("userId")))) {
                batches.computeIfAbsent(g.str("sendDate") + "|" + g.str("cardId") + "|" + g.str("classId"),
                        k -> new ArrayList<>()).add(g);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (List<Data.Row> batch : batches.values()) {
                Map<String, Object> item = grantedCard(r, batch.get(0));
                List<String> names = new ArrayList<>();
                for (Data.Row g : batch) {
                    names.add(d.find("students", "id", g.str("studentId")).str("name"));
                }
                item.put("receiveStudentsCount", batch.size());
                item.put("receiveStudents", String.join(",", names));
                if (matches(r, item.get("cardTitle") + "," + item.get("receiveStudents"))) {
                    list.add(item);
                }
            }
            return page(r, list, i -> (String) i.get("sendDate"));
        });
        s.on("/mark_card/query_parent_send_cards", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.Row g : grants(r, g -> g.str("userId").equals(r.get("userId")))) {
                Map<String, Object> item = grantedCard(r, g);
                if (matches(r, (String) item.get("cardTitle"))) {
                    list.add(item);
                }
            }
            return page(r, list, i -> (Long) i.get("sgcId"));
        });
        s.on("/mark_card/teacher_cancel_send_card", r -> revoke(g -> g.str("userId").equals(r.get("userId"))
                && g.str("sendDate").equals(r.get("sendDate")) && g.str("cardId").equals(r.get("cardId"))
                && g.str("classId").equals(r.get("classId")), "没有该发卡记录"));
        s.on("/mark_card/parent_cancel_send_card", r -> revoke(g -> g.str("userId").equals(r.get("userId"))
                && g.str("id").equals(r.get("sgcId")), "没有该发卡记录"));
        // who received a card and one card's detail: HttpGrantedCardDetail, HttpCardDetail
        s.on("/mark_card/query_send_card_detail_student", r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Row g : grants(r, g -> g.str("userId").equals(r.get("userId")) && g.str("cardId").equals(
                    r.get("cardId")) && g.str("classId").equals(r.get("classId")) && g.str("sendDate").equals(r.get("sendDate")))) {
                Data.Row st = d.find("students", "id", g.str("studentId"));
                list.add(Json.obj("sgcId", g.lng("id"), "id", st.lng("id"), "name", st.str("name"), "no", st.str("no"),
                        "image", r.fileUrl(st.str("image"))));
            }
            return list;
        });
        s.on("/mark_card/card_detail", r -> {
            Data.Row g = d.find("mec_grants", "id", r.get("sgcId"));
            if (g == null) {
                throw new StandInServer.Refused(1, "没有该卡片");
            }
            Data.Row c = d.find("mec_cards", "id", g.str("cardId"));
            return Json.obj("cardId", c.lng("id"), "cardTitle", c.str("title"), "cardContent", c.str("content"),
                    "picPath", r.fileUrl(c.str("image")), "words", g.str("words"), "jyType", g.str("jyType"),
                    "audio", g.str("audio"), "jyTime", g.num("jyTime"), "sgcType", g.num("sgcType"),
                    "sendDate", g.str("sendDate"));
        });
        // group comparison: HttpClassAndWeekAndGroupList, HttpGroupList, HttpStudentList, HttpWeekGroupLevelList
        s.on("/mark_card/classes_group_cmp_results", r -> {
            List<Data.Row> classes = d.teacherClasses(r.lng("userId"));
            List<Map<String, Object>> weeks = pastWeeks(r.get("termId"));
            String classId = classes.isEmpty() ? null : classes.get(0).str("id");
            return Json.obj("classId", classId == null ? null : Long.valueOf(classId), "grades", grades(classes),
                    "weeks", weeks, "groups", weeks.isEmpty() ? new ArrayList<>() : groups(r, classId, weeks.get(0)));
        });
        s.on("/mark_card/teacher_query_group_card", r -> groups(r, r.get("classId"), week(r)));
        s.on("/mark_card/teacher_query_group_card_detail", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            Data.Row group = d.find("mec_groups", "id", r.get("groupId"));
            for (String id : group == null ? Collections.<String>emptyList() : group.list("members")) {
                Data.Row st = d.find("students", "id", id);
                list.add(Json.obj("stuId", st.lng("id"), "stuName", st.str("name"), "stuNo", st.str("no"),
                        "picPath", r.fileUrl(st.str("image")), "cardNum", inWeek(r, id, week(r)).size()));
            }
            list.sort((a, b) -> (Integer) b.get("cardNum") - (Integer) a.get("cardNum"));
            return list;
        });
        s.on("/mark_card/student_query_group_card_list", r ->
                cardItems(r, inWeek(r, r.get("stuId"), week(r))));
        s.on("/mark_card/student_query_group_card", r -> {
            List<Object> list = new ArrayList<>();
            Data.Row group = groupOf(r.get("stuId"));
            for (Map<String, Object> w : group == null ? new ArrayList<Map<String, Object>>() : pastWeeks(r.get("termId"))) {
                Map<String, Object> level = groupItem(r, group, w);
                level.putAll(Json.obj("weekNo", w.get("weekNo"), "weekName", w.get("weekName"),
                        "beginDate", w.get("startTime"), "endDate", w.get("endTime")));
                list.add(level);
            }
            return list;
        });
        // a student's cards by term, month and day: HttpClassAndCardStudentList, HttpTermCardStudentList,
        // HttpStudentTermCardNumList, HttpStudentWeekCardList
        s.on("/mark_card/student_term_classes_cards", r -> {
            List<Data.Row> classes = d.teacherClasses(r.lng("userId"));
            String classId = classes.isEmpty() ? null : classes.get(0).str("id");
            return Json.obj("classId", classId == null ? null : Long.valueOf(classId), "grades", grades(classes),
                    "students", termStudents(r, classId));
        });
        s.on("/mark_card/query_student_receive_card", r -> termStudents(r, r.get("classId")));
        s.on("/mark_card/query_student_receive_card_detail", r -> {
            List<Data.Row> all = grants(r, g -> g.str("studentId").equals(r.get("stuId")));
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            List<Object> months = new ArrayList<>();
            Data.Row term = d.find("terms", "id", r.get("termId"));
            List<Map<String, Object>> weeks = d.weeks(term == null ? 0 : term.lng("id"));
            if (!weeks.isEmpty()) {
                String first = ((String) weeks.get(0).get("startTime")).substring(0, 7);
                String last = ((String) weeks.get(weeks.size() - 1).get("endTime")).substring(0, 7);
                last = today.substring(0, 7).compareTo(last) < 0 ? today.substring(0, 7) : last;
                for (String m = last; m.compareTo(first) >= 0; m = prevMonth(m)) {
                    int teacher = 0;
                    int parent = 0;
                    for (Data.Row g : all) {
                        if (g.str("sendDate").startsWith(m)) {
                            teacher += "1".equals(g.str("sgcType")) ? 1 : 0;
                            parent += "2".equals(g.str("sgcType")) ? 1 : 0;
                        }
                    }
                    months.add(Json.obj("teacherCardNum", teacher, "parentCardNum", parent, "oprDate", m));
                }
            }
            int day = 0;
            for (Data.Row g : all) {
                day += g.str("sendDate").startsWith(today) ? 1 : 0;
            }
            return Json.obj("termReceiveCount", all.size(), "dayReceiveCount", day, "today", today, "data", months);
        });
        // sendDate: yyyy-MM (the month list) or yyyy-MM-dd (the day list)
        StandInServer.Handler byDate = r -> cardItems(r, grants(r, g -> g.str("studentId").equals(r.get("stuId"))
                && g.str("sendDate").startsWith(String.valueOf(r.get("sendDate")))));
        s.on("/mark_card/query_student_receive_card_detail2", byDate);
        s.on("/mark_card/student_today_receive_card", byDate);
        // the inputer's and the group leader's entered cards: HttpInputerGrantedCardList, HttpString
        s.on("/mark_card/inputer_sent_cards", r -> {
            Map<String, List<Data.Row>> batches = new LinkedHashMap<>();
            for (Data.Row g : grants(r, g -> g.str("inputerId").equals(r.get("studentId")) && "2".equals(g.str("inputerType")))) {
                batches.computeIfAbsent(g.str("sendDate") + "|" + g.str("cardId"), k -> new ArrayList<>()).add(g);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (List<Data.Row> batch : batches.values()) {
                List<String> ids = new ArrayList<>();
                for (Data.Row g : batch) {
                    ids.add(g.str("id"));
                }
                Map<String, Object> item = entered(r, batch.get(0));
                item.put("sgcIds", String.join(",", ids));
                list.add(item);
            }
            return page(r, list, i -> (String) i.get("sendDate"));
        });
        s.on("/mark_card/inputer_cancel_send_card", r -> revoke(g -> g.str("inputerId").equals(r.get("userId"))
                && "2".equals(g.str("inputerType")) && g.str("sendDate").equals(r.get("sendDate"))
                && g.str("cardId").equals(r.get("cardId")), "没有该发卡记录"));
        s.on("/mark_card/gupldr_sent_cards", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.Row g : grants(r, g -> g.str("inputerId").equals(r.get("studentId")) && "3".equals(g.str("inputerType")))) {
                Map<String, Object> item = entered(r, g);
                item.put("sgcIds", g.str("id"));
                list.add(item);
            }
            return page(r, list, i -> (Long) i.get("sgcId"));
        });
        s.on("/mark_card/gupldr_cancel_send_card", r -> revoke(g -> g.str("inputerId").equals(r.get("userId"))
                && "3".equals(g.str("inputerType")) && g.str("id").equals(r.get("sgcId")), "没有该发卡记录"));
    }

    /** The current grant stage of a term, or null. */
    private Data.Row stage(String termId) {
        for (Data.Row st : d.where("mec_stages", "termId", termId)) {
            if ("1".equals(st.str("current"))) {
                return st;
            }
        }
        return null;
    }

    private int auth(String teacherId) {
        Data.Row g = d.find("mec_granters", "userId", teacherId);
        return g == null ? 0 : g.num("auth");
    }

    /** The grades of the requesting teacher's classes, or of the parent's child (as the school info). */
    private List<String> gradesOf(StandInServer.Req r) {
        if ("3".equals(r.get("userType"))) {
            return gradesOfTeacher(r.get("userId"));
        }
        List<String> grades = new ArrayList<>();
        Data.Row parent = d.find("parents", "id", r.get("userId"));
        for (String child : parent == null ? Collections.<String>emptyList() : parent.list("children")) {
            grades.add(d.find("classes", "id", d.find("students", "id", child).str("classId")).str("gradeId"));
        }
        return grades;
    }

    private List<String> gradesOfTeacher(String teacherId) {
        List<String> grades = new ArrayList<>();
        for (Data.Row c : d.teacherClasses(teacherId == null ? 0 : Long.parseLong(teacherId))) {
            grades.add(c.str("gradeId"));
        }
        return grades;
    }

    private List<Data.Row> cards(List<String> gradeIds) {
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row c : d.rows("mec_cards")) {
            if (!Collections.disjoint(c.list("gradeIds"), gradeIds)) {
                found.add(c);
            }
        }
        return found;
    }

    /** Cards the teacher may still grant in the stage: sendNum less the students granted it there. */
    private int left(String teacherId, String cardId, Data.Row stage) {
        Data.Row c = d.find("mec_cards", "id", cardId);
        int used = 0;
        for (Data.Row g : d.where("mec_grants", "userId", teacherId)) {
            used += stage != null && g.str("cardId").equals(cardId) && stage.str("id").equals(g.str("stageId")) ? 1 : 0;
        }
        return c.num("sendNum") - used;
    }

    private Map<String, Object> grantCard(StandInServer.Req r, Data.Row c, String teacherId, Data.Row stage) {
        return Json.obj("cardId", c.lng("id"), "cardTitle", c.str("title"), "cardContent", c.str("content"),
                "picPath", r.fileUrl(c.str("image")), "sendNum", c.num("sendNum"),
                "leftCount", left(teacherId, c.str("id"), stage), "gradeIds", c.str("gradeIds"));
    }

    private void checkGrant(String teacherId, String cardId, Data.Row stage, String studentIds) {
        if (auth(teacherId) != 1) {
            throw new StandInServer.Refused(1, "不具备发卡权限");
        }
        if (stage == null || left(teacherId, cardId, stage) < String.valueOf(studentIds).split(",").length) {
            throw new StandInServer.Refused(1, "本阶段剩余发卡人数不足");
        }
    }

    /** Keeps one grant row per student; answers the number of students granted. */
    private String grant(StandInServer.Req r, String userId, int sgcType, String inputerId, int inputerType,
                         String stageId) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String[] ids = String.valueOf(r.get("studentIds")).split(",");
        for (String id : ids) {
            Data.Row st = d.find("students", "id", id);
            if (st == null) {
                throw new StandInServer.Refused(1, "没有该学生");
            }
            Data.Row c = d.find("classes", "id", st.str("classId"));
            d.add("mec_grants", "termId", r.get("termId"), "stageId", stageId, "cardId", r.get("cardId"),
                    "studentId", id, "userId", userId, "sgcType", sgcType, "inputerId", inputerId,
                    "inputerType", inputerType, "sendDate", now, "gradeId", c.str("gradeId"), "classId", c.str("id"),
                    "jyType", r.get("jyType"), "words", r.get("words"), "audio", r.get("voicePath"),
                    "jyTime", r.get("jyTime"));
        }
        return String.valueOf(ids.length);
    }

    private Map<String, Object> stagesTeachersCards(StandInServer.Req r, int role) {
        Data.Row student = d.find("students", "id", r.get("studentId"));
        Data.Row stage = stage(r.get("termId"));
        List<Object> stages = new ArrayList<>();
        for (Data.Row st : d.where("mec_stages", "termId", r.get("termId"))) {
            stages.add(Json.obj("id", st.lng("id"), "beginDate", st.str("begin"), "endDate", st.str("end")));
        }
        List<Object> teachers = new ArrayList<>();
        for (Data.Row t : d.rows("teachers")) {
            for (Data.Row l : d.where("lessons", "classId", student.str("classId"))) {
                if (l.str("teacherId").equals(t.str("id")) && !teachers.contains(Json.obj("id", t.lng("id"), "name", t.str("name")))) {
                    teachers.add(Json.obj("id", t.lng("id"), "name", t.str("name")));
                }
            }
        }
        String teacherId = teachers.isEmpty() ? null : String.valueOf(((Map<?, ?>) teachers.get(0)).get("id"));
        List<Object> cards = new ArrayList<>();
        for (Data.Row c : teacherId == null ? Collections.<Data.Row>emptyList() : cards(gradesOfTeacher(teacherId))) {
            cards.add(grantCard(r, c, teacherId, stage));
        }
        Data.Row granted = d.find("mec_roles", "studentId", r.get("studentId"));
        return Json.obj("stageId", stage == null ? null : stage.lng("id"), "stages", stages,
                "teacherId", teacherId == null ? null : Long.valueOf(teacherId), "teachers", teachers,
                "auth", granted != null && granted.num("role") == role ? 1 : 0, "cards", cards);
    }

    /** The grants of the request's term that pass the test, newest first. */
    private List<Data.Row> grants(StandInServer.Req r, Predicate<Data.Row> test) {
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row g : d.where("mec_grants", "termId", r.get("termId"))) {
            if (test.test(g)) {
                found.add(g);
            }
        }
        found.sort((a, b) -> Long.compare(b.lng("id"), a.lng("id")));
        return found;
    }

    /** Removes the grants that pass the test (at least one); answers the first one's sgcId. */
    private String revoke(Predicate<Data.Row> test, String none) {
        List<Data.Row> rows = d.rows("mec_grants");
        String first = null;
        for (Data.Row g : new ArrayList<>(rows)) {
            if (test.test(g)) {
                first = first == null ? g.str("id") : first;
                rows.remove(g);
            }
        }
        if (first == null) {
            throw new StandInServer.Refused(1, none);
        }
        return first;
    }

    /** The keyword filter of the granted-card queries (no keyword: all). */
    private static boolean matches(StandInServer.Req r, String text) {
        String key = r.get("keyWords");
        return key == null || key.trim().isEmpty() || text.contains(key.trim());
    }

    /**
     * One page of a newest-first list: loadType 1 the items newer than lastItemValue (all without
     * one), 2 the older ones; at most reqCount.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> List<T> page(StandInServer.Req r, List<T> items, Function<T, Comparable> key) {
        String last = r.get("lastItemValue");
        List<T> found = new ArrayList<>();
        for (T item : items) {
            Comparable k = key.apply(item);
            int cmp = last == null ? 1 : k.compareTo(k instanceof Long ? (Comparable) Long.valueOf(last) : last);
            if ("2".equals(r.get("loadType")) ? cmp < 0 : cmp > 0) {
                found.add(item);
            }
        }
        String count = r.get("reqCount");
        return found.subList(0, Math.min(found.size(), count == null ? found.size() : Integer.parseInt(count)));
    }

    private Map<String, Object> grantedCard(StandInServer.Req r, Data.Row g) {
        Data.Row c = d.find("mec_cards", "id", g.str("cardId"));
        Data.Row cls = d.find("classes", "id", g.str("classId"));
        return Json.obj("sgcId", g.lng("id"), "sendDate", g.str("sendDate"), "cardId", c.lng("id"),
                "cardTitle", c.str("title"), "cardContent", c.str("content"), "picPath", r.fileUrl(c.str("image")),
                "gradeId", g.lng("gradeId"), "gradeName", d.find("grades", "id", g.str("gradeId")).str("name"),
                "classId", g.lng("classId"), "className", cls.str("name"));
    }

    private Map<String, Object> entered(StandInServer.Req r, Data.Row g) {
        Data.Row c = d.find("mec_cards", "id", g.str("cardId"));
        return Json.obj("sgcId", g.lng("id"), "sendDate", g.str("sendDate"), "cardId", c.lng("id"),
                "cardTitle", c.str("title"), "cardContent", c.str("content"), "picPath", r.fileUrl(c.str("image")),
                "sgcType", g.num("sgcType"));
    }

    /** HttpStudentWeekCardList items, paged by sgcId. */
    private List<Map<String, Object>> cardItems(StandInServer.Req r, List<Data.Row> grants) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Row g : grants) {
            Data.Row c = d.find("mec_cards", "id", g.str("cardId"));
            boolean teacher = "1".equals(g.str("sgcType"));
            Data.Row by = d.find(teacher ? "teachers" : "parents", "id", g.str("userId"));
            List<String> subjects = new ArrayList<>();
            for (Data.Row l : teacher ? d.where("lessons", "teacherId", g.str("userId")) : new ArrayList<Data.Row>()) {
                String name = d.find("subjects", "id", l.str("subjectId")).str("name");
                if (!subjects.contains(name)) {
                    subjects.add(name);
                }
            }
            list.add(Json.obj("sgcId", g.lng("id"), "sgcType", g.num("sgcType"), "oprDate", g.str("sendDate"),
                    "oprUserName", by == null ? null : by.str("name"), "oprUserSubjects", String.join("/", subjects),
                    "cardId", c.lng("id"), "cardTitle", c.str("title"), "cardContent", c.str("content"),
                    "picPath", r.fileUrl(c.str("image")), "cardNum", 1));
        }
        return page(r, list, i -> (Long) i.get("sgcId"));
    }

    /** GradeClasses of the classes: [{id, name, classes: [{id, name}]}]. */
    private List<Object> grades(List<Data.Row> classes) {
        Map<String, Map<String, Object>> grades = new LinkedHashMap<>();
        for (Data.Row c : classes) {
            Data.Row g = d.find("grades", "id", c.str("gradeId"));
            Map<String, Object> grade = grades.computeIfAbsent(g.str("id"), k -> Json.obj("id", g.lng("id"),
                    "name", g.str("name"), "classes", new ArrayList<>()));
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) grade.get("classes");
            list.add(Json.obj("id", c.lng("id"), "name", c.str("name")));
        }
        return new ArrayList<>(grades.values());
    }

    /** HttpStudentImageList items of a class. */
    private List<Object> students(StandInServer.Req r, String classId) {
        List<Object> list = new ArrayList<>();
        for (Data.Row st : d.where("students", "classId", classId)) {
            list.add(Json.obj("id", st.lng("id"), "name", st.str("name"), "no", st.str("no"),
                    "image", r.fileUrl(st.str("image")), "selected", false));
        }
        return list;
    }

    /** HttpTermCardStudentList items of a class: each student with the cards of the term. */
    private List<Object> termStudents(StandInServer.Req r, String classId) {
        List<Object> list = new ArrayList<>();
        for (Data.Row st : d.where("students", "classId", classId)) {
            list.add(Json.obj("stuId", st.lng("id"), "stuName", st.str("name"), "stuNo", st.str("no"),
                    "picPath", r.fileUrl(st.str("image")),
                    "cardNum", grants(r, g -> g.str("studentId").equals(st.str("id"))).size()));
        }
        return list;
    }

    /** The term's weeks up to the current one (the last before the term's start: the first), latest first. */
    private List<Map<String, Object>> pastWeeks(String termId) throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, Object>> weeks = new ArrayList<>();
        for (Map<String, Object> w : d.weeks(termId == null ? 0 : Long.parseLong(termId))) {
            if (weeks.isEmpty() || ((String) w.get("startTime")).compareTo(today) <= 0) {
                weeks.add(0, w);
            }
        }
        return weeks;
    }

    private Map<String, Object> week(StandInServer.Req r) throws Exception {
        for (Map<String, Object> w : d.weeks(Long.parseLong(r.get("termId")))) {
            if (String.valueOf(w.get("weekNo")).equals(r.get("weekNo"))) {
                return w;
            }
        }
        throw new StandInServer.Refused(1, "没有该周");
    }

    /** A student's grants of the request's term in the week. */
    private List<Data.Row> inWeek(StandInServer.Req r, String studentId, Map<String, Object> week) {
        return grants(r, g -> g.str("studentId").equals(studentId)
                && g.str("sendDate").compareTo((String) week.get("startTime")) >= 0
                && g.str("sendDate").substring(0, 10).compareTo((String) week.get("endTime")) <= 0);
    }

    private Data.Row groupOf(String studentId) {
        for (Data.Row g : d.rows("mec_groups")) {
            if (g.list("members").contains(studentId)) {
                return g;
            }
        }
        return null;
    }

    /** HttpGroupList.GroupItem: the group with its members' cards of the week. */
    private Map<String, Object> groupItem(StandInServer.Req r, Data.Row group, Map<String, Object> week) {
        int count = 0;
        for (String id : group.list("members")) {
            count += inWeek(r, id, week).size();
        }
        return Json.obj("groupId", group.lng("id"), "groupName", group.str("name"),
                "gradePic", r.fileUrl(group.str("gradePic")), "cardCount", count);
    }

    private List<Object> groups(StandInServer.Req r, String classId, Map<String, Object> week) {
        List<Object> list = new ArrayList<>();
        for (Data.Row g : d.where("mec_groups", "classId", classId)) {
            list.add(groupItem(r, g, week));
        }
        return list;
    }

    private static String prevMonth(String month) {
        int y = Integer.parseInt(month.substring(0, 4));
        int m = Integer.parseInt(month.substring(5, 7)) - 1;
        return m == 0 ? (y - 1) + "-12" : String.format("%d-%02d", y, m);
    }
}
