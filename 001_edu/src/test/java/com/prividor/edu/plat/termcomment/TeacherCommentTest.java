/*
 * Drives the teacher side of term comment end to end under Robolectric: each test logs a seed
 * account into the backend with Backend.login, opens TeacherMainActivity through the helpers of
 * TermCommentTestBase, then taps through lists and detail pages. Each tap that sends a request is
 * wrapped in request(path, ...), which waits until the backend has received a new request at that
 * path and the reply has been handled. Results are checked three ways: texts of views and list
 * rows, toasts, and the parameters of the last request the backend recorded at a path (param). A
 * page started by another is shown with next and its result handed back with back, so a list
 * refreshes only after back. The tests rely on the backend's seed data (accounts, classes 301 and
 * 302, student 2002, term 11).
 */
package com.prividor.edu.plat.termcomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.activity.CommentDetailActivity;
import com.prividor.edu.plat.termcomment.activity.CommentHistoryActivity;
import com.prividor.edu.plat.termcomment.activity.CommentHistoryDetailActivity;
import com.prividor.edu.plat.termcomment.activity.TeacherMainActivity;
import com.prividor.edu.plat.termcomment.fragment.SubjectTeacherFragment;
import com.prividor.edu.plat.termcomment.fragment.TeacherHistoryFragment;
import com.prividor.edu.test.Backend;

import org.junit.Test;

/** Teachers (type 3): the role, a class's students, comments on a student, invitations, the history. */
public class TeacherCommentTest extends TermCommentTestBase {
    /**
     * Path of the comment detail request; the tests wait on it after opening a detail page and
     * after saving.
     */
    private static final String DETAIL = "/term_comment/comment_detail";
    /**
     * Path whose last recorded request gives the type, studentId and userId that the save sent.
     */
    private static final String SAVE = "/term_comment/invite_teacher_save_comment";

    /**
     * Looks the comment page up by tag; it is null when the activity never added it, as for a
     * teacher without a role. CommentHistoryActivity is searched with the same tag.
     */
    private static Fragment page(HwActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag(TeacherMainActivity.TAG_TEA_COMMENT_TEACHER);
    }

    /**
     * Needs a fragment whose view exists; a fragment without a view fails here with a
     * NullPointerException.
     */
    private static ListView list(Fragment f, int id) {
        return (ListView) f.getView().findViewById(id);
    }

    /** Opens the class picker of the page and picks a class of 三年级 there. */
    private static void pickClass(HwActivity a, Fragment f, int buttonId, long classId) {
        // The click opens the picker; the picker fragment is then found by its tag and given the
        // class directly, instead of a row being tapped. Class 301 is named 1班 and any other id
        // 2班, which matches the 三年级1班 and 三年级2班 texts asserted afterwards.
        click(f.getView(), buttonId);
        GradeClass gc = new GradeClass();
        gc.classId = classId;
        gc.gradeName = "三年级";
        gc.className = classId == 301 ? "1班" : "2班";
        ((SelectClassesFragment) a.getSupportFragmentManager().findFragmentByTag("TAG_SELECT_CLASS")).onSelectClassItem(gc);
    }

    /**
     * Reads one parameter of the last request received at the path; it fails if no request has
     * arrived there yet.
     */
    private static String param(String path, String name) {
        return Backend.last(path).get(name);
    }

