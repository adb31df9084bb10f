package com.prividor.edu.plat.classoptimizing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.activity.MainActivity;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.test.Backend;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Class optimizing opened as the platform opens it, by a logged-in user, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public abstract class OptmTestBase {
    MainActivity activity;

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /** Logs the account in (teacher wangli, student xiaoming or his parent zhangjun) and opens the app from my apps. */
    MainActivity open(String account) {
        Backend.login(account);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppManager.startApp(app, 0, AppManager.MODULE_CLASS_OPTIMIZING, "班级优化大师", null, 1));
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        return activity;
    }

    /** Records the tests added go again (the seed has ids 1 to 4). */
    @After
    public void dropAdded() {
        Backend.data().rows("optms").removeIf(r -> r.lng("id") > 4);
    }

    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The page under the tag once it is shown. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T shown(String tag) {
        until(() -> {
            Fragment f = activity.findFragmentByTag(tag);
            return f != null && f.isResumed() && !f.isHidden();
        });
        return (T) activity.findFragmentByTag(tag);
    }

    /** The texts of a view and its children, "|"-separated. */
    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            sb.append(child.getVisibility() == View.VISIBLE ? texts(child) : "");
        }
        return sb.toString();
    }

    /** Row i of a list as its adapter shows it. */
    static View row(AdapterView<?> list, int i) {
        return list.getAdapter().getView(i, null, (ViewGroup) list);
    }

    /** The texts of every row of a list. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(row(list, i))).append('\n');
        }
        return sb.toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A view of the popup window shown last. */
    static <T extends View> T popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** The first row of a list that shows the text, once it is shown (a pull-to-refresh list has rows before its reply). */
    static View findRow(AdapterView<?> list, String text) {
        View[] found = new View[1];
        until(() -> {
            for (int i = 0; found[0] == null && i < list.getAdapter().getCount(); i++) {
                found[0] = texts(row(list, i)).contains(text) ? row(list, i) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks the first row of a list that shows the text: the row's view of the id, the row, or the list item. */
    static void clickRow(AdapterView<?> list, String text, int id) {
        View row = findRow(list, text);
        if (id != 0 ? !row.findViewById(id).performClick() : !row.performClick()) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (texts(row(list, i)).equals(texts(row))) {
                    list.performItemClick(row, i, i);
                    return;
                }
            }
        }
    }

    String title() {
        return text(activity.findViewById(R.id.title_fragment), R.id.title_bar_title_text);
    }

    /** The title bar's left (1) or right (2) button. */
    void clickTitle(int button) {
        activity.findViewById(button == 1 ? R.id.title_bar_left_image : R.id.title_bar_right_layout).performClick();
    }
}
