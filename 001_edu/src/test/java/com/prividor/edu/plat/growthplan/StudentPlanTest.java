/*
 * Drives the growth-plan screens as the student login, starting from the term's plan list.
 * openPlans waits until the list shows exactly three rows, which the later string checks rely on.
 * Tests then rate, delete, reorder and add plans, switch to a past term, and write and delete
 * comments. Each checks the request sent and the rows the list shows afterwards.
 */
package com.prividor.edu.plat.growthplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.prividor.edu.core.work.view.TouchListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.activity.XdthActivity;
import com.prividor.edu.plat.growthplan.fragment.CommentPlanFragment;
import com.prividor.edu.plat.growthplan.fragment.FormulatePlanFragment;
import com.prividor.edu.plat.growthplan.fragment.PlanStudentFragment;
import com.prividor.edu.test.Backend;

import org.junit.Test;

import java.lang.reflect.Field;

import server.StandInServer.Req;

/** A student's jobs. */
public class StudentPlanTest extends GrowthPlanTestBase {
    /**
     * The row of the first plan: done by the student at 08:10, with its reflection cell.
     */
    private static final String READ = "每天阅读半小时|已完成|08:10|体会/图片";

    private void openPlans() throws Exception {
        open("xiaoming");
        until(() -> top() instanceof PlanStudentFragment && rows().split("\n").length == 3);
    }

    @Test
    public void seesPlansOfTheTermAndStars() throws Exception {
        openPlans();
        assertEquals("成长计划", title());
        Req req = Backend.last("/grth_plan/look_details");
        assertEquals("2001", req.get("studentId"));
        assertEquals("12", req.get("termId"));
        assertEquals("4", req.get("userType"));
        // A custom plan is shown with the [自定义] prefix and, while pending, with no time.
        assertEquals(READ + "\n按时完成作业|基本完成|08:12\n[自定义]学会游泳|待完成", rows());
        // One plan is 已完成, and the star count shows 1.
        assertEquals("1", text(view(R.id.star_tv)));
        assertEquals("2026-2027学年第一学期", text(view(R.id.term_tv)));
        assertEquals("3", Backend.last("/base/func_stat").get("funcType"));
    }

    /** A past term is read only: no new plans, no changes, comments of that term only. */
    @Test
    public void pastTermIsReadOnly() throws Exception {
        openPlans();
        click(view(R.id.term_button));
        assertEquals("选择学期", title());
        // The term list loads after the picker opens, so the wait is needed before picking.
        until(() -> rows().contains("2025-2026学年第二学期"));
        pick("2025-2026学年第二学期");
        until(() -> "每天阅读半小时|已完成|09:00|体会/图片".equals(rows()));
        assertEquals("11", Backend.last("/grth_plan/look_details").get("termId"));
        // Both the plans and the star count are reloaded for the chosen term.
        assertEquals("11", Backend.last("/grth_plan/stu_star_num").get("termId"));
        int changes = count("/grth_plan/change_review_status");
        pick("每天阅读半小时");
        // In a past term picking a plan offers no rating, so no status change is sent.
        assertEquals(changes, count("/grth_plan/change_review_status"));
        menu("我的评论");
        until(() -> top() instanceof CommentPlanFragment && rows().contains("上学期完成得不错"));
        assertEquals("11", Backend.last("/grth_plan/plan_reviews").get("termId"));
        // A past term's comment page has no input box, and the current term's comments are absent.
        assertNull(view(R.id.comment_edit));
        assertFalse(rows().contains("计划定得很好"));
    }

    /** 已完成 opens the reflection page; the option already chosen sends nothing. */
    @Test
    public void evaluatesOwnPlan() throws Exception {
        openPlans();
        int changes = count("/grth_plan/change_review_status");
        pick("按时完成作业");
        choose("基本完成");
        // Choosing the state the plan already has sends no request.
        assertEquals(changes, count("/grth_plan/change_review_status"));
        pick("按时完成作业");
        choose("已完成");
        Req req = request("/grth_plan/change_review_status", changes);
        assertEquals("2", req.get("planId"));
        assertEquals("1", req.get("status"));
        assertEquals("4", req.get("userType"));
        // Marking the plan done stamps the current time and raises the star count from 1 to 2.
        until(() -> rows().matches("(?s).*按时完成作业\\|已完成\\|\\d\\d:\\d\\d\\|体会/图片.*") && "2".equals(text(view(R.id.star_tv))));
        // The same choice also opens the reflection page.
        follow(XdthActivity.class);
        assertEquals("体会／图片", title());
    }

