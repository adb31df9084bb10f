/*
 * Drives the teacher side of the growth report in Robolectric, using the helpers of ReportTestBase
 * and the data held by Backend. Each test logs in by opening TeaReportMainActivity with a user and
 * the first request path. It then checks what the screens show and which query parameters the app
 * sent to the FIRST, CLASS or DETAIL paths, read back with param. report() is the shared way into
 * one student's report (student 2001, class 301, term 12), so the detail, chart and record tests
 * start from the same page. That page is a web view, checked through its URL and HTML, and its
 * links are followed with tap.
 */
package com.prividor.edu.plat.growthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthreport.activity.ReportChartActivity;
import com.prividor.edu.plat.growthreport.activity.ReportDetailActivity;
import com.prividor.edu.plat.growthreport.activity.ReportGrowthRecordActivity;
import com.prividor.edu.plat.growthreport.activity.ReportPreviewActivity;
import com.prividor.edu.plat.growthreport.activity.SelectColumnActivity;
import com.prividor.edu.plat.growthreport.activity.TeaReportMainActivity;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;
import com.prividor.edu.test.Backend;

import org.junit.Test;

/** Teachers (type 3): a class's students, another class, a student's report, its columns and terms, the chart, a record. */
public class TeacherReportTest extends ReportTestBase {
    /**
     * Path the main screen requests when it opens; the tests read the query values sent to it with
     * param.
     */
    private static final String FIRST = "/growth_report/first_classes_students";
    /**
     * Requested only after a class other than the one shown is picked.
     */
    private static final String CLASS = "/growth_report/classes_students";
    /**
     * Path of the student report request; a new term also requests it again.
     */
    private static final String DETAIL = "/growth_report/first_report_detail";

    /**
     * The teacher fragment's root view, found by its tag; the grade label, the date text and the
     * student list all live inside it.
     */
    private static View main(TeaReportMainActivity a) {
        return fragment(a, "TAG_TEA_REPORT_TEACHER").getView();
    }

    private static ListView students(TeaReportMainActivity a) {
        // The list uses the platform list id, so it is looked up under the fragment's view.
        return (ListView) main(a).findViewById(android.R.id.list);
    }

    /** wangli (head teacher of 三年级1班) opens the report of 张小明, the first row. */
    private static ReportDetailActivity report() {
        // Every report test begins here, so all of them share one student, class and term.
        TeaReportMainActivity a = open("wangli", TeaReportMainActivity.class, FIRST);
        // The click runs inside request, paired with the DETAIL path it triggers; next then
        // returns the ReportDetailActivity that the click started.
        return request(DETAIL, () -> {
            students(a).performItemClick(null, 0, 0);
            return next(ReportDetailActivity.class);
        });
    }

    /**
     * Expected start of the report page for the logged-in teacher (userId 1001, userType 3); the
     * caller's query goes after the fixed parameters, and callers use startsWith because the URL
     * carries more after inad=.
     */
    private static String page(String query) {
        return Backend.url() + "/html/report/growthReport.html?userId=1001&userType=3&schoolId=1&schoolType=30"
                + "&schoolCode=10001&" + query;
    }

    @Test
    public void headTeacherListsTheStudentsOfHerClass() {
        TeaReportMainActivity a = open("wangli", TeaReportMainActivity.class, FIRST);
        assertEquals("2026-2027学年第一学期成长报告", text(a, R.id.title_bar_title_text));
        assertEquals("三年级1班", text(main(a), R.id.gradeView));
        ListView list = students(a);
        // The fixture class has four students; row 0 is the one the other tests open.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("张小明", text(row, R.id.studentNameTextView));
        assertEquals("学号: 20240101", text(row, R.id.studentNoTextView));
        // Term 12 is the one named in the title asserted above.
        assertEquals("12", param(FIRST, "termId"));
        assertEquals("1001", param(FIRST, "userId"));
    }

