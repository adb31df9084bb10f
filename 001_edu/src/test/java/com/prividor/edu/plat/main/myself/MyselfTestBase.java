package com.prividor.edu.plat.main.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.home.HomeActivity;
import com.prividor.edu.plat.main.activity.myself.MyselfActivity;
import com.prividor.edu.test.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import server.Data;

/**
 * The myself tab: a user logged in on the stand-in backend, home opened as after the login, and its tab
 * bar's "myself" button. The backend's users are put back after each test (passwords, phones, ... changed).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MyselfTestBase {
    private final Map<Data.Row, Map<String, String>> users = new IdentityHashMap<>();
    /** The myself tab opened last. */
    static ActivityController<MyselfActivity> controller;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    @Before
    public void keepUsers() {
        for (String table : new String[] {"teachers", "students", "parents"}) {
            for (Data.Row row : Backend.data().rows(table)) {
                users.put(row, new LinkedHashMap<>(row));
            }
        }
    }

    @After
    public void restoreUsers() {
        users.forEach((row, copy) -> {
            row.clear();
            row.putAll(copy);
        });
    }

    /** The myself tab of a logged-in user, opened from home's tab bar. */
    static MyselfActivity open(String user) {
        Backend.login(user);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra(HomeActivity.EXTRA_FROM, 1)).setup().get();
        home.findViewById(R.id.myself_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyselfActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MyselfActivity.class, intent).setup();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list (android:id/list) of the screen on top. */
    static ListView list(MyselfActivity a) {
        return top(a).findViewById(android.R.id.list);
    }

    /** The view of the fragment shown in the container. */
    static View top(MyselfActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Row i of a list (the list's own position, headers counted) as the adapter draws it. */
    static View row(ListView list, int i) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(i, null, list);
    }

    /** Taps row i of the list on top. */
    static void tap(MyselfActivity a, int i) {
        ListView list = list(a);
        list.performItemClick(row(list, i), i, i);
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String title(MyselfActivity a) {
        return text(a.getWindow().getDecorView(), R.id.title_bar_title_text);
    }

    /** The title bar's right button ("保存", "完成"). */
    static void titleRight(MyselfActivity a) {
        a.findViewById(R.id.title_bar_right_layout).performClick();
        idle();
    }

    static void type(MyselfActivity a, int id, String value) {
        ((EditText) top(a).findViewById(id)).setText(value);
    }

    /** Waits for the backend's reply to a request the screen sent (the loading dialog closes). */
    static void waitFor(String path, int count) {
        Backend.idleUntil(() -> Backend.start().received(path).size() >= count);
        for (int i = 0; i < 20; i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps item i of the list of the dialog shown last. */
    static void dialogItem(int i) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(android.R.id.list);
        list.performItemClick(row(list, i), i, i);
        idle();
    }
}