    /** A long press shows the delete button of a plan that may be deleted, only. */
    @Test
    public void deletesPlan() throws Exception {
        openPlans();
        press("每天阅读半小时");
        // The plan already done shows no delete button on a long press.
        assertEquals(View.GONE, row("每天阅读半小时").findViewById(R.id.deleter_image).getVisibility());
        press("按时完成作业");
        View delete = row("按时完成作业").findViewById(R.id.deleter_image);
        assertEquals(View.VISIBLE, delete.getVisibility());
        int deletes = count("/grth_plan/delete_plan");
        click(delete);
        // Deleting asks first; confirm taps the dialog's left button.
        confirm();
        assertEquals("2", request("/grth_plan/delete_plan", deletes).get("planId"));
        until(() -> !rows().contains("按时完成作业"));
        assertEquals("删除成功", toast());
    }

    /** Dropping the first plan on the third. */
    @Test
    public void reordersPlans() throws Exception {
        openPlans();
        // Dragging is not simulated, so the list's private drop listener is read by reflection and
        // called as a drop would.
        Field drop = TouchListView.class.getDeclaredField("mDropListener");
        drop.setAccessible(true);
        int orders = count("/grth_plan/order");
        ((TouchListView.DropListener) drop.get(list())).drop(1, 3);
        Req req = request("/grth_plan/order", orders);
        // The positions go out as given, 1 and 3.
        assertEquals("1", req.get("fromNo"));
        assertEquals("3", req.get("toNo"));
        // After the move the first plan is last and the second plan heads the list.
        until(() -> rows().startsWith("按时完成作业") && rows().endsWith(READ));
    }

    /** A school plan and a custom one added; a custom plan needs a text. */
    @Test
    public void formulatesPlans() throws Exception {
        openPlans();
        menu("新增计划");
        assertEquals("制定计划", title());
        until(() -> top() instanceof FormulatePlanFragment && rows().contains("[自定义]学会游泳"));
        // Ticking a school plan adds it to the choices sent on saving.
        click(row("学会一项家务").findViewById(R.id.select_image));
        click(view(R.id.custom_button));
        assertEquals("自定义计划", title());
        titleRight();
        // An empty custom plan is refused with this toast and the page stays open.
        assertEquals("请输入目标内容", toast());
        ((EditText) view(R.id.target_edit)).setText(" 学会骑车 ");
        titleRight();
        // The entered text is trimmed, so the list shows 学会骑车 without its spaces.
        assertEquals("制定计划", title());
        assertTrue(rows().contains("[自定义]学会骑车"));
        int adds = count("/grth_plan/add_plan");
        titleRight();
        String plans = request("/grth_plan/add_plan", adds).get("plans");
        // The plans sent are a JSON text of the list's choices; a custom plan goes as isSelf 1
        // with its name.
        assertTrue(plans, plans.contains("\"sPlanId\":4") && plans.contains("\"sPlanId\":2") && plans.contains("\"planId\":3"));
        assertTrue(plans, plans.contains("\"isSelf\":1,\"planName\":\"学会骑车\"") && !plans.contains("\"sPlanId\":3"));
        // After saving, the list shows the new plans last and still pending.
        until(() -> top() instanceof PlanStudentFragment && rows().endsWith("学会一项家务|待完成\n[自定义]学会骑车|待完成"));
    }

    /** Reads, writes (not empty) and deletes own comments. */
    @Test
    public void commentsOnOwnPlans() throws Exception {
        openPlans();
        menu("我的评论");
        until(() -> top() instanceof CommentPlanFragment && rows().contains("计划定得很好"));
        assertEquals("2001", Backend.last("/grth_plan/plan_reviews").get("studentId"));
        assertTrue(rows().startsWith("张军|2026-09-03 20:00|孩子每天都在坚持"));
        click(view(R.id.send_button));
        // Sending an empty comment shows this toast.
        assertEquals("请输入评论内容", toast());
        ((EditText) view(R.id.comment_edit)).setText("我会坚持的");
        int adds = count("/grth_plan/add_review");
        click(view(R.id.send_button));
        Req req = request("/grth_plan/add_review", adds);
        assertEquals("2001", req.get("studentId"));
        assertEquals("12", req.get("termId"));
        assertEquals("我会坚持的", req.get("text"));
        // A new comment appears first, with 我 as its author and a date-time stamp.
        until(() -> rows().matches("我\\|[-\\d :]+\\|我会坚持的\n.*(?s).*"));
        int deletes = count("/grth_plan/delete_review");
        press("我会坚持的");
        // A long press on one's own comment asks to delete it; confirm sends delete_review.
        confirm();
        request("/grth_plan/delete_review", deletes);
        until(() -> !rows().contains("我会坚持的"));
    }
}
