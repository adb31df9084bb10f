package com.prividor.edu.plat.growtharchives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.test.Backend;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Growth archives against the stand-in backend: a logged-in user opens 成长档案 from the platform. */
@RunWith(RobolectricTestRunner.class)
public abstract class ArchivesTestBase {
    protected static final String P = "/growth_archives/";

    /** Logs the user in, opens 成长档案 as my apps does (AppManager.startApp with its key), waits for the request at path. */
    protected static <T extends Activity> T open(String user, Class<T> page, String path) throws Exception {
        Backend.login(user);
        return start(page, path);
    }

    /** Opens 成长档案 for the user logged in. */
    protected static <T extends Activity> T start(Class<T> page, String path) throws Exception {
        return request(path, () -> {
            Application app = RuntimeEnvironment.getApplication();
            assertTrue(AppManager.startApp(app, null, AppManager.MODULE_GROWTH_ARCHIVES, "成长档案", null, 0));
            return show(shadowOf(app).getNextStartedActivity(), page);
        });
    }

    /** Shows the page the given one started last. */
    protected static <T extends Activity> T next(Activity from, Class<T> page) {
        return show(shadowOf(from).getNextStartedActivity(), page);
    }

    /** Shows the page the given one started last and waits for its request at path. */
    protected static <T extends Activity> T next(Activity from, Class<T> page, String path) throws Exception {
        return request(path, () -> next(from, page));
    }

    private static <T extends Activity> T show(Intent intent, Class<T> page) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(page, intent).setup().get();
        idle();
        return a;
    }

    /** Hands the result of a finished page to the page that started it. */
    protected static void back(Activity host, Activity page) {
        shadowOf(host).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }

    /** Picks row i of the picker (term or column list) the host opened, and hands the choice back. */
    protected static <T extends Activity> void pick(Activity host, Class<T> picker, int i) {
        T p = next(host, picker);
        clickRow((ListView) p.findViewById(android.R.id.list), i);
        back(host, p);
    }

    protected interface Action<T> {
        T run() throws Exception;
    }

    /** Does the action, then waits until the backend has received one more request at path and its reply is handled. */
    protected static <T> T request(String path, Action<T> action) throws Exception {
        return request(path, 1, action);
    }

    /** Does the action, then waits for count more requests at path (pages of tabs ask at once). */
    protected static <T> T request(String path, int count, Action<T> action) throws Exception {
        int n = Backend.start().received(path).size();
        T result = action.run();
        await(() -> Backend.start().received(path).size() >= n + count);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle();
        }
        return result;
    }

    protected static void request(String path, Runnable action) throws Exception {
        request(path, () -> {
            action.run();
            return null;
        });
    }

    protected static void await(Callable<Boolean> condition) {
        Backend.idleUntil(() -> {
            try {
                return condition.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper past a delay (the lists ask for more rows 1 s after a pull-up). */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A param of the last request the backend received at path. */
    protected static String sent(String path, String name) {
        return Backend.last(path).get(name);
    }

    protected static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    /** Taps data row i of a list (a pull-to-refresh list counts its header). */
    protected static void clickRow(AdapterView<?> list, int i) {
        int at = list instanceof ListView ? i + ((ListView) list).getHeaderViewsCount() : i;
        list.performItemClick(null, at, at);
        idle();
    }

    /** The view of data row i of a list (its own listeners set). */
    protected static View row(AdapterView<?> list, int i) {
        return list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list)
                : list.getAdapter().getView(i, null, list);
    }

    protected static String row(AdapterView<?> list, int i, int id) {
        return text(row(list, i), id);
    }

    /** The number of data rows of a list. */
    protected static int rows(AdapterView<?> list) {
        return list instanceof ListView ? list.getAdapter().getCount() - ((ListView) list).getHeaderViewsCount()
                - ((ListView) list).getFooterViewsCount() : list.getAdapter().getCount();
    }

    protected static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    protected static ListView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    /** The fragment a tab page shows. */
    protected static Fragment tab(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the confirm (left) button of the question dialog shown last. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        idle();
    }

    /** Chooses item i of the menu popup shown last. */
    protected static void menu(int i) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow((ListView) popup.getContentView().findViewById(android.R.id.list), i);
    }

    /** The page a web view loaded last. */
    protected static String url(View root) {
        return shadowOf((BridgeWebView) root.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    protected static String url(Activity a) {
        return url(a.getWindow().getDecorView());
    }

    /** The page calls the app's handler through its bridge (WebViewJavascriptBridge.callHandler). */
    protected static void bridge(View root, String handler, String data) {
        BridgeWebView web = (BridgeWebView) root.findViewById(R.id.webView);
        ((BridgeWebView.Js) shadowOf(web).getJavascriptInterface(BridgeWebView.INTERFACE)).call(handler, data, "cb1");
        idle();
    }

    protected static void bridge(Activity a, String handler, String data) {
        bridge(a.getWindow().getDecorView(), handler, data);
    }
}
