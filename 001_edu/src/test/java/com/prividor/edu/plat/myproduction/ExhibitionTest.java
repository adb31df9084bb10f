/*
 * Drives the teacher and student main pages through the base class: open logs a seed account in
 * and builds each started screen with its replies settled, so every assertion sees the screen
 * after its requests are answered. The tests check the term shown and the term sent, which entries
 * and menu items each account gets, and how the exhibition pager lays out and wraps its pages.
 * They also check that each level link of a page sends its own type and fills a grid. The works
 * tables are reloaded before each test, so no test depends on another's changes.
 */
package com.prividor.edu.plat.myproduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.myproduction.activity.ClassExhibitionTeaActivity;
import com.prividor.edu.plat.myproduction.activity.EnteringStuActivity;
import com.prividor.edu.plat.myproduction.activity.MainMyProductionStuActivity;
import com.prividor.edu.plat.myproduction.activity.MainMyProductionTeaActivity;
import com.prividor.edu.plat.myproduction.activity.MyProductExhibitionActivity;
import com.prividor.edu.plat.myproduction.activity.SelectTermExhiActivity;
import com.prividor.edu.test.Backend;

import org.junit.Test;

/** The term and the entries of the main pages, the exhibitions of a term and the works of their levels. */
public class ExhibitionTest extends MyProductionTestBase {

    @Test
    public void theTermChosenOpensItsExhibitions() {
        MainMyProductionTeaActivity main = open("wangli");
        // The label starts on the current term; it is replaced only after the picker's result has
        // been delivered below.
        assertEquals("2026-2027学年第一学期", text(main, R.id.gradeView1));
        // This entry is visible for this account but gone for the one in
        // onlyAHeadTeacherAuditsFreeWorks, so the main page gates it by the logged-in user.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_03).getVisibility());
        click(main, R.id.gradeView1);
        // pick builds the picker started for a result, taps its row 1, asserts that it finished,
        // and then hands its result code and intent back to the main page before settling.
        this.<SelectTermExhiActivity>pick(main, picker -> tap(picker.findViewById(R.id.lv), 1));
        assertEquals("2025-2026学年第二学期", text(main, R.id.gradeView1));
        click(main, R.id.ll_01);
        MyProductExhibitionActivity exhibitions = next();
        // termId "11" shows that the choice reached the request itself, not just the label.
        assertEquals("11", Backend.last("/myWorks/zpzList").get("termId"));
        // Page 1, not 0, is the first exhibition, because the pager wraps round with a copy at
        // each end (see the student test below).
        assertEquals("春天的诗", text(page(exhibitions, 1), R.id.bt_worksName));
    }

    @Test
    public void onlyAHeadTeacherAuditsFreeWorks() {
        MainMyProductionTeaActivity main = open("liqiang");
        assertEquals(View.GONE, main.findViewById(R.id.ll_03).getVisibility());
    }

    @Test
    public void aStudentBrowsesExhibitionsAndEntersAWork() {
        MainMyProductionStuActivity main = open("xiaoming");
        click(main, R.id.ll_01);
        MyProductExhibitionActivity exhibitions = next();
        // isZjz is "0" when the list is only browsed; the join flow in StudentWorksTest sends "1".
        assertEquals("0", Backend.last("/myWorks/zpzList").get("isZjz"));
        // 秋天的画 (teachers enter its works), 我的手工 (students enter theirs), wrapped round: [2, 1, 2, 1]
        View first = page(exhibitions, 1);
        assertEquals("秋天的画", text(first, R.id.bt_worksName));
        assertEquals("三年级", text(first, R.id.tv_gradeName));
        // On this exhibition the third level link is shown; on page 2 the second one is kept
        // INVISIBLE, so each page sets its links from its own exhibition.
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_content_03).getVisibility());
        // A student's menu on the first exhibition has one item, and it changes after the swipe to
        // page 2.
        assertEquals(1, menu(exhibitions).getAdapter().getCount());
        swipe(exhibitions, 2);
        assertEquals(View.INVISIBLE, page(exhibitions, 2).findViewById(R.id.tv_content_02).getVisibility());
        ListView menu = menu(exhibitions);
        assertEquals("作品录入", menu.getAdapter().getItem(0));
        tap(menu, 0);
        EnteringStuActivity entering = next();
        // The started entry screen gets ExType 2002 and the worksId of page 2's exhibition, here
        // 2.
        assertEquals(2002, entering.getIntent().getIntExtra("ExType", 0));
        assertEquals(2, entering.getIntent().getIntExtra("worksId", 0));
        // past the last page: back to the first
        swipe(exhibitions, 3);
        // Page 3 is the wrap copy of the first exhibition; after settling, the pager sits on item
        // 1 again.
        assertEquals(1, ((android.support.v4.view.ViewPager) exhibitions.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aTeachersMenuFollowsWhatTheyMayDo() {
        MyProductExhibitionActivity exhibitions = openExhibitions("zhaomin");
        ListView menu = menu(exhibitions);
        // Opening again logs another account in and builds a new activity, so each menu here
        // reflects only the account that opened it.
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("评选年级作品", menu.getAdapter().getItem(0));
        assertEquals("评选学校作品", menu.getAdapter().getItem(1));
        exhibitions = openExhibitions("wangli");
        // For the second account the menu depends on the page it is built for, here page 2.
        swipe(exhibitions, 2);
        menu = menu(exhibitions);
        assertEquals("录入学生作品", menu.getAdapter().getItem(0));
        assertEquals("审核作品", menu.getAdapter().getItem(1));
    }

    @Test
    public void theLevelsOfAnExhibitionShowTheirWorks() {
        MyProductExhibitionActivity exhibitions = openExhibitions("xiaoming");
        int[] links = {R.id.tv_content_01, R.id.tv_content_02, R.id.tv_content_03};
        String[][] works = {{"金色的秋天", "秋天的果园", "秋天的树"}, {"金色的秋天", "红枫叶"}, {"红枫叶"}};
        // Level i's link sends type i + 1, so level 0 sends "1". The grid's count and first work
        // must match that level's row of works.
        for (int level = 0; level < 3; level++) {
            click(page(exhibitions, 1).findViewById(links[level]));
            ClassExhibitionTeaActivity grid = next();
            assertEquals(String.valueOf(level + 1), Backend.last("/myworks/zpz_list").get("type"));
            View cells = grid.findViewById(R.id.grideViewStu);
            assertEquals(works[level].length, count(cells));
            assertEquals(works[level][0], text(item(cells, 0), R.id.tv_content_01));
        }
        // the teacher's grid, of the class they head
        exhibitions = openExhibitions("wangli");
        // The same link on the teacher's side shows the teacher grid, grideViewTea, titled with
        // the class this account heads.
        click(page(exhibitions, 1).findViewById(R.id.tv_content_01));
        ClassExhibitionTeaActivity grid = next();
        assertEquals("三年级1班", text(grid, R.id.gradeView2));
        assertEquals(3, count(grid.findViewById(R.id.grideViewTea)));
        // The empty view must not be visible when the grid has works.
        assertTrue(grid.findViewById(R.id.tv_empty).getVisibility() != View.VISIBLE);
    }

    /**
     * A fresh open per call, so the exhibition screen always starts from the main page of this
     * login.
     */
    private MyProductExhibitionActivity openExhibitions(String login) {
        click(open(login), R.id.ll_01);
        return next();
    }
}
