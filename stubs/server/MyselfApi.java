package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The stand-in for the app's backend: the user's own settings ("myself"). A new head image,
 * signature and password are kept on the user's row, so later logins see them (the phone is changed by
 * StartApi's /auth/bind_phone); a parent adds the children of another parent account. Data: myself.data
 * (a teacher's other schools, read by the login).
 */
final class MyselfApi implements StandInServer.Api {
    @Override
    public void register(StandInServer s) {
        Data d = s.data;
        // HttpString: the new image's URL
        s.on("/me/upload_user_image", r -> {
            user(d, r).put("image", r.get("upLoadPath"));
            return r.fileUrl(r.get("upLoadPath"));
        });
        s.on("/me/modify_sign", r -> {
            user(d, r).put("signature", r.get("signature"));
            return "";
        });
        s.on("/me/modify_pwd", r -> {
            Data.Row user = user(d, r);
            if (!user.str("pwd").equals(r.get("oldPwd"))) {
                throw new StandInServer.Refused(1, "旧密码错误");
            }
            user.put("pwd", r.get("newPwd"));
            return "";
        });
        // HttpParentChildDetail: the children of a parent account, as the login gives them (HttpLoginResult.Child)
        s.on("/parent/child_details", r -> {
            Data.Row parent = d.find("parents", "login", r.get("user"));
            if (parent == null || !parent.str("pwd").equals(r.get("pwd"))) {
                throw new StandInServer.Refused(1, "用户名或密码错误");
            }
            Data.Row school = d.school();
            Data.Row term = d.currentTerm();
            List<Object> children = new ArrayList<>();
            for (String id : parent.list("children")) {
                Data.Row child = d.find("students", "id", id);
                Data.Row c = d.find("classes", "id", child.str("classId"));
                Data.Row g = d.find("grades", "id", c.str("gradeId"));
                children.add(Json.obj("id", child.lng("id"), "no", child.str("no"), "name", child.str("name"),
                        "userImage", r.fileUrl(child.str("image")), "signature", Objects.toString(child.str("signature"), ""),
                        "sex", child.num("sex"), "schoolId", school.lng("id"), "schoolCode", school.lng("code"),
                        "schoolType", school.num("type"), "schoolName", school.str("name"),
                        "createYear", c.num("createYear"), "termId", term.lng("id"), "termName", term.str("name"),
                        "gradeId", g.lng("id"), "gradeName", g.str("name"), "classId", c.lng("id"),
                        "className", c.str("name")));
            }
            return children;
        });
        // HttpString: the children (ids "12,15") join the parent's
        s.on("/parent/add_child", r -> {
            Data.Row parent = d.find("parents", "id", r.get("userId"));
            if (parent == null) {
                throw new StandInServer.Refused(1, "家长不存在");
            }
            Set<String> ids = new LinkedHashSet<>(parent.list("children"));
            ids.addAll(Arrays.asList(r.get("childIds").split(",")));
            parent.put("children", String.join(",", ids));
            return "";
        });
    }

    /** The user (teacher, student or parent) of the request's userId. */
    private static Data.Row user(Data d, StandInServer.Req r) {
        for (String table : new String[] {"teachers", "students", "parents"}) {
            Data.Row row = d.find(table, "id", r.get("userId"));
            if (row != null) {
                return row;
            }
        }
        throw new StandInServer.Refused(1, "用户不存在");
    }
}
