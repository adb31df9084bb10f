package com.prividor.edu.plat.main.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import server.Data;
import server.StandInServer;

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
    public void restoreUsers() throws Exception {
        users.forEach((row, copy) -> {
            row.clear();
            row.putAll(copy);
        });
        Backend.forgetFileProviderRoots();
    }

    /** How many requests the backend has received at an endpoint. */
    static int count(String path) {
        return Backend.start().received(path).size();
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
    static View row(AbsListView list, int i) {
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

    /** The values the backend last received at an endpoint, joined by "|". */
    static String sent(String path, String... names) {
        StandInServer.Req r = Backend.last(path);
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            sb.append(sb.length() > 0 ? "|" : "").append(r == null ? null : r.get(name));
        }
        return sb.toString();
    }

    /** Fills in the edit-password screen and saves. */
    static void password(MyselfActivity a, String old, String pwd, String confirm) {
        type(a, R.id.old_pwd_edit, old);
        type(a, R.id.new_pwd_edit, pwd);
        type(a, R.id.confirm_pwd_edit, confirm);
        titleRight(a);
    }

    /** On the edit-phone screen: asks a code for the phone (until a toast says how it went); returns the code sent, if any. */
    static String askCode(MyselfActivity a, String phone) {
        ShadowToast.reset();
        type(a, R.id.phoneno_edit, phone);
        top(a).findViewById(R.id.verify_code_button).performClick();
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        Data.Row code = Backend.data().find("verify_codes", "phone", phone);
        return code == null ? null : code.str("code");
    }

    /** A small JPEG picture. */
    static void jpeg(File file) throws Exception {
        ImageIO.write(new BufferedImage(200, 160, BufferedImage.TYPE_INT_RGB), "jpg", file);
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