    @Test
    public void headTeacherWritesAndDeletesACommentOnAStudent() throws Exception {
        Backend.login("wangli");
        TeacherMainActivity a = open(TeacherMainActivity.class, 0, "/term_comment/first_classes_students");
        ListView students = list(page(a), android.R.id.list);
        assertEquals("三年级1班", text(a, R.id.gradeView));
        // The seed class has 4 students; row 0 is already commented and row 1 is not, so row 1 is
        // the one written and deleted below.
        assertEquals(4, students.getAdapter().getCount());
        assertEquals("已评", row(students, 0, R.id.commentStatusTextView));
        assertEquals("", row(students, 1, R.id.commentStatusTextView));

        clickRow(students, 1);
        CommentDetailActivity detail = next(a, CommentDetailActivity.class, DETAIL);
        View v = detail.getWindow().getDecorView();
        // The second row of four is shown as (2/4), so the position counts from 1.
        assertEquals("李小红(2/4)", text(detail, R.id.student_text));
        // With empty content, both delete and save only show a toast, and the test waits on no
        // request.
        click(v, R.id.deleteBtn);
        assertEquals("请先录入评语", toast());
        click(v, R.id.saveBtn);
        assertEquals("请先录入评语", toast());

        ((EditText) detail.findViewById(R.id.contentEditText)).setText("乐于助人");
        // The save is awaited through the detail request it leads to, and the save request's
        // parameters are read after that.
        request(DETAIL, () -> click(v, R.id.saveBtn));
        assertEquals("保存成功", toast());
        // Type 3 is the type the head teacher's save sends; 2002 is the student in row 1.
        assertEquals("3", param(SAVE, "type"));
        assertEquals("2002", param(SAVE, "studentId"));
        assertTrue(text(detail, R.id.dateTextView).endsWith("日"));

        // The left title text finishes the detail page, and back hands its result to the main
        // page. That makes the main page reload classes_students, so row 1 then shows 已评.
        request("/term_comment/classes_students", () -> {
            click(v, R.id.core_left_text);
            back(a, detail);
        });
        assertEquals("已评", row(students, 1, R.id.commentStatusTextView));

        clickRow(students, 1);
        CommentDetailActivity again = next(a, CommentDetailActivity.class, DETAIL);
        assertEquals("乐于助人", text(again, R.id.contentEditText));
        click(again.getWindow().getDecorView(), R.id.deleteBtn);
        // Delete first shows a question dialog; the delete request is sent only after confirm taps
        // its left button.
        request("/term_comment/comment_delete", TermCommentTestBase::confirm);
        assertEquals("删除成功", toast());
        assertEquals("", text(again, R.id.contentEditText));
        // Checks that the delete reached the backend's data, not only the screen.
        assertTrue(Backend.data().where("tc_comments", "studentId", 2002).isEmpty());
    }

    @Test
    public void gradeLeaderReadsTheClassesOfHisGrade() throws Exception {
        Backend.login("zhaomin");
        TeacherMainActivity a = open(TeacherMainActivity.class, 0, "/term_comment/first_classes_students");
        // The class picker is opened from gradeView; choosing class 302 reloads the student list
        // for that class.
        request("/term_comment/classes_students", () -> pickClass(a, page(a), R.id.gradeView, 302));
        assertEquals("302", param("/term_comment/classes_students", "classId"));
        assertEquals("三年级2班", text(a, R.id.gradeView));
        assertEquals(2, list(page(a), android.R.id.list).getAdapter().getCount());

        // not the class's head teacher: the head teacher's comment is shown, not editable
        clickRow(list(page(a), android.R.id.list), 0);
        CommentDetailActivity detail = next(a, CommentDetailActivity.class, DETAIL);
        assertEquals("班主任的评语", text(detail, R.id.yourCommentTextView));
        // This teacher cannot save in this class: the save button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.saveBtn).getVisibility());
    }

    @Test
    public void teacherWithoutARoleIsRefused() throws Exception {
        // a teacher of the school who heads, teaches and leads nothing
        server.Data.Row teacher = Backend.data().add("teachers", "id", 1009, "login", "zhouyun", "pwd", "123456", "name", "周云");
        // The added teacher row is removed in finally, because the backend and its data are
        // started once and shared by later tests.
        try {
            Backend.login("zhouyun");
            // For this account the page waits on is_headmaster; the refusal toast appears and no
            // comment page is added.
            TeacherMainActivity a = open(TeacherMainActivity.class, 0, "/term_comment/is_headmaster");
            assertEquals("抱歉,您没有操作权限", toast());
            assertNull(page(a));
        } finally {
            Backend.data().rows("teachers").remove(teacher);
        }
    }

