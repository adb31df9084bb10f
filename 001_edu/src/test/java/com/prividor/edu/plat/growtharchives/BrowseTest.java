/*
 * Checks how a logged-in student browses other archives. Each test reaches a page through the base
 * class helpers, acts on its views, and then checks the shown text, the params of the last request
 * at a path and the records in the backend data. browse opens the student selector from xiaohong's
 * own archive, pickClass switches the class through the picker fragment, and liuXiaojun chains
 * both to open a classmate's archive, which most tests start from. Each action that sends a
 * request is wrapped in request, so its reply is handled before the asserts run.
 */
package com.prividor.edu.plat.growtharchives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.activity.BrowserOtherActivity;
import com.prividor.edu.plat.growtharchives.activity.StuGrowthArchivesActivity;
import com.prividor.edu.plat.growtharchives.activity.StuSelectStuActivity;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A student browses the school's archives: classmates, another class, another student's archive, follow, message, collect. */
public class BrowseTest extends ArchivesTestBase {
    /**
     * Path of the request a BrowserOtherActivity sends when it opens; tests read the params it
     * carried through this constant.
     */
    static final String OTHER = P + "student_terms_columns";

    /** Picks a class of 三年级 in the class picker the page shows. */
    static void pickClass(FragmentActivity a, long classId, String path) throws Exception {
        // Tapping gradeView shows the class picker, which must already be added under
        // TAG_SELECT_CLASS before its callback is called below.
        click(a, R.id.gradeView);
        GradeClass gc = new GradeClass();
        gc.classId = classId;
        gc.gradeId = 31L;
        gc.gradeName = "三年级";
        // Only two names are built: id 301 gives "1班", and any other id gives "2班".
        gc.className = classId == 301 ? "1班" : "2班";
        // The pick calls the fragment's selection callback directly rather than tapping a row, and
        // request waits for the one request at path that the selection sends.
        request(path, () -> ((SelectClassesFragment) a.getSupportFragmentManager().findFragmentByTag("TAG_SELECT_CLASS")).onSelectClassItem(gc));
    }

    /** 李小红 opens 浏览 from her archive. */
    static StuSelectStuActivity browse() throws Exception {
        StuGrowthArchivesActivity a = StudentArchiveTest.own("xiaohong");
        click(a, R.id.browserTextView);
        // Waits for the first load of classes and students before the page is returned.
        return next(a, StuSelectStuActivity.class, P + "browse_classes_students");
    }

    /** 李小红 opens 刘小军's archive (三年级2班) from 浏览. */
    static BrowserOtherActivity liuXiaojun() throws Exception {
        StuSelectStuActivity s = browse();
        pickClass(s, 302, P + "browse_students");
        // Taps data row 0 of class 302, which classmatesAndAnotherClass checks is 刘小军.
        clickRow((ListView) s.findViewById(android.R.id.list), 0);
        return next(s, BrowserOtherActivity.class, OTHER);
    }

    @Test
    public void classmatesAndAnotherClass() throws Exception {
        StuSelectStuActivity s = browse();
        ListView l = (ListView) s.findViewById(android.R.id.list);
        assertEquals("三年级1班", text(s, R.id.gradeView));
        // The default class lists three students; after switching to 302 the same ListView holds
        // two.
        assertEquals(3, rows(l));
        assertEquals("张小明", row(l, 0, R.id.studentNameTextView));
        assertEquals("学号: 20240101", row(l, 0, R.id.studentNoTextView));
        pickClass(s, 302, P + "browse_students");
        assertEquals("三年级2班", text(s, R.id.gradeView));
        assertEquals("302", sent(P + "browse_students", "classId"));
        assertEquals("刘小军", row(l, 0, R.id.studentNameTextView));
        assertEquals(2, rows(l));
    }

    /** The class picker, recreated (the phone turned), still lists the classes and hands the pick to the page. */
    @Test
    public void classPickerSurvivesRecreation() throws Exception {
        StuGrowthArchivesActivity a = StudentArchiveTest.own("xiaohong");
        click(a, R.id.browserTextView);
        // The activity is built through its controller instead of next so that the test can
        // recreate it later.
        ActivityController<StuSelectStuActivity> c = request(P + "browse_classes_students",
                () -> Robolectric.buildActivity(StuSelectStuActivity.class, shadowOf(a).getNextStartedActivity()).setup());
        click(c.get(), R.id.gradeView);
        // After recreate the picker is looked up again by tag on the rebuilt activity, and the
        // checks run on that instance.
        StuSelectStuActivity s = c.recreate().get();
        idle();
        SelectClassesFragment picker = (SelectClassesFragment) s.getSupportFragmentManager().findFragmentByTag("TAG_SELECT_CLASS");
        // The recreated picker still lists two classes without the test opening it again.
        assertEquals(2, rows((ListView) picker.getView().findViewById(android.R.id.list)));
        GradeClass gc = new GradeClass();
        gc.classId = 302L;
        gc.gradeId = 31L;
        gc.gradeName = "三年级";
        gc.className = "2班";
        request(P + "browse_students", () -> picker.onSelectClassItem(gc));
        assertEquals("三年级2班", text(s, R.id.gradeView));
        assertEquals("刘小军", row((ListView) s.findViewById(android.R.id.list), 0, R.id.studentNameTextView));
    }

