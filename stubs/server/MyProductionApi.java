package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in for the app's backend: my production (我的作品, /myworks, /myWorks and /myWork, each spelled as the app
 * calls it): the terms, a term's exhibitions and what the user may do in them, the works of an exhibition's class,
 * grade and school (term) levels, a student's uploads and free works, entering a work, joining a free work to an
 * exhibition, auditing, rating, choosing for the grade or school, liking and deleting works, the students of a
 * class (tables mp_exhibitions, mp_work_types, mp_works, mp_likes in myproduction.data).
 * A teacher may audit the works of the classes they head, rate those of the classes they teach, choose grade works
 * in the grades they lead and school works in the exhibitions they made.
 */
final class MyProductionApi implements StandInServer.Api {
    private static final String DELETE_REFUSED = "该作品已被教师处理，无法撤销";

    @Override
    public void register(StandInServer s) {
        Data d = s.data;
        // TermList: the terms, the current one as default; the audit entry for a head teacher
        s.on("/myworks/term_list", r -> {
            List<Object> terms = new ArrayList<>();
            for (Data.Row t : d.rows("terms")) {
                terms.add(Json.obj("id", t.num("id"), "name", t.str("name")));
            }
            Data.Row current = d.currentTerm();
            boolean head = "3".equals(r.get("userType")) && d.find("classes", "headTeacherId", r.get("userId")) != null;
            return Json.obj("list", terms, "isShowAudit", head ? 1 : 2,
                    "defaultTermId", Json.obj("termId", current.num("id"), "termName", current.str("name")));
        });
        // ExhibitionBean: the term's exhibitions of the user's grades (isZjz 1: those students enter works into)
        s.on("/myWorks/zpzList", r -> {
            List<String> grades = grades(d, r);
            List<Object> list = new ArrayList<>();
            for (Data.Row e : d.where("mp_exhibitions", "termId", r.get("termId"))) {
                boolean open = !"1".equals(r.get("isZjz")) || e.num("typeId") == 2;
                if (open && !intersect(e.list("gradeIds"), grades).isEmpty()) {
                    list.add(exhibition(d, r, e));
                }
            }
            return list;
        });
        // HttpString: a student's passed free work joins an exhibition (to be audited there)
        s.on("/myworks/freeToWork", r -> {
            Data.Row w = work(d, r.get("workId"));
            if (!w.str("stuId").equals(r.get("stuId")) || w.str("worksId") != null) {
                throw new StandInServer.Refused(1, "该作品不能参加作品展");
            }
            full(d, r.get("worksId"), r.get("stuId"));
            w.put("worksId", r.get("worksId"));
            w.put("shStatus", "0");
            return "参加成功";
        });
        // ClassExhibitionBean: a level of an exhibition as a student sees it (type 1 own class, 2 own grade, 3 school)
        s.on("/myworks/zpz_list", r -> {
            Data.Row st = d.find("students", "id", r.get("stuId"));
            return works(d, r, w -> r.get("worksId").equals(w.str("worksId")) && level(d, w, r.get("type"),
                    st.str("classId"), clazz(d, st).str("gradeId")));
        });
        // ClassExhibitionTeaBean: a level of an exhibition as a teacher sees it, of the class (grade) asked for or the
        // teacher's first, with the teacher's grades and classes to choose from
        s.on("/myworks/tea_zpz_list", r -> {
            Data.Row first = firstClass(d, r);
            String classId = r.get("classId") != null ? r.get("classId") : first.str("id");
            String gradeId = r.get("gradeId") != null ? r.get("gradeId") : first.str("gradeId");
            return Json.obj("list", works(d, r, w -> r.get("worksId").equals(w.str("worksId"))
                            && level(d, w, r.get("type"), classId, gradeId)),
                    "gradeClassList", gradeClasses(d, r), "defaultGradeId", Integer.valueOf(first.str("gradeId")),
                    "defaultClassId", first.num("id"));
        });
        // ClassExhibitionBean: a student's works in an exhibition (已上传作品) / free works of a term (自由作品)
        s.on("/myworks/my_list", r -> works(d, r, w -> w.str("stuId").equals(stuId(r))
                && r.get("worksId").equals(w.str("worksId"))));
        s.on("/myworks/free_list", r -> works(d, r, w -> w.str("stuId").equals(stuId(r)) && w.str("worksId") == null
                && w.str("termId").equals(r.get("termId"))));
        // ClassExhibitionBean: the works to choose from for the grade (workType 2: the passed works of the grades
        // asked for) or the school (3: the grade works)
        s.on("/myWorks/chooseWork", r -> {
            List<String> grades = Arrays.asList(String.valueOf(r.get("gradeIds")).split(","));
            boolean school = "3".equals(r.get("workType"));
            return works(d, r, w -> r.get("worksId").equals(w.str("worksId")) && (school ? w.num("rxnj") == 1
                    : w.num("shStatus") == 1 && grades.contains(clazz(d, student(d, w)).str("gradeId"))));
        });
        // TeaVerifyBean: an exhibition's works of a class (asked for, or the teacher's first) to audit, by status
        s.on("/myWork/priMyWorkZPZShList", r -> verify(d, r, w -> r.get("worksId").equals(w.str("worksId"))));
        // TeaVerifyBean: the free works of a class to audit, by status
        s.on("/myWorks/priMyWorkZYZPShList", r -> verify(d, r, w -> w.str("worksId") == null
                && w.str("termId").equals(r.get("termId"))));
        // TeaVerifyBean: the passed free works of a class (a teacher's grades and classes with them)
        s.on("/myWork/priMyWorkZYZPList", r -> Json.obj("priMyWorkXsZpGls", works(d, r, w -> w.str("worksId") == null
                        && w.str("termId").equals(r.get("termId")) && w.num("shStatus") == 1
                        && student(d, w).str("classId").equals(r.get("classId"))),
                "gradeClassList", "3".equals(r.get("userType")) ? gradeClasses(d, r) : null));
        // StuListBean: the students of a class with the likes of their free works
        s.on("/myworks/stu_free_work", r -> students(d, r, r.get("classId")));
        // TeaStuListBean: the students of a class (asked for, or the teacher's first), the teacher's grades and classes
        s.on("/myworks/tea_free_work", r -> teacherStudents(d, r));
        s.on("/myworks/tea_works_students", r -> teacherStudents(d, r));
        // ClassExhibitionBean: a student's works of an exhibition (all of them for shStatus 0) or, with no
        // exhibition, the student's passed free works
        s.on("/myWorks/getStuWorkList", r -> works(d, r, w -> w.str("stuId").equals(r.get("stuId"))
                && (d.find("mp_exhibitions", "id", r.get("worksId")) != null
                ? r.get("worksId").equals(w.str("worksId")) && ("0".equals(r.get("shStatus")) || w.num("shStatus") == 1)
                : w.str("worksId") == null && w.num("shStatus") == 1 && w.str("termId").equals(r.get("termId")))));
        // SelectWorkTypeBean: the types of free works
        s.on("/myworks/freeWorkTypes", r -> {
            List<Object> list = new ArrayList<>();
            for (Data.Row t : d.rows("mp_work_types")) {
                list.add(Json.obj("sgpId", t.num("id"), "sgpName", t.str("name")));
            }
            return list;
        });
        // HttpString: a work entered into an exhibition (by a teacher: passed at once) or a free work, to be audited
        s.on("/myworks/create", r -> {
            String worksId = r.get("worksId");
            if (worksId != null) {
                full(d, worksId, r.get("stuId"));
            }
            d.add("mp_works", "stuId", r.get("stuId"), "worksId", worksId, "termId", r.get("termId"),
                    "name", r.get("workName"), "des", r.get("workDescription"), "file", r.get("upLoadPath"),
                    "date", LocalDate.now(), "shStatus", "3".equals(r.get("userType")) ? 1 : 0, "pjType", 0,
                    "rxnj", 0, "rxxq", 0, "typeId", r.get("workTypeId"), "likes", 0);
            return "保存成功";
        });
        // HttpString: a like (点赞), once per user
        s.on("/myworks/work_dz", r -> {
            Data.Row w = work(d, r.get("workId"));
            for (Data.Row like : d.where("mp_likes", "workId", w.str("id"))) {
                if (like.str("userId").equals(r.get("userId"))) {
                    throw new StandInServer.Refused(1, "已经点过赞了");
                }
            }
            d.add("mp_likes", "workId", w.str("id"), "userId", r.get("userId"));
            w.put("likes", String.valueOf(w.num("likes") + 1));
            return "点赞成功";
        });
        // HttpString: an audit: 1 passed, 2 failed, 0 back to not audited
        s.on("/myworks/teaAuditWork", r -> {
            work(d, r.get("workId")).put("shStatus", r.get("auditType"));
            return "success";
        });
        // HttpString: chosen for the grade (promotType 0) or school (1) exhibition; taken out of the grade (2) or
        // school (3) exhibition
        s.on("/myWorks/promotWork", r -> {
            int type = Integer.parseInt(r.get("promotType"));
            work(d, r.get("workId")).put(type % 2 == 0 ? "rxnj" : "rxxq", type < 2 ? "1" : "0");
            return type < 2 ? "success" : "已撤销入选";
        });
        // HttpString: the teacher's rating of the exhibition entry epId
        s.on("/myWorks/teaStar", r -> {
            work(d, r.get("epId")).put("pjType", r.get("pjType"));
            return "success";
        });
        // HttpString: a teacher deletes any work; a student or parent only their own, while the teacher has not
        // passed or rated it
        s.on("/myworks/delete_mywork", r -> {
            Data.Row w = work(d, r.get("workId"));
            if (!"3".equals(r.get("userType")) && (w.num("shStatus") == 1 || w.num("pjType") > 0)) {
                throw new StandInServer.Refused(1, DELETE_REFUSED);
            }
            d.rows("mp_works").remove(w);
            return "删除成功";
        });
    }

