/*
 * Drives the class-optimizing app as a teacher account: listing the records of the teacher's
 * classes, paging, adding a record through the input form, looking back week by week, and opening
 * and deleting a record. Each test opens the app through the base class and waits for the teacher
 * list. It then acts through title buttons, popups and the select page. Each step is checked both
 * against what the list or form shows and against the parameters of the last request of that path
 * the backend received. Tests that add data put rows into the optms table; the base class's @After
 * removes rows with ids above 4, so each test starts from the seed again.
 */
package com.prividor.edu.plat.classoptimizing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.work.activity.InputWordsActivity;
import com.prividor.edu.core.work.bean.HttpStudentImageList;
import com.prividor.edu.core.work.fragment.InputWordsFragment;
import com.prividor.edu.core.work.fragment.recorder.RecorderActivity;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.activity.MainActivity;
import com.prividor.edu.plat.classoptimizing.fragment.OptmDetailsFragment;
import com.prividor.edu.plat.classoptimizing.fragment.OptmInputFragment;
import com.prividor.edu.plat.classoptimizing.fragment.OptmTeacherHistoryFragment;
import com.prividor.edu.plat.classoptimizing.fragment.OptmTeacherListFragment;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import server.Data;
import server.StandInServer;

/** A teacher's jobs: the records of the teacher's classes, adding one, the history, a record's detail. */
public class TeacherOptmTest extends OptmTestBase {