    @Test
    public void anotherStudentsArchiveByTerm() throws Exception {
        BrowserOtherActivity b = liuXiaojun();
        assertEquals("刘小军", text(b, R.id.name));
        // The opening request carries 2005 as studentId and 2002 as childId, and a visit keyed by
        // targetId 2005 is stored in ga_visits.
        assertEquals("2005", sent(OTHER, "studentId"));
        assertEquals("2002", sent(OTHER, "childId"));
        assertNotNull(Backend.data().find("ga_visits", "targetId", 2005));
        assertEquals("品德发展(1/4)", text(b, R.id.class_button));
        // The web view first loads term 12, column 1; picking term row 1 below reloads it with
        // term 11 while studentId stays 2005.
        assertTrue(url(b).contains("&termId=12&columnId=1&") && url(b).contains("&studentId=2005&"));
        click(b, R.id.gradeView);
        // Tapping gradeView opened the term picker; pick chooses row 1 and hands the result back,
        // and that result makes the page send student_info_columns.
        request(P + "student_info_columns", () -> pick(b, SelectTermActivity.class, 1));
        assertEquals("2005", sent(P + "student_info_columns", "studentId"));
        assertTrue(url(b).contains("&termId=11&columnId=1&") && url(b).contains("&studentId=2005&"));
    }

    @Test
    public void followWithARemarkThenUnfollow() throws Exception {
        BrowserOtherActivity b = liuXiaojun();
        click(b, R.id.careImage);
        // Tapping careImage shows the remark panel, which hides again once the follow succeeds.
        assertEquals(View.VISIBLE, b.findViewById(R.id.relative).getVisibility());
        ((EditText) b.findViewById(R.id.id_edit_main_content)).setText("一起加油");
        request(P + "attention", () -> click(b, R.id.id_btn_all_send));
        assertEquals("关注成功", toast());
        assertEquals(View.GONE, b.findViewById(R.id.relative).getVisibility());
        assertEquals("一起加油", Backend.data().find("ga_follows", "targetId", 2005).str("remark"));
        click(b, R.id.careImage);
        // A second tap on careImage asks for confirmation, and only the confirm button sends the
        // unfollow.
        request(P + "del_browse_attention", () -> confirm());
        assertEquals("取消关注成功", toast());
        assertEquals(null, Backend.data().find("ga_follows", "targetId", 2005));
    }

    @Test
    public void privateMessage() throws Exception {
        BrowserOtherActivity b = liuXiaojun();
        click(b, R.id.chatImage);
        assertEquals(View.VISIBLE, b.findViewById(R.id.chatRelative).getVisibility());
        // An empty message is refused with a toast before any request is sent.
        click(b, R.id.chatSendBtn);
        assertEquals("不可回复空消息", toast());
        ((EditText) b.findViewById(R.id.chatEditText)).setText("下课一起踢球");
        request(P + "stu_Private_letter", () -> click(b, R.id.chatSendBtn));
        assertEquals("私信发送成功", toast());
        assertEquals(View.GONE, b.findViewById(R.id.chatRelative).getVisibility());
        assertEquals("2005", sent(P + "stu_Private_letter", "targetId"));
        assertEquals("下课一起踢球", Backend.data().find("ga_letters", "targetId", 2005).str("content"));
    }

    @Test
    public void collectAColumnThenUncollect() throws Exception {
        BrowserOtherActivity b = liuXiaojun();
        click(b, R.id.right_button);
        request(P + "collection", () -> click(b, R.id.collectImage));
        assertEquals("收藏栏目成功", toast());
        // The collect request carries columnId 2 and studentId 2002.
        assertEquals("2", sent(P + "collection", "columnId"));
        assertEquals("2002", sent(P + "collection", "studentId"));
        request(P + "del_browse_collection", () -> click(b, R.id.collectImage));
        assertEquals("取消收藏栏目成功", toast());
        // Uncollecting is checked by the ga_collections record keyed by targetId 2005 being gone.
        assertEquals(null, Backend.data().find("ga_collections", "targetId", 2005));
    }
}