    private static Data.Row work(Data d, String id) {
        Data.Row w = d.find("mp_works", "id", id);
        if (w == null) {
            throw new StandInServer.Refused(1, "作品不存在");
        }
        return w;
    }

    /** Refuses a work beyond the exhibition's allowance of a student. */
    private static void full(Data d, String worksId, String stuId) {
        Data.Row e = d.find("mp_exhibitions", "id", worksId);
        int count = 0;
        for (Data.Row w : d.where("mp_works", "worksId", worksId)) {
            count += w.str("stuId").equals(stuId) ? 1 : 0;
        }
        if (e == null || count >= e.num("maxNum")) {
            throw new StandInServer.Refused(1, "已达到作品上传上限");
        }
    }

    private static Data.Row student(Data d, Data.Row work) {
        return d.find("students", "id", work.str("stuId"));
    }

    private static Data.Row clazz(Data d, Data.Row student) {
        return d.find("classes", "id", student.str("classId"));
    }

    /** The student asked for: stuId, or the user's own id. */
    private static String stuId(StandInServer.Req r) {
        return r.get("stuId") != null ? r.get("stuId") : r.get("userId");
    }

    private static List<String> intersect(List<String> a, List<String> b) {
        List<String> both = new ArrayList<>(a);
        both.retainAll(b);
        return both;
    }

