package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The stand-in for the app's backend: the program's start. Phone checks and verify codes,
 * binding a phone, parent registration, password recovery by phone and by e-mail, the home screen's
 * todo groups and tasks, and new honours. Data: start.data.
 */
final class StartApi implements StandInServer.Api {
    private final Random random = new Random();

    @Override
    public void register(StandInServer s) {
        Data d = s.data;
        // HttpString; type bind/regist: the phone must be free; password: registered; "" (change): 0 = registered, 3 = free
        s.on("/auth/phone_registered", r -> {
            boolean registered = byPhone(d, r.get("phone")) != null;
            String type = r.get("type");
            if ("password".equals(type)) {
                if (!registered) {
                    throw new StandInServer.Refused(1, "该手机号没有绑定账号");
                }
            } else if ("".equals(type) || type == null) {
                if (!registered) {
                    throw new StandInServer.Refused(3, "该手机号没有注册");
                }
            } else if (registered) {
                throw new StandInServer.Refused(1, "该手机号已被注册");
            }
            return "";
        });
        // no SMS is sent: the code is kept in table verify_codes (phone, code)
        s.on("/getVerifyCode", r -> {
            String code = String.format("%06d", random.nextInt(1000000));
            Data.Row row = d.find("verify_codes", "phone", r.get("phoneNO"));
            if (row == null) {
                d.add("verify_codes", "phone", r.get("phoneNO"), "code", code);
            } else {
                row.put("code", code);
            }
            return "";
        });
        s.on("/Verify", r -> {
            Data.Row row = d.find("verify_codes", "phone", r.get("phoneNO"));
            if (row == null || !row.str("code").equals(r.get("code"))) {
                throw new StandInServer.Refused(1, "验证码错误");
            }
            return "";
        });
        s.on("/auth/bind_phone", r -> {
            Data.Row user = byId(d, r.get("userId"));
            if (user == null) {
                throw new StandInServer.Refused(1, "用户不存在");
            }
            user.put("phone", r.get("phone"));
            return "";
        });
        // HttpParentChild: an existing parent's children
        s.on("/parent/info_children", r -> {
            Data.Row parent = d.find("parents", "login", r.get("user"));
            if (parent == null || !parent.str("pwd").equals(r.get("pwd"))) {
                throw new StandInServer.Refused(1, "用户名或密码错误");
            }
            List<Object> children = new ArrayList<>();
            for (String id : parent.list("children")) {
                Data.Row child = d.find("students", "id", id);
                Data.Row c = d.find("classes", "id", child.str("classId"));
                children.add(Json.obj("id", child.lng("id"), "name", child.str("name"), "sex", child.num("sex"),
                        "userImage", r.fileUrl(child.str("image")), "schoolName", d.school().str("name"),
                        "gradeName", d.find("grades", "id", c.str("gradeId")).str("name"), "className", c.str("name")));
            }
            return Json.obj("userId", parent.lng("id"), "bindPhone", parent.str("phone") == null ? 0 : 1,
                    "children", children);
        });
        // a new parent account: login name and phone are the phone, with the chosen children
        s.on("/parent/register", r -> {
            if (byPhone(d, r.get("phone")) != null) {
                throw new StandInServer.Refused(1, "该手机号已被注册");
            }
            Data.Row parent = d.find("parents", "login", r.get("user"));
            d.add("parents", "login", r.get("phone"), "pwd", r.get("pwd"), "name", parent == null ? null
                    : parent.str("name"), "sex", parent == null ? null : parent.str("sex"), "phone", r.get("phone"),
                    "children", r.get("childIds"));
            return "";
        });
        // HttpEmailPassword
        s.on("/auth/phone_pwd", r -> {
            Data.Row user = byPhone(d, r.get("phone"));
            if (user == null) {
                throw new StandInServer.Refused(1, "该手机号没有绑定账号");
            }
            user.put("pwd", r.get("pwd"));
            return Json.obj("userId", user.lng("id"), "name", user.str("name"), "userType", Data.userType(user));
        });
        s.on("/auth/getpwd_email", r -> {
            Data.Row user = d.account(r.get("user"));
            if (user == null) {
                return null;
            }
            Data.Row email = d.find("emails", "login", user.str("login"));
            return Json.obj("userId", user.lng("id"), "name", user.str("name"),
                    "email", email == null ? null : email.str("email"), "userType", Data.userType(user));
        });
        // the mail is not sent: the request is kept (Backend.last)
        s.on("/auth/send_getpwd_email", r -> "");
        // HttpTodoTaskInfoGroup: the groups with undone tasks of the user, and the stars of the student
        s.on("/todotask/info_groups", r -> {
            List<Object> groups = new ArrayList<>();
            for (Data.Row g : d.rows("todo_groups")) {
                int num = tasks(d, r.get("userId"), g.str("id")).size();
                if (num > 0) {
                    groups.add(Json.obj("id", g.str("id"), "image", r.fileUrl(g.str("image")),
                            "groupName", g.str("name"), "type", g.num("type"), "num", num, "remark", g.str("remark")));
                }
            }
            Data.Row stars = d.find("stars", "studentId", student(r));
            return Json.obj("starNum", stars == null ? 0 : stars.num("num"), "groups", groups);
        });
        // HttpTodoTaskList: newest first; orderType 1 = newer than orderTime, 2 = older
        s.on("/todotask/tasks", r -> {
            String orderTime = r.get("orderTime");
            boolean newer = "1".equals(r.get("orderType"));
            List<Object> items = new ArrayList<>();
            for (Data.Row t : tasks(d, r.get("userId"), r.get("groupId"))) {
                int cmp = orderTime == null ? 0 : t.str("time").compareTo(orderTime);
                if (orderTime == null || (newer ? cmp > 0 : cmp < 0)) {
                    items.add(0, Json.obj("messageId", t.str("id"), "name", t.str("name"), "appType", t.num("appType"),
                            "appId", t.str("appId"), "appPage", t.str("appPage"), "appAction", t.num("appAction"),
                            "time", t.str("time"), "remark", t.str("remark")));
                }
            }
            return items;
        });
        // HttpString: the task id
        s.on("/todotask/done_task", r -> {
            Data.Row task = d.find("todo_tasks", "id", r.get("taskId"));
            if (task == null || !task.str("userId").equals(r.get("userId"))) {
                throw new StandInServer.Refused(1, "任务不存在");
            }
            task.put("done", "1");
            return task.str("id");
        });
        // HttpHonorList: the student's honours this user has not been shown yet
        s.on("/honor/new_honors", r -> {
            List<Object> items = new ArrayList<>();
            for (Data.Row h : d.where("honors", "studentId", student(r))) {
                boolean seen = false;
                for (Data.Row v : d.where("honors_seen", "honorId", h.str("id"))) {
                    seen |= v.str("userId").equals(r.get("userId"));
                }
                if (!seen) {
                    d.add("honors_seen", "honorId", h.str("id"), "userId", r.get("userId"));
                    items.add(Json.obj("type", h.num("type"), "starNum", h.num("starNum"), "id", h.lng("id"),
                            "operatorType", h.num("operatorType"), "time", h.str("time"), "title", h.str("title"),
                            "url", r.fileUrl(h.str("url")), "lesson", h.str("lesson"), "remark", h.str("remark")));
                }
            }
            return items;
        });
    }

    /** The user's undone tasks of a group, oldest first. */
    private static List<Data.Row> tasks(Data d, String userId, String groupId) {
        List<Data.Row> found = new ArrayList<>();
        for (Data.Row t : d.where("todo_tasks", "groupId", groupId)) {
            if (t.str("userId").equals(userId) && !"1".equals(t.str("done"))) {
                found.add(t);
            }
        }
        found.sort((a, b) -> a.str("time").compareTo(b.str("time")));
        return found;
    }

    /** The student a request is about: the student, a parent's child (teachers: none). */
    private static String student(StandInServer.Req r) {
        String type = r.get("userType");
        return "4".equals(type) ? r.get("userId") : "5".equals(type) ? r.get("childId") : null;
    }

    private static Data.Row byPhone(Data d, String phone) {
        for (String table : new String[] {"teachers", "students", "parents"}) {
            Data.Row row = d.find(table, "phone", phone);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    private static Data.Row byId(Data d, String id) {
        for (String table : new String[] {"teachers", "students", "parents"}) {
            Data.Row row = d.find(table, "id", id);
            if (row != null) {
                return row;
            }
        }
        return null;
    }
}
