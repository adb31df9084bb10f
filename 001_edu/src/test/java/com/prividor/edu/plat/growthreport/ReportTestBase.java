package com.prividor.edu.plat.growthreport;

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
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.test.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Growth report against the stand-in backend: an account logs in and opens 成长报告 from my apps. */
@RunWith(RobolectricTestRunner.class)
public abstract class ReportTestBase {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** Logs the account in, opens the app by its key as my apps does and waits for the reply at the path. */
    static <T extends Activity> T open(String user, Class<T> page, String path) {
        Backend.login(user);
        return open(page, path);
    }

    static <T extends Activity> T open(Class<T> page, String path) {
        return request(path, () -> {
            assertTrue(AppManager.startApp(app(), null, AppManager.MODULE_GROWTH_REPORT, "成长报告", null, 0));
            return next(page);
        });
    }

    /** Shows the page the app started last. */
    static <T extends Activity> T next(Class<T> page) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    interface Step<T> {
        T run();
    }

    /** Runs the step, then waits until the backend has received a request at the path and the reply is handled. */
    static <T> T request(String path, Step<T> step) {
        int n = Backend.start().received(path).size();
        T result = step.run();
        Backend.idleUntil(() -> Backend.start().received(path).size() > n);
        for (int i = 0; i < 40; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    static String param(String path, String name) {
        return Backend.last(path).get(name);
    }

    /** Picks the row of the picker (term or column page) the host started for a result, and hands the result back. */
    static void pick(Activity host, Class<? extends Activity> picker, int position) {
        Activity page = next(picker);
        ListView list = (ListView) page.findViewById(android.R.id.list);
        list.performItemClick(null, position, position);
        shadowOf(host).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }

    static Fragment fragment(FragmentActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page the web view of the screen loaded last. */
    static String url(View root) {
        return shadowOf((BridgeWebView) root.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The page at the URL as the backend serves it. */
    static String html(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Does what a tap on the page's element does: hands the call CALLS[key] of the loaded page to the app's handler. */
    static void tap(View root, String key) {
        try {
            Matcher m = Pattern.compile("var CALLS=(.*);\n").matcher(html(url(root)));
            assertTrue(m.find());
            JSONArray c = new JSONObject(m.group(1)).getJSONArray(key);
            BridgeWebView web = (BridgeWebView) root.findViewById(R.id.webView);
            ((BridgeWebView.Js) shadowOf(web).getJavascriptInterface(BridgeWebView.INTERFACE))
                    .call(c.getString(0), c.getString(1), "");
            idle();
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