    /** The grades of the user: a teacher's grades, a student's (or parent's child's) grade. */
    private static List<String> grades(Data d, StandInServer.Req r) {
        List<String> grades = new ArrayList<>();
        if ("3".equals(r.get("userType"))) {
            for (Data.Row c : d.teacherClasses(r.lng("userId"))) {
                grades.add(c.str("gradeId"));
            }
        } else {
            grades.add(r.get("gradeId"));
        }
        return grades;
    }

    /** Whether a work is in the level asked for: 1 a passed work of the class, 2 a grade work of the grade, 3 a school work. */
    private static boolean level(Data d, Data.Row w, String type, String classId, String gradeId) {
        Data.Row st = student(d, w);
        switch (String.valueOf(type)) {
            case "1":
                return w.num("shStatus") == 1 && st.str("classId").equals(classId);
            case "2":
                return w.num("rxnj") == 1 && clazz(d, st).str("gradeId").equals(gradeId);
            default:
                return w.num("rxxq") == 1;
        }
    }

    private static Map<String, Object> exhibition(Data d, StandInServer.Req r, Data.Row e) {
        boolean teacher = "3".equals(r.get("userType"));
        List<String> taught = new ArrayList<>();
        List<String> headed = new ArrayList<>();
        List<String> classNames = new ArrayList<>();
        for (Data.Row c : teacher ? d.teacherClasses(r.lng("userId")) : new ArrayList<Data.Row>()) {
            taught.add(c.str("gradeId"));
            if (c.str("headTeacherId") != null && c.str("headTeacherId").equals(r.get("userId"))) {
                headed.add(c.str("gradeId"));
            }
        }
        List<String> gradeNames = new ArrayList<>();
        for (String g : e.list("gradeIds")) {
            gradeNames.add(d.find("grades", "id", g).str("name"));
            for (Data.Row c : d.where("classes", "gradeId", g)) {
                classNames.add(d.find("grades", "id", g).str("name") + c.str("name"));
            }
        }
        boolean leads = false;
        for (String g : e.list("gradeIds")) {
            leads |= teacher && r.get("userId").equals(d.find("grades", "id", g).str("leaderId"));
        }
        Data.Row type = d.find("mp_work_types", "id", e.str("workTypeId"));
        Data.Row creator = d.find("teachers", "id", e.str("creatorId"));
        return Json.obj("worksId", e.num("id"), "worksName", e.str("name"), "typeId", e.num("typeId"),
                "typeName", e.str("typeName"), "worksTypeId", e.num("worksTypeId"), "worksTypeName", e.str("worksTypeName"),
                "workTypeId", e.num("workTypeId"), "workTypeName", type.str("name"), "gradeIds", e.str("gradeIds"),
                "gradeName", String.join("、", gradeNames), "classNames", String.join("、", classNames),
                "classIds", "", "workDescription", e.str("des"), "collectDate", e.str("collect"),
                "createPersonId", creator.num("id"), "createPerson", creator.str("name"), "createDate", e.str("created"),
                "worksMaxNum", e.num("maxNum"),
                "isTeaAudit", intersect(e.list("gradeIds"), headed).isEmpty() ? 0 : 1,
                "isTeaStar", intersect(e.list("gradeIds"), taught).isEmpty() ? 0 : 1,
                "isTeaGradeSelect", leads ? 1 : 0,
                "isTeaSchoolSelect", teacher && e.str("creatorId").equals(r.get("userId")) ? 1 : 0);
    }

