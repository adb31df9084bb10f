package com.prividor.edu.plat.myproduction;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.plat.myproduction.activity.ClassExhibitionTeaActivity;
import com.prividor.edu.plat.myproduction.fragment.EnteringStuFragment;
import com.prividor.edu.test.Backend;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.Consumer;

import server.Data;

/**
 * My production tests: the stand-in backend with the area's seed tables restored, a user logged in, the app opened
 * as the platform opens it, the screens it starts built in turn and their replies awaited.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MyProductionTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void restoreData() throws Exception {
        Backend.start();
        Configuration.saveMobileServiceUrl();
        Data seed = Data.load(new File("stubs/server"));
        for (String table : new String[] {"mp_works", "mp_likes"}) {
            Backend.data().rows(table).clear();
            Backend.data().rows(table).addAll(seed.rows(table));
        }
        ClassExhibitionTeaActivity.isRequest = false;
        EnteringStuFragment.clear();
    }

    /** Logs a seed account in (see the README) and opens my production as the platform does. */
    protected <T extends Activity> T open(String login) {
        Backend.login(login);
        AppManager.startApp(app, 0, AppManager.MODULE_MY_PRODUCTION, "我的作品", null, 1);
        return next();
    }

    /** Builds the activity started last (by the app) and waits for its replies. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the requests out and their replies (and broadcasts) in. */
    protected static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps item i of a list or grid (a pull-to-refresh grid: its grid). */
    protected static void tap(View list, int i) {
        AdapterView<?> view = list instanceof PullToRefreshGridView
                ? ((PullToRefreshGridView) list).getRefreshableView() : (AdapterView<?>) list;
        shadowOf(view).populateItems();
        view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
        settle();
    }

    protected static int count(View list) {
        AdapterView<?> view = list instanceof PullToRefreshGridView
                ? ((PullToRefreshGridView) list).getRefreshableView() : (AdapterView<?>) list;
        return view.getAdapter().getCount();
    }

    /** The view of item i of a list or grid. */
    protected static View item(View list, int i) {
        AdapterView<?> view = list instanceof PullToRefreshGridView
                ? ((PullToRefreshGridView) list).getRefreshableView() : (AdapterView<?>) list;
        return view.getAdapter().getView(i, null, view);
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The title bar's right button. */
    protected static void titleRight(Activity activity) {
        click(activity, com.prividor.edu.core.R.id.title_bar_right_layout);
    }

    /** Opens the title bar's menu and returns its list. */
    protected ListView menu(Activity activity) {
        titleRight(activity);
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
    }

    /** The view of page i of an exhibition pager. */
    protected static View page(Activity activity, int i) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** Swipes a pager to page i. */
    protected static void swipe(Activity activity, int i) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(i);
        settle();
    }

    /** Runs a picker the activity started for a result: choose() taps in it, and its result goes back. */
    protected <T extends Activity> void pick(Activity from, Consumer<T> choose) {
        Intent request = shadowOf(app).peekNextStartedActivity();
        T picker = next();
        choose.accept(picker);
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** Taps "确定" on the confirmation shown last. */
    protected static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(com.prividor.edu.core.R.id.left_button));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A work of the stand-in's data. */
    protected static Data.Row work(Object id) {
        return Backend.data().find("mp_works", "id", id);
    }
}
