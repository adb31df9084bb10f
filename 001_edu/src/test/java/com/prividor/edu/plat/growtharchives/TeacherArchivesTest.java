/*
 * Covers the teacher side of growth archives under Robolectric: a class's student list, a subject
 * teacher changing class, browsing one student's archive and recommending it, and revoking a
 * recommendation from the title-bar menu. It also audits a column's records through the review
 * page's JavaScript bridge. Each test opens TeaGrowthArchivesActivity through FIRST and finds its
 * main and review fragments by their tags.
 */
package com.prividor.edu.plat.growtharchives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.activity.ArchivesColumnActivity;
import com.prividor.edu.plat.growtharchives.activity.ArchivesGrowthRecordActivity;
import com.prividor.edu.plat.growtharchives.activity.TeaArchivesBrowseActivity;
import com.prividor.edu.plat.growtharchives.activity.TeaGrowthArchivesActivity;
import com.prividor.edu.plat.growtharchives.activity.TeaRevokeActivity;
import com.prividor.edu.plat.growtharchives.fragment.ReviewFragment;

import org.junit.Test;

/** Teachers: a class's students, a student's archive and recommending it, revoking recommendations, auditing records. */
public class TeacherArchivesTest extends ArchivesTestBase {
    /**
     * Endpoint of the teacher screen's first load of classes and students.
     */
    static final String FIRST = P + "first_classes_students";

    static TeaGrowthArchivesActivity teacher(String user) throws Exception {
        return open(user, TeaGrowthArchivesActivity.class, FIRST);
    }

    /**
     * The class-and-students fragment, found by the tag it is added under; the review page is
     * under TAG_REVIEW.
     */
    static Fragment main(TeaGrowthArchivesActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("TAG_TEA_ARCHIVES_TEACHER");
    }

    /** Chooses item i of the title bar's menu. */
    static void menuItem(TeaGrowthArchivesActivity a, int i) {
        click(a, R.id.title_bar_right_layout);
        menu(i);
    }

