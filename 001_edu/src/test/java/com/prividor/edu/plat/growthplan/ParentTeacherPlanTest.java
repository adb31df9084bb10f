/*
 * Drives the growth-plan screens as a parent login and as teacher logins, checking both the rows
 * each screen shows and the requests the backend receives. Each test opens a login and waits until
 * the expected fragment and rows are there. It then acts through list picks, menus and title-bar
 * buttons. Finally it reads the last request, or the next one, to an endpoint and checks its
 * parameters. A request count taken before an action lets request pick out the one that action
 * sends.
 */
package com.prividor.edu.plat.growthplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.activity.MainActivity;
import com.prividor.edu.plat.growthplan.activity.XdthActivity;
import com.prividor.edu.plat.growthplan.fragment.CommentPlanFragment;
import com.prividor.edu.plat.growthplan.fragment.PlanParentFragment;
import com.prividor.edu.plat.growthplan.fragment.PlanTeacherFragment;
import com.prividor.edu.plat.growthplan.fragment.ViewStudentPlanFragment;
import com.prividor.edu.test.Backend;

import org.junit.Test;

import server.StandInServer.Req;

/** A parent's and a teacher's jobs. */
public class ParentTeacherPlanTest extends GrowthPlanTestBase {

    /** The parent's evaluation is the plan's parent column, beside the child's own; 已完成 opens the reflection; formulating plans for the child. */
    @Test
    public void parentEvaluatesChildsPlan() throws Exception {
        open("wangjg");
        // Waiting on both the fragment type and a plan name means the parent's list has its rows
        // loaded, not only its frame.
        until(() -> top() instanceof PlanParentFragment && rows().contains("每周运动三次"));
        assertEquals("2003", Backend.last("/grth_plan/look_details").get("studentId"));
        // Rows are joined by newlines and cells by '|'; a plan done by the child adds its time and
        // the 体会/图片 cell, so the two rows differ in length.
        assertEquals("每天阅读半小时|待完成|待完成\n每周运动三次|已完成|17:00|待完成|体会/图片", rows());
        // The count taken before the pick lets request below return exactly the status change this
        // choice sends.
        int changes = count("/grth_plan/change_review_status");
        pick("每周运动三次");
        choose("基本完成");
        Req req = request("/grth_plan/change_review_status", changes);
        assertEquals("7", req.get("planId"));
        assertEquals("2", req.get("status"));
        assertEquals("5", req.get("userType"));
        // The parent's choice is stamped with the current time, so the pattern accepts any hh:mm
        // after 基本完成 while the child's 17:00 stays as it was.
        until(() -> rows().matches("(?s).*每周运动三次\\|已完成\\|17:00\\|基本完成\\|\\d\\d:\\d\\d\\|体会/图片"));
        pick("每周运动三次");
        choose("已完成");
        until(() -> rows().contains("|已完成|17:00|已完成|"));
        // Choosing 已完成 opens the reflection activity, which follow makes the helpers' activity;
        // the main one is kept and put back so menu acts on the plan list again.
        MainActivity main = (MainActivity) activity;
        follow(XdthActivity.class);
        activity = main;
        menu("新增计划");
        until(() -> rows().contains("学会一项家务"));
        // Plan options are fetched with the child's id 2003 as userId, the same id the details
        // request carried.
        assertEquals("2003", Backend.last("/grth_plan/plan_conf").get("userId"));
    }

    /** The teacher's class with its students; another class picked. */
    @Test
    public void teacherSeesStudentsOfAClass() throws Exception {
        open("liqiang");
        until(() -> top() instanceof PlanTeacherFragment && rows().contains("陈小雨"));
        assertEquals("三年级1班", text(view(R.id.class_button)));
        assertEquals("2026-2027学年第一学期", text(view(R.id.term_button)));
        // Each student row reads name, a count, the student number and a comment state cell.
        assertTrue(rows(), rows().contains("张小明| 3|学号：20240101|未评论"));
        click(view(R.id.class_button));
        assertEquals("选择班级", title());
        // The class picker shows a grid inside the first row of its list, so that row's view is
        // built from the adapter and the pick is made on its grid by cell text.
        pick((AbsListView) adapter().getView(0, null, list()).findViewById(R.id.class_grid), "2班");
        until(() -> rows().contains("刘小军"));
        Req req = Backend.last("/grth_plan/plan_students");
        // Picking 2班 reloads the students with the new class id and its grade id, and the class
        // button takes the new name.
        assertEquals("302", req.get("classId"));
        assertEquals("31", req.get("gradeId"));
        assertEquals("三年级2班", text(view(R.id.class_button)));
    }

