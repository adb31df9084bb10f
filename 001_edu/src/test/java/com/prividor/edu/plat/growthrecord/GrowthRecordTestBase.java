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

import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.core.work.app.HwApplication;
import com.prividor.edu.core.work.conf.ChildInfo;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.plat.growthrecord.activity.MainActivity;
import com.prividor.edu.test.Backend;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
@Config(application = HwApplication.class)
public abstract class GrowthRecordTestBase {
    protected MainActivity activity;

    /** Logs the seed user in (saved as the login saves it) and opens growth record through ActivityHelper. */
    protected MainActivity open(long userId, int action, String params) throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Configuration.saveMobileServiceUrl();
        login(userId);
        ImageHelper.init(app);
        ActivityHelper.startActivity(app, MainActivity.class.getName(), 0, action, params);
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void login(long userId) {
        Data d = Backend.data();
        Data.Row user = null;
        for (String table : new String[] {"teachers", "students", "parents"}) {
            user = user != null ? user : d.find(table, "id", userId);
        }
        UserInfo info = new UserInfo();
        info.id = userId;
        info.type = Data.userType(user);
        info.name = user.str("name");
        info.no = user.str("no");
        info.image = Backend.url() + "/files/" + user.str("image");
        Configuration.saveUserInfo(info);
        Data.Row student = info.type == 4 ? user : info.type == 5 ? d.find("students", "id", user.list("children").get(0)) : null;
        if (info.type == 5) {
            ChildInfo child = new ChildInfo();
            child.id = student.lng("id");
            child.name = student.str("name");
            Configuration.saveChildInfo(child);
        }
        Data.Row cls = student != null ? d.find("classes", "id", student.str("classId")) : d.teacherClasses(userId).get(0);
        SchoolInfo school = new SchoolInfo();
        school.id = 1L;
        school.code = 10001L;
        school.type = 30;
        school.termId = 12L;
        school.gradeId = cls.lng("gradeId");
        school.gradeName = d.find("grades", "id", cls.str("gradeId")).str("name");
        school.classId = cls.lng("id");
        school.className = cls.str("name");
        Configuration.saveSchoolInfo(school);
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
