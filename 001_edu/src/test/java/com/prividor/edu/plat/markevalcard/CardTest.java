package com.prividor.edu.plat.markevalcard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.plat.markevalcard.activity.MainActivity;
import com.prividor.edu.test.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Data;

/**
 * The mark-eval card tests' set-up: the stand-in backend (its card grants put back after each test),
 * a user logged in with Backend.login, and the app opened as the platform opens it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CardTest {
    protected MainActivity activity;
    private ActivityController<MainActivity> controller;
    private List<Data.Row> grants;

    @Before
    public void backend() {
        Backend.start();
        grants = new ArrayList<>(Backend.data().rows("mec_grants"));
    }

    @After
    public void restoreGrants() {
        Backend.data().rows("mec_grants").clear();
        Backend.data().rows("mec_grants").addAll(grants);
    }

    /**
     * Opens the app as the platform does (AppManager, key MarkEvalCard; from 1 my apps, 2 the inputer hub,
     * 3 the group-leader hub, 7 a push with its action and params) and waits for its first screen.
     */
    protected <T extends Fragment> T open(int from, int action, String params, String firstTag) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppManager.startApp(app, 0, AppManager.MODULE_MARK_EVAL_CARD, "标杆评价卡", null, from, action, params));
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return shown(firstTag);
    }

    /** Recreates the activity (as when the phone is turned); the system restores the screens shown. */
    protected void recreate() {
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies arrive from background threads). */
    protected static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen with this tag once it is shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T shown(String tag) {
        await(() -> {
            Fragment f = activity.findFragmentByTag(tag);
            return f != null && f.isVisible();
        });
        return (T) activity.findFragmentByTag(tag);
    }

    protected static View view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    protected static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    protected static void click(Fragment f, int id) {
        view(f, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a title bar button: 1 left, 2 right. */
    protected void title(int tag) {
        activity.onClickTitleBarButton(null, tag);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list (plain or pull-to-refresh) laid out with its rows; waits until it has the count of rows. */
    protected static AbsListView list(Fragment f, int rows) {
        View v = view(f, android.R.id.list);
        AbsListView list = v instanceof AbsListView ? (AbsListView) v
                : (AbsListView) ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - headers
                - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0) >= rows);
        if (list instanceof ListView) {
            shadowOf((ListView) list).populateItems();
        }
        return list;
    }

    /** Taps row i (counting from the first item, after any header). */
    protected static void tapRow(AbsListView list, int i) {
        int p = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row (from the first item) whose adapter item's text holds the given text. */
    protected static int row(AbsListView list, String text) {
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        for (int i = headers; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item != null && new com.google.gson.Gson().toJson(item).contains(text)) {
                return i - headers;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Long-presses row i, taps its delete icon and confirms. */
    protected static void revoke(AbsListView list, int i) {
        int p = i + ((ListView) list).getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, null, p, p);
        list.getAdapter().getView(p, null, list).findViewById(R.id.deleter_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks item i of the grant screen's title-bar menu. */
    protected void menu(int item) {
        title(2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(android.R.id.list)).performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a grant made now to the backend's data (as if granted from another device). */
    protected static void grantedNow(long studentId, long userId, int sgcType, long inputerId, int inputerType) {
        Backend.data().add("mec_grants", "termId", 12, "stageId", 2, "cardId", 1, "studentId", studentId,
                "userId", userId, "sgcType", sgcType, "inputerId", inputerId, "inputerType", inputerType,
                "sendDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()),
                "gradeId", 31, "classId", 301);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