    /** Stepping through the class, commenting; the reflection is read only for the teacher. */
    @Test
    public void teacherStepsThroughStudentsAndComments() throws Exception {
        open("wangli");
        // This teacher's list already shows 已评论 for the student opened next.
        until(() -> top() instanceof PlanTeacherFragment && rows().contains("张小明| 3|学号：20240101|已评论"));
        pick("张小明");
        until(() -> top() instanceof ViewStudentPlanFragment && rows().contains("家长评价：基本完成"));
        // The header shows the student's place and the class size, 4 of 4 here; the left button
        // names the previous student, and the right shows 无 at the end.
        assertEquals("张小明(4/4)", text(view(R.id.student_text)));
        assertEquals("王小刚", text(view(R.id.left_button)));
        assertEquals("无", text(view(R.id.right_button)));
        assertTrue(rows().startsWith("每天阅读半小时|学生自评：已完成|家长评价：基本完成|体会/图片"));
        MainActivity main = (MainActivity) activity;
        click(row("每天阅读半小时").findViewById(R.id.tv_xdth));
        XdthActivity reflection = follow(XdthActivity.class);
        assertEquals("读完了《草房子》。", text(reflection.findViewById(R.id.id_tv_reccontent)));
        // For a teacher the reflection is text only: its edit box and the title bar's save button
        // are not shown.
        assertTrue(!reflection.findViewById(R.id.id_et_reccontent).isShown()
                && !reflection.findViewById(com.prividor.edu.core.R.id.title_bar_right_layout).isShown());
        activity = main;

        click(view(R.id.left_button));
        // Going left moves to 3 of 4 and reloads that student's plans, which start with a plan the
        // child has not done yet.
        until(() -> "王小刚(3/4)".equals(text(view(R.id.student_text))) && rows().startsWith("每天阅读半小时|学生自评：待完成"));
        Req req = Backend.last("/grth_plan/look_details");
        assertEquals("2003", req.get("studentId"));
        assertEquals("1", req.get("orderType"));
        // The title bar's right button on a student's plans opens the comment page for that
        // student.
        titleRight();
        until(() -> top() instanceof CommentPlanFragment);
        ((EditText) view(R.id.comment_edit)).setText("继续加油");
        int adds = count("/grth_plan/add_review");
        click(view(R.id.send_button));
        req = request("/grth_plan/add_review", adds);
        assertEquals("2003", req.get("studentId"));
        assertEquals("3", req.get("userType"));
    }

    /** Commenting needs plans, and the class the teacher heads. */
    @Test
    public void teacherCommentNeedsPlansAndRight() throws Exception {
        open("wangli");
        until(() -> top() instanceof PlanTeacherFragment && rows().contains("陈小雨"));
        pick("陈小雨");
        until(() -> top() instanceof ViewStudentPlanFragment && Backend.last("/grth_plan/look_details").get("studentId").equals("2004"));
        titleRight();
        // A student without plans cannot be commented on; the title button only shows this toast.
        assertEquals("没有计划不可以评论", toast());
        // The second teacher login sees the same student's plans but is refused with 没有权限评论.
        open("liqiang");
        until(() -> top() instanceof PlanTeacherFragment && rows().contains("张小明"));
        pick("张小明");
        until(() -> top() instanceof ViewStudentPlanFragment && rows().contains("每天阅读半小时"));
        titleRight();
        assertEquals("没有权限评论", toast());
    }

    /** A next page (pulled up) goes below the rows shown: a student's plans, and the comments on them. */
    @Test
    @SuppressWarnings("unchecked")
    public void nextPagesGoBelow() throws Exception {
        for (int i = 1; i <= 11; i++) {
            // Student 2004 has no plans of its own, so the list holds just these eleven plans and
            // eleven comments, one more than the ten rows a first page is expected to show. For i
            // = 10 and 11 the time comes out as 09-010 and 09-011.
            Backend.data().add("grth_plans", "stuId", 2004, "termId", 12, "isSelf", 1, "name", "计划" + i, "orderNo", i, "isDelete", 1);
            Backend.data().add("grth_plan_reviews", "stuId", 2004, "termId", 12, "userId", 1001, "text", "评论" + i, "time", "09-0" + i);
        }
        open("wangli");
        until(() -> top() instanceof PlanTeacherFragment && rows().contains("陈小雨"));
        pick("陈小雨");
        until(() -> top() instanceof ViewStudentPlanFragment && rows().split("\n").length == 10);
        ((ViewStudentPlanFragment) top()).onPullUpToRefresh((PullToRefreshBase) view(android.R.id.list));
        until(() -> rows().split("\n").length == 11);
        // Plans run by orderNo, so the loaded page puts 计划11 below the first ten.
        assertTrue(rows().startsWith("[自定义]计划1|") && rows().split("\n")[10].startsWith("[自定义]计划11|"));
        titleRight();
        until(() -> top() instanceof CommentPlanFragment && rows().split("\n").length == 10);
        ((CommentPlanFragment) top()).onPullUpToRefresh((PullToRefreshBase) view(android.R.id.list));
        until(() -> rows().split("\n").length == 11);
        // Comments run newest first, so 评论11 with time 09-011 heads the list and 评论1 ends it after
        // the second page is added.
        assertTrue(rows().startsWith("王丽|09-011|评论11") && rows().endsWith("王丽|09-01|评论1"));
    }
}
