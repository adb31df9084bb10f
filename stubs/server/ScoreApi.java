package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in for the app's backend: score query (score.data). A class's exams of a term (those its students
 * have marks in), the students' levels in an exam (the level of their average score, orderNo 1 best), a
 * student's course scores, levels and rank in the class. The token is not read, so a teacher is shown every
 * class of the school. An exam without marks for the students asked about answers scores null with an error.
 */
final class ScoreApi implements StandInServer.Api {
    @Override
    public void register(StandInServer s) {
        Data d = s.data;
        // HttpClassAndExamAndScoreList: ClassAndExamAndScore {error, classId, grades, exams, scores} of the first class
        s.on("/score/classes_exams_scores", r -> {
            Data.Row first = d.rows("classes").get(0);
            Map<String, Object> reply = examsAndScores(d, r.get("termId"), first.str("id"));
            reply.put("classId", first.lng("id"));
            List<Object> grades = new ArrayList<>();
            for (Data.Row g : d.rows("grades")) {
                List<Object> classes = new ArrayList<>();
                for (Data.Row c : d.where("classes", "gradeId", g.str("id"))) {
                    classes.add(Json.obj("id", c.lng("id"), "name", c.str("name")));
                }
                grades.add(Json.obj("id", g.lng("id"), "name", g.str("name"), "classes", classes));
            }
            reply.put("grades", grades);
            return reply;
        });
        // HttpExamAndScoreList: ExamAndScore {error, exams, scores}, the scores of the last exam
        s.on("/score/exams_scores", r -> examsAndScores(d, r.get("termId"), r.get("classId")));
        // HttpExamScoreList: [StudentScore {id, orderNo, name, no, scoreLevel}]
        s.on("/score/exam_scores", r -> studentLevels(d, r.get("examId"), r.get("classId")));
        // HttpStudentScoreList: CourseScoreList {rank, scoreLevel, scores [CourseScore {course, score, orderNo, scoreLevel}]}
        s.on("/score/student_scores", r -> {
            Data.Row marks = marks(d, r.get("examId"), r.get("studentId"));
            if (marks == null) {
                return Json.obj("rank", null, "scoreLevel", null, "scores", null);
            }
            int rank = 1;
            for (Data.Row other : d.where("score_marks", "examId", r.get("examId"))) {
                Data.Row st = d.find("students", "id", other.str("studentId"));
                rank += st.str("classId").equals(r.get("classId")) && total(d, other) > total(d, marks) ? 1 : 0;
            }
            return Json.obj("rank", rank, "scoreLevel", level(d, average(d, marks)).str("name"),
                    "scores", courses(d, marks, true));
        });
        // HttpStudentExamsAndScore: StudentExamsAndScore {error, scoreLevel, exams, scores} of the last exam
        s.on("/score/student_exams_score", r -> {
            Data.Row student = d.find("students", "id", r.get("studentId"));
            List<Object> exams = exams(d, r.get("termId"), student.str("classId"));
            Map<String, Object> reply = exams.isEmpty() ? Json.obj("error", "本学期没有考试", "scoreLevel", null, "scores", null)
                    : studentExam(d, String.valueOf(((Map<?, ?>) exams.get(exams.size() - 1)).get("id")), r.get("studentId"));
            reply.put("exams", exams);
            return reply;
        });
        // HttpStudentExamScore: ExamLevelList {error, scoreLevel, scores [CourseScore {course, scoreLevel, orderNo}]}
        s.on("/score/student_exam_score", r -> studentExam(d, r.get("examId"), r.get("studentId")));
    }

    /** The class's exams of the term, and its students' levels in the last one. */
    private static Map<String, Object> examsAndScores(Data d, String termId, String classId) {
        List<Object> exams = exams(d, termId, classId);
        List<Object> scores = exams.isEmpty() ? null
                : studentLevels(d, String.valueOf(((Map<?, ?>) exams.get(exams.size() - 1)).get("id")), classId);
        return Json.obj("error", exams.isEmpty() ? "本学期没有考试" : null, "exams", exams, "scores", scores);
    }

    /** [LongIdName] of the term's exams with marks for a student of the class, in id order. */
    private static List<Object> exams(Data d, String termId, String classId) {
        List<Object> list = new ArrayList<>();
        for (Data.Row e : d.where("score_exams", "termId", termId)) {
            boolean sat = false;
            for (Data.Row m : d.where("score_marks", "examId", e.str("id"))) {
                sat |= classId.equals(d.find("students", "id", m.str("studentId")).str("classId"));
            }
            if (sat) {
                list.add(Json.obj("id", e.lng("id"), "name", e.str("name")));
            }
        }
        return list;
    }

    /** Every student of the class with the level of the exam (orderNo and scoreLevel null when not examined). */
    private static List<Object> studentLevels(Data d, String examId, String classId) {
        List<Object> list = new ArrayList<>();
        for (Data.Row st : d.where("students", "classId", classId)) {
            Data.Row marks = marks(d, examId, st.str("id"));
            Data.Row level = marks == null ? null : level(d, average(d, marks));
            list.add(Json.obj("id", st.lng("id"), "orderNo", level == null ? null : level.num("orderNo"),
                    "name", st.str("name"), "no", st.str("no"), "scoreLevel", level == null ? null : level.str("name")));
        }
        return list;
    }

    private static Map<String, Object> studentExam(Data d, String examId, String studentId) {
        Data.Row marks = marks(d, examId, studentId);
        if (marks == null) {
            return Json.obj("error", "没有本次考试的成绩", "scoreLevel", null, "scores", null);
        }
        return Json.obj("error", null, "scoreLevel", level(d, average(d, marks)).str("name"), "scores", courses(d, marks, false));
    }

    /** The student's course rows of the exam (with the score when asked), in the order of the subjects. */
    private static List<Object> courses(Data d, Data.Row marks, boolean withScore) {
        List<Object> list = new ArrayList<>();
        for (Data.Row subject : d.rows("subjects")) {
            Integer score = marks.num(subject.str("name"));
            if (score != null) {
                Data.Row level = level(d, score);
                Map<String, Object> row = Json.obj("course", subject.str("name"), "scoreLevel", level.str("name"),
                        "orderNo", level.num("orderNo"));
                if (withScore) {
                    row.put("score", score);
                }
                list.add(row);
            }
        }
        return list;
    }

    private static Data.Row marks(Data d, String examId, String studentId) {
        for (Data.Row m : d.where("score_marks", "examId", examId)) {
            if (m.str("studentId").equals(studentId)) {
                return m;
            }
        }
        return null;
    }

    private static int total(Data d, Data.Row marks) {
        int total = 0;
        for (Data.Row subject : d.rows("subjects")) {
            Integer score = marks.num(subject.str("name"));
            total += score == null ? 0 : score;
        }
        return total;
    }

    private static double average(Data d, Data.Row marks) {
        int n = 0;
        for (Data.Row subject : d.rows("subjects")) {
            n += marks.num(subject.str("name")) == null ? 0 : 1;
        }
        return n == 0 ? 0 : total(d, marks) / (double) n;
    }

    private static Data.Row level(Data d, double score) {
        for (Data.Row level : d.rows("score_levels")) {
            if (score >= level.num("min")) {
                return level;
            }
        }
        return null;
    }
}
