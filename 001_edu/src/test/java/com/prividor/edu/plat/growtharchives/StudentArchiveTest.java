/*
 * Drives the student growth-archive screen under Robolectric as a student account and as a parent
 * account. It checks the texts shown, the web page URL built from the user, term, column, class
 * and student ids, and the parameters each request carried. Other tests cover switching term and
 * column, the JavaScript bridge calls that open a record, the chart and image pages, the chart's
 * bar data, and the filter page reached from the top-right menu. own() is the shared entry point,
 * and StudentMenuTest reuses it.
 */
package com.prividor.edu.plat.growtharchives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.activity.ArchivesChartActivity;
import com.prividor.edu.plat.growtharchives.activity.ArchivesGrowthRecordActivity;
import com.prividor.edu.plat.growtharchives.activity.StuArchivesSortActivity;
import com.prividor.edu.plat.growtharchives.activity.StuGrowthArchivesActivity;
import com.prividor.edu.plat.growthreport.activity.ReportPreviewActivity;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A student's or parent's own archive: the student, term and column, the page and what it opens, the chart, filtering. */
public class StudentArchiveTest extends ArchivesTestBase {
    /**
     * Endpoint of the archive's first load; tests read its parameters back with sent(FIRST, ...).
     */
    static final String FIRST = P + "student_terms_columns";

    /**
     * Opens the archive page as the given account through open() with FIRST; StudentMenuTest
     * builds its menu tests on it as well.
     */
    static StuGrowthArchivesActivity own(String user) throws Exception {
        return open(user, StuGrowthArchivesActivity.class, FIRST);
    }

    @Test
    public void studentOpensOwnArchive() throws Exception {
        StuGrowthArchivesActivity a = own("xiaoming");
        assertEquals("张小明", text(a, R.id.name));
        assertEquals("每天进步一点点", text(a, R.id.contentTextView));
        assertEquals("关注我的:2", text(a, R.id.careMeTextView));
        assertEquals("我关注的:1", text(a, R.id.myCareTextView));
        assertEquals("2026-2027学年第一学期", text(a, R.id.gradeView));
        assertEquals("品德发展(1/4)", text(a, R.id.class_button));
        assertEquals(View.VISIBLE, a.findViewById(R.id.messageTextView).getVisibility());
        // A student sees its own archive: the URL carries the student's own id 2001 as userId with
        // userType 4, plus the term, column, class and grade ids of the first load.
        assertTrue(url(a).startsWith(Backend.url() + "/html/archives/growthArchives.html?userId=2001&userType=4&"));
        assertTrue(url(a).contains("&termId=12&columnId=1&classId=301&gradeId=31&studentId=2001&inad="));
        assertEquals("2001", sent(FIRST, "studentId"));
        // A student login sends no childId; a parent login, below, sends childId 2001 as well.
        assertEquals(null, sent(FIRST, "childId"));
        // Opening the archive also posts funcType 8 to /base/func_stat; the teacher screen sends
        // the same value.
        assertEquals("8", sent("/base/func_stat", "funcType"));
    }

    @Test
    public void parentOpensTheChildsArchive() throws Exception {
        StuGrowthArchivesActivity a = own("zhangjun");
        assertEquals("张小明", text(a, R.id.name));
        assertEquals("2001", sent(FIRST, "studentId"));
        assertEquals("2001", sent(FIRST, "childId"));
        // For a parent, the URL's userId is the parent's 3001 with userType 5, while studentId
        // stays the child's 2001.
        assertTrue(url(a).contains("userId=3001&userType=5&") && url(a).contains("&studentId=2001&"));
    }

    @Test
    public void followCountsAreRefreshedOnReturn() throws Exception {
        Backend.login("xiaoming");
        // The activity is built by hand instead of through own(), so its lifecycle can be driven
        // step by step below.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), StuGrowthArchivesActivity.class);
        ActivityController<StuGrowthArchivesActivity> c = Robolectric.buildActivity(StuGrowthArchivesActivity.class, start);
        // setup() runs inside request(FIRST), so the first load finishes before the new follow
        // exists; otherwise the first count could already read 3.
        request(FIRST, () -> c.setup());
        // A follow from student 2006 to 2001 in term 12 raises the followers shown from 2 to 3.
        server.Data.Row follow = Backend.data().add("ga_follows", "termId", 12, "studentId", 2006, "targetId", 2001, "date", "2026-11-01 10:00:00");
        try {
            // Pausing, stopping and restarting acts as a return from another page; the return must
            // reload student_attention to show the new count.
            request(P + "student_attention", () -> c.pause().stop().restart().start().resume());
            assertEquals("关注我的:3", text(c.get(), R.id.careMeTextView));
            assertEquals("12", sent(P + "student_attention", "termId"));
        } finally {
            Backend.data().rows("ga_follows").remove(follow);
        }
    }

