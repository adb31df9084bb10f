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
 * The stand-in for the app's backend: term comment (学期寄语, /term_comment/...), from the tables of
 * termcomment.data and the school. Comments are kept in tc_comments, invitations in tc_invites.
 */
final class TermCommentApi implements StandInServer.Api {
    private static final Pattern ITEM = Pattern.compile("\\{[^{}]*\\}");

    private Data d;

    @Override
    public void register(StandInServer s) {
        d = s.data;
        // HttpString: the user's rights as a bit mask (see mask)
        s.on("/term_comment/is_headmaster", r -> String.valueOf(mask(r)));
        // HttpHeaderMasterComment: StudentInfo {classId, headmasterClassIds, termId, students, grades, terms}
        s.on("/term_comment/first_classes_students", r -> classStudents(r, commentClasses(r.lng("userId")), null));
        s.on("/term_comment/classes_students", r -> Json.obj("students", students(r, r.get("classId"), 3)));
        s.on("/term_comment/first_comment_history", r -> classStudents(r, d.teacherClasses(r.lng("userId")),
                d.currentTerm().str("id")));
        s.on("/term_comment/term_class_student_history", r -> classStudents(r, d.teacherClasses(r.lng("userId")),
                r.get("termId")));
        s.on("/term_comment/class_student_history", r -> Json.obj("students", students(r, r.get("classId"), 3)));
        s.on("/term_comment/invited_students", r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Row inv : d.where("tc_invites", "teacherId", r.get("userId"))) {
                if (inv.str("termId").equals(r.get("termId"))) {
                    Data.Row st = d.find("students", "id", inv.str("studentId"));
                    list.add(student(r, st, comment(r.get("termId"), st.str("id"), "5", r.get("userId"))));
                }
            }
            return Json.obj("students", list);
        });
        // HttpGrouperStudent: the group leader's classmates
        s.on("/term_comment/group_leaders_member", r -> {
            Data.Row leader = d.find("students", "id", r.get("userId"));
            if (leader == null || !"1".equals(leader.str("leader"))) {
                throw new StandInServer.Refused(1, "您不是组长");
            }
            List<Object> list = students(r, r.get("classId"), 4);
            list.removeIf(st -> leader.str("id").equals(String.valueOf(((Map<?, ?>) st).get("id"))));
            return list;
        });
        // HttpCommentDetail: CommentEntity {comments}; HttpStuComment: {termId, terms, comments}
        s.on("/term_comment/comment_detail", r -> Json.obj("comments", sections(r)));
        s.on("/term_comment/first_student_comments", r -> {
            List<Object> terms = new ArrayList<>();
            for (Data.Row t : d.rows("terms")) {
                terms.add(Json.obj("id", t.lng("id"), "name", t.str("name")));
            }
            return Json.obj("termId", r.lng("termId"), "terms", terms, "comments", sections(r));
        });
        // HttpString "success": a comment of a parent, head teacher, group leader or invited teacher
        s.on("/term_comment/invite_teacher_save_comment", r -> save(r, r.get("type"), r.get("content")));
        s.on("/term_comment/student_save_comment", r -> {
            r.params.put("studentId", r.get("userId"));
            return save(r, "1", r.get("contentJson"));
        });
        s.on("/term_comment/comment_delete", r -> {
            Data.Row c = d.find("tc_comments", "id", r.get("commentId"));
            if (c == null || !c.str("studentId").equals(r.get("studentId"))) {
                throw new StandInServer.Refused(1, "评语不存在");
            }
            d.rows("tc_comments").remove(c);
            return "success";
        });
        // HttpTeacher: TeacherInfoEntity {teachers of the class, invitedTeachers}
        s.on("/term_comment/invite_teachers", r -> {
            List<Object> teachers = new ArrayList<>();
            List<String> invited = invitedIds(r);
            for (Data.Row l : d.where("lessons", "classId", r.get("classId"))) {
                boolean seen = false;
                for (Object t : teachers) {
                    seen |= l.lng("teacherId").equals(((Map<?, ?>) t).get("id"));
                }
                if (!seen) {
                    Map<String, Object> t = teacher(r, d.find("teachers", "id", l.str("teacherId")));
                    t.put("status", invited.contains(l.str("teacherId")) ? 1 : 0);
                    teachers.add(t);
                }
            }
            List<Object> invitedTeachers = new ArrayList<>();
            for (String id : invited) {
                invitedTeachers.add(teacher(r, d.find("teachers", "id", id)));
            }
            return Json.obj("teachers", teachers, "invitedTeachers", invitedTeachers);
        });
        // HttpSearchTeacher: the school's teachers whose name holds the key word
        s.on("/term_comment/search_teacher", r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Row t : d.rows("teachers")) {
                if (t.str("name").contains(r.get("keyWord"))) {
                    list.add(teacher(r, t));
                }
            }
            return list;
        });
        // HttpString: the invitations become the teachers who commented already and the ids sent
        s.on("/term_comment/save_invite_teachers", r -> {
            List<String> ids = new ArrayList<>();
            for (String id : invitedIds(r)) {
                if (comment(r.get("termId"), r.get("userId"), "5", id) != null) {
                    ids.add(id);
                }
            }
            for (String id : r.get("ids").split(",")) {
                if (!id.isEmpty() && !ids.contains(id)) {
                    ids.add(id);
                }
            }
            if (ids.size() > 3) {
                throw new StandInServer.Refused(1, "最多可以邀请三位教师");
            }
            d.rows("tc_invites").removeAll(invites(r));
            for (String id : ids) {
                d.add("tc_invites", "termId", r.get("termId"), "studentId", r.get("userId"), "teacherId", id);
            }
            return "success";
        });
    }

    /**
     * The rights of the user: teachers bit 1 head teacher, bit 2 subject teacher, bit 5 (grade leader)
     * reads the comments; students bit 3 group leader, bit 4 may invite teachers; parents bit 6 may write.
     */
    private int mask(StandInServer.Req r) {
        String id = r.get("userId");
        if ("4".equals(r.get("userType"))) {
            Data.Row st = d.find("students", "id", id);
            return st == null ? 0 : 1 << 4 | ("1".equals(st.str("leader")) ? 1 << 3 : 0);
        } else if ("5".equals(r.get("userType"))) {
            return d.find("parents", "id", id) == null ? 0 : 1 << 6;
        }
        return (d.find("classes", "headTeacherId", id) != null ? 1 << 1 : 0)
                | (d.find("lessons", "teacherId", id) != null ? 1 << 2 : 0)
                | (d.find("grades", "leaderId", id) != null ? 1 << 5 : 0);
    }

    /** The classes whose comments a teacher sees on the main page: those he heads and those of the grade he leads. */
    private List<Data.Row> commentClasses(Long teacherId) {
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row c : d.rows("classes")) {
            Data.Row grade = d.find("grades", "id", c.str("gradeId"));
            if (String.valueOf(teacherId).equals(c.str("headTeacherId"))
                    || String.valueOf(teacherId).equals(grade.str("leaderId"))) {
                found.add(c);
            }
        }
        return found;
    }

    /** The first class with its students, the classes by grade and (for the history) the terms. */
    private Map<String, Object> classStudents(StandInServer.Req r, List<Data.Row> classes, String termId) {
        if (termId != null) {
            r.params.put("termId", termId);
        }
        StringBuilder heads = new StringBuilder();
        Map<String, Map<String, Object>> grades = new LinkedHashMap<>();
        for (Data.Row c : classes) {
            if (r.get("userId").equals(c.str("headTeacherId"))) {
                heads.append(heads.length() > 0 ? "," : "").append(c.str("id"));
            }
            Data.Row g = d.find("grades", "id", c.str("gradeId"));
            Map<String, Object> grade = grades.get(g.str("id"));
            if (grade == null) {
                grade = Json.obj("id", g.lng("id"), "name", g.str("name"), "classes", new ArrayList<>());
                grades.put(g.str("id"), grade);
            }
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) grade.get("classes");
            list.add(Json.obj("id", c.lng("id"), "name", c.str("name")));
        }
        List<Object> terms = new ArrayList<>();
        for (Data.Row t : d.rows("terms")) {
            terms.add(Json.obj("id", t.lng("id"), "name", t.str("name")));
        }
        Data.Row first = classes.isEmpty() ? null : classes.get(0);
        return Json.obj("classId", first == null ? null : first.lng("id"), "headmasterClassIds", heads.toString(),
                "termId", r.lng("termId"), "students", first == null ? null : students(r, first.str("id"), 3),
                "grades", new ArrayList<>(grades.values()), "terms", termId == null ? null : terms);
    }

    /** The students of a class; status 1 for those with a comment of the type in the term. */
    private List<Object> students(StandInServer.Req r, String classId, int type) {
        List<Object> list = new ArrayList<>();
        for (Data.Row st : d.where("students", "classId", classId)) {
            list.add(student(r, st, comment(r.get("termId"), st.str("id"), String.valueOf(type),
                    type == 4 ? r.get("userId") : null)));
        }
        return list;
    }

    private Map<String, Object> student(StandInServer.Req r, Data.Row st, Data.Row comment) {
        Data.Row c = d.find("classes", "id", st.str("classId"));
        Data.Row g = d.find("grades", "id", c.str("gradeId"));
        return Json.obj("id", st.lng("id"), "name", st.str("name"), "no", st.str("no"),
                "image", r.fileUrl(st.str("image")), "className", g.str("name") + c.str("name"),
                "status", comment == null ? 0 : 1);
    }

    private Map<String, Object> teacher(StandInServer.Req r, Data.Row t) {
        String subject = null;
        for (Data.Row l : d.where("lessons", "teacherId", t.str("id"))) {
            subject = subject != null ? subject : d.find("subjects", "id", l.str("subjectId")).str("name");
        }
        return Json.obj("id", t.lng("id"), "name", t.str("name"), "image", r.fileUrl(t.str("image")),
                "subject", subject, "status", 0,
                "iscomment", comment(r.get("termId"), r.get("userId"), "5", t.str("id")) == null ? 0 : 1);
    }

    /** The comment of a type on a student in a term (by the writer, unless null), or null. */
    private Data.Row comment(String termId, String studentId, String type, String oprId) {
        for (Data.Row c : d.where("tc_comments", "studentId", studentId)) {
            if (c.str("termId").equals(termId) && c.str("type").equals(type)
                    && (oprId == null || oprId.equals(c.str("oprId")))) {
                return c;
            }
        }
        return null;
    }

    private List<Data.Row> invites(StandInServer.Req r) {
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row inv : d.where("tc_invites", "studentId", r.get("userId"))) {
            if (inv.str("termId").equals(r.get("termId"))) {
                found.add(inv);
            }
        }
        return found;
    }

    private List<String> invitedIds(StandInServer.Req r) {
        List<String> ids = new ArrayList<>();
        for (Data.Row inv : invites(r)) {
            ids.add(inv.str("teacherId"));
        }
        return ids;
    }

    /**
     * A student's comments in a term, one section per type (id 0 and empty text when not written yet):
     * 1 the self-evaluation items, 2 the parent, 3 the head teacher, 4 the group leader, 5 one entry per
     * invited teacher (id = that teacher's comment, 0 for none; the asking teacher's own entry first).
     */
    private List<Object> sections(StandInServer.Req r) {
        String termId = r.get("termId");
        Data.Row st = d.find("students", "id", r.get("studentId"));
        if (st == null) {
            throw new StandInServer.Refused(1, "学生不存在");
        }
        Data.Row c = d.find("classes", "id", st.str("classId"));
        Data.Row parent = null;
        for (Data.Row p : d.rows("parents")) {
            parent = p.list("children").contains(st.str("id")) ? p : parent;
        }
        Data.Row leader = null;
        for (Data.Row s : d.where("students", "classId", st.str("classId"))) {
            leader = "1".equals(s.str("leader")) ? s : leader;
        }
        List<Object> list = new ArrayList<>();
        Data.Row self = comment(termId, st.str("id"), "1", null);
        Map<String, String> written = new LinkedHashMap<>();
        Matcher m = ITEM.matcher(self == null ? "" : self.str("content"));
        while (m.find()) {
            written.put(field(m.group(), "key"), field(m.group(), "content"));
        }
        List<Object> items = new ArrayList<>();
        for (Data.Row item : d.rows("tc_self_items")) {
            String text = written.get(item.str("key"));
            items.add(Json.obj("key", item.str("key"), "desc", item.str("desc"), "content", text == null ? "" : text));
        }
        Map<String, Object> selfSection = section(r, 1, "学生自评", self, st);
        selfSection.put("studentComment", items);
        list.add(selfSection);
        list.add(section(r, 2, "家长评语", comment(termId, st.str("id"), "2", null), parent));
        list.add(section(r, 3, "班主任评语", comment(termId, st.str("id"), "3", null),
                d.find("teachers", "id", c.str("headTeacherId"))));
        list.add(section(r, 4, "组长评语", comment(termId, st.str("id"), "4", null), leader));
        Map<String, Object> invited = section(r, 5, "邀请教师评语", null, null);
        List<Object> teachers = new ArrayList<>();
        for (Data.Row inv : d.where("tc_invites", "studentId", st.str("id"))) {
            if (inv.str("termId").equals(termId)) {
                Data.Row t = d.find("teachers", "id", inv.str("teacherId"));
                Data.Row tc = comment(termId, st.str("id"), "5", t.str("id"));
                teachers.add(t.str("id").equals(r.get("userId")) && "3".equals(r.get("userType")) ? 0 : teachers.size(),
                        Json.obj("id", tc == null ? 0L : tc.lng("id"), "name", t.str("name"),
                                "image", r.fileUrl(t.str("image")), "dates", tc == null ? "" : tc.str("dates"),
                                "content", tc == null ? "" : tc.str("content")));
            }
        }
        invited.put("invites", teachers);
        list.add(invited);
        return list;
    }

    /** A section: the comment (or id 0 and empty text) and who writes it (oprId, image). */
    private static Map<String, Object> section(StandInServer.Req r, int type, String title, Data.Row comment,
                                               Data.Row writer) {
        return Json.obj("id", comment == null ? 0L : comment.lng("id"), "type", type, "title", title,
                "content", comment == null ? "" : comment.str("content"),
                "dates", comment == null ? "" : comment.str("dates"),
                "oprId", comment != null ? comment.lng("oprId") : writer == null ? 0L : writer.lng("id"),
                "image", writer == null ? null : r.fileUrl(writer.str("image")));
    }

    /** Adds or replaces the user's comment of a type on a student (commentId "" or 0 for a new one). */
    private Object save(StandInServer.Req r, String type, String content) {
        Data.Row old = d.find("tc_comments", "id", r.get("commentId"));
        if (old == null) {
            old = comment(r.get("termId"), r.get("studentId"), type, "5".equals(type) ? r.get("userId") : null);
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (old != null) {
            old.put("content", content);
            old.put("oprId", r.get("userId"));
            old.put("dates", today);
        } else {
            d.add("tc_comments", "termId", r.get("termId"), "studentId", r.get("studentId"), "type", type,
                    "oprId", r.get("userId"), "content", content, "dates", today);
        }
        return "success";
    }

    /** A text field of a flat JSON object as the app's JSON writer sends it. */
    private static String field(String object, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(object);
        if (!m.find()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String s = m.group(1);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 1 < s.length()) {
                char e = s.charAt(++i);
                if (e == 'u' && i + 4 < s.length()) {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e);
                }
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
