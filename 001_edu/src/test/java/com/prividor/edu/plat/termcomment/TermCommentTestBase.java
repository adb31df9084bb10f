package com.prividor.edu.plat.termcomment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;
import com.prividor.edu.test.Backend;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Term comment against the stand-in backend: a user logged in with Backend.login opens the sub-app as the
 * platform does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TermCommentTestBase {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    /**
     * Opens term comment as the platform does (AppManager, key TermComment: from my apps, or with action 1 from
     * a push), checks it is the user type's page, shows it and waits for the reply of its request at the path.
     */
    protected static <T extends Activity> T open(Class<T> page, int action, String path) throws Exception {
        List<T> shown = new ArrayList<>();
        request(path, () -> {
            assertTrue(AppManager.startApp(RuntimeEnvironment.getApplication(), 0, AppManager.MODULE_TERM_COMMENT,
                    "学期寄语", null, action == 0 ? 1 : 7, action, null));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(page.getName(), intent.getComponent().getClassName());
            shown.add(Robolectric.buildActivity(page, intent).setup().get());
        });
        return shown.get(0);
    }

    /** Shows the page the given one started last (for a result or not). */
    protected static <T extends Activity> T next(Activity from, Class<T> page) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Shows the page the given one started last and waits for the reply of its request at the path. */
    protected static <T extends Activity> T next(Activity from, Class<T> page, String path) throws Exception {
        List<T> shown = new ArrayList<>();
        request(path, () -> shown.add(next(from, page)));
        return shown.get(0);
    }

    /** Hands the result of a finished page to the page that started it. */
    protected static void back(Activity host, Activity page) {
        shadowOf(host).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a term in the term page the host opened. */
    protected static void pickTerm(Activity host, int position) {
        SelectTermActivity terms = next(host, SelectTermActivity.class);
        clickRow((ListView) terms.findViewById(android.R.id.list), position);
        back(host, terms);
    }

    /** The text of a view of a list row. */
    protected static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (replies come back from a background thread). */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    protected interface Action {
        void run() throws Exception;
    }

    /** Does the action, then waits until the backend has received a request at the path and its reply is handled. */
    protected static void request(String path, Action action) throws Exception {
        int n = Backend.start().received(path).size();
        action.run();
        await(() -> Backend.start().received(path).size() > n);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void clickRow(ListView list, int position) {
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the confirm (left) button of the question dialog shown last. */
    protected static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.left_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses an item of the menu popup shown last. */
    protected static void menu(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow((ListView) popup.getContentView().findViewById(android.R.id.list), position);
    }
}