    /**
     * Every teacher page here wraps its list in a pull-to-refresh view, so the cast has no
     * plain-ListView case.
     */
    private ListView list(Fragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.listView)).getRefreshableView();
    }

    @Test
    public void teacherSeesTheRecordsOfHerClassesByDayAndLesson() {
        open("wangli");
        OptmTeacherListFragment f = shown(MainActivity.TAG_TEACHER_LIST);
        until(() -> rows(list(f)).contains("张小明"));
        assertEquals("课堂优化", title());
        // The first list request is sent with the logged-in teacher's id; the rows group records
        // by date and weekday, then lesson, then student with class and subject.
        assertEquals("1001", Backend.last("/class_optm/teacher_classes_optms").get("teacherId"));
        String rows = rows(list(f));
        assertTrue(rows, rows.contains("2026-09-08/周二|第一节|张小明(三年级1班/语文)|作业认真|"));
        assertTrue(rows, rows.contains("2026-09-07/周一|第一节|张小明(三年级1班/语文)|积极发言|上课认真听讲|"));
        assertTrue(rows, rows.contains("第三节|李小红(三年级1班/数学)|上课讲话|请遵守课堂纪律|"));

        // pulling up asks for the records after the last one shown; there are none, so the list stays
        f.onPullUpToRefresh(null);
        until(() -> Backend.last("/class_optm/teacher_optms") != null);
        // orderType 2 with orderId 1 is what this pull-up sends, and classIds repeats the class of
        // the first load; the list is compared to its earlier text because the empty reply must
        // not clear or duplicate rows.
        assertEquals("2", Backend.last("/class_optm/teacher_optms").get("orderType"));
        assertEquals("1", Backend.last("/class_optm/teacher_optms").get("orderId"));
        assertEquals("301", Backend.last("/class_optm/teacher_optms").get("classIds"));
        assertEquals(rows, rows(list(f)));
    }

    @Test
    public void teacherAddsARecordWithWordsPictureAndVoice() throws Exception {
        open("wangli");
        OptmTeacherListFragment list = shown(MainActivity.TAG_TEACHER_LIST);
        until(() -> rows(list(list)).contains("张小明"));
        list.getView().findViewById(R.id.addImgBtn).performClick();
        OptmInputFragment input = shown(MainActivity.TAG_INPUT);
        View form = input.getView();
        // The date label is filled once the form has loaded, so the class label checked next is
        // set too.
        until(() -> !text(form, R.id.dateView).isEmpty());
        assertEquals("课堂优化录入", title());
        assertEquals("三年级1班", text(form, R.id.classView));

        form.findViewById(R.id.selLessonBtn).performClick();
        ListView lessons = popup(android.R.id.list);
        // The lesson popup is filled from the get_sections reply; two entries are expected before
        // clicking the first by position, with a null view.
        until(() -> lessons.getAdapter().getCount() == 2);
        lessons.performItemClick(null, 0, 0);
        assertEquals("第1节", text(form, R.id.lessonView));
        assertEquals("1001", Backend.last("/class_optm/get_sections").get("teacherId"));

        form.findViewById(R.id.selStudentBtn).performClick();
        ListView students = popup(android.R.id.list);
        // Each student is ticked by its row's check view; right_text then closes the popup and
        // writes the choice to the form.
        clickRow(students, "王小刚", R.id.select_check);
        clickRow(students, "陈小雨", R.id.select_check);
        popup(R.id.right_text).performClick();
        // The later pick comes first, both in this label and in the studentId sent below, 2004
        // then 2003.
        assertEquals("陈小雨、王小刚", text(form, R.id.studNameView));

        form.findViewById(R.id.selReasonBtn).performClick();
        // listView3 is the popup's minus-reason list; choosing a reason then lets the remark popup
        // ask for remarks with that reason's code.
        clickRow(popup(R.id.listView3), "上课讲话", 0);
        assertEquals("上课讲话", text(form, R.id.reasonView));
        form.findViewById(R.id.selRemarkBtn).performClick();
        clickRow(popup(android.R.id.list), "请遵守课堂纪律", 0);
        assertEquals("4", Backend.last("/class_optm/remarks").get("reasonCode"));
        assertEquals("请遵守课堂纪律", text(form, R.id.remarkView));

        InputWordsFragment words = input.getmInputWordsFragment();
        words.getWordsEdit().setText("上课时和同桌讲话");
        File picture = File.createTempFile("optm", ".png");
        File voice = File.createTempFile("optm", ".mp3");
        // Calls onActivityResult directly with the extras the picture picker would return, instead
        // of starting that activity; the voice result carries its path and a length of "5" seconds
        // as a string.
        words.onActivityResult(InputWordsActivity.REQUEST_CODE_SELECT_PICS, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(InputWordsActivity.EXTRA_KEY_PICS, new ArrayList<>(Arrays.asList(picture.getPath()))));
        words.onActivityResult(InputWordsFragment.REQUEST_CODE_RECORD_VOICE, Activity.RESULT_OK, new Intent()
                .putExtra(RecorderActivity.EXTRA_KEY_RESULT, voice.getPath()).putExtra(RecorderActivity.EXTRA_KEY_SECONDS, "5"));
        // The right title button saves; the request is sent only after the uploads, so the test
        // waits for add_optm itself.
        clickTitle(2);

        until(() -> Backend.last("/class_optm/add_optm") != null);
        StandInServer.Req add = Backend.last("/class_optm/add_optm");
        assertEquals("1", add.get("lessonId"));
        assertEquals("2004,2003", add.get("studentId"));
        assertEquals("4", add.get("reasonId"));
        assertEquals("请遵守课堂纪律", add.get("remark"));
        assertEquals("上课时和同桌讲话", add.get("memo"));
        assertEquals("5", add.get("seconds"));
        // the picture (compressed to a jpg) and the voice went up first; the record has their addresses
        assertTrue(add.get("upLoadPath"), add.get("upLoadPath").matches(Backend.url() + "/files/up/[^,]*\\.jpg"));
        assertTrue(add.get("voicePath"), add.get("voicePath").matches(Backend.url() + "/files/up/[^,]*\\.mp3"));

        // back on the list, which shows the two new records
        shown(MainActivity.TAG_TEACHER_LIST);
        // One record is saved per selected student, so the list shows a separate row for each with
        // the same reason and remark.
        until(() -> rows(list(list)).contains("王小刚(三年级1班/语文)|上课讲话|请遵守课堂纪律|"));
        assertTrue(rows(list(list)).contains("陈小雨(三年级1班/语文)|上课讲话|"));
    }

    @Test
    public void teacherLooksBackWeekByWeek() {
        // Records dated today fall in the current week, which the history page opens on, so the
        // first page has rows when the pull-up is made.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (String student : new String[] {"2001", "2003"}) {
            Backend.data().add("optms", "time", today, "sectionId", "1", "studentId", student, "reasonCode", "1",
                    "inputerId", "1001", "classId", "301", "seconds", "0");
        }
        open("wangli");
        shown(MainActivity.TAG_TEACHER_LIST);
        clickTitle(2);
        OptmTeacherHistoryFragment history = shown(MainActivity.TAG_TEACHER_HISTORY);
        View view = history.getView();
        until(() -> rows(list(history)).contains("王小刚"));
        assertEquals("课堂优化历史", title());
        assertEquals("三年级1班", text(view, R.id.classView));

        // the first pull-up goes on after the first page's last record, so nothing comes twice
        String rows = rows(list(history));
        history.onPullUpToRefresh(null);
        until(() -> Backend.last("/class_optm/teacher_history_optms") != null);
        // The pull-up request is seen before its reply is applied, so the test waits 300 ms more,
        // polling with the looper idled, before comparing rows.
        long replied = System.currentTimeMillis() + 300;
        until(() -> System.currentTimeMillis() > replied);
        assertEquals("2", Backend.last("/class_optm/teacher_history_optms").get("orderType"));
        // Unchanged rows mean the pull-up reply added nothing already shown.
        assertEquals(rows, rows(list(history)));

        view.findViewById(R.id.weekView).performClick();
        Fragment weeks = shown(MainActivity.TAG_SELECT);
        // The week picker is the shared select page; after choosing week 2 the history page
        // reloads with weekNo 2 and the class id 301.
        clickRow((ListView) weeks.getView().findViewById(android.R.id.list), "第2周", 0);
        shown(MainActivity.TAG_TEACHER_HISTORY);
        until(() -> rows(list(history)).contains("李小红"));
        // The week label carries the week's date range, here 2026-09-07 to 2026-09-13.
        assertEquals("第2周(2026-09-07~2026-09-13)", text(view, R.id.weekView));
        assertEquals("2", Backend.last("/class_optm/teacher_history_optms").get("weekNo"));
        assertEquals("301", Backend.last("/class_optm/teacher_history_optms").get("classId"));
        assertTrue(rows(list(history)).contains("2026-09-08/周二|第一节|张小明(三年级1班/语文)|作业认真|"));
    }

    @Test
    public void teacherOpensHerRecordAndDeletesIt() {
        // The row object is kept so it can be taken out of the table and put back later, to make
        // the delete fail and then succeed.
        Data.Row mine = Backend.data().add("optms", "time", "2026-09-09", "sectionId", "2", "studentId", "2003",
                "reasonCode", "2", "remark", "字写得工整", "inputerId", "1001", "classId", "301", "seconds", "0");
        open("wangli");
        OptmTeacherListFragment list = shown(MainActivity.TAG_TEACHER_LIST);
        ((ViewGroup) findRow(list(list), "王小刚").findViewById(R.id.itemLayoutView)).getChildAt(0).performClick();
        OptmDetailsFragment details = shown(MainActivity.TAG_DETAILS);
        View view = details.getView();
        until(() -> !text(view, R.id.topDateView).isEmpty());
        assertEquals("课堂优化详情", title());
        assertEquals("2026-09-09/周三/第二节", text(view, R.id.topDateView));
        // The texts are cut at the first "加星" to skip the top date line, which is checked on its
        // own above.
        assertEquals("加星|课堂表现|班级：|三年级1班|学生：|王小刚(学号：20240103)|作业认真|字写得工整|删除|",
                texts(view).substring(texts(view).indexOf("加星")));

        // a delete the backend refuses is no success: the record stays on screen
        Backend.data().rows("optms").remove(mine);
        // left_button of the confirm dialog starts the delete; with the row gone the backend
        // answers with a message that is shown as a toast, and the detail page stays resumed.
        view.findViewById(R.id.delBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        until(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(details.isResumed());

        Backend.data().rows("optms").add(mine);
        // With the row restored, the same steps succeed: a success toast, a return to the list
        // without that student's row, and no optms row left for student 2003.
        view.findViewById(R.id.delBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        shown(MainActivity.TAG_TEACHER_LIST);
        until(() -> !rows(list(list)).contains("王小刚"));
        assertTrue(Backend.data().where("optms", "studentId", "2003").isEmpty());
    }

    @Test
    public void savingNeedsLessonStudentsAndReasonAndReasonsComeInPlusAndMinusTabs() {
        open("wangli");
        OptmTeacherListFragment list = shown(MainActivity.TAG_TEACHER_LIST);
        until(() -> rows(list(list)).contains("张小明"));
        list.getView().findViewById(R.id.addImgBtn).performClick();
        OptmInputFragment input = shown(MainActivity.TAG_INPUT);
        // Backend.start() is also used to reach the server and count the add_optm requests it has
        // received so far.
        int sent = Backend.start().received("/class_optm/add_optm").size();
        clickTitle(2);
        // The save checks the fields in order, lesson, then students, then reason; each missing
        // field shows its own toast and stops the save, and the setters fill a field without a
        // popup.
        assertEquals("请选择节次", ShadowToast.getTextOfLatestToast());
        input.setLessonCodeName("第1节", 1);
        clickTitle(2);
        assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
        HttpStudentImageList.StudentItem student = new HttpStudentImageList.StudentItem();
        student.id = 2001L;
        student.name = "张小明";
        input.setSelStudent(Arrays.asList(student));
        clickTitle(2);
        assertEquals("请选择事由", ShadowToast.getTextOfLatestToast());
        // The count is unchanged, so none of the three refused saves reached the backend.
        assertEquals(sent, Backend.start().received("/class_optm/add_optm").size());

        input.getView().findViewById(R.id.selReasonBtn).performClick();
        ListView plus = popup(R.id.listView2);
        // The reason popup has two tabs: listView2 holds the three plus reasons and listView3 the
        // two minus reasons.
        until(() -> plus.getAdapter().getCount() == 3);
        assertEquals("积极发言||\n作业认真||\n乐于助人||\n", rows(plus));
        assertEquals("上课讲话||\n未交作业||\n", rows(popup(R.id.listView3)));
        clickRow(plus, "乐于助人", 0);
        assertEquals("乐于助人", text(input.getView(), R.id.reasonView));
        // After a plus reason is chosen the reason title shows a left compound drawable.
        assertNotNull(((TextView) input.getView().findViewById(R.id.reasonTitleView)).getCompoundDrawables()[0]);
    }
}
