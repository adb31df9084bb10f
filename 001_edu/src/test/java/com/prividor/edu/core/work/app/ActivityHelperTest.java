/*
 * Starts InputWordsActivity by class name from the application context, as a push notification
 * would, and checks that the started page reads back the same AppParams. The from, action and
 * params values travel in the Intent that ActivityHelper.startActivity builds. getAppParams reads
 * them either into a new object or into one the caller passes in.
 */
package com.prividor.edu.core.work.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prividor.edu.core.work.activity.InputWordsActivity;
import com.prividor.edu.core.work.bean.AppParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A module page started by class name reads back the launch parameters. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwApplication.class)
public class ActivityHelperTest {

    @Test
    public void startedActivityReadsTheSameParams() {
        // As from a push notification: the application context, pageType 7, action 1 with its id.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ActivityHelper.startActivity(app, InputWordsActivity.class.getName(), 7, 1, "42"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InputWordsActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
        // startActivity must set it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        InputWordsActivity activity = Robolectric.buildActivity(InputWordsActivity.class, intent).setup().get();
        AppParams params = ActivityHelper.getAppParams(activity);
        assertEquals(7, params.from);
        assertEquals(1, params.action);
        assertEquals("42", params.params);

        AppParams filled = new AppParams();
        ActivityHelper.getAppParams(activity, filled);
        assertEquals("42", filled.params);
        // Creating the activity also records it as the application's last activity.
        assertEquals(activity, HwApplication.getLastActivity());
    }
}
