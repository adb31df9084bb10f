/*
 * Drives the class-optimizing app as a student or parent account and checks two things side by
 * side: the rows each page renders and the parameters of the last request the backend received.
 * Each test logs in through the base class, waits for the stats page, then moves to other pages
 * through its buttons. Term and week choices go through the shared select page, which returns to
 * the page that opened it, so each choice is followed by waiting for that page to be shown again
 * and for the reloaded rows. Expected row strings use the base class's format: visible TextView
 * texts each followed by "|", one line per row.
 */
package com.prividor.edu.plat.classoptimizing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.activity.MainActivity;
import com.prividor.edu.plat.classoptimizing.fragment.OptmDetailsFragment;
import com.prividor.edu.plat.classoptimizing.fragment.OptmStudentFragment;
import com.prividor.edu.plat.classoptimizing.fragment.OptmStudentListFragment;
import com.prividor.edu.test.Backend;

import org.junit.Test;

/** A student's or parent's jobs: the term's stars by reason, the records behind them, a record's detail. */
public class StudentOptmTest extends OptmTestBase {

    /**
     * The stats page and the record list both use the id listView, but only one wraps it in a
     * pull-to-refresh view; unwrapping that case gives the same ListView type, so the row helpers
     * work on both pages.
     */
    private static ListView list(Fragment f) {
        View list = f.getView().findViewById(R.id.listView);
        return list instanceof ListView ? (ListView) list : ((PullToRefreshListView) list).getRefreshableView();
    }

    /**
     * Waits until the select page is resumed and visible, so a term or week list can be read as
     * soon as it opens.
     */
    private ListView select() {
        return shown(MainActivity.TAG_SELECT).getView().findViewById(android.R.id.list);
    }

    /**
     * A parent's stats request carries the child's student id, 2001, and a later term choice
     * changes only termId; the term label follows the choice.
     */
    @Test
    public void parentSeesTheChildsStarsOfATerm() {
        open("zhangjun");
        OptmStudentFragment stats = shown(MainActivity.TAG_STUDENT);
        until(() -> rows(list(stats)).contains("加星数：2"));
        assertEquals("课堂优化", title());
        assertEquals("2001", Backend.last("/class_optm/student_stats").get("studentId"));
        // The minus row lists no reasons because its count is zero; reasons appear as a
        // "×|count|reason" triple under their row.
        assertEquals("加星数：2|明细|×|1|积极发言|×|1|作业认真|\n减星数：0|明细|\n", rows(list(stats)));

        stats.getView().findViewById(R.id.termView).performClick();
        clickRow(select(), "2025-2026学年第二学期", 0);
        // Choosing a term removes the select page, so the stats page must be shown again before
        // its rows are polled.
        shown(MainActivity.TAG_STUDENT);
        until(() -> rows(list(stats)).contains("乐于助人"));
        assertEquals("11", Backend.last("/class_optm/student_stats").get("termId"));
        assertEquals("2025-2026学年第二学期", text(stats.getView(), R.id.termView));
    }

    @Test
    public void aTermWithoutRecordsShowsNoStarsRatherThanTheOtherTerms() {
        open("xiaohong");
        OptmStudentFragment stats = shown(MainActivity.TAG_STUDENT);
        until(() -> rows(list(stats)).contains("上课讲话"));
        stats.getView().findViewById(R.id.termView).performClick();
        clickRow(select(), "2025-2026学年第二学期", 0);
        shown(MainActivity.TAG_STUDENT);
        // This account's first term has a minus reason, so "减星数：0" only appears once the new
        // term's reply has replaced the rows.
        until(() -> rows(list(stats)).contains("减星数：0"));
        assertEquals("11", Backend.last("/class_optm/student_stats").get("termId"));
        assertEquals("加星数：0|明细|\n减星数：0|明细|\n", rows(list(stats)));
    }

    @Test
    public void studentListsPlusRecordsAndAWeeksRecordsAndOpensOne() {
        open("xiaoming");
        OptmStudentFragment stats = shown(MainActivity.TAG_STUDENT);
        // Clicks the plus row's detail button rather than the row; the list it opens asks for
        // optmType 1 with no weekNo.
        clickRow(list(stats), "加星数：2", R.id.detailBtn);
        OptmStudentListFragment plus = shown(MainActivity.TAG_STUDENT_LIST);
        until(() -> rows(list(plus)).contains("作业认真"));
        assertEquals("1", Backend.last("/class_optm/student_optms").get("optmType"));
        assertEquals(null, Backend.last("/class_optm/student_optms").get("weekNo"));
        String rows = rows(list(plus));
        assertTrue(rows, rows.contains("总加星数|“2”|"));
        assertTrue(rows, rows.contains("2026-09-08||作业认真|第一节|语文|王丽||"));
        assertTrue(rows, rows.contains("2026-09-07||积极发言|第一节|语文|王丽|上课认真听讲|"));

        // all records, week by week
        clickTitle(1);
        shown(MainActivity.TAG_STUDENT);
        // The stats page's right title button opens the all-records list; the week label is filled
        // only after the weeks reply, and the picker is opened only after that.
        clickTitle(2);
        OptmStudentListFragment all = shown(MainActivity.TAG_STUDENT_LIST);
        until(() -> Backend.last("/class_optm/student_weeks_optms") != null && !text(all.getView(), R.id.weekView).isEmpty());
        all.getView().findViewById(R.id.weekView).performClick();
        clickRow(select(), "第2周", 0);
        shown(MainActivity.TAG_STUDENT_LIST);
        until(() -> rows(list(all)).contains("积极发言"));
        // From the week picker the list asks for a single week with optmType 0, and the header
        // shows plus and minus totals together.
        assertEquals("2", Backend.last("/class_optm/student_optms").get("weekNo"));
        assertEquals("0", Backend.last("/class_optm/student_optms").get("optmType"));
        assertTrue(rows(list(all)).contains("加星数|“2”|减星数|“0”|"));

        // the detail names the teacher who gave the star, and offers no delete
        clickRow(list(all), "积极发言", 0);
        // The detail fills its top date only after its reply, so an empty date means the texts are
        // not loaded yet.
        OptmDetailsFragment details = shown(MainActivity.TAG_DETAILS);
        until(() -> !text(details.getView(), R.id.topDateView).isEmpty());
        String shown = texts(details.getView());
        assertTrue(shown, shown.contains("加星|课堂表现|录入教师：|王丽|积极发言|上课认真听讲|主动回答了三个问题|"));
        assertTrue(shown, !shown.contains("删除") && !shown.contains("学号"));
    }
}
