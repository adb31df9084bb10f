/*
 * Registers the /auth/login handler, which looks the account up by name, refuses a missing account
 * or a wrong password with code 1, and builds the login reply from the shared data. The user's
 * class sets the term, grade and class fields through place: for a teacher, the class they head or
 * else the first class they teach; for a student, their own class; for a parent, the first child's
 * class. Each user_schools row adds a further school whose class fields are null.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The stand-in for the app's backend: the login (POST v1 /auth/login {user, pwd}), answering
 * HttpLoginResult.LoginResult {userId, userType, phoneNo, token, schools, children}.
 */
final class LoginApi implements StandInServer.Api {
    @Override
    public void register(StandInServer s) {
        Data d = s.data;
        s.on("/auth/login", r -> {
            Data.Row user = d.account(r.get("user"));
            if (user == null || !user.str("pwd").equals(r.get("pwd"))) {
                throw new StandInServer.Refused(1, "用户名或密码错误");
            }
            int type = Data.userType(user);
            List<Object> children = new ArrayList<>();
            Data.Row classRow;
            if (type == 3) {
                classRow = d.find("classes", "headTeacherId", user.str("id"));
                List<Data.Row> classes = d.teacherClasses(user.lng("id"));
                if (classRow == null && !classes.isEmpty()) {
                    classRow = classes.get(0);
                }
            } else if (type == 4) {
                classRow = d.find("classes", "id", user.str("classId"));
            } else {
                classRow = null;
                for (String childId : user.list("children")) {
                    Data.Row child = d.find("students", "id", childId);
                    Data.Row childClass = d.find("classes", "id", child.str("classId"));
                    classRow = classRow == null ? childClass : classRow;
                    Map<String, Object> item = place(d, childClass);
                    Data.Row school = d.school();
                    item.put("schoolId", school.lng("id"));
                    item.put("schoolCode", school.lng("code"));
                    item.put("schoolType", school.num("type"));
                    item.put("schoolName", school.str("name"));
                    item.put("id", child.lng("id"));
                    item.put("no", child.str("no"));
                    item.put("name", child.str("name"));
                    item.put("userImage", r.fileUrl(child.str("image")));
                    item.put("signature", Objects.toString(child.str("signature"), ""));
                    item.put("sex", child.num("sex"));
                    children.add(item);
                }
            }
            Data.Row school = d.school();
            Map<String, Object> mySchool = place(d, classRow);
            mySchool.put("id", school.lng("id"));
            mySchool.put("code", school.lng("code"));
            mySchool.put("name", school.str("name"));
            mySchool.put("type", school.num("type"));
            mySchool.put("signature", Objects.toString(user.str("signature"), ""));
            mySchool.put("orgId", school.lng("orgId"));
            mySchool.put("orgName", school.str("orgName"));
            mySchool.put("no", user.str("no"));
            mySchool.put("trueName", user.str("name"));
            mySchool.put("userImage", r.fileUrl(user.str("image")));
            mySchool.put("sex", user.num("sex"));
            List<Object> schools = new ArrayList<>();
            schools.add(mySchool);
            // the other schools a teacher works at (myself.data), with the user's own options there
            for (Data.Row other : d.where("user_schools", "userId", user.str("id"))) {
                Map<String, Object> more = place(d, null);
                more.putAll(Json.obj("id", other.lng("id"), "code", other.lng("code"), "name", other.str("name"),
                        "type", other.num("type"), "orgId", other.lng("orgId"), "orgName", other.str("orgName"),
                        "no", other.str("no"), "trueName", user.str("name"), "userImage", r.fileUrl(user.str("image")),
                        "sex", user.num("sex"), "signature", Objects.toString(other.str("signature"), "")));
                schools.add(more);
            }
            return Json.obj("userId", user.lng("id"), "userType", type, "phoneNo", user.str("phone"),
                    "token", "token-" + user.str("id"), "schools", schools, "children", children);
        });
    }

    /** The current term, grade and class of a class row (class fields null for none), as School and Child have them. */
    private static Map<String, Object> place(Data d, Data.Row classRow) {
        Data.Row term = d.currentTerm();
        Data.Row grade = classRow == null ? null : d.find("grades", "id", classRow.str("gradeId"));
        return Json.obj("termId", term.lng("id"), "termName", term.str("name"),
                "gradeId", grade == null ? null : grade.lng("id"), "gradeName", grade == null ? null : grade.str("name"),
                "classId", classRow == null ? null : classRow.lng("id"),
                "className", classRow == null ? null : classRow.str("name"),
                "createYear", classRow == null ? null : classRow.num("createYear"));
    }
}
