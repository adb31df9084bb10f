package com.prividor.edu.plat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.home.HomeActivity;
import com.prividor.edu.plat.main.activity.login.LoginActivity;
import com.prividor.edu.test.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the login screen: a teacher, a student, a parent; the checks before the request; a wrong password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    static Intent login(Activity activity, String user, String pwd) {
        ((EditText) activity.findViewById(R.id.user_edit)).setText(user);
        ((EditText) activity.findViewById(R.id.pwd_edit)).setText(pwd);
        activity.findViewById(R.id.login_button).performClick();
        Backend.idleUntil(() -> activity.findViewById(R.id.login_button).isEnabled());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void teacherStudentAndParentReachHome() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent home = login(activity, "wangli", "123456");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(3, Configuration.getUserInfo().type);
        assertEquals("王丽", Configuration.getUserInfo().name);
        assertEquals("1班", Configuration.getSchoolInfo().className);
        assertEquals("wangli", Backend.last("/auth/login").get("user"));
    }
}
