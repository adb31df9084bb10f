/*
 * Drives the exhibition screens for three logins through the inherited helpers and checks what the
 * user sees and what the backend got: request parameters through Backend.last and stored work rows
 * through work(id). openExhibitions opens the exhibitions screen for a login, and openWork goes
 * from there through page 1, a level link and a grid tap to a work's detail. Each test then rates,
 * likes, promotes, audits or deletes on a detail or list screen. It asserts toasts, labels, pager
 * text and grid counts, then the changed field of the stored row.
 */
package com.prividor.edu.plat.myproduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.myproduction.activity.ClassExhibitionTeaActivity;
import com.prividor.edu.plat.myproduction.activity.ExhibitionListSecondActivity;
import com.prividor.edu.plat.myproduction.activity.ExhibitonListFirstActivity;
import com.prividor.edu.plat.myproduction.activity.MyProductExhibitionActivity;
import com.prividor.edu.plat.myproduction.activity.SeeDetailSecondActivity;
import com.prividor.edu.plat.myproduction.activity.SeePicDetailFirstActivity;
import com.prividor.edu.test.Backend;

import org.junit.Test;

/** What a teacher, a student or a parent does with a work of an exhibition: rate, like, promote, audit, delete. */
public class WorkActionsTest extends MyProductionTestBase {

    @Test
    public void aTeacherRatesAndLikesTheWorkShown() {
        // Index 0 of the class level opens the first of three works; the class teacher bar holds
        // the rating options and the heart.
        SeeDetailSecondActivity detail = openWork("wangli", R.id.tv_content_01, 0);
        View bar = detail.findViewById(R.id.see_class_tea);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("金色的秋天", text(detail, R.id.tv_title));
        // The first work's first rating option is not clickable, so rating is tried on page 2
        // instead.
        assertTrue(!bar.findViewById(R.id.tv_content_01).isClickable());
        swipe(detail, 1);
        assertEquals("2 / 3", text(detail, R.id.tv_page));
        // Rating work 2 sends its id as epId, stores pjType 2 on its row, and leaves that option
        // unclickable.
        click(bar.findViewById(R.id.tv_content_02));
        assertEquals("评价成功", toast());
        assertEquals("2", Backend.last("/myWorks/teaStar").get("epId"));
        assertEquals("2", work(2).str("pjType"));
        assertTrue(!bar.findViewById(R.id.tv_content_02).isClickable());
        // The like is checked twice: the bar's count and the stored likes field both read 1.
        click(bar.findViewById(R.id.iv_heart));
        assertEquals("点赞成功", toast());
        assertEquals("1", text(bar, R.id.tv_heart_num));
        assertEquals("1", work(2).str("likes"));
    }

    @Test
    public void aTeacherDeletesTheWorksOneByOne() {
        // Index 1 opens work 2 as page 2 of 3; deleting it sends workId 2 and removes the row, and
        // the pager stays on position 2, now 秋天的树 as 2 / 2.
        SeeDetailSecondActivity detail = openWork("wangli", R.id.tv_content_01, 1);
        titleRight(detail);
        confirm();
        assertEquals("2", Backend.last("/myworks/delete_mywork").get("workId"));
        assertNull(work(2));
        assertEquals("2 / 2", text(detail, R.id.tv_page));
        assertEquals("秋天的树", text(detail, R.id.tv_title));
        swipe(detail, 0);
        assertEquals("1 / 2", text(detail, R.id.tv_page));
        // the work shown now is rated, so its delete is refused whatever work the screen opened on
        titleRight(detail);
        assertEquals("该作品已被教师处理，无法撤销", toast());
        // Back on page 2, the remaining unrated work 9 is deleted, leaving 金色的秋天 alone as 1 / 1.
        swipe(detail, 1);
        titleRight(detail);
        confirm();
        assertNull(work(9));
        assertEquals("1 / 1", text(detail, R.id.tv_page));
        assertEquals("金色的秋天", text(detail, R.id.tv_title));
    }

    @Test
    public void aTeacherTakesAWorkOutOfTheGradeExhibition() {
        // For zhaomin the second level link leads to the grade level, so the grade teacher bar is
        // the one shown.
        SeeDetailSecondActivity detail = openWork("zhaomin", R.id.tv_content_02, 0);
        View bar = detail.findViewById(R.id.see_grade_tea);
        assertEquals(View.VISIBLE, bar.getVisibility());
        swipe(detail, 1);
        assertEquals("红枫叶", text(detail, R.id.tv_title));
        // On 红枫叶 the bar's first option withdraws it from the grade exhibition: promotType 2 is
        // sent and rxnj on work 4 returns to 0.
        click(bar.findViewById(R.id.tv_content_01));
        assertEquals("2", Backend.last("/myWorks/promotWork").get("promotType"));
        assertEquals("0", work(4).str("rxnj"));
        assertEquals("已撤销入选", toast());
    }

