/*
 * Drives the growing-together app against the test backend through its single activity, in every
 * role: a teacher's day and week pages, the input form, the detail page with delete, and the
 * history seen by a student and by a teacher. Each test logs an account in, starts the app the way
 * the platform's app manager does, and then works only through clicks, popups and dialogs. After
 * each step it idles the main looper or polls with until until the page on top and the backend's
 * last request match. Pages are fragments in R.id.container; top() finds the visible one, and most
 * helpers read through it, so they follow navigation on their own. Rows are read by asking each
 * list's adapter for a fresh view and joining the visible texts with "|".
 */
package com.prividor.edu.plat.growingtogether;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.work.activity.InputWordsActivity;
import com.prividor.edu.core.work.fragment.recorder.RecorderActivity;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.activity.MainActivity;
import com.prividor.edu.plat.growingtogether.fragment.DateScoringFragment;
import com.prividor.edu.plat.growingtogether.fragment.HistoryDetailsFragment;
import com.prividor.edu.plat.growingtogether.fragment.HistoryFragment;
import com.prividor.edu.plat.growingtogether.fragment.ScoringDetailsFragment;
import com.prividor.edu.plat.growingtogether.fragment.TeacherScoringFragment;
import com.prividor.edu.plat.growingtogether.fragment.WeekScoringFragment;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.test.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;

import server.Data;
import server.StandInServer.Req;