    @Test
    public void gradeLeaderSwitchesClassAndSeesWhenItsReportIsMade() {
        // This login may switch class, so the grade label opens the class picker.
        TeaReportMainActivity a = open("zhaomin", TeaReportMainActivity.class, FIRST);
        click(main(a), R.id.gradeView);
        assertEquals("选择班级", text(a, R.id.title_bar_title_text));
        // The picker callback is called directly with a built GradeClass, as a tap on that row
        // would.
        GradeClass gc = new GradeClass();
        gc.gradeId = 31L;
        gc.classId = 302L;
        gc.gradeName = "三年级";
        gc.className = "2班";
        request(CLASS, () -> {
            ((SelectClassesFragment) fragment(a, "TAG_SELECT_CLASS")).onSelectClassItem(gc);
            return null;
        });
        assertEquals("302", param(CLASS, "classId"));
        assertEquals("31", param(CLASS, "gradeId"));
        assertEquals("三年级2班", text(main(a), R.id.gradeView));
        // When a class's report is not made yet, the list is hidden and the date text tells when
        // it will be.
        assertEquals(View.GONE, students(a).getVisibility());
        assertEquals("01月15日生成报告,先看看其他活动吧!", text(main(a), R.id.reportDateTextView));

        // the class shown already: no request (the ids are compared by value)
        int sent = Backend.start().received(CLASS).size();
        click(main(a), R.id.gradeView);
        GradeClass same = new GradeClass();
        same.classId = 302L;
        ((SelectClassesFragment) fragment(a, "TAG_SELECT_CLASS")).onSelectClassItem(same);
        // Runs any posted work, so a request the pick might have started is counted.
        idle();
        assertEquals(sent, Backend.start().received(CLASS).size());
    }

    @Test
    public void subjectTeacherHasNoRightToReports() {
        // A login without report rights: the app shows a refusal toast, disables the grade label
        // and leaves the list empty.
        TeaReportMainActivity a = open("liqiang", TeaReportMainActivity.class, FIRST);
        assertEquals("真抱歉!您没有权限访问此功能~", toast());
        assertFalse(main(a).findViewById(R.id.gradeView).isEnabled());
        assertEquals(0, students(a).getAdapter().getCount());
    }

    @Test
    public void teacherOpensAStudentsReport() {
        // The ids sent with DETAIL come from the first row.
        ReportDetailActivity r = report();
        View v = r.getWindow().getDecorView();
        assertEquals("2001", param(DETAIL, "studentId"));
        assertEquals("301", param(DETAIL, "classId"));
        assertEquals("三年级1班张小明成长报告", text(r, R.id.infoTitleTextView));
        assertEquals("2026-2027学年第一学期", text(r, R.id.week_button));
        // The label shows the column's position out of the total: here 2 of 4, since the second
        // column is shown first.
        assertEquals("学业水平(2/4)", text(r, R.id.class_button));
        // The page query lists term, column, class, grade and student in that order.
        assertTrue(url(v).startsWith(page("termId=12&columnId=2&classId=301&gradeId=31&studentId=2001&inad=")));
        assertTrue(html(url(v)).contains("数学竞赛三等奖"));
    }

    @Test
    public void teacherStepsThroughColumnsAndTerms() {
        ReportDetailActivity r = report();
        View v = r.getWindow().getDecorView();
        // the arrows step from the column shown first (the second one)
        click(v, R.id.left_button);
        assertEquals("品德发展(1/4)", text(r, R.id.class_button));
        assertTrue(url(v).contains("&termId=12&columnId=1&"));
        // At the first column the left arrow does not move, so the label stays at 1/4.
        click(v, R.id.left_button);
        assertEquals("品德发展(1/4)", text(r, R.id.class_button));

        click(v, R.id.class_button);
        // Picking index 3 shows the last of four columns, and the right arrow then stays put at
        // 4/4.
        pick(r, SelectColumnActivity.class, 3);
        assertEquals("身心健康(4/4)", text(r, R.id.class_button));
        assertTrue(url(v).contains("&columnId=4&"));
        click(v, R.id.right_button);
        assertEquals("身心健康(4/4)", text(r, R.id.class_button));

        click(v, R.id.week_button);
        // Picking a term sends DETAIL again; the pick runs inside request so the new termId can be
        // read.
        request(DETAIL, () -> {
            pick(r, SelectTermActivity.class, 1);
            return null;
        });
        assertEquals("11", param(DETAIL, "termId"));
        assertEquals("2025-2026学年第二学期", text(r, R.id.week_button));
        // The other term has two columns, and the one shown is column 5 at position 1 of 2.
        assertEquals("学业水平(1/2)", text(r, R.id.class_button));
        assertTrue(url(v).contains("&termId=11&columnId=5&"));
    }

