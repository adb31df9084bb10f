/*
 * Exercises the term comment screens for students and parents with the helpers of
 * TermCommentTestBase: open starts an activity for a term index and a list path, request pairs an
 * action with the path it triggers, and next and back move between activities. Each test logs a
 * user in, acts through clicks, typed text, menus and a term picker, then checks toasts, list rows
 * and the parameters last sent to the backend. One test rewrites rows of the backend's tc_comments
 * table and puts them back in finally, so later tests find the table as before.
 */
package com.prividor.edu.plat.termcomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.activity.CommentDetailActivity;
import com.prividor.edu.plat.termcomment.activity.GrouperCommentActivity;
import com.prividor.edu.plat.termcomment.activity.ParentMainActivity;
import com.prividor.edu.plat.termcomment.activity.StudentMainActivity;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.Data;

/** Students (type 4) and parents (type 5): their own comment, the others' comments, invitations, group members. */
public class StudentParentCommentTest extends TermCommentTestBase {
    /**
     * The comment list both main screens request when opened, after save or delete and on a term
     * change.
     */
    private static final String COMMENTS = "/term_comment/first_student_comments";

    private static ListView list(android.app.Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** Types into the edit box of a self-evaluation row, as its text watcher keeps it. */
    private static void typeSelf(StudentMainActivity a, int position, String text) {
        // The row is built with no convertView, so typing reaches the adapter only through that
        // row's text watcher, which is what a later save sends.
        ListView self = list(a, R.id.selfListView);
        ((EditText) self.getAdapter().getView(position, null, self).findViewById(R.id.contentEditText)).setText(text);
    }

    private static String sent(String path, String name) {
        // Dereferences the last request directly, so a test fails here if the path was never
        // called.
        return Backend.last(path).get(name);
    }

    @Test
    public void studentReadsWritesAndDeletesTheSelfEvaluation() throws Exception {
        Backend.login("xiaoming");
        StudentMainActivity a = open(StudentMainActivity.class, 0, COMMENTS);
        View v = a.getWindow().getDecorView();
        assertEquals("2026-2027学年第一学期", text(a, R.id.gradeView));
        // Nine self rows; the last, index 8, is the required self comment, and the other list
        // holds comments written by others.
        assertEquals(9, list(a, R.id.selfListView).getAdapter().getCount());
        assertEquals("自评评语(必填)", row(list(a, R.id.selfListView), 8, R.id.teacherNameTextView));
        assertEquals("学习认真，积极向上。", row(list(a, R.id.otherListView), 1, R.id.contentTextView));
        // The other-comment button flips the ViewFlipper to its child 1.
        click(v, R.id.otherCommentBtn);
        assertEquals(1, ((ViewFlipper) a.findViewById(R.id.viewflipper)).getDisplayedChild());

        // A blank self comment is refused with a toast before any save is awaited.
        typeSelf(a, 8, " ");
        click(v, R.id.saveBtn);
        assertEquals("自评评语不得为空", toast());
        typeSelf(a, 0, "学会了做饭");
        typeSelf(a, 8, "我会更加努力");
        // Saving reloads COMMENTS; the sent contentJson holds the row 8 text, and the reloaded row
        // 0 keeps 学会了做饭.
        request(COMMENTS, () -> click(v, R.id.saveBtn));
        assertEquals("保存成功", toast());
        assertTrue(sent("/term_comment/student_save_comment", "contentJson").contains("我会更加努力"));
        assertEquals("学会了做饭", row(list(a, R.id.selfListView), 0, R.id.contentEditText));

        // Delete asks for confirmation; confirming reloads the list and empties row 8, after which
        // a second delete is refused because nothing is saved.
        click(v, R.id.deleteBtn);
        request(COMMENTS, TermCommentTestBase::confirm);
        assertEquals("删除成功", toast());
        assertEquals("", row(list(a, R.id.selfListView), 8, R.id.contentEditText));
        click(v, R.id.deleteBtn);
        assertEquals("未评价过,不能删除哦", toast());
    }

    @Test
    public void studentReadsAnEarlierTermOnly() throws Exception {
        Backend.login("xiaoming");
        // Opened with index 1, the screen starts on flipper child 1 instead of the self
        // evaluation.
        StudentMainActivity a = open(StudentMainActivity.class, 1, COMMENTS);
        assertEquals(1, ((ViewFlipper) a.findViewById(R.id.viewflipper)).getDisplayedChild());
        click(a.getWindow().getDecorView(), R.id.gradeView);
        // Picking entry 1 requests termId 11 and relabels the term; save and delete are then
        // refused because only the current term can be changed.
        request(COMMENTS, () -> pickTerm(a, 1));
        assertEquals("11", sent(COMMENTS, "termId"));
        assertEquals("2025-2026学年第二学期", text(a, R.id.gradeView));
        assertEquals("上学期进步很大。", row(list(a, R.id.otherListView), 1, R.id.contentTextView));
        click(a.getWindow().getDecorView(), R.id.saveBtn);
        assertEquals("只有当前学期可以评价", toast());
        click(a.getWindow().getDecorView(), R.id.deleteBtn);
        assertEquals("只有当前学期可以删除", toast());
    }

    /** Back on the current term after one with a self-evaluation, saving makes a new one and leaves that term's. */
    @Test
    public void aSelfEvaluationOfAnotherTermIsNotOverwritten() throws Exception {
        // Takes out student 2001's term 12 self evaluations so the save has to create a row, and
        // keeps them to put back.
        List<Data.Row> current = new ArrayList<>();
        for (Data.Row c : Backend.data().rows("tc_comments")) {
            if ("12|2001|1".equals(c.str("termId") + "|" + c.str("studentId") + "|" + c.str("type"))) {
                current.add(c);
            }
        }
        Backend.data().rows("tc_comments").removeAll(current);
        String content = "[{\"key\":\"SC_COMMENT\",\"content\":\"上学期的自评\"}]";
        // A term 11 self evaluation whose content must stay unchanged after the save in term 12.
        Data.Row earlier = Backend.data().add("tc_comments", "termId", "11", "studentId", "2001", "type", "1",
                "oprId", "2001", "content", content, "dates", "2026-07-01");
        try {
            Backend.login("xiaoming");
            StudentMainActivity a = open(StudentMainActivity.class, 0, COMMENTS);
            View v = a.getWindow().getDecorView();
            click(v, R.id.gradeView);
            request(COMMENTS, () -> pickTerm(a, 1));
            click(v, R.id.gradeView);
            request(COMMENTS, () -> pickTerm(a, 0));
            typeSelf(a, 8, "新学期的自评");
            request(COMMENTS, () -> click(v, R.id.saveBtn));
            // The save goes out with an empty commentId, so the term 11 comment's id was not
            // reused when the screen went back to term 12.
            assertEquals("", sent("/term_comment/student_save_comment", "commentId"));
            assertEquals(content, earlier.str("content"));
        } finally {
            // Restores the table: drops the added row and any term 12 row the save created, then
            // returns the removed ones.
            Backend.data().rows("tc_comments").remove(earlier);
            Backend.data().rows("tc_comments").removeIf(c -> "12|2001|1".equals(c.str("termId") + "|"
                    + c.str("studentId") + "|" + c.str("type")));
            Backend.data().rows("tc_comments").addAll(current);
        }
    }

    @Test
    public void studentInvitesUpToThreeTeachers() throws Exception {
        Backend.login("xiaoming");
        StudentMainActivity a = open(StudentMainActivity.class, 0, COMMENTS);
        // The title's right text opens a menu whose item 0 loads the teachers to invite into a
        // popup.
        click(a.getWindow().getDecorView(), R.id.core_right_text);
        request("/term_comment/invite_teachers", () -> menu(0)); // 邀请教师评价
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView teachers = (ListView) popup.findViewById(android.R.id.list);
        TextView invited = (TextView) popup.findViewById(R.id.selected_text);
        assertEquals(3, teachers.getAdapter().getCount());
        // One teacher is already invited, so two more picks reach the limit of three.
        assertEquals("已邀请1人", invited.getText().toString());

        clickRow(teachers, 2); // 赵敏
        clickRow(teachers, 0); // 王丽
        assertEquals("已邀请3人", invited.getText().toString());
        ((EditText) popup.findViewById(R.id.search_edit)).setText("赵");
        request("/term_comment/search_teacher", () -> click(popup, R.id.searchBtn));
        ListView found = (ListView) popup.findViewById(R.id.searchListView);
        assertEquals(View.VISIBLE, found.getVisibility());
        // A fourth pick from the search results is refused; tapping an invited teacher again
        // withdraws them, bringing the count to 2.
        clickRow(found, 0);
        assertEquals("最多可以邀请三位教师", toast());
        clickRow(teachers, 0); // 王丽 again: taken back
        assertEquals("已邀请2人", invited.getText().toString());
        ((EditText) popup.findViewById(R.id.search_edit)).setText("");
        // An empty keyword is refused with a toast and no search request is awaited.
        click(popup, R.id.searchBtn);
        assertEquals("请输入关键字", toast());

        request("/term_comment/save_invite_teachers", () -> click(popup, R.id.right_text));
        assertEquals("邀请成功", toast());
        // The saved ids must also be exactly the teacherIds stored under student 2001, checked in
        // the table's order.
        assertEquals("1002,1003", sent("/term_comment/save_invite_teachers", "ids"));
        List<String> ids = new ArrayList<>();
        for (server.Data.Row inv : Backend.data().where("tc_invites", "studentId", 2001)) {
            ids.add(inv.str("teacherId"));
        }
        assertEquals("[1002, 1003]", ids.toString());
    }

    @Test
    public void groupLeaderCommentsOnTheGroupMembers() throws Exception {
        Backend.login("xiaohong");
        StudentMainActivity a = open(StudentMainActivity.class, 0, COMMENTS);
        click(a.getWindow().getDecorView(), R.id.core_right_text);
        // Menu item 1 opens the member list for a group leader.
        menu(1); // 组长评价
        GrouperCommentActivity g = next(a, GrouperCommentActivity.class, "/term_comment/group_leaders_member");
        ListView members = list(g, android.R.id.list);
        assertEquals(3, members.getAdapter().getCount());
        assertEquals("张小明", row(members, 0, R.id.studentNameTextView));

        clickRow(members, 0);
        CommentDetailActivity detail = next(g, CommentDetailActivity.class, "/term_comment/comment_detail");
        assertEquals("赶快给你的组员评语吧", ((EditText) detail.findViewById(R.id.contentEditText)).getHint().toString());
        ((EditText) detail.findViewById(R.id.contentEditText)).setText("很热心");
        // The member comment is saved as type 4 for student 2001; the parent comment below is
        // saved as type 2.
        request("/term_comment/comment_detail", () -> click(detail.getWindow().getDecorView(), R.id.saveBtn));
        assertEquals("4", sent("/term_comment/invite_teacher_save_comment", "type"));
        assertEquals("2001", sent("/term_comment/invite_teacher_save_comment", "studentId"));
        // Leaving the detail screen must reload the member list, which then marks the member 已评.
        request("/term_comment/group_leaders_member", () -> {
            click(detail.getWindow().getDecorView(), R.id.core_left_text);
            back(g, detail);
        });
        assertEquals("已评", row(members, 0, R.id.commentStatusTextView));
    }

    @Test
    public void studentWhoLeadsNoGroupIsRefused() throws Exception {
        Backend.login("xiaoming");
        // the page as the student's menu starts it (its 组长评价 item, offered to group leaders)
        List<GrouperCommentActivity> started = new ArrayList<>();
        // Building the activity directly sends the member request, and the refusal toast arrives
        // with its answer, leaving the list empty.
        request("/term_comment/group_leaders_member",
                () -> started.add(Robolectric.buildActivity(GrouperCommentActivity.class).setup().get()));
        GrouperCommentActivity g = started.get(0);
        assertEquals("您不是组长", toast());
        assertEquals(0, list(g, android.R.id.list).getAdapter().getCount());
    }

    @Test
    public void parentWritesAndDeletesTheParentComment() throws Exception {
        Backend.login("zhangjun");
        ParentMainActivity a = open(ParentMainActivity.class, 0, COMMENTS);
        View v = a.getWindow().getDecorView();
        EditText content = (EditText) a.findViewById(R.id.contentTextView);
        // The parent's list request names the child, 2001, and the empty editor shows the parent
        // hint.
        assertEquals("2001", sent(COMMENTS, "studentId"));
        assertEquals("赶快给您的孩子进行评语吧", content.getHint().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.saveBtn).getVisibility());
        click(v, R.id.saveBtn);
        assertEquals("请先录入评语", toast());

        content.setText("孩子很懂事");
        request(COMMENTS, () -> click(v, R.id.saveBtn));
        assertEquals("保存成功", toast());
        assertEquals("2", sent("/term_comment/invite_teacher_save_comment", "type"));
        assertEquals("孩子很懂事", content.getText().toString());
        // After saving, the editor keeps the text and the date shown ends with 日.
        assertTrue(text(a, R.id.dateTextView).endsWith("日"));

        click(v, R.id.deleteBtn);
        request("/term_comment/comment_delete", TermCommentTestBase::confirm);
        assertEquals("删除成功", toast());
        assertEquals("", content.getText().toString());

        // an earlier term is read only
        click(v, R.id.gradeView);
        request(COMMENTS, () -> pickTerm(a, 1));
        assertEquals("11", sent(COMMENTS, "termId"));
        // On an earlier term the save button is gone and the editor is disabled.
        assertEquals(View.GONE, a.findViewById(R.id.saveBtn).getVisibility());
        assertFalse(content.isEnabled());
    }
}