/** Growing together (key GrowingTogether) opened as the platform opens it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class GrowingTogetherTest {
    /**
     * Formatted once when the class loads; seeded records and the expected add request use this
     * date.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    private MainActivity activity;
    /**
     * The controller is kept so the activity can be recreated.
     */
    private ActivityController<MainActivity> controller;

    // ---- the jobs ----

    @Test
    public void teacherSeesADayOfAGradeAndPicksDayAndGrade() throws Exception {
        open("liqiang");
        // The day page opens on today and on the teacher's first grade, so the rows are that
        // grade's classes.
        until(() -> shown().contains("2班"));
        assertEquals("1002", Backend.last("/grth_tgth/grade_day_classes_scorings").get("teacherId"));
        assertEquals("日记分", text(R.id.title_bar_title_text));
        assertTrue(text(R.id.week_button).endsWith(new SimpleDateFormat("yyyy年MM月dd日").format(new Date())));
        assertEquals("三年级", text(R.id.class_button));

        click(R.id.week_button);
        // DatePickerDialog months count from 0, so updateDate(2026, 8, 1) picks September 1, which
        // is sent as scoringDate 2026-09-01.
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        day.updateDate(2026, 8, 1);
        ok(day);
        // Confirming the date picker brings up a further dialog, which also needs its positive
        // button before the day reloads.
        ok(ShadowDialog.getLatestDialog());
        until(() -> shown().contains("积极发言"));
        assertEquals("2026-09-01", Backend.last("/grth_tgth/grade_day_scorings").get("scoringDate"));
        assertTrue(shown().contains("1班|第1节|积极发言|+2|学生：张小明,李小红|表现很好，继续保持"));
        assertTrue(shown().contains("全天|打架斗殴|-5|学生：王小刚"));
        // A class with no records on the day still gets a row, with a placeholder in place of the
        // records.
        assertTrue(shown().contains("2班|全天|无记分记录"));

        click(R.id.class_button);
        assertEquals("选择年级", text(R.id.title_bar_title_text));
        pick(list(), "四年级");
        // Both checks are needed: the day page comes back before the new grade's request is sent,
        // so waiting on the page alone could read the old grade's rows.
        until(() -> top() instanceof DateScoringFragment && "41".equals(Backend.last("/grth_tgth/grade_day_scorings").get("gradeId")));
        assertEquals("四年级", text(R.id.class_button));
        until(() -> shown().equals("1班|全天|无记分记录"));

        // recreated (the phone turned) while the grade picker is shown: no crash, the day page comes back
        click(R.id.class_button);
        // recreate() gives a new activity, and the field must follow it because every helper reads
        // through it.
        activity = controller.recreate().get();
        until(() -> top() instanceof DateScoringFragment && !rows().isEmpty());
        assertEquals("日记分", text(R.id.title_bar_title_text));
    }

    @Test
    public void teacherSeesAWeekOfAClassAndPicksWeekAndClass() throws Exception {
        open("liqiang");
        // The day page is the default; the week page is reached through the teacher menu behind
        // the right title button.
        menu("周记分");
        until(() -> top() instanceof WeekScoringFragment && !rows().isEmpty());
        assertEquals("1002", Backend.last("/grth_tgth/weeks_classes_scorings").get("teacherId"));
        assertTrue(text(R.id.week_button).startsWith("第"));
        assertEquals("三年级1班", text(R.id.class_button));

        click(R.id.week_button);
        pick(list(), "第1周");
        until(() -> shown().contains("上课讲话"));
        assertEquals("1", Backend.last("/grth_tgth/week_scorings").get("weekNo"));
        // Week 1 starts on Monday the 31st, so the rows run across the month end, and a day
        // without records gets a placeholder row.
        assertTrue(shown().startsWith("31日|/周一|全天|无记分记录\n01日|/周二|第1节|积极发言|+2"));
        assertTrue(shown().contains("03日|/周四|第3节|上课讲话|-1|学 生：陈小雨|上课要专心听讲"));

        click(R.id.class_button);
        // The class picker lists grades as rows with a grid of classes in each; pickClass reads
        // the first grade's grid.
        pickClass("2班");
        until(() -> shown().contains("主动打扫卫生"));
        assertEquals("302", Backend.last("/grth_tgth/week_scorings").get("classId"));
        assertEquals("三年级2班", text(R.id.class_button));
        assertTrue(shown().contains("02日|/周三|全天|主动打扫卫生|+2|学 生：全体学生"));
    }

    @Test
    public void teacherAddsARecordWithLessonScoreRemarkStudentsPictureAndVoice() throws Exception {
        open("wangli");
        until(() -> shown().contains("1班"));
        // Each class row of the day page has its own add button, which opens the input form for
        // that class.
        rows().get(0).findViewById(R.id.add_button).performClick();
        idle();
        assertEquals("录入记分", text(R.id.title_bar_title_text));
        // The date button reads today's date, then "/" and more text; only the date part is
        // compared.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(R.id.date_button).split("/")[0]);

        indicator(0, 0);                              // 课堂表现 / 积极发言: per lesson, adds
        click(R.id.select_lesson);
        pick(window(), "第2节");
        // The score starts at 0 for an adding indicator; two add clicks give +2.
        click(R.id.add_button);
        click(R.id.add_button);
        assertEquals("+2", text(R.id.score_text));
        click(R.id.select_remark);
        pick(window(), "表现很好");
        click(R.id.select_student);
        for (String name : Arrays.asList("张小明", "王小刚")) {
            // The row view comes from the adapter, so its check box is clicked on a fresh view at
            // the position find returned, headers counted.
            View row = window().getAdapter().getView(find(window(), name), null, window());
            row.findViewById(R.id.select_check).performClick();
        }
        popup().getContentView().findViewById(R.id.right_text).performClick();
        assertEquals("2", text(R.id.studentno));

        TeacherScoringFragment form = (TeacherScoringFragment) top();
        form.getInputWordsFragment().getWordsEdit().setText("继续努力");
        File picture = File.createTempFile("pic", ".png");
        // A few bytes are written so the picture file is not empty before it is handed to the
        // form.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        answer(R.id.add_picture_button, new Intent().putStringArrayListExtra(InputWordsActivity.EXTRA_KEY_PICS,
                new ArrayList<>(Arrays.asList(picture.getPath()))));
        File voice = File.createTempFile("voice", ".m4a");
        answer(R.id.add_voice_button, new Intent().putExtra(RecorderActivity.EXTRA_KEY_RESULT, voice.getPath())
                .putExtra(RecorderActivity.EXTRA_KEY_SECONDS, "4"));

        int before = Backend.start().received("/grth_tgth/add_scoring").size();
        click(R.id.title_bar_right_layout);
        until(() -> Backend.start().received("/grth_tgth/add_scoring").size() > before);
        Req add = Backend.last("/grth_tgth/add_scoring");
        // Fields are joined by spaces to check them in one assert; the later-ticked student comes
        // first, giving studentIds 2003,2001.
        assertEquals("301 1001 " + TODAY + " 11 2 表现很好，继续保持 2003,2001 继续努力 4",
                String.join(" ", add.get("classId"), add.get("userId"), add.get("scoringDate"), add.get("indicatorId"),
                        add.get("sectionId"), add.get("remark"), add.get("studentIds"), add.get("words"), add.get("seconds")));
        // The picture and voice are uploaded before the record is saved, and the record holds the
        // returned file addresses.
        assertTrue(add.get("upLoadPath"), add.get("upLoadPath").matches("http://[^,]+/files/up/[^,]+\\.(jpg|png)"));
        assertTrue(add.get("voicePath"), add.get("voicePath").matches("http://[^,]+/files/up/[^,]+\\.m4a"));

        // Saving returns to the day page of today, whose refreshed rows show the new record with
        // students in the same later-first order.
        until(() -> top() instanceof DateScoringFragment && shown().contains("第2节|积极发言|+2|学生：王小刚,张小明|表现很好，继续保持"));
        assertEquals(TODAY, Backend.last("/grth_tgth/grade_day_scorings").get("scoringDate"));
    }

    @Test
    public void teacherOpensARecordAndDeletesIt() throws Exception {
        // Indicator 12 is a deducting one, so the stored score 2 is shown as -2 on the detail
        // page; the images value gives the record a picture.
        Data.Row row = Backend.data().add("grth_scorings", "classId", "301", "date", TODAY, "indicatorId", "12",
                "sectionId", "3", "score", "2", "studentIds", "2003,2004", "remark", "要认真", "words", "下次注意",
                "images", "images/grth9.png", "inputerId", "1001");
        open("wangli");
        until(() -> shown().contains("要认真"));
        // Records open from the row's item_linearlayout rather than the row view.
        click(row("要认真").findViewById(R.id.item_linearlayout));
        until(() -> top() instanceof ScoringDetailsFragment && "上课讲话".equals(text(R.id.indicator_text)));
        assertEquals("记分详情", text(R.id.title_bar_title_text));
        assertTrue(text(R.id.date_text).endsWith("/第3节"));
        assertEquals("   “-2”|1班|下次注意", text(R.id.score_text) + "|" + text(R.id.cla_text) + "|" + text(R.id.message_text));
        // The student grid shows the record's students in the order of its studentIds, 2003 then
        // 2004.
        assertEquals("王小刚|陈小雨", shown(R.id.student_grid));

        click(R.id.delete_button);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该条记录？", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        // left_button of the confirm dialog runs the delete; the detail page then pops back to the
        // day page, and the request names the seeded row's id.
        click(confirm.findViewById(R.id.left_button));
        until(() -> top() instanceof DateScoringFragment && !shown().contains("要认真"));
        assertEquals(row.str("id"), Backend.last("/grth_tgth/delete_scoring").get("scoringId"));
        assertNull(Backend.data().find("grth_scorings", "id", row.str("id")));
    }

    @Test
    public void studentSeesTheHistoryByWeekThenADayThenARecord() throws Exception {
        open("xiaoming");
        until(() -> shown().contains("记录2次"));
        assertEquals("历史记录", text(R.id.title_bar_title_text));
        // A student gets the history page at once, titled by the current term, with no class
        // choice and no menu.
        assertEquals("2026-2027学年第一学期", text(R.id.week_button));
        assertEquals(View.GONE, view(R.id.class_button).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.title_bar_right_layout).getVisibility());
        assertEquals("301", Backend.last("/grth_tgth/history_scorings").get("classId"));
        // Each week row shows its date range and one entry per day with that day's number of
        // records.
        assertTrue(shown().contains("第1周|(08月31日-09月06日)|31日|/周一|记录0次|01日|/周二|记录2次|02日"));

        // The day entries are the children of the week row's item_linear; child 1 is the second
        // day, Tuesday the 1st.
        ViewGroup days = (ViewGroup) row("第1周").findViewById(R.id.item_linear);
        click(days.getChildAt(1));
        until(() -> top() instanceof HistoryDetailsFragment && shown().contains("积极发言"));
        assertEquals("09月01日/周二", text(R.id.date_text));
        assertTrue(shown().contains("第1节|积极发言|+2|学    生：张小明,李小红|录入人：王丽|备    注：|表现很好，继续保持"));
        assertTrue(shown().contains("全天|打架斗殴|-5|"));

        // Picking a record on the day's history page opens the same detail page teachers get, but
        // for a student the delete button is gone.
        pick(list(), "积极发言");
        until(() -> top() instanceof ScoringDetailsFragment && "积极发言".equals(text(R.id.indicator_text)));
        assertEquals(View.GONE, view(R.id.delete_button).getVisibility());
        assertEquals("张小明|李小红", shown(R.id.student_grid));
    }

    @Test
    public void teacherSeesTheHistoryOfAnotherClassAndTerm() throws Exception {
        open("liqiang");
        menu("历史记录");
        until(() -> top() instanceof HistoryFragment && shown().contains("记录2次"));
        assertEquals("1002", Backend.last("/grth_tgth/history_classes_scorings").get("teacherId"));
        assertEquals("三年级1班", text(R.id.class_button));

        click(R.id.class_button);
        pickClass("2班");
        // Choosing class 302 reloads the history for that class, whose only record is on Wednesday
        // the 2nd.
        until(() -> shown().contains("02日|/周三|记录1次"));
        assertEquals("302", Backend.last("/grth_tgth/history_scorings").get("classId"));

        click(R.id.week_button);
        // The term list is filled from a reply, so the test waits for its two terms before picking
        // one.
        until(() -> list().getAdapter().getCount() == 2);
        pick(list(), "2025-2026学年第二学期");
        until(() -> "11".equals(Backend.last("/grth_tgth/history_classes_scorings").get("termId")));
        assertEquals("2025-2026学年第二学期", text(R.id.week_button));
        // An empty string means the history list has no rows at all for that term.
        assertEquals("", shown());
    }

    // ---- the rules and error paths they rest on ----

    @Test
    public void scoreFollowsTheIndicatorAndTheFormNeedsIndicatorAndLesson() throws Exception {
        open("wangli");
        until(() -> shown().contains("1班"));
        rows().get(0).findViewById(R.id.add_button).performClick();
        idle();
        int before = Backend.start().received("/grth_tgth/add_scoring").size();
        // The save and the remark button both refuse before an indicator is chosen, each with the
        // same toast.
        click(R.id.title_bar_right_layout);
        assertEquals("请选择指标", ShadowToast.getTextOfLatestToast());
        click(R.id.select_remark);
        assertEquals("请选择指标", ShadowToast.getTextOfLatestToast());

        indicator(0, 0);                              // adds: from 0 up, minus stops at 0
        assertEquals("加分", text(R.id.type_text));
        click(R.id.add_button);
        click(R.id.minus_button);
        assertEquals("+0", text(R.id.score_text));
        // At 0 an adding indicator disables minus, so one add then one minus gives +0, and the
        // next missing field is the lesson.
        assertFalse(view(R.id.minus_button).isEnabled());
        click(R.id.title_bar_right_layout);
        assertEquals("请选择课节", ShadowToast.getTextOfLatestToast());

        indicator(0, 1);                              // deducts: from 0 down, add stops at 0
        click(R.id.minus_button);
        click(R.id.minus_button);
        click(R.id.add_button);
        // For a deducting indicator two minus clicks give -2 and one add gives -1; one more add
        // reaches 0 and disables add.
        assertEquals("扣分|-1", text(R.id.type_text) + "|" + text(R.id.score_text));
        click(R.id.add_button);
        assertFalse(view(R.id.add_button).isEnabled());

        indicator(1, 1);                              // malignant, all day: fixed score, no lesson
        // A malignant all-day indicator fixes the score at -5 and sets the lesson label itself, so
        // score and lesson buttons are all disabled.
        assertEquals("恶性事件|-5|每天", text(R.id.type_text) + "|" + text(R.id.score_text) + "|" + text(R.id.lesson_text));
        assertFalse(view(R.id.add_button).isEnabled() || view(R.id.minus_button).isEnabled()
                || view(R.id.select_lesson).isEnabled());
        indicator(0, 0);                              // per lesson again: the all-day "lesson" is not kept
        // The toast is reset so the next assert sees a new toast rather than the same text left
        // from before.
        ShadowToast.reset();
        click(R.id.title_bar_right_layout);
        assertEquals("请选择课节", ShadowToast.getTextOfLatestToast());
        indicator(1, 1);
        // None of the refused saves reached the backend; the save that follows is the first
        // add_scoring request of this test.
        assertEquals(before, Backend.start().received("/grth_tgth/add_scoring").size());
        click(R.id.title_bar_right_layout);
        // An all-day record saved without chosen students is shown for all students.
        until(() -> top() instanceof DateScoringFragment && shown().contains("全天|打架斗殴|-5|学生：全体学生"));
        assertEquals("-5", Backend.last("/grth_tgth/add_scoring").get("score"));
    }

    @Test
    public void aRecordGoneMeanwhileIsReportedOnOpenAndOnDelete() throws Exception {
        // Indicator 21 is an adding one with no lesson, so the record shows under the all-day
        // slot.
        Data.Row row = Backend.data().add("grth_scorings", "classId", "301", "date", TODAY, "indicatorId", "21",
                "score", "1", "remark", "已删除的记录", "inputerId", "1001");
        open("wangli");
        until(() -> shown().contains("已删除的记录"));
        View item = row("已删除的记录").findViewById(R.id.item_linearlayout);
        click(item);
        until(() -> top() instanceof ScoringDetailsFragment && "主动打扫卫生".equals(text(R.id.indicator_text)));
        // The row is removed only after the detail has loaded, so the delete gets the not-found
        // reply, shown as a toast, and the detail page stays.
        Backend.data().rows("grth_scorings").remove(row);
        click(R.id.delete_button);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.left_button));
        until(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(top() instanceof ScoringDetailsFragment);

        click(R.id.title_bar_left_image);
        assertTrue(top() instanceof DateScoringFragment);
        ShadowToast.reset();
        // The same row view is clicked again after going back; opening a record that no longer
        // exists shows the same toast and leaves the indicator text empty.
        click(item);
        until(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(R.id.indicator_text));
    }

    // ---- helpers ----

    @BeforeClass
    public static void backend() {
        // The backend is started once for the class; Backend.start() is also called inside tests
        // to reach the server and count its requests.
        Backend.start();
    }

    /** Logs the account in and opens the app from my apps (AppManager, key GrowingTogether). */
    private void open(String account) {
        Backend.login(account);
        assertTrue(AppManager.startApp(RuntimeEnvironment.getApplication(), 0, AppManager.MODULE_GROWING_TOGETHER,
                "我与成长同行", null, 1));
        // startApp only fires an intent; Robolectric records it, and the activity is built from
        // that intent so it gets the extras the platform passes.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() takes the activity through create, start and resume, so the first page's request
        // is already on its way.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void until(BooleanSupplier condition) {
        // Backend.idleUntil does the polling, so the looper runs while the test waits for replies.
        Backend.idleUntil(condition);
    }

    /** The page on top in the container. */
    private Fragment top() {
        // The last matching fragment wins, so among the visible pages in the container the one
        // added latest is returned; null if none.
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.container && !f.isHidden()) {
                top = f;
            }
        }
        return top;
    }

    private View view(int id) {
        // Ids are looked up in the title bar first, then in the top page, so the same id in both
        // resolves to the title bar's view.
        View v = activity.findViewById(R.id.title_fragment).findViewById(id);
        return v != null ? v : top().getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        click(view(id));
    }

    private static void click(View v) {
        // Idling after each click lets posted work and fragment transactions finish before the
        // next read.
        v.performClick();
        idle();
    }

    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The shown texts of a view and its visible children, joined by |. */
    private static String shown(View v) {
        // A hidden view adds nothing, and "|" is added only between two non-empty parts: children
        // "a", "" and "b" give "a|b".
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = shown(((ViewGroup) v).getChildAt(i));
                sb.append(sb.length() > 0 && !s.isEmpty() ? "|" : "").append(s);
            }
        }
        return sb.toString();
    }

    /** The list of the page on top (the list inside a pull-to-refresh view). */
    private AbsListView list() {
        View list = top().getView().findViewById(android.R.id.list);
        // Some pages wrap android.R.id.list in a pull-to-refresh view; the inner list is what
        // holds the adapter and takes clicks.
        return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (AbsListView) list;
    }

    private static ListAdapter adapter(AbsListView list) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        // Unwrapping the header adapter makes rows() see only data rows, while find() still counts
        // header positions as the list does.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The rows of the list on top, as its adapter makes them. */
    private ArrayList<View> rows() {
        ArrayList<View> rows = new ArrayList<>();
        ListAdapter a = adapter(list());
        for (int i = 0; i < a.getCount(); i++) {
            // A null convertView makes the adapter build a new view per row, so these views are
            // read and clicked apart from the screen.
            rows.add(a.getView(i, null, list()));
        }
        return rows;
    }

    /** The rows of the list on top, one line each. */
    private String shown() {
        StringBuilder sb = new StringBuilder();
        for (View row : rows()) {
            sb.append(sb.length() > 0 ? "\n" : "").append(shown(row));
        }
        return sb.toString();
    }

    /** The shown text of the grid with the given id. */
    private String shown(int gridId) {
        AbsListView grid = (AbsListView) view(gridId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            sb.append(i > 0 ? "|" : "").append(shown(((ListAdapter) grid.getAdapter()).getView(i, null, grid)));
        }
        return sb.toString();
    }

    private View row(String text) {
        for (View row : rows()) {
            if (shown(row).contains(text)) {
                return row;
            }
        }
        // The error lists the rows that are shown, so a failed lookup shows what the page held
        // instead.
        throw new AssertionError(text + " not in " + shown());
    }

    /** The position (as the list counts, headers included) of the first row showing the text. */
    private static int find(AbsListView list, String text) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (shown(a.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        // fail throws, so the return is never reached; it is there only because the method must
        // return a value.
        fail(text + " not in the list");
        return -1;
    }

    private static void pick(AbsListView list, String text) {
        // The click is made with a null view at the list's own position, so headers must be
        // counted, which find does.
        list.performItemClick(null, find(list, text), 0);
        idle();
    }

    /** In the class picker on top, clicks a class of 三年级. */
    private void pickClass(String name) {
        // Row 0 of the class picker is the first grade; its class_grid holds that grade's classes.
        View grade = adapter(list()).getView(0, null, list());
        pick((AbsListView) grade.findViewById(R.id.class_grid), name);
    }

    /** Chooses a page in the teacher's menu. */
    private void menu(String item) {
        click(R.id.title_bar_right_layout);
        // The menu opens as a popup, and the item is picked from the popup's list.
        pick(((ListView) popup().getContentView().findViewById(android.R.id.list)), item);
    }

    /** The list of the right-side window showing, once it has rows. */
    private static AbsListView window() throws Exception {
        final AbsListView list = (AbsListView) popup().getContentView().findViewById(android.R.id.list);
        // The popup list is filled by a reply, so the test waits until it has rows before picking.
        until(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** Opens the indicator window and clicks a child of a group. */
    private void indicator(int group, int child) throws Exception {
        click(R.id.select_indicator);
        ExpandableListView list = (ExpandableListView) window();
        list.expandGroup(group);
        // The group must be expanded first, or its child has no flat position; the packed child
        // position is converted to the list's flat index for the click.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
    }

    /** Clicks an input button of the words fragment and answers the activity it starts. */
    private void answer(int buttonId, Intent data) {
        click(buttonId);
        // The button starts an activity; the test takes that intent and answers it with RESULT_OK
        // and the given data, and the result is handed back to the words fragment.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
        idle();
    }

    private static PopupWindow popup() {
        // Only the latest popup window is reachable, so each helper reads the popup opened by the
        // click just before it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