    @Test
    public void reportPageOpensThePlanChart() {
        ReportDetailActivity r = report();
        View v = r.getWindow().getDecorView();
        // The right arrow moves from column 2 to column 3, whose page holds the chart link.
        click(v, R.id.right_button);
        assertTrue(html(url(v)).contains("成长计划统计图"));
        // Tapping the page's chart element starts ReportChartActivity and sends record_chart with
        // column 3 and the student.
        ReportChartActivity chart = request("/growth_report/record_chart", () -> {
            tap(v, "chart");
            return next(ReportChartActivity.class);
        });
        assertEquals("3", param("/growth_report/record_chart", "columnId"));
        assertEquals("2001", param("/growth_report/record_chart", "studentId"));
        assertEquals("成长计划统计图", text(chart, R.id.infoTitleTextView));
        BarData stu = ((HorizontalBarChart) chart.findViewById(R.id.chart1)).getData();
        assertEquals("[每天阅读, 坚持跳绳..., 整理书包]", stu.getXVals().toString());
        // Data set 2 holds the finished entries, one per item; set 0 holds the pending ones, whose
        // first entry sits at x index 1, the second item.
        BarDataSet done = (BarDataSet) stu.getDataSets().get(2);
        assertEquals("完成", done.getLabel());
        assertEquals(3, done.getYVals().size());
        assertEquals("待完成", stu.getDataSets().get(0).getLabel());
        assertEquals(1, ((BarDataSet) stu.getDataSets().get(0)).getYVals().get(0).getXIndex());
        // The second chart shows only two items.
        BarData par = ((HorizontalBarChart) chart.findViewById(R.id.chart2)).getData();
        assertEquals("[每天阅读, 坚持跳绳...]", par.getXVals().toString());
    }

    @Test
    public void reportPageOpensARecordAndItsPictures() {
        ReportDetailActivity r = report();
        // The record1 element in the report page opens that record's detail screen.
        tap(r.getWindow().getDecorView(), "record1");
        ReportGrowthRecordActivity record = next(ReportGrowthRecordActivity.class);
        View v = record.getWindow().getDecorView();
        assertEquals("成长记录详情", text(record, R.id.infoTitleTextView));
        assertTrue(url(v).startsWith(Backend.url() + "/html/report/growthRecordDetail.html?recordId=1&userId=1001"));
        // The record page carries the same term, class and student as the report it was opened
        // from.
        assertTrue(url(v).contains("&termId=12&classId=301&studentId=2001&inad="));
        assertTrue(html(url(v)).contains("在校数学竞赛中获得三等奖"));

        // images1_1 opens the preview on the second of the record's two pictures, so the index
        // reads 2/2.
        tap(v, "images1_1");
        ReportPreviewActivity preview = next(ReportPreviewActivity.class);
        assertEquals("图片预览", text(preview, R.id.infoTitleTextView));
        assertEquals("2/2", text(preview, R.id.indexTextView));
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Moving the pager to page 0 updates the index to 1/2 once the looper has run.
        pager.setCurrentItem(0);
        idle();
        assertEquals("1/2", text(preview, R.id.indexTextView));
    }
}
