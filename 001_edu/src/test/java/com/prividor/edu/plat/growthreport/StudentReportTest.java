/*
 * Robolectric tests of the growth report for a student and for parents; each logs in, starts the
 * report from the apps entry and waits for /growth_report/stu_first_records. They check which
 * fragment is shown, the term and column labels, and the web view's URL built from user, school,
 * student, term and column. They then turn columns or pick another term and check the reload
 * request. tap() runs a page element's call through the bridge, which opens the chart or a
 * record's page.
 */
package com.prividor.edu.plat.growthreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prividor.edu.core.work.conf.ChildInfo;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthreport.activity.ReportChartActivity;
import com.prividor.edu.plat.growthreport.activity.ReportGrowthRecordActivity;
import com.prividor.edu.plat.growthreport.activity.SelectColumnActivity;
import com.prividor.edu.plat.growthreport.activity.StuReportMainActivity;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;
import com.prividor.edu.test.Backend;

import org.junit.Test;

/** Students (type 4) and parents (type 5): the report by column, another term, the growth records by filter. */
public class StudentReportTest extends ReportTestBase {
    /**
     * Sent when the report opens; RELOAD is sent after another term is picked.
     */
    private static final String FIRST = "/growth_report/stu_first_records";
    private static final String RELOAD = "/growth_report/stu_reload_records";
    /**
     * Tag of the fragment that shows a term's report by column; the sorted and no-data pages have
     * their own tags.
     */
    private static final String DETAIL = "TAG_STU__REPORT_DETAIL";

    /**
     * Looks the fragment up by tag, so it must already have been added.
     */
    private static View shown(StuReportMainActivity a, String tag) {
        return fragment(a, tag).getView();
    }

    /** Picks the second term (2025-2026学年第二学期) in the term page the fragment's term button opens. */
    private static void pickPastTerm(StuReportMainActivity a, View fragment, int termButton) {
        // The term button opens SelectTermActivity; picking row 1 and handing its result back
        // reloads the report, which request waits for.
        click(fragment, termButton);
        request(RELOAD, () -> {
            pick(a, SelectTermActivity.class, 1);
            return null;
        });
        // Row 1 is term 11, the term before the current term 12.
        assertEquals("11", param(RELOAD, "termId"));
    }

    @Test
    public void studentOpensHerReportByColumn() {
        StuReportMainActivity a = open("xiaoming", StuReportMainActivity.class, FIRST);
        View v = shown(a, DETAIL);
        assertEquals("2026-2027学年第一学期成长报告", text(a, R.id.title_bar_title_text));
        assertEquals(View.GONE, a.findViewById(R.id.linearlayout).getVisibility());
        assertEquals("2026-2027学年第一学期", text(v, R.id.week_button));
        // The label shows the column and its place among four; column 2 comes first.
        assertEquals("学业水平(2/4)", text(v, R.id.class_button));
        // The URL carries the user and school, student 2001, term 12, column 2 and class 301 of
        // grade 31.
        assertTrue(url(v).startsWith(Backend.url() + "/html/report/growthReport.html?userId=2001&userType=4&schoolId=1"
                + "&schoolType=30&schoolCode=10001&studentId=2001&termId=12&columnId=2&classId=301&gradeId=31&inad="));

        // The right button steps to the next column, 3 of 4.
        click(v, R.id.right_button);
        assertEquals("成长计划(3/4)", text(v, R.id.class_button));
        // The chart call, read from the loaded page, starts the chart page, which requests its
        // data for this student and column.
        request("/growth_report/record_chart", () -> {
            tap(v, "chart");
            return next(ReportChartActivity.class);
        });
        assertEquals("2001", param("/growth_report/record_chart", "studentId"));
        assertEquals("3", param("/growth_report/record_chart", "columnId"));
    }

