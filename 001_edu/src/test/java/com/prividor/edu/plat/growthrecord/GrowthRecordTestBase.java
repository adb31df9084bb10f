package com.prividor.edu.plat.growthrecord;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.plat.growthrecord.activity.MainActivity;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.test.Backend;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.Data;
import server.StandInServer;

/** Growth record opened as the platform opens it, by a seed user of the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class GrowthRecordTestBase {
    protected MainActivity activity;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Logs the seed user with this id in (Backend.login) and opens growth record as the platform does: from my
     * apps, or with action 1 and a record id from a push (NotificationReceiver: from 7, the push's action and params).
     */
    protected MainActivity open(long userId, int action, String params) throws Exception {
        Data.Row user = null;
        for (String table : new String[] {"teachers", "students", "parents"}) {
            user = user != null ? user : Backend.data().find(table, "id", userId);
        }
        Backend.login(user.str("login"));
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppManager.startApp(app, 0, AppManager.MODULE_GROWTH_RECORD, "成长记录", null, action == 0 ? 1 : 7,
                action, params));
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper (and its delayed messages) until the condition holds, replies arriving meanwhile. */
    protected static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.call());
    }

    protected static void idle() throws Exception {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The shown fragment of the class, once it is there. */
    protected <T extends Fragment> T shown(final Class<T> type) throws Exception {
        final List<T> found = new ArrayList<>();
        await(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isVisible()) {
                    found.add(type.cast(f));
                }
            }
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    protected static List<StandInServer.Req> received(String path) {
        return Backend.start().received(path);
    }

    /** Waits for a request to the endpoint beyond the count already received. */
    protected static StandInServer.Req awaitRequest(final String path, final int before) throws Exception {
        await(() -> received(path).size() > before);
        return Backend.last(path);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the title bar's right button (shown). */
    protected void titleRight() throws Exception {
        View button = activity.findViewById(com.prividor.edu.core.R.id.title_bar_right_layout);
        assertTrue("title bar button hidden", button.isShown());
        button.performClick();
        idle();
    }

    /** Confirms the last confirm dialog ("确定"). */
    protected static void confirm() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.prividor.edu.core.R.id.left_button).performClick();
        idle();
    }

    /** The first view under root showing exactly this text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
