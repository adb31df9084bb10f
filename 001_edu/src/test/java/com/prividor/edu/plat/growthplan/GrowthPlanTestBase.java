/*
 * Base for growth-plan tests: logs in a seed account, starts the plan module through AppManager
 * and keeps the current activity in a field that the other helpers read. It saves the plan and
 * review tables before each test and puts them back afterwards. Waiting means running the main
 * looper while sleeping briefly, because pages reload after a delay. The view helpers find the
 * visible fragment in the container and reduce lists, rows and dialogs to their shown text, so
 * tests click and compare rows by that text.
 */
package com.prividor.edu.plat.growthplan;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.R;
import com.prividor.edu.plat.growthplan.activity.MainActivity;
import com.prividor.edu.plat.growthplan.fragment.EnteringFragment;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.test.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Data;
import server.StandInServer.Req;

/** Growth plan (key GrowthPlan) opened from the platform by a logged-in seed user, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class GrowthPlanTestBase {
    /**
     * Tables a test may change; only these are saved and restored.
     */
    private static final String[] TABLES = {"grth_plans", "grth_plan_reviews"};
    /**
     * Clones of each table's rows taken before the test, keyed by table name.
     */
    private final Map<String, List<Data.Row>> saved = new HashMap<>();
    /**
     * The activity now in front; open() and follow() replace it, and the view helpers read it.
     */
    protected FragmentActivity activity;

    /** Each test starts from the seed plans and comments. */
    @Before
    public void keepData() {
        for (String table : TABLES) {
            List<Data.Row> copy = new ArrayList<>();
            for (Data.Row row : Backend.data().rows(table)) {
                // The saved list holds clones of the rows, not the live row objects.
                copy.add((Data.Row) row.clone());
            }
            saved.put(table, copy);
        }
        // clear() is static, so whatever it resets is shared between tests and is reset before
        // each one.
        EnteringFragment.clear();
    }

    @After
    public void restoreData() {
        for (String table : TABLES) {
            // Each table is emptied and refilled from the saved clones, which drops rows a test
            // added and brings back rows it removed.
            Backend.data().rows(table).clear();
            Backend.data().rows(table).addAll(saved.get(table));
        }
    }

    protected MainActivity open(String account) throws Exception {
        Backend.login(account);
        // startApp must report success; the activity it starts is taken from the application's
        // started intents and built as MainActivity.
        assertTrue(AppManager.startApp(RuntimeEnvironment.getApplication(), 0, AppManager.MODULE_GROWTH_PLAN, "成长计划", null, 1));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return (MainActivity) activity;
    }

    /** The activity the page started (e.g. 体会／图片), now shown. */
    protected <T extends FragmentActivity> T follow(Class<T> type) throws Exception {
        // On failure the message is the intent's text, or null when nothing was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(started), started != null && type.getName().equals(started.getComponent().getClassName()));
        // The started page is built and set as activity, so later helpers act on it.
        activity = Robolectric.buildActivity(type, started).setup().get();
        idle();
        return type.cast(activity);
    }

    /** Runs the main looper, moving its clock on (the pages reload 200 ms after showing), until the condition holds. */
    protected static void until(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds, each sleeping 10 ms of real time and moving the looper on 100 ms,
        // which is about 30 s of looper time; the final check fails with "timed out".
        for (int i = 0; i < 300 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.call());
    }

    protected static void idle() throws Exception {
        // The real sleep gives other threads time to post their work, and the 2 s of looper time
        // covers the 200 ms reload delay.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Waits for the request to the endpoint beyond those it had before. */
    protected static Req request(String path, int before) throws Exception {
        // before is a count taken earlier with count(); with before 1 this waits for a second
        // request and returns the latest one.
        until(() -> Backend.start().received(path).size() > before);
        return Backend.last(path);
    }

    protected static int count(String path) {
        return Backend.start().received(path).size();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The page on top in the container. */
    protected Fragment top() {
        Fragment top = null;
        // The last non-hidden fragment in the container wins; nulls in the manager's list are
        // skipped, and null is returned when nothing is shown.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == com.prividor.edu.plat.R.id.container && !f.isHidden()) {
                top = f;
            }
        }
        return top;
    }

    protected View view(int id) {
        return top().getView().findViewById(id);
    }

    protected String title() {
        return text(activity.findViewById(R.id.title_bar_title_text));
    }

    protected void titleLeft() throws Exception {
        click(activity.findViewById(R.id.title_bar_left_image));
    }

    protected void titleRight() throws Exception {
        View button = activity.findViewById(R.id.title_bar_right_layout);
        // isShown also checks the parent views, so a button inside a hidden bar fails here instead
        // of being clicked.
        assertTrue("title bar button hidden", button.isShown());
        click(button);
    }

    protected static void click(View v) throws Exception {
        // Work posted by the click runs during idle(), before the caller reads the result.
        v.performClick();
        idle();
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Chooses an item of the latest single-choice dialog. */
    protected static void choose(String item) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick((AbsListView) dialog.findViewById(android.R.id.list), item);
    }

    protected void menu(String item) throws Exception {
        // The title bar's right button opens a popup whose list holds the menu items, picked by
        // their shown text.
        titleRight();
        pick((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(android.R.id.list), item);
    }

    /** Presses the left button ("确定") of the latest confirm dialog. */
    protected static void confirm() throws Exception {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.left_button));
    }

    /** The shown texts of a view and its visible children, joined by |. */
    protected static String shown(View v) {
        // GONE and INVISIBLE views both count as showing nothing.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Any TextView subclass, buttons and edit fields included, returns its own text without
        // looking at children.
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = shown(((ViewGroup) v).getChildAt(i));
            // A separator goes in only between non-empty texts: children showing A, nothing and C
            // give A|C.
            sb.append(sb.length() > 0 && !s.isEmpty() ? "|" : "").append(s);
        }
        return sb.toString();
    }

    /** The list of the page on top (the list inside a pull-to-refresh view). */
    protected AbsListView list() {
        View list = view(android.R.id.list);
        // A pull-to-refresh wrapper is unwrapped to the list inside it.
        return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (AbsListView) list;
    }

    /** The adapter of the list on top, without its headers. */
    protected ListAdapter adapter() {
        ListAdapter a = list().getAdapter();
        // Removing the header wrapper makes index 0 the first data row.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The rows of the list on top, one line each. */
    protected String rows() {
        ListAdapter a = adapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            // getView with no recycled view builds a fresh row for each index, written as one line
            // per row.
            sb.append(i > 0 ? "\n" : "").append(shown(a.getView(i, null, list())));
        }
        return sb.toString();
    }

    /** The row view (as the list counts, headers included) showing the text. */
    protected View row(String text) {
        AbsListView list = list();
        // The position and the row both come from the list's own adapter, headers included, so the
        // index matches what the list's item listeners expect.
        return list.getAdapter().getView(position(list, text), null, list);
    }

    protected static int position(AbsListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            // Matching is by substring and the first row wins, so a text that also appears in an
            // earlier row selects that earlier row.
            if (row != null && shown(row).contains(text)) {
                return i;
            }
        }
        fail(text + " not in the list");
        // Never reached after fail(); the return is needed to compile.
        return -1;
    }

    protected static void pick(AbsListView list, String text) throws Exception {
        int i = position(list, text);
        // The position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    protected void pick(String text) throws Exception {
        pick(list(), text);
    }

    /** Long-presses the row showing the text. */
    protected void press(String text) throws Exception {
        AbsListView list = list();
        int i = position(list, text);
        // The long-click listener is called directly with a null view, so the list must have one
        // set.
        list.getOnItemLongClickListener().onItemLongClick(list, null, i, i);
        idle();
    }
}