    @Test
    public void aStudentLikesAWorkOnce() {
        // openWork picks grideViewStu when ll_tea is hidden, so a student gets a
        // SeePicDetailFirstActivity with the class student bar.
        SeePicDetailFirstActivity detail = openWork("xiaohong", R.id.tv_content_01, 0);
        View bar = detail.findViewById(R.id.see_class_stu);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("2", text(bar, R.id.tv_heart_num));
        // The first work is already liked, so the heart is refused with a toast and the count
        // stays at 2; the next work accepts one like and its count reads 1.
        click(bar.findViewById(R.id.iv_heart));
        assertEquals("已经点过赞了", toast());
        assertEquals("2", text(bar, R.id.tv_heart_num));
        swipe(detail, 1);
        click(bar.findViewById(R.id.iv_heart));
        assertEquals("1", text(bar, R.id.tv_heart_num));
        assertEquals("2", Backend.last("/myworks/work_dz").get("workId"));
    }

    @Test
    public void theGradeLeaderChoosesGradeWorksAndTheCreatorSchoolWorks() {
        // Menu item 0 gives the grade leader the grade list; the chooseWork request is checked for
        // gradeIds 31 and the grid for 4 works.
        MyProductExhibitionActivity exhibitions = openExhibitions("zhaomin");
        tap(menu(exhibitions), 0);
        ExhibitonListFirstActivity grade = next();
        assertEquals("秋天的画", text(grade, R.id.gradeView1));
        assertEquals("31", Backend.last("/myWorks/chooseWork").get("gradeIds"));
        assertEquals(4, count(grade.findViewById(R.id.grideView)));
        tap(grade.findViewById(R.id.grideView), 1);
        SeePicDetailFirstActivity detail = next();
        View bar = detail.findViewById(R.id.see_grade_tea);
        assertEquals("入选年级作品", text(bar, R.id.tv_content_01));
        // Choosing work 2 for the grade sets rxnj to 1, the reverse of the withdrawal in the grade
        // teacher test.
        click(bar.findViewById(R.id.tv_content_01));
        assertEquals("操作成功", toast());
        assertEquals("1", work(2).str("rxnj"));
        // Menu item 1 opens the school level list, requested with workType 3, which shows 3 works.
        tap(menu(exhibitions), 1);
        ExhibitonListFirstActivity school = next();
        assertEquals("3", Backend.last("/myWorks/chooseWork").get("workType"));
        assertEquals(3, count(school.findViewById(R.id.grideView)));
    }

    @Test
    public void aHeadTeacherAuditsTheWorksOfTheClass() {
        // For wangli the same menu item 0 leads to ExhibitionListSecondActivity, the class audit
        // list, so the screen reached depends on the login.
        MyProductExhibitionActivity exhibitions = openExhibitions("wangli");
        tap(menu(exhibitions), 0);
        ExhibitionListSecondActivity audit = next();
        assertEquals("三年级1班", text(audit, R.id.gradeView2));
        assertEquals(1, count(audit.findViewById(R.id.grideView)));
        tap(audit.findViewById(R.id.grideView), 0);
        SeePicDetailFirstActivity detail = next();
        View verify = detail.findViewById(R.id.verify_verify);
        View result = detail.findViewById(R.id.verify_tea);
        assertEquals(View.VISIBLE, verify.getVisibility());
        // Passing the audit sets shStatus 1 and shows the result bar; its second option sets
        // shStatus back to 0 and brings the verify bar back.
        click(verify.findViewById(R.id.tv_content_01));
        assertEquals("操作成功", toast());
        assertEquals("1", work(3).str("shStatus"));
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("审核通过", text(result, R.id.tv_content_01));
        click(result.findViewById(R.id.tv_content_02));
        assertEquals("0", work(3).str("shStatus"));
        assertEquals(View.VISIBLE, verify.getVisibility());
        // the passed works
        tap(menu(audit), 1);
        // Menu item 1 reloads the same grid with type 1 and lists 3 passed works.
        assertEquals("1", Backend.last("/myWork/priMyWorkZPZShList").get("type"));
        assertEquals(3, count(audit.findViewById(R.id.grideView)));
    }

    private MyProductExhibitionActivity openExhibitions(String login) {
        // The ll_01 entry of the screen that open(login) returns starts the exhibitions activity,
        // which next() hands back.
        click(open(login), R.id.ll_01);
        return next();
    }

    /** Opens work i of a level (the link) of the first exhibition, 秋天的画. */
    private <T extends Activity> T openWork(String login, int link, int i) {
        click(page(openExhibitions(login), 1).findViewById(link));
        ClassExhibitionTeaActivity grid = next();
        // Which grid holds the works depends on whether the teacher panel is visible; the generic
        // return type lets callers take either detail activity.
        boolean teacher = grid.findViewById(R.id.ll_tea).getVisibility() == View.VISIBLE;
        tap(grid.findViewById(teacher ? R.id.grideViewTea : R.id.grideViewStu), i);
        return next();
    }
}
