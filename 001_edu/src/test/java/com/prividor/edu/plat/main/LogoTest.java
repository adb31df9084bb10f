/*
 * Drives the launcher under Robolectric against a backend that is started once for the class, and
 * checks what LogoActivity does after it asks /centsvc/getLastVersion. Each test edits the first
 * row of the backend's "version" table to pick a case. launch() then builds the activity and runs
 * the looper until a screen is started or a dialog is shown. The assertions read the next started
 * activity, service or dialog from Robolectric's shadows. After each test the row goes back to
 * version 1, status 1 and the default file, so the tests do not depend on their order.
 */
package com.prividor.edu.plat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prividor.edu.core.R;
import com.prividor.edu.plat.main.activity.login.LoginActivity;
import com.prividor.edu.plat.main.activity.logo.LogoActivity;
import com.prividor.edu.plat.main.activity.logo.WelcomeActivity;
import com.prividor.edu.plat.main.model.service.DownloadVersionService;
import com.prividor.edu.test.Backend;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.Data;

/** The launcher: version check (no update, a recommended update declined, a required update downloaded), welcome pages. */
@RunWith(RobolectricTestRunner.class)
public class LogoTest {

    /**
     * Runs once before any test, so all tests share one running backend and its tables.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Undoes the edits a test made to the version row; without this, a raised number or status
     * would carry into later tests and an update dialog would appear where none is expected.
     */
    @After
    public void currentVersion() {
        Data.Row version = Backend.data().rows("version").get(0);
        version.put("no", "1");
        version.put("status", "1");
        version.put("file", "app/edu.apk");
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher and waits for the next screen it starts or for the update dialog. */
    private static LogoActivity launch() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Either condition ends the wait: the no-update test expects a started screen, and the
        // update tests expect a dialog. peekNextStartedActivity leaves the intent in place for
        // nextScreen to take.
        Backend.idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null);
        return logo;
    }

    private static String nextScreen() {
        // getNextStartedActivity consumes the intent, so each call returns the following start;
        // the second launch in the first test relies on this.
        return shadowOf(app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void noUpdateFirstRunShowsWelcomePagesThenLogin() {
        LogoActivity logo = launch();
        assertEquals("/centsvc/getLastVersion", Backend.last("/centsvc/getLastVersion").path);
        assertEquals(WelcomeActivity.class.getName(), nextScreen());
        assertTrue(logo.isFinishing());

        // Robolectric does not start the intent the launcher sent, so the welcome screen is built
        // here by hand with EXTRA_FROM 1; the about page opens it with 2.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(app(), WelcomeActivity.class).putExtra(WelcomeActivity.EXTRA_FROM, 1)).setup().get();
        ViewPager pager = (ViewPager) welcome.findViewById(com.prividor.edu.plat.R.id.welcome_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Moves to the last of the three pages; idling lets the pager lay out the page views
        // around it.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = null;
        // The pager holds several page views as children, so the loop keeps the last enter button
        // it finds visible. If none is visible, enter stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(com.prividor.edu.plat.R.id.enter_button);
            enter = button.getVisibility() == View.VISIBLE ? button : enter;
        }
        enter.performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen());

        // The second launch goes straight to login, so the welcome pages appear only on the first
        // run.
        launch();
        assertEquals(LoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void recommendedUpdateDeclinedGoesOn() {
        // Number 2 with status still 1 is the recommended case: the dialog offers a right button
        // to decline.
        Backend.data().rows("version").get(0).put("no", "2");
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Declining moves on to the welcome screen and starts no download service.
        dialog.findViewById(R.id.right_button).performClick();
        assertEquals(WelcomeActivity.class.getName(), nextScreen());
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void requiredUpdateIsDownloadedAndInstalled() {
        Data.Row version = Backend.data().rows("version").get(0);
        version.put("no", "2");
        version.put("status", "2");
        // Status 2 is the required case; the file names an image so the download gets a non-empty
        // file from the backend.
        version.put("file", "images/update.png");
        LogoActivity logo = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A required update offers only the ok button, with no way to decline.
        assertNull(dialog.findViewById(R.id.right_button));
        dialog.findViewById(R.id.ok_button).performClick();
        assertTrue(logo.getProgressDialog().isShowing());

        Intent download = shadowOf(app()).getNextStartedService();
        // The URL is the backend URL, then /files/, then the row's file value.
        assertEquals(Backend.url() + "/files/images/update.png", download.getStringExtra(DownloadVersionService.EXTRA_VERSION_URL));
        // Robolectric does not run started services, so the intent is handled here directly; the
        // service saves to VERSION_SAVE_PATH under external storage and then starts the package
        // installer.
        Robolectric.buildIntentService(DownloadVersionService.class, download).handleIntent();
        File apk = new File(Environment.getExternalStorageDirectory(), DownloadVersionService.VERSION_SAVE_PATH);
        assertTrue(apk.length() > 0);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(logo.getProgressDialog().isShowing());
    }
}