    /** The works that pass the test, as the app's work rows, oldest first. */
    private static List<Map<String, Object>> works(Data d, StandInServer.Req r, Predicate<Data.Row> test) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Row w : new ArrayList<>(d.rows("mp_works"))) {
            if (test.test(w)) {
                Data.Row st = student(d, w);
                Data.Row c = clazz(d, st);
                Data.Row g = d.find("grades", "id", c.str("gradeId"));
                Data.Row e = d.find("mp_exhibitions", "id", w.str("worksId"));
                list.add(Json.obj("zpId", w.num("id"), "epId", w.num("id"), "zpName", w.str("name"), "zpMs", w.str("des"),
                        "uploadAdd", r.fileUrl(w.str("file")), "uploadDate", w.str("date"), "uploadDateStr", w.str("date"),
                        "oprDateStr", w.str("date"), "stuId", st.num("id"), "stuName", st.str("name"),
                        "stuSexStr", "1".equals(st.str("sex")) ? "女" : "男", "stuHeadImageUrl", r.fileUrl(st.str("image")),
                        "gradeId", g.num("id"), "gradeName", g.str("name"), "classId", c.num("id"),
                        "className", c.str("name"), "createYear", c.num("createYear"), "termId", w.num("termId"),
                        "zpzId", e == null ? 0 : e.num("id"), "zpzName", e == null ? "" : e.str("name"),
                        "isZyzp", e == null ? 1 : 0, "zpTypeid", w.num("typeId") == null ? 0 : w.num("typeId"),
                        "shStatus", w.num("shStatus"), "pjType", w.num("pjType"), "isRxnj", w.num("rxnj"),
                        "isRxxq", w.num("rxxq"), "dzNum", w.num("likes"), "dxNum", 0));
            }
        }
        return list;
    }

    /** The teacher's first class (the default of the class pickers). */
    private static Data.Row firstClass(Data d, StandInServer.Req r) {
        List<Data.Row> classes = d.teacherClasses(r.lng("teaId") != null ? r.lng("teaId") : r.lng("userId"));
        return classes.isEmpty() ? d.rows("classes").get(0) : classes.get(0);
    }

    /** The teacher's grades and classes, with the names of every bean that reads them. */
    private static List<Object> gradeClasses(Data d, StandInServer.Req r) {
        Map<String, Map<String, Object>> grades = new LinkedHashMap<>();
        for (Data.Row c : d.teacherClasses(r.lng("teaId") != null ? r.lng("teaId") : r.lng("userId"))) {
            Data.Row g = d.find("grades", "id", c.str("gradeId"));
            Map<String, Object> grade = grades.computeIfAbsent(g.str("id"), k -> Json.obj("id", g.num("id"),
                    "name", g.str("name"), "gradeId", g.num("id"), "gradeName", g.str("name"),
                    "classes", new ArrayList<>(), "schoolClassList", new ArrayList<>()));
            ((List<Object>) grade.get("classes")).add(Json.obj("id", c.num("id"), "name", c.str("name")));
            ((List<Object>) grade.get("schoolClassList")).add(Json.obj("classId", c.num("id"),
                    "className", c.str("name"), "gradeId", g.num("id"), "gradeName", g.str("name")));
        }
        return new ArrayList<>(grades.values());
    }

    /** TeaVerifyBean: the works of a class (asked for, or the teacher's first) with the audit status asked for. */
    private static Object verify(Data d, StandInServer.Req r, Predicate<Data.Row> test) {
        String classId = r.get("classId") != null ? r.get("classId") : firstClass(d, r).str("id");
        String status = r.get("type") != null ? r.get("type") : "0";
        return Json.obj("priMyWorkXsZpGls", works(d, r, w -> test.test(w) && status.equals(w.str("shStatus"))
                && student(d, w).str("classId").equals(classId)), "gradeClassList", gradeClasses(d, r));
    }

    /** The students of a class, with the likes of their free works. */
    private static List<Object> students(Data d, StandInServer.Req r, String classId) {
        List<Object> list = new ArrayList<>();
        for (Data.Row st : d.where("students", "classId", classId)) {
            int likes = 0;
            for (Data.Row w : d.where("mp_works", "stuId", st.str("id"))) {
                likes += w.str("worksId") == null ? w.num("likes") : 0;
            }
            list.add(Json.obj("stuId", st.num("id"), "stuName", st.str("name"), "stuNo", st.str("no"),
                    "stuSexStr", "1".equals(st.str("sex")) ? "女" : "男", "stuHeadImageUrl", r.fileUrl(st.str("image")),
                    "dzNum", likes, "gradeId", Integer.valueOf(clazz(d, st).str("gradeId")), "classId", st.num("classId")));
        }
        return list;
    }

    private static Object teacherStudents(Data d, StandInServer.Req r) {
        String classId = r.get("classId") != null ? r.get("classId") : firstClass(d, r).str("id");
        return Json.obj("list", students(d, r, classId), "gradeClassList", gradeClasses(d, r));
    }
}
