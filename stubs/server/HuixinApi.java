package server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in for the app's backend: chat ("huixin"). The user's groups are the classes
 * of the user (a teacher's classes, a student's class, the current child's class for a parent), each
 * with its teachers, students and the students' parents. Data: the school tables of school.data.
 */
final class HuixinApi implements StandInServer.Api {
    @Override
    public void register(StandInServer s) {
        Data d = s.data;
        // HttpHxGroupMemberList: [Group {id, name, portrait, members [Member {id, type, name, sex, portrait, tel, post, no}]}]
        s.on("/hx/groups_members", r -> {
            List<Data.Row> classes = new ArrayList<>();
            String type = r.get("userType");
            if ("3".equals(type)) {
                classes = d.teacherClasses(r.lng("userId"));
            } else {
                Data.Row student = d.find("students", "id", "5".equals(type) ? r.get("childId") : r.get("userId"));
                if (student == null) {
                    throw new StandInServer.Refused(1, "用户不存在");
                }
                classes.add(d.find("classes", "id", student.str("classId")));
            }
            List<Object> groups = new ArrayList<>();
            for (Data.Row c : classes) {
                List<Object> members = new ArrayList<>();
                Set<String> teachers = new LinkedHashSet<>();
                if (c.str("headTeacherId") != null) {
                    teachers.add(c.str("headTeacherId"));
                }
                for (Data.Row lesson : d.where("lessons", "classId", c.str("id"))) {
                    teachers.add(lesson.str("teacherId"));
                }
                for (String id : teachers) {
                    members.add(member(r, d.find("teachers", "id", id), 3, post(d, c, id), null));
                }
                for (Data.Row st : d.where("students", "classId", c.str("id"))) {
                    members.add(member(r, st, 4, null, st.str("no")));
                }
                for (Data.Row p : d.rows("parents")) {
                    for (Data.Row st : d.where("students", "classId", c.str("id"))) {
                        if (p.list("children").contains(st.str("id"))) {
                            members.add(member(r, p, 5, null, null));
                            break;
                        }
                    }
                }
                String grade = d.find("grades", "id", c.str("gradeId")).str("name");
                groups.add(Json.obj("id", c.str("id"), "name", grade + c.str("name"),
                        "portrait", r.fileUrl("images/hx_group_" + c.str("id") + ".png"), "members", members));
            }
            return groups;
        });
    }

    private static Map<String, Object> member(StandInServer.Req r, Data.Row u, int type, String post, String no) {
        return Json.obj("id", u.lng("id"), "type", type, "name", u.str("name"), "sex", u.num("sex"),
                "portrait", r.fileUrl(u.str("image")), "tel", u.str("phone"), "post", post, "no", no);
    }

    /** 班主任 for the head teacher, else the subjects taught in the class ("数学老师"). */
    private static String post(Data d, Data.Row c, String teacherId) {
        if (teacherId.equals(c.str("headTeacherId"))) {
            return "班主任";
        }
        Set<String> subjects = new LinkedHashSet<>();
        for (Data.Row lesson : d.where("lessons", "classId", c.str("id"))) {
            if (teacherId.equals(lesson.str("teacherId"))) {
                subjects.add(d.find("subjects", "id", lesson.str("subjectId")).str("name"));
            }
        }
        return String.join("、", subjects) + "老师";
    }
}