    @Test
    public void parentOpensTheChildsReport() {
        StuReportMainActivity a = open("zhangjun", StuReportMainActivity.class, FIRST);
        // The request carries the parent's own id and type 5, while the URL still names the child,
        // student 2001.
        assertEquals("5", param(FIRST, "userType"));
        assertEquals("3001", param(FIRST, "userId"));
        assertTrue(url(shown(a, DETAIL)).contains("&userType=5&schoolId=1&schoolType=30&schoolCode=10001&studentId=2001"
                + "&termId=12&columnId=2&"));
    }

    @Test
    public void studentTurnsToAnEarlierTermAndFiltersItsRecords() {
        StuReportMainActivity a = open("xiaoming", StuReportMainActivity.class, FIRST);
        pickPastTerm(a, shown(a, DETAIL), R.id.week_button);
        assertEquals("2001", param(RELOAD, "studentId"));
        // Here the earlier term is shown by the fragment tagged TAG_STU__REPORT_SORT, whose button
        // steps through four record filters.
        View v = shown(a, "TAG_STU__REPORT_SORT");
        assertEquals("2025-2026学年第二学期", text(v, R.id.week_button));
        assertEquals("全部记录(1/4)", text(v, R.id.class_button));
        assertTrue(url(v).contains("/html/report/priGrowUpRecord_filter.html?userId=2001&userType=4&schoolId=1"
                + "&schoolType=30&schoolCode=10001&studentId=2001&termId=11&classId=301&gradeId=31&filterId=1&inad="));

        // filterId follows the filter's place: 1 for the first, 2 for the second.
        click(v, R.id.right_button);
        assertEquals("老师记录(2/4)", text(v, R.id.class_button));
        assertTrue(url(v).contains("&filterId=2&"));
        // record5 opens the record's own page, carrying record id 5 and the chosen term 11.
        tap(v, "record5");
        ReportGrowthRecordActivity record = next(ReportGrowthRecordActivity.class);
        String recordUrl = url(record.getWindow().getDecorView());
        assertTrue(recordUrl.contains("growthRecordDetail.html?recordId=5&userId=2001&"));
        assertTrue(recordUrl.contains("&termId=11&classId=301&studentId=2001&"));
        assertTrue(html(recordUrl).contains("班级朗读比赛第一名"));

        click(v, R.id.class_button);
        // Row 3 of the column page is the fourth filter.
        pick(a, SelectColumnActivity.class, 3);
        assertEquals("自己记录(4/4)", text(v, R.id.class_button));
        // The tip call's message is shown as a toast.
        tap(v, "tip");
        assertEquals("暂无自己记录", toast());
    }

    @Test
    public void parentWaitsForTheReportOfThisTermAndReadsTheLastOne() {
        Backend.login("wangjg");
        // the second child, chosen as the myself page does: the child and the child's school
        SchoolInfo school = Configuration.getSchoolInfo();
        school.gradeId = 41L;
        school.classId = 401L;
        Configuration.saveSchoolInfo(school);
        ChildInfo child = Configuration.getChildInfo();
        child.id = 2007L;
        Configuration.saveChildInfo(child);

        StuReportMainActivity a = open(StuReportMainActivity.class, FIRST);
        // This term's report is not made yet, so the no-data page shows the date it will be.
        View v = shown(a, "TAG_STU__REPORT_NO_DATA");
        assertEquals("2026-2027学年第一学期", text(v, R.id.gradeView));
        assertEquals("01月15日生成报告,先看看其他活动吧!", text(v, R.id.reportDateTextView));

        // On this page the term is picked through gradeView, not week_button.
        pickPastTerm(a, v, R.id.gradeView);
        assertEquals("2007", param(RELOAD, "studentId"));
        View report = shown(a, DETAIL);
        assertEquals("2025-2026学年第二学期", text(report, R.id.week_button));
        // This child's term 11 has two columns, and the report opens at column 5.
        assertEquals("学业水平(1/2)", text(report, R.id.class_button));
        assertTrue(url(report).contains("&studentId=2007&termId=11&columnId=5&"));
        assertTrue(html(url(report)).contains("书法作品展出"));
    }
}
