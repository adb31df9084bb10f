/*
 * Tests my apps and app management under Robolectric, using static helpers the tests share.
 * openMyApps logs a user in, opens home, follows home's intent to MyAppActivity and waits for the
 * grid. shown reads the grid's titles and saved reads the user's rows from MyAppDao, so most tests
 * check that screen and database agree. touch sends down, optional move and up events at cell
 * centres to tap, long press into edit mode or drag. Each test first deletes every my_app row, and
 * a test that edits a backend table puts it back.
 */
package com.prividor.edu.plat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.core.work.view.DraggableGridPager;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.home.HomeActivity;
import com.prividor.edu.plat.main.activity.myapp.MyAppActivity;
import com.prividor.edu.plat.main.model.dao.myapp.MyAppDao;
import com.prividor.edu.plat.main.model.entity.myapp.DbMyApp;
import com.prividor.edu.test.Backend;

import server.Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * My apps opened from the home tab bar: the list from the backend, opening, removing and moving an app;
 * app management: installing and opening an app; an app's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAppsTest {
    /**
     * The twelve apps the teacher login's grid shows, in order; indexes into this array give the
     * expected positions after removals and moves.
     */
    static final String[] TEACHER_APPS = {"成绩查询", "慧教育", "成长记录", "成长计划", "标杆评价卡", "我与成长同行",
            "班级优化大师", "学期寄语", "我的童音", "我的作品", "学情诊断", "成长档案"};

    /**
     * Runs before each test, so none starts with apps saved by an earlier one.
     */
    @Before
    public void backend() {
        clearMyApps();
    }

    /**
     * Deletes the rows of all users in one transaction; setTransactionSuccessful before
     * endTransaction is what makes the delete commit rather than roll back.
     */
    static void clearMyApps() {
        Backend.start();
        // the app's database outlives a test (one helper per process): start each test without my apps
        MyAppDao dao = MyAppDao.getInstance();
        dao.beginTransaction().execSQL("DELETE FROM my_app");
        dao.setTransactionSuccessful();
        dao.endTransaction();
    }

    /** Logs the user in, opens home and taps 我的应用 on its tab bar; waits for the apps. */
    static MyAppActivity openMyApps(String user) {
        Backend.login(user);
        // The tap on home only records an intent; MyAppActivity is then built from that same
        // intent so its extras carry over.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.my_app_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyAppActivity.class.getName(), intent.getComponent().getClassName());
        MyAppActivity activity = Robolectric.buildActivity(MyAppActivity.class, intent).setup().get();
        // Returns once the grid has at least one cell, that is, after the list has loaded and been
        // laid out.
        Backend.idleUntil(() -> pager(activity).getChildCount() > 0);
        return activity;
    }

    static DraggableGridPager pager(Activity activity) {
        return find(activity.getWindow().getDecorView(), DraggableGridPager.class);
    }

    /**
     * Depth-first search in child order, the root included, that returns the first view of the
     * type, or null if there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names the grid shows, in order. */
    static List<String> shown(Activity activity) {
        List<String> names = new ArrayList<>();
        DraggableGridPager pager = pager(activity);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Reads title_text from each pager child in child order, which is taken as the display
            // order.
            names.add(((TextView) pager.getChildAt(i).findViewById(R.id.title_text)).getText().toString());
        }
        return names;
    }

    /** The names of the user's apps in the database, in their order. */
    static List<String> saved(long userId) {
        List<String> names = new ArrayList<>();
        List<DbMyApp> apps = MyAppDao.getInstance().findUserApps(userId);
        // A null list from the DAO gives an empty result. The assertion also requires the saved
        // order values to run 0, 1, 2… with no gaps, so every removal, install or move must
        // renumber the rows.
        for (int i = 0; apps != null && i < apps.size(); i++) {
            assertEquals(i, apps.get(i).order.intValue());
            names.add(apps.get(i).name);
        }
        return names;
    }

    /** A finger on the grid: down on app {@code from}, held ({@code holdMs}), up on app {@code to}. */
    static void touch(Activity activity, int from, long holdMs, int to) {
        DraggableGridPager pager = pager(activity);
        pager.dispatchTouchEvent(event(pager, MotionEvent.ACTION_DOWN, from));
        // Holding for longer than the timeout lets the long-press timer fire; a hold of 0 makes a
        // plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        // A move is sent only for a drag; when to equals from, the up lands where the down did.
        if (to != from) {
            pager.dispatchTouchEvent(event(pager, MotionEvent.ACTION_MOVE, to));
        }
        pager.dispatchTouchEvent(event(pager, MotionEvent.ACTION_UP, to));
        // Idling after the up runs any click, removal or reorder the pager posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(DraggableGridPager pager, int action, int index) {
        View child = pager.getChildAt(index);
        // Gives the cell centre in pager coordinates. Child positions are content coordinates, so
        // the horizontal scroll is subtracted: left 480, width 240 and scroll 480 give x 120. Only
        // x is corrected, because the pager scrolls sideways.
        return MotionEvent.obtain(0, 0, action, child.getLeft() + child.getWidth() / 2f - pager.getScrollX(),
                child.getTop() + child.getHeight() / 2f, 0);
    }

    /**
     * 50 ms past the platform's long-press timeout, so the press has outlasted the timeout by the
     * time the looper is idled.
     */
    static final long LONG_PRESS = ViewConfiguration.getLongPressTimeout() + 50;

    @Test
    public void teacherSeesAndOpensApps() {
        MyAppActivity activity = openMyApps("wangli");
        // For the teacher login, the apps request carries userType 3 and the user's own id, 1001.
        assertEquals("3", Backend.last("/app/apps").get("userType"));
        assertEquals("1001", Backend.last("/app/apps").get("userId"));
        assertEquals(Arrays.asList(TEACHER_APPS), shown(activity));
        assertEquals(shown(activity), saved(1001));

        // A tap in place on cell 1 opens that app; EXTRA_KEY_FROM is 1 when the app is opened from
        // the grid and 4 when it is opened from management.
        touch(activity, 1, 0, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prividor.edu.plat.huiedu.activity.EducateActivity", started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(ActivityHelper.EXTRA_KEY_FROM, 0));
    }

    @Test
    public void parentListIsAskedForTheChild() {
        openMyApps("zhangjun");
        // For the parent login, the request names the child's id 2001 and userType 5 instead of
        // the parent's own.
        assertEquals("2001", Backend.last("/app/apps").get("userId"));
        assertEquals("5", Backend.last("/app/apps").get("userType"));
    }

    @Test
    public void editModeRemovesAndMovesApps() {
        MyAppActivity activity = openMyApps("wangli");
        // A long press on cell 0 enters edit mode; the badge is checked on cell 5 to show that
        // cells other than the pressed one are marked too.
        touch(activity, 0, LONG_PRESS, 0);
        assertEquals(View.VISIBLE, pager(activity).getChildAt(5).findViewById(R.id.op_image).getVisibility());
        // Tapping cell 0's remove badge drops that app: the grid and the database both go to 11
        // apps starting at TEACHER_APPS[1].
        pager(activity).getChildAt(0).findViewById(R.id.op_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TEACHER_APPS[1], shown(activity).get(0));
        assertEquals(shown(activity), saved(1001));
        assertEquals(11, saved(1001).size());

        // Dragging cell 0 onto cell 2 turns the order [1, 2, 3, …] into [2, 3, 1, …]: the dragged
        // app takes the target slot and the apps between move one place left.
        touch(activity, 0, LONG_PRESS, 2);
        assertEquals(Arrays.asList(TEACHER_APPS[2], TEACHER_APPS[3], TEACHER_APPS[1]), shown(activity).subList(0, 3));
        assertEquals(shown(activity), saved(1001));

        // back first leaves edit mode
        activity.onBackPressed();
        assertEquals(View.GONE, pager(activity).getChildAt(0).findViewById(R.id.op_image).getVisibility());
        assertFalse(activity.isFinishing());
    }

    /** Removes the app at a position in edit mode (long press, then its remove badge). */
    static void remove(Activity activity, int index) {
        touch(activity, index, LONG_PRESS, index);
        pager(activity).getChildAt(index).findViewById(R.id.op_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps 应用管理 on my apps' title bar; waits for the list. */
    static AbsListView openManagement(Activity activity) {
        // Idling lets the click's work run before the list is looked up.
        activity.findViewById(R.id.title_bar_right_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AbsListView list = (AbsListView) activity.findViewById(android.R.id.list);
        framesUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /** Runs the main looper, frames included (list rows come with a layout pass), until the condition holds. */
    static void framesUntil(BooleanSupplier condition) {
        // Each check first advances the looper clock 20 ms, so the posted frame callbacks that lay
        // out list rows get to run.
        Backend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void managementInstallsAndOpensAnApp() {
        MyAppActivity activity = openMyApps("wangli");
        // Removing cell 1 leaves one app that management should offer to install.
        remove(activity, 1);
        AbsListView list = openManagement(activity);
        assertEquals("3", Backend.last("/app/cates_apps").get("userType"));
        List<String> tabs = new ArrayList<>();
        for (int id : new int[] {R.id.all_cates_button, R.id.cate1_button, R.id.cate2_button, R.id.cate3_button}) {
            tabs.add(text(activity.getWindow().getDecorView(), id));
        }
        assertEquals(Arrays.asList("全部", "成绩", "成长", "评价"), tabs);
        // Management lists all twelve apps; a row shows 打开 for an app in my apps and 安装 for the
        // removed one.
        assertEquals(TEACHER_APPS.length, list.getCount());
        assertEquals("打开", text(list.getChildAt(0), R.id.op_button));
        View row = list.getChildAt(1);
        assertEquals(TEACHER_APPS[1], text(row, R.id.title_text));
        assertEquals("安装", text(row, R.id.op_button));

        // Installing turns the button into 打开 and appends the app to the end of the saved list; a
        // second click then opens it with EXTRA_KEY_FROM 4.
        row.findViewById(R.id.op_button).performClick();
        assertEquals("打开", text(row, R.id.op_button));
        assertEquals(TEACHER_APPS[1], saved(1001).get(TEACHER_APPS.length - 1));
        row.findViewById(R.id.op_button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prividor.edu.plat.huiedu.activity.EducateActivity", started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra(ActivityHelper.EXTRA_KEY_FROM, 0));

        // The 评价 category narrows the list to its three apps.
        activity.findViewById(R.id.cate3_button).performClick();
        assertEquals(3, list.getAdapter().getCount());
        // back on my apps: the installed app comes last
        activity.findViewById(R.id.title_bar_left_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(saved(1001), shown(activity));
    }

    @Test
    public void detailShowsTheAppAndInstallsIt() {
        MyAppActivity activity = openMyApps("wangli");
        // Removing cell 0 makes that app the one the detail can install.
        remove(activity, 0);
        AbsListView list = openManagement(activity);
        // Clicking row 0 opens the detail fragment kept under TAG_APP_VIEW; its text is filled
        // after a /app/detail request for appId ScoreQuery.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View detail = activity.getSupportFragmentManager().findFragmentByTag(MyAppActivity.TAG_APP_VIEW).getView();
        Backend.idleUntil(() -> text(detail, R.id.content_text).length() > 0);
        assertEquals("ScoreQuery", Backend.last("/app/detail").get("appId"));
        assertEquals("查看每次考试的成绩和等级", text(detail, R.id.content_text));
        assertEquals(TEACHER_APPS[0], text(detail, R.id.title_text));
        // The detail's image grid holds two screenshots for this app.
        assertEquals(2, ((GridView) detail.findViewById(R.id.image_grid)).getAdapter().getCount());
        assertEquals("安装", text(detail, R.id.op_button));

        detail.findViewById(R.id.op_button).performClick();
        assertEquals("打开", text(detail, R.id.op_button));
        assertTrue(saved(1001).contains(TEACHER_APPS[0]));
        // the management row shows the change
        assertEquals("打开", text(list.getChildAt(0), R.id.op_button));
    }

    @Test
    public void refreshDropsAppsGoneFromTheServerAndKeepsRemovals() {
        // The first visit removes app 0; then the last app is taken out of the backend's apps
        // table before the second visit.
        remove(openMyApps("wangli"), 0);
        List<Data.Row> apps = Backend.data().rows("apps");
        Data.Row gone = apps.remove(apps.size() - 1);
        try {
            MyAppActivity again = openMyApps("wangli");
            // Expected are apps 1 to 10: the local removal of app 0 is kept, and the app missing
            // from the server is dropped from both the grid and the database.
            List<String> expected = Arrays.asList(TEACHER_APPS).subList(1, TEACHER_APPS.length - 1);
            assertEquals(expected, shown(again));
            assertEquals(expected, saved(1001));
        } finally {
            // Restored in finally, so later tests see all twelve apps even when an assertion above
            // fails.
            apps.add(gone);
        }
    }

    @Test
    public void managementListsEverythingToInstallWhenNoAppIsLeft() {
        MyAppActivity activity = openMyApps("wangli");
        // Clearing the database after the grid has loaded leaves management with no saved apps:
        // all twelve are still listed, and row 0 offers 安装.
        clearMyApps();
        AbsListView list = openManagement(activity);
        assertEquals(TEACHER_APPS.length, list.getCount());
        assertEquals("安装", text(list.getChildAt(0), R.id.op_button));
    }
}
