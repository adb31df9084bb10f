package com.prividor.edu.plat.childvoice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.childvoice.activity.MyChildVoiceStuParActivity;
import com.prividor.edu.plat.childvoice.activity.MyChildVoiceTeaActivity;
import com.prividor.edu.plat.childvoice.music.PlayService;
import com.prividor.edu.plat.childvoice.music.Tool;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.test.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.Data;

/**
 * Child voice tests: the stand-in backend with the area's seed tables restored, a user logged in, the app
 * opened as the platform opens it, replies awaited, the next screen opened, the player service running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChildVoiceTestBase.RealSleep.class)
public abstract class ChildVoiceTestBase {
    /** SystemClock.sleep really sleeps off the main thread (the recorder's volume thread polls with it). */
    @Implements(SystemClock.class)
    public static class RealSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(ms);
            } else {
                ChildVoiceTestBase.sleep(ms);
            }
        }
    }

    protected final Application app = RuntimeEnvironment.getApplication();
    private final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    private ServiceController<PlayService> service;

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        Configuration.saveMobileServiceUrl();
        Data seed = Data.load(new File("stubs/server"));
        for (String table : new String[] {"cv_works", "cv_likes"}) {
            Backend.data().rows(table).clear();
            Backend.data().rows(table).addAll(seed.rows(table));
        }
        Tool.isPlaying = false;
        MyChildVoiceTeaActivity.isChange = MyChildVoiceStuParActivity.isChange = false;
        // every work's file plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Logs a seed account in (see the README) and opens child voice as the platform does. */
    protected <T extends Activity> T open(String login) {
        Backend.login(login);
        AppManager.startApp(app, null, AppManager.MODULE_CHILD_VOICE, "我的童音", null, 0);
        return next();
    }

    /** Builds the activity started last (by the app) and waits for its first replies. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
            controllers.put(controller.get(), controller);
            settle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the requests out and their replies (and broadcasts) in. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(15);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @After
    public void stopPlayer() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The player service, as the list screens start it (startService alone does not create it here). */
    protected PlayService playService() {
        service = Robolectric.buildService(PlayService.class).create();
        return service.get();
    }

    /** The user comes back to a screen. */
    protected void resume(Activity activity) {
        controllers.get(activity).pause().resume();
        settle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps row i of a list (or grid). */
    protected static void tap(AdapterView<?> list, int i) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Opens the title bar's menu and returns its list. */
    protected ListView menu(Activity activity) {
        click(activity, com.prividor.edu.core.R.id.title_bar_right_layout);
        return (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(android.R.id.list);
    }

    /** Runs a picker the activity started for a result: choose() taps in it, and its result goes back. */
    protected <T extends Activity> void pick(Activity from, java.util.function.Consumer<T> choose) {
        Intent request = shadowOf(app).peekNextStartedActivity();
        T picker = next();
        choose.accept(picker);
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** Taps "确定" on the confirmation shown last. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(com.prividor.edu.core.R.id.left_button).performClick();
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