    /**
     * Index of the first row whose view with the given id shows exactly name; when no row matches,
     * it fails with the name as the message.
     */
    static int indexOf(ListView l, String name, int id) {
        for (int i = 0; i < rows(l); i++) {
            if (row(l, i, id).equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void classStudents() throws Exception {
        TeaGrowthArchivesActivity a = teacher("wangli");
        ListView l = (ListView) main(a).getView().findViewById(android.R.id.list);
        assertEquals("成长档案", text(a, R.id.title_bar_title_text));
        assertEquals("三年级1班", text(main(a).getView(), R.id.gradeView));
        assertEquals(4, rows(l));
        assertEquals("王小刚", row(l, 2, R.id.studentNameTextView));
        // Opening the teacher screen sends the same funcType 8 to /base/func_stat as the student
        // screen.
        assertEquals("8", sent("/base/func_stat", "funcType"));
    }

    @Test
    public void subjectTeacherSwitchesClass() throws Exception {
        TeaGrowthArchivesActivity a = teacher("liqiang");
        // Clicking the class header opens the class picker; the choice is made by calling
        // onSelectClassItem with a hand-built class 401 of grade 41.
        click(main(a).getView(), R.id.gradeView);
        assertEquals("选择班级", text(a, R.id.title_bar_title_text));
        GradeClass gc = new GradeClass();
        gc.classId = 401L;
        gc.gradeId = 41L;
        gc.gradeName = "四年级";
        gc.className = "1班";
        request(P + "get_students", () -> a.onSelectClassItem(gc));
        assertEquals("41", sent(P + "get_students", "gradeId"));
        assertEquals("王小丽", row((ListView) main(a).getView().findViewById(android.R.id.list), 0, R.id.studentNameTextView));
        // The header joins gradeName and className.
        assertEquals("四年级1班", text(main(a).getView(), R.id.gradeView));
    }

    @Test
    public void viewAStudentAndRecommend() throws Exception {
        TeaGrowthArchivesActivity a = teacher("wangli");
        ListView l = (ListView) main(a).getView().findViewById(android.R.id.list);
        clickRow(l, indexOf(l, "王小刚", R.id.studentNameTextView));
        // The browse page waits for its terms, signature, columns and recommend-state load before
        // its texts are read.
        TeaArchivesBrowseActivity b = next(a, TeaArchivesBrowseActivity.class, P + "teacher_get_terms_signature_columns_isrecommend");
        assertEquals("王小刚", text(b, R.id.name));
        assertEquals("推荐", text(b, R.id.recommendTextView));
        assertTrue(url(b).contains("&studentId=2003&"));
        click(b, R.id.recommendTextView);
        // Confirming the recommend dialog sends recommend_student with studentId 2003 and changes
        // the label to 已推荐.
        request(P + "recommend_student", () -> confirm());
        assertEquals("已推荐", text(b, R.id.recommendTextView));
        assertEquals("2003", sent(P + "recommend_student", "studentId"));
        // A second click on a student already recommended shows only a toast, and no dialog is
        // answered.
        click(b, R.id.recommendTextView);
        assertEquals("已经推荐,不可重复推荐", toast());
    }

    @Test
    public void revokeARecommendation() throws Exception {
        TeaGrowthArchivesActivity a = teacher("wangli");
        TeaRevokeActivity r = request(P + "abord_recommend_students", () -> {
            // Item 1 of the title-bar menu opens the revoke list, which loads
            // abord_recommend_students.
            menuItem(a, 1);
            return next(a, TeaRevokeActivity.class);
        });
        ListView l = (ListView) r.findViewById(android.R.id.list);
        int i = indexOf(l, "李小红", R.id.teacherNameTextView);
        assertEquals("2026年10月05日", row(l, i, R.id.dateTextView));
        int n = rows(l);
        // The row's operate image and a confirm send abord_recommend_student for student 2002 and
        // remove that row.
        click(row(l, i), R.id.operateImage);
        request(P + "abord_recommend_student", () -> confirm());
        assertEquals("撤销成功", toast());
        assertEquals("2002", sent(P + "abord_recommend_student", "studentId"));
        assertEquals(n - 1, rows(l));
    }

    @Test
    public void auditTheRecordsOfAColumn() throws Exception {
        TeaGrowthArchivesActivity a = teacher("wangli");
        // Item 0 of the title-bar menu loads the audit columns; picking the first column shows the
        // review fragment for column id 2 with type 1.
        request(P + "teacher_audit_columns", () -> menuItem(a, 0));
        pick(a, ArchivesColumnActivity.class, 0);
        ReviewFragment review = (ReviewFragment) a.getSupportFragmentManager().findFragmentByTag("TAG_REVIEW");
        assertEquals("学业水平", text(a, R.id.title_bar_title_text));
        assertTrue(url(review.getView()).contains("/html/archives/Tea_pendingAudit.html?userId=1001&userType=3&"));
        assertTrue(url(review.getView()).contains("&id=2&type=1&"));

        // A JavaScript alert from the page opens a confirm dialog; confirming answers the bridge
        // callback cb1 with true.
        bridge(review.getView(), "alert", "确定通过审核吗？");
        confirm();
        BridgeWebView web = (BridgeWebView) review.getView().findViewById(R.id.webView);
        assertEquals("WebViewJavascriptBridge._reply(\"cb1\",\"true\");", shadowOf(web).getLastEvaluatedJavascript());
        bridge(review.getView(), "showfilterRecordInfo", "{\"url\":\"/html/archives/record.html?id=3&\"}");
        // The stuid extra is put as 0 rather than left out, since the default of -1 does not come
        // back.
        assertEquals(0L, next(a, ArchivesGrowthRecordActivity.class).getIntent().getLongExtra("stuid", -1));

        // auditComplete replaces the review fragment with a new instance for the same column and
        // type.
        bridge(review.getView(), "auditComplete", "3");
        ReviewFragment reloaded = (ReviewFragment) a.getSupportFragmentManager().findFragmentByTag("TAG_REVIEW");
        assertNotSame(review, reloaded);
        assertTrue(url(reloaded.getView()).contains("&id=2&type=1&"));
        // The title bar's left image leaves the review page and shows the main fragment again.
        click(a, R.id.title_bar_left_image);
        assertTrue(main(a).isVisible());
    }
}
