package com.prividor.edu.plat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.core.work.view.DraggableGridPager;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.home.HomeActivity;
import com.prividor.edu.plat.main.activity.myapp.MyAppActivity;
import com.prividor.edu.plat.main.model.dao.myapp.MyAppDao;
import com.prividor.edu.plat.main.model.entity.myapp.DbMyApp;
import com.prividor.edu.test.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** My apps (job 12) opened from the home tab bar: the list from the backend, opening, removing and moving an app. */
@RunWith(RobolectricTestRunner.class)
public class MyAppsTest {
    static final String[] TEACHER_APPS = {"成绩查询", "慧教育", "成长记录", "成长计划", "标杆评价卡", "我与成长同行",
            "班级优化大师", "学期寄语", "我的童音", "我的作品", "学情诊断", "成长档案"};

    @Before
    public void clearMyApps() {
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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.my_app_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyAppActivity.class.getName(), intent.getComponent().getClassName());
        MyAppActivity activity = Robolectric.buildActivity(MyAppActivity.class, intent).setup().get();
        Backend.idleUntil(() -> pager(activity).getChildCount() > 0);
        return activity;
    }

    static DraggableGridPager pager(Activity activity) {
        return find(activity.getWindow().getDecorView(), DraggableGridPager.class);
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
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
            names.add(((TextView) pager.getChildAt(i).findViewById(R.id.title_text)).getText().toString());
        }
        return names;
    }

    /** The names of the user's apps in the database, in their order. */
    static List<String> saved(long userId) {
        List<String> names = new ArrayList<>();
        List<DbMyApp> apps = MyAppDao.getInstance().findUserApps(userId);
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        if (to != from) {
            pager.dispatchTouchEvent(event(pager, MotionEvent.ACTION_MOVE, to));
        }
        pager.dispatchTouchEvent(event(pager, MotionEvent.ACTION_UP, to));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MotionEvent event(DraggableGridPager pager, int action, int index) {
        View child = pager.getChildAt(index);
        return MotionEvent.obtain(0, 0, action, child.getLeft() + child.getWidth() / 2f - pager.getScrollX(),
                child.getTop() + child.getHeight() / 2f, 0);
    }

    static final long LONG_PRESS = ViewConfiguration.getLongPressTimeout() + 50;

    @Test
    public void teacherSeesAndOpensApps() {
        MyAppActivity activity = openMyApps("wangli");
        assertEquals("3", Backend.last("/app/apps").get("userType"));
        assertEquals("1001", Backend.last("/app/apps").get("userId"));
        assertEquals(java.util.Arrays.asList(TEACHER_APPS), shown(activity));
        assertEquals(shown(activity), saved(1001));

        touch(activity, 1, 0, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prividor.edu.plat.huiedu.activity.EducateActivity", started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(ActivityHelper.EXTRA_KEY_FROM, 0));
    }

    @Test
    public void parentListIsAskedForTheChild() {
        openMyApps("zhangjun");
        assertEquals("2001", Backend.last("/app/apps").get("userId"));
        assertEquals("5", Backend.last("/app/apps").get("userType"));
    }

    @Test
    public void editModeRemovesAndMovesApps() {
        MyAppActivity activity = openMyApps("wangli");
        touch(activity, 0, LONG_PRESS, 0);
        View remove = pager(activity).getChildAt(0).findViewById(R.id.op_image);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TEACHER_APPS[1], shown(activity).get(0));
        assertEquals(shown(activity), saved(1001));
        assertEquals(11, saved(1001).size());

        touch(activity, 0, LONG_PRESS, 2);
        assertEquals(java.util.Arrays.asList(TEACHER_APPS[2], TEACHER_APPS[3], TEACHER_APPS[1]), shown(activity).subList(0, 3));
        assertEquals(shown(activity), saved(1001));

        // back first leaves edit mode, then asks twice before leaving
        activity.onBackPressed();
        assertEquals(View.GONE, pager(activity).getChildAt(0).findViewById(R.id.op_image).getVisibility());
        assertTrue(!activity.isFinishing());
    }
}