    @Test
    public void invitedTeacherCommentsOnTheStudentsWhoInvitedHim() throws Exception {
        Backend.login("wangli");
        TeacherMainActivity a = open(TeacherMainActivity.class, 0, "/term_comment/first_classes_students");
        click(a.getWindow().getDecorView(), R.id.title_bar_right_layout);
        // Item 0 of the title-bar menu opens the invited list in R.id.container and loads
        // invited_students.
        request("/term_comment/invited_students", () -> menu(0)); // 被邀请评语
        Fragment invited = a.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(invited instanceof SubjectTeacherFragment);
        ListView students = list(invited, android.R.id.list);
        assertEquals("王小刚", row(students, 0, R.id.studentNameTextView));
        assertEquals("三年级1班", row(students, 0, R.id.clazzTextView));

        clickRow(students, 0);
        CommentDetailActivity detail = next(a, CommentDetailActivity.class, DETAIL);
        // An invited teacher's detail request sends type 5, where the head teacher's save sent 3.
        assertEquals("5", param(DETAIL, "type"));
        ((EditText) detail.findViewById(R.id.contentEditText)).setText("英语口语很棒");
        request(DETAIL, () -> click(detail.getWindow().getDecorView(), R.id.saveBtn));
        // The save carries userId 1001 from the seed data; the content stays in the editor
        // afterwards.
        assertEquals("1001", param(SAVE, "userId"));
        assertEquals("英语口语很棒", text(detail, R.id.contentEditText));
        // Going back from the detail page reloads invited_students, so the row shows 已评.
        request("/term_comment/invited_students", () -> {
            click(detail.getWindow().getDecorView(), R.id.core_left_text);
            back(a, detail);
        });
        assertEquals("已评", row(students, 0, R.id.commentStatusTextView));
    }

    @Test
    public void headTeacherReadsTheHistoryOfAnEarlierTerm() throws Exception {
        Backend.login("wangli");
        TeacherMainActivity main = open(TeacherMainActivity.class, 0, "/term_comment/first_classes_students");
        click(main.getWindow().getDecorView(), R.id.title_bar_right_layout);
        menu(1); // 历史记录
        // Menu item 1 starts CommentHistoryActivity, which loads first_comment_history; its
        // defaults are the current term and the teacher's class.
        CommentHistoryActivity a = next(main, CommentHistoryActivity.class, "/term_comment/first_comment_history");
        TeacherHistoryFragment f = (TeacherHistoryFragment) page(a);
        assertEquals("2026-2027学年第一学期", text(a, R.id.term_button));
        assertEquals("三年级1班", text(a, R.id.class_button));

        click(f.getView(), R.id.term_button);
        // Row 1 of the term page is term 11, 2025-2026学年第二学期; choosing it reloads the class's
        // student history.
        request("/term_comment/term_class_student_history", () -> pickTerm(a, 1));
        assertEquals("11", param("/term_comment/term_class_student_history", "termId"));
        assertEquals("2025-2026学年第二学期", text(a, R.id.term_button));

        clickRow(list(f, R.id.student_list), 0);
        CommentHistoryDetailActivity detail = next(a, CommentHistoryDetailActivity.class, DETAIL);
        assertEquals("11", param(DETAIL, "termId"));
        // The history detail is requested for the chosen term 11, not for the current term; row 2
        // of its list holds that term's comment.
        assertEquals("上学期进步很大。", row((ListView) detail.findViewById(android.R.id.list), 2, R.id.contentTextView));
    }

    @Test
    public void subjectTeacherSwitchesTermAndClassOfHisHistory() throws Exception {
        Backend.login("liqiang");
        // For this account the main page opens straight on the history fragment, so it waits on
        // first_comment_history instead of first_classes_students.
        TeacherMainActivity a = open(TeacherMainActivity.class, 0, "/term_comment/first_comment_history");
        Fragment f = page(a);
        assertTrue(f instanceof TeacherHistoryFragment);
        click(f.getView(), R.id.term_button);
        request("/term_comment/term_class_student_history", () -> pickTerm(a, 1));
        // Changing the class after the term sends the term chosen before (11) together with class
        // 302, so the two choices combine.
        request("/term_comment/class_student_history", () -> pickClass(a, f, R.id.class_button, 302));
        assertEquals("302", param("/term_comment/class_student_history", "classId"));
        assertEquals("11", param("/term_comment/class_student_history", "termId"));
        assertEquals("三年级2班", text(a, R.id.class_button));
        assertEquals(2, list(f, R.id.student_list).getAdapter().getCount());
    }
}
