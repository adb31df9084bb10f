/*
 * Runs score query under Robolectric against a backend started once for the class. Each test logs
 * a user in, has AppManager.startApp start the module, and builds ScoreActivity from the intent
 * that call produced. Backend.idleUntil waits for a list count or a text before anything is
 * asserted, and sent joins named parameters of the last request to a path with | so one assertion
 * checks several. find, text, row and arrow accept either an activity or a fragment's view, so the
 * class list, the student detail fragment and empty screens are read the same way. The cases cover
 * a teacher's class and student views, a student's and a parent's course views, recreation, back
 * navigation and empty results.
 */
package com.prividor.edu.plat.score;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.conf.ChildInfo;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.home.HomeActivity;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.plat.main.view.ProgressButton;
import com.prividor.edu.plat.score.activity.ScoreActivity;
import com.prividor.edu.plat.score.fragment.ExamScoreFragment;
import com.prividor.edu.test.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** Score query (key ScoreQuery) against the stand-in backend, opened from the platform by a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    @BeforeClass
    public static void backend() {
        // Started once before any test, since each test logs in and then waits on requests
        // answered by this backend.
        Backend.start();
    }

    /** Opens score query as the platform does (from: 1 my apps, 7 a push; action 1 opens the exam in params). */
    private static ActivityController<ScoreActivity> open(int from, int action, String params) {
        Application app = RuntimeEnvironment.getApplication();
        // startApp must report success; the activity is then built from the intent it started, not
        // a hand-made one, so the screen gets exactly what startApp put in.
        assertTrue(AppManager.startApp(app, 1, AppManager.MODULE_SCORE_QUERY, "成绩查询", null, from, action, params));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ScoreActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the tests read them.
        return Robolectric.buildActivity(ScoreActivity.class, intent).setup();
    }

    /** A view of a screen (an activity or a fragment's view). */
    private static <T extends View> T find(Object root, int id) {
        // Activity and View both declare findViewById without a shared type, hence a cast per
        // branch; a root of any other type throws ClassCastException.
        return root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
    }

    private static String text(Object root, int id) {
        return ((TextView) find(root, id)).getText().toString();
    }

    private static View row(ListView list, int i) {
        // Builds row i from the adapter with no convertView, so the row reflects the adapter's
        // data whether or not the ListView has laid it out.
        return list.getAdapter().getView(i, null, list);
    }

    private static int arrow(Object root, int id) {
        // Reads the resource id the drawable was created from through its Robolectric shadow, so
        // arrow states compare as R.drawable ids.
        return shadowOf(((ImageView) find(root, id)).getDrawable()).getCreatedFromResId();
    }

    private static String sent(String path, String... names) {
        StandInServer.Req r = Backend.last(path);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            // A missing request or parameter appends the text null; for example funcType, userId
            // and schoolCode give 4|1001|10001, and with no request at all the result is
            // null|null|null.
            sb.append(sb.length() > 0 ? "|" : "").append(r == null ? null : r.get(name));
        }
        return sb.toString();
    }

    @Test
    public void teacherSeesAClassExamWithLevelBarsAndStepsThroughExams() {
        Backend.login("wangli");
        ScoreActivity a = open(1, 0, null).get();
        ListView students = a.findViewById(R.id.student_list);
        // Three listed students means the loading requests were answered, so the statistics and
        // term requests can be checked right after.
        Backend.idleUntil(() -> students.getAdapter().getCount() == 3);
        assertEquals("4|1001|10001", sent("/base/func_stat", "funcType", "userId", "schoolCode"));
        assertEquals("12|1", sent("/score/classes_exams_scores", "termId", "schoolId"));
        assertEquals("成绩查询", text(a, R.id.title_bar_title_text));
        assertEquals("三年级1班", text(a, R.id.class_button));
        // the last exam; 王小刚 missed it, so his row is left out
        assertEquals("第二次月考（03/03）", text(a, R.id.exam_text));
        // The last exam has an earlier exam but no later one, so left is the active arrow and
        // right the gray one.
        assertEquals(R.drawable.left_arrow, arrow(a, R.id.left_button));
        assertEquals(R.drawable.right_gray_arrow, arrow(a, R.id.right_button));
        assertEquals("陈小雨|学号：20240104|良好", text(row(students, 2), R.id.title_text) + "|"
                + text(row(students, 2), R.id.sub1_text) + "|" + text(row(students, 2), R.id.level_text));
        // one bar per level, best first, with its count
        ListView bars = a.findViewById(R.id.score_list);
        // Row 1 of the two level bars is the second-best level, 良好, counting 2 students.
        assertEquals(2, bars.getAdapter().getCount());
        ProgressButton good = row(bars, 1).findViewById(R.id.level_button);
        assertEquals("良好|2", good.getText() + "|" + text(row(bars, 1), R.id.count_text));

        // Stepping left requests exam 2 for class 301 and waits for its 4 students; that exam has
        // 4 level bars, and row 3 shows 待合格.
        a.findViewById(R.id.left_button).performClick();
        Backend.idleUntil(() -> students.getAdapter().getCount() == 4);
        assertEquals("2|301", sent("/score/exam_scores", "examId", "classId"));
        assertEquals("期中考试（02/03）", text(a, R.id.exam_text));
        assertEquals(4, bars.getAdapter().getCount());
        assertEquals("待合格", text(row(students, 3), R.id.level_text));
    }

    @Test
    public void teacherOpensAStudentsCoursesAndStepsToTheNext() {
        Backend.login("wangli");
        ScoreActivity a = open(1, 0, null).get();
        ListView students = a.findViewById(R.id.student_list);
        Backend.idleUntil(() -> students.getAdapter().getCount() == 3);
        // Clicking position 1 (李小红) shows ExamScoreFragment; the main looper is idled so the
        // fragment transaction has run before the fragment is looked up by tag.
        students.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View exam = ((ExamScoreFragment) a.findFragmentByTag(ScoreActivity.TAG_EXAM_SCORE)).getView();
        ListView courses = exam.findViewById(R.id.score_list);
        Backend.idleUntil(() -> courses.getAdapter().getCount() == 3);
        // The request carries the row's student 2002, the current exam 3 and class 301, and the
        // title switches to the exam's name.
        assertEquals("2002|3|301", sent("/score/student_scores", "studentId", "examId", "classId"));
        assertEquals("第二次月考", text(a, R.id.title_bar_title_text));
        assertEquals("三年级1班|李小红（02/03）|学号：20240102|253|总等第：良好|名次：03",
                text(exam, R.id.class_text) + "|" + text(exam, R.id.student_text) + "|" + text(exam, R.id.no_text) + "|"
                        + text(exam, R.id.total_text) + "|" + text(exam, R.id.level_text) + "|" + text(exam, R.id.rank_text));
        assertEquals("数学|良好|88分", text(row(courses, 1), R.id.course_text) + "|" + text(row(courses, 1), R.id.level_text)
                + "|" + text(row(courses, 1), R.id.score_text));

        // Right steps to the next student of the class list, 陈小雨 at 3 of 3, so the right arrow
        // turns gray and the total changes to 254.
        exam.findViewById(R.id.right_button).performClick();
        Backend.idleUntil(() -> "254".equals(text(exam, R.id.total_text)));
        assertEquals("2004|陈小雨（03/03）|名次：02", sent("/score/student_scores", "studentId") + "|"
                + text(exam, R.id.student_text) + "|" + text(exam, R.id.rank_text));
        assertEquals(R.drawable.right_gray_arrow, arrow(exam, R.id.right_button));

        // the title's back button returns to the class list, and from there closes score query
        a.findViewById(R.id.title_bar_left_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("成绩查询", text(a, R.id.title_bar_title_text));
        a.findViewById(R.id.title_bar_left_image).performClick();
        // The second back, on the class list, finishes the activity instead of showing another
        // screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void studentSeesTheLastExamsCourseLevelsAndStepsBack() {
        Backend.login("xiaoming");
        ScoreActivity a = open(1, 0, null).get();
        ListView courses = a.findViewById(R.id.score_list);
        Backend.idleUntil(() -> courses.getAdapter().getCount() == 3);
        // A student's view is requested by studentId and termId and opens on the last exam's three
        // courses.
        assertEquals("2001|12", sent("/score/student_exams_score", "studentId", "termId"));
        assertEquals("第二次月考（03/03）|优秀", text(a, R.id.exam_text) + "|" + text(a, R.id.total_text));
        assertEquals("英语|优秀", text(row(courses, 2), R.id.course_text) + "|" + text(row(courses, 2), R.id.level_text));

        a.findViewById(R.id.left_button).performClick();
        // Both conditions are needed: the request for exam 2 can be seen before its course list
        // has replaced the old one.
        Backend.idleUntil(() -> "2|2001".equals(sent("/score/student_exam_score", "examId", "studentId"))
                && courses.getAdapter().getCount() == 3);
        assertEquals("期中考试（02/03）|优秀", text(a, R.id.exam_text) + "|" + text(a, R.id.total_text));
    }

    @Test
    public void parentsPushOpensItsExamAndBackGoesHome() {
        Backend.login("zhangjun");
        // From 7 with action 1 and params 1, the screen opens exam 1 rather than the last exam, as
        // the examId 1 in the request shows.
        ActivityController<ScoreActivity> c = open(7, 1, "1");
        ScoreActivity a = c.get();
        ListView courses = a.findViewById(R.id.score_list);
        Backend.idleUntil(() -> "1|2001".equals(sent("/score/student_exam_score", "examId", "studentId"))
                && courses.getAdapter().getCount() == 3);
        assertEquals("第一次月考（01/03）|良好", text(a, R.id.exam_text) + "|" + text(a, R.id.total_text));
        assertEquals("数学|优秀", text(row(courses, 1), R.id.course_text) + "|" + text(row(courses, 1), R.id.level_text));

        // recreated (e.g. turned), the screen keeps its title; back then opens home
        c.recreate();
        a = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("成绩查询", text(a, R.id.title_bar_title_text));
        a.onBackPressed();
        // Opened from a push, back starts HomeActivity, unlike the teacher case where back on the
        // class list finishes.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void noExamsOrNoScoresShowWhy() {
        // a teacher choosing a class without exams: the last class's exam is not left on screen
        Backend.login("wangli");
        ScoreActivity a = open(1, 0, null).get();
        ListView students = a.findViewById(R.id.student_list);
        Backend.idleUntil(() -> students.getAdapter().getCount() == 3);
        // The class button shows the class chooser; calling onSelectClassItem on that fragment
        // replaces a tap on one of its rows.
        a.findViewById(R.id.class_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择班级", text(a, R.id.title_bar_title_text));
        GradeClass other = new GradeClass();
        other.gradeName = "四年级";
        other.classId = 401L;
        other.className = "1班";
        ((SelectClassesFragment) a.findFragmentByTag(ScoreActivity.TAG_SELECT_CLASS)).onSelectClassItem(other);
        // Waits for both the exams request for class 401 and the new class label, so the exam text
        // is read only after the switch.
        Backend.idleUntil(() -> "401".equals(sent("/score/exams_scores", "classId")) && text(a, R.id.class_button).startsWith("四"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("四年级1班|没有考试|0", text(a, R.id.class_button) + "|" + text(a, R.id.exam_text) + "|"
                + students.getAdapter().getCount());
        // With no exams there is nothing to step back to, so the left arrow turns gray.
        assertEquals(R.drawable.left_gray_arrow, arrow(a, R.id.left_button));

        // a parent whose child (王小刚) missed the last exam: the server's reason
        Backend.login("wangjg");
        ScoreActivity missed = open(1, 0, null).get();
        // The empty view carries the server's message while the exam label still names the exam
        // the child missed.
        Backend.idleUntil(() -> "没有本次考试的成绩".equals(text(missed, android.R.id.empty)));
        assertEquals("2003|第二次月考（03/03）", sent("/score/student_exams_score", "studentId") + "|" + text(missed, R.id.exam_text));

        // the other child, whose class had no exam this term
        ChildInfo child = Configuration.getChildInfo();
        // The saved child id becomes 2007 before the next open, which then shows 没有成绩 and 没有考试.
        child.id = 2007L;
        Configuration.saveChildInfo(child);
        ScoreActivity none = open(1, 0, null).get();
        Backend.idleUntil(() -> "没有成绩".equals(text(none, android.R.id.empty)));
        assertEquals("没有考试", text(none, R.id.exam_text));
    }
}