    @Test
    public void earlierTermHidesTheEntriesOfTheCurrentTerm() throws Exception {
        StuGrowthArchivesActivity a = own("xiaoming");
        click(a, R.id.gradeView);
        // Item 1 of the term picker is the earlier term 11; choosing it reloads
        // student_info_columns for that term and the same student.
        request(P + "student_info_columns", () -> pick(a, SelectTermActivity.class, 1));
        assertEquals("11", sent(P + "student_info_columns", "termId"));
        assertEquals("2001", sent(P + "student_info_columns", "studentId"));
        assertEquals("2025-2026学年第二学期", text(a, R.id.gradeView));
        // In a term other than the current one, these four views are all GONE.
        for (int id : new int[] {R.id.core_right_image, R.id.messageTextView, R.id.rankTextView, R.id.browserTextView}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertTrue(url(a).contains("&termId=11&columnId=1&"));
    }

    @Test
    public void arrowsStepThroughTheColumns() throws Exception {
        StuGrowthArchivesActivity a = own("xiaoming");
        // Pressing left on the first column does not wrap: the label stays at 1/4.
        click(a, R.id.left_button);
        assertEquals("品德发展(1/4)", text(a, R.id.class_button));
        click(a, R.id.right_button);
        assertEquals("学业水平(2/4)", text(a, R.id.class_button));
        assertTrue(url(a).contains("&columnId=2&"));
        // From 2/4, three right clicks reach 3/4, then 4/4, and the third click stays at 4/4
        // because the arrows stop at the last column.
        for (int i = 0; i < 3; i++) {
            click(a, R.id.right_button);
        }
        assertEquals("艺术素养(4/4)", text(a, R.id.class_button));
        click(a, R.id.left_button);
        assertEquals("身心健康(3/4)", text(a, R.id.class_button));
    }

    @Test
    public void pageOpensARecordTheChartAndPictures() throws Exception {
        StuGrowthArchivesActivity a = own("xiaoming");
        // The page passes a relative record URL; the record page gets the server address in front
        // of it and the user, school, term, class and student parameters after it.
        bridge(a, "showDetailRecordInfo", "{\"url\":\"/html/archives/record.html?id=1&\"}");
        ArchivesGrowthRecordActivity record = next(a, ArchivesGrowthRecordActivity.class);
        // Everything after inad= is cut off before comparing, so only the parameters in front of
        // it are checked.
        assertEquals(Backend.url() + "/html/archives/record.html?id=1&userId=2001&userType=4&schoolId=1&schoolType=30"
                + "&schoolCode=10001&termId=12&classId=301&studentId=2001&inad=", url(record).replaceAll("inad=.*", "inad="));
        bridge(record, "showImages", "{\"index\":0,\"images\":[\"a.png\"]}");
        // showImages on the record page passes its JSON argument unchanged as the data extra of
        // the page it starts.
        assertEquals("{\"index\":0,\"images\":[\"a.png\"]}", shadowOf(record).getNextStartedActivity().getStringExtra("data"));

        // Moving to column 2 first shows that the chart intent carries the column on screen, not
        // the first one.
        click(a, R.id.right_button);
        bridge(a, "showGrowPlanChart", "");
        Intent chart = shadowOf(a).getNextStartedActivity();
        assertEquals(ArchivesChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(2L, chart.getLongExtra("columnid", 0));
        assertEquals(2001L, chart.getLongExtra("stuid", 0));
        // With an empty images list, showImages on the archive page starts ReportPreviewActivity.
        bridge(a, "showImages", "{\"index\":0,\"images\":[]}");
        assertEquals(ReportPreviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chartShowsThePlanAsStudentAndParentRatedIt() throws Exception {
        Backend.login("xiaoming");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ArchivesChartActivity.class)
                .putExtra("termid", 12L).putExtra("stuid", 2001L).putExtra("columnid", 2L).putExtra("classid", 301L).putExtra("gradeid", 31L);
        // The chart page is started directly with the ids as extras, and the test waits for its
        // record_chart load.
        ArchivesChartActivity chart = request(P + "record_chart", () -> Robolectric.buildActivity(ArchivesChartActivity.class, in).setup().get());
        BarData stu = ((HorizontalBarChart) chart.findViewById(R.id.chart1)).getData();
        // Row labels are the plan texts shortened with an ellipsis, one per plan; there are two
        // here.
        assertEquals("[每天阅读..., 每周练字...]", stu.getXVals().toString());
        // The student chart has at least three series: index 0 is labelled 待完成 and index 2 is
        // labelled 完成, with a first bar of 12.
        BarDataSet done = (BarDataSet) stu.getDataSets().get(2);
        assertEquals("完成", done.getLabel());
        assertEquals(12f, done.getYVals().get(0).getVal(), 0);
        assertEquals("待完成", stu.getDataSets().get(0).getLabel());
        // chart2 shows the same two plans as rows.
        assertEquals(2, ((HorizontalBarChart) chart.findViewById(R.id.chart2)).getData().getXVals().size());
        assertEquals("2", sent(P + "record_chart", "columnId"));
    }

    @Test
    public void filterRecordsByColumn() throws Exception {
        StuGrowthArchivesActivity a = own("xiaoming");
        click(a, R.id.core_right_image);
        // Item 0 of the top-right menu opens the filter page, which must load
        // student_filter_columns before the test goes on.
        StuArchivesSortActivity sort = request(P + "student_filter_columns", () -> {
            menu(0);
            return next(a, StuArchivesSortActivity.class);
        });
        assertEquals("筛选记录", text(sort, R.id.infoTitleTextView));
        // The filter page has its own column list, three columns against the archive's four.
        assertEquals("品德发展(1/3)", text(sort, R.id.class_button));
        assertTrue(url(sort).contains("/html/archives/filter.html?") && url(sort).contains("&id=1&"));
        click(sort, R.id.right_button);
        assertEquals("学业水平(2/3)", text(sort, R.id.class_button));
        bridge(sort, "showGrowPlanChart", "");
        // A chart opened from the filter page carries that page's current column, here 2.
        assertEquals(2L, shadowOf(sort).getNextStartedActivity().getLongExtra("columnid", 0));
        // tipAlert shows its argument as a toast.
        bridge(sort, "tipAlert", "该记录正在审核中");
        assertEquals("该记录正在审核中", toast());
    }
}
