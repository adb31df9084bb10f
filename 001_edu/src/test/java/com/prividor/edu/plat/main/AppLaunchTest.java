/*
 * Checks that the platform's launch paths start the right screen. It covers hub screens reached
 * from my apps, the broadcast JPush sends when a notification is opened, and AppManager.startApp
 * for every key in PAGES under three logins. The my-apps helpers come from MyAppsTest, and my apps
 * are cleared before each test. Each launch is checked through the next started intent. Where that
 * class is in the build, the test also builds the activity and makes sure it does not finish on
 * start.
 */
package com.prividor.edu.plat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.myapp.MyAppActivity;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.plat.markevalcard.activity.MainActivity;
import com.prividor.edu.test.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/**
 * Opening the sub-apps: the score-entry hubs from my apps, a push notification the user opens,
 * and every AppManager key for each user type.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    /**
     * Package prefix joined with the relative class names in PAGES to make full names.
     */
    private static final String P = "com.prividor.edu.plat.";
    /** key, then its page for a teacher, a student, a parent (one page: the same for all) */
    private static final String[][] PAGES = {
            {"ScoreQuery", "score.activity.ScoreActivity"},
            {"GroupLeaderInput", "main.activity.groupleader.GroupLeaderActivity"},
            {"InputerInput", "main.activity.inputer.InputerActivity"},
            {"HuiEdu", "huiedu.activity.EducateActivity"},
            {"HuiEduDetail", "huiedu.activity.EducateDetailActivity"},
            {"GrowthRecord", "growthrecord.activity.MainActivity"},
            {"GrowthPlan", "growthplan.activity.MainActivity"},
            {"MarkEvalCard", "markevalcard.activity.MainActivity"},
            {"GrowingTogether", "growingtogether.activity.MainActivity"},
            {"ClassOptimizing", "classoptimizing.activity.MainActivity"},
            {"TermComment", "termcomment.activity.TeacherMainActivity", "termcomment.activity.StudentMainActivity",
                    "termcomment.activity.ParentMainActivity"},
            {"GrowthReport", "growthreport.activity.TeaReportMainActivity", "growthreport.activity.StuReportMainActivity"},
            {"GrowthArchives", "growtharchives.activity.TeaGrowthArchivesActivity",
                    "growtharchives.activity.StuGrowthArchivesActivity"},
            {"PriMyTongYin", "childvoice.activity.MyChildVoiceTeaActivity", "childvoice.activity.MyChildVoiceStuParActivity"},
            {"PriMyWork", "myproduction.activity.MainMyProductionTeaActivity",
                    "myproduction.activity.MainMyProductionStuActivity"},
    };

    @Before
    public void backend() {
        MyAppsTest.clearMyApps();
    }

    /** Opens a hub from my apps, as the user does; waits for its sub-apps. */
    private static Activity openHub(String user, String name) {
        MyAppActivity apps = MyAppsTest.openMyApps(user);
        // The hub's position among the apps shown; the touch uses that index.
        int index = MyAppsTest.shown(apps).indexOf(name);
        MyAppsTest.touch(apps, index, 0, index);
        Intent intent = shadowOf(apps).getNextStartedActivity();
        // Builds whichever class the intent names, so the same helper serves both hubs.
        Activity hub = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        assertEquals(name, MyAppsTest.text(hub.getWindow().getDecorView(), R.id.title_text));
        // The wait ends once sub_apps has been requested and either the empty text or the grid has
        // content, so a hub without sub-apps also ends it.
        Backend.idleUntil(() -> Backend.last("/app/sub_apps") != null && ((TextView) hub.findViewById(android.R.id.empty)).length() + grid(hub).getCount() > 0);
        return hub;
    }

    private static GridView grid(Activity hub) {
        return (GridView) hub.findViewById(android.R.id.list);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        // Null when the named class is not in the build; the key test then skips building the
        // activity.
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Taps the hub's first sub-app; returns the start of the sub-app. */
    private static Intent openFirst(Activity hub) {
        // The first tile must be the mark evaluation card, which starts MainActivity.
        assertEquals("标杆评价卡", MyAppsTest.text(grid(hub).getAdapter().getView(0, null, grid(hub)), R.id.title_text));
        grid(hub).performItemClick(null, 0, 0);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void groupLeaderHubOpensMarkEvalCardForTheGroupLeader() {
        Activity hub = openHub("xiaohong", "小组长录入");
        // The group-leader hub asks for type 1 with the user's id 2002.
        assertEquals("1", Backend.last("/app/sub_apps").get("type"));
        assertEquals("2002", Backend.last("/app/sub_apps").get("userId"));
        Intent card = openFirst(hub);
        // This hub starts the card with from 3, and MainActivity then shows the group-leader
        // fragment.
        assertEquals(3, card.getIntExtra(ActivityHelper.EXTRA_KEY_FROM, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, card).setup().get();
        assertTrue(activity.findFragmentByTag(MainActivity.TAG_GROUPLEADER_GRANT_CARD) != null);
    }

    @Test
    public void inputerHubOpensMarkEvalCardForTheInputer() {
        Activity hub = openHub("xiaoming", "录分员录入");
        assertEquals("2", Backend.last("/app/sub_apps").get("type"));
        Intent card = openFirst(hub);
        // The inputer hub starts the card with from 2, which selects the inputer fragment.
        assertEquals(2, card.getIntExtra(ActivityHelper.EXTRA_KEY_FROM, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, card).setup().get();
        assertTrue(activity.findFragmentByTag(MainActivity.TAG_INPUTER_GRANT_CARD) != null);
    }

    @Test
    public void hubWithoutSubAppsSaysSoAndClosesOnATapBeside() {
        Activity hub = openHub("xiaoming", "小组长录入");
        assertEquals("没有应用", ((TextView) hub.findViewById(android.R.id.empty)).getText().toString());
        ((ViewGroup) hub.findViewById(R.id.container)).getChildAt(0).performClick();
        assertTrue(hub.isFinishing());
    }

    /** Sends the broadcast JPush sends when the user opens a notification; returns what it started, or null. */
    private static Intent openPush(String userId, String key, int action, String params) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // The category is the app's package name, so the broadcast reaches the app's own receiver.
        intent.addCategory(app.getPackageName());
        // The payload is built by joining strings, so params must contain no quote marks.
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"userId\":\"" + userId + "\",\"id\":\"" + key + "\",\"type\":1,"
                + "\"name\":\"通知\",\"page\":\"\",\"action\":" + action + ",\"params\":\"" + params + "\"}");
        app.sendBroadcast(intent);
        // Runs the receiver, which handles the broadcast on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the broadcast started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushOpensTheCardItNames() {
        Backend.login("xiaoming");
        Intent started = openPush("2001", "MarkEvalCard", MainActivity.ACTION_CARD_DETAIL, "1");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // From 7 marks a launch from a push; MainActivity then shows the card detail fragment.
        assertEquals(7, started.getIntExtra(ActivityHelper.EXTRA_KEY_FROM, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertTrue(activity.findFragmentByTag(MainActivity.TAG_CARD_DETAIL) != null);
    }

    @Test
    public void pushForAnotherUserOrBeforeLoginIsIgnoredAndASchoolPushOpensTheDetail() {
        // Before login the push starts nothing; after login, a push for user 2002 while 2001 is
        // logged in also starts nothing.
        assertNull(openPush("2001", "MarkEvalCard", 0, ""));
        Backend.login("xiaoming");
        assertNull(openPush("2002", "MarkEvalCard", 0, ""));
        // A push whose userId names the school code 10001 is accepted, and HuiEdu with params "5"
        // opens the detail with those params.
        Intent detail = openPush("s_10001", "HuiEdu", 0, "5");
        assertEquals(P + "huiedu.activity.EducateDetailActivity", detail.getComponent().getClassName());
        assertEquals("5", detail.getStringExtra(ActivityHelper.EXTRA_KEY_PARAMS));
    }

    @Test
    public void everyKeyOpensItsPageForEachUserType() {
        Application app = RuntimeEnvironment.getApplication();
        // Order matches the columns of PAGES: teacher, student, parent.
        String[] users = {"wangli", "xiaoming", "zhangjun"};
        for (int type = 0; type < users.length; type++) {
            Backend.login(users[type]);
            for (String[] page : PAGES) {
                assertTrue(page[0], AppManager.startApp(app, 1, page[0], page[0], "", 1));
                Intent intent = shadowOf(app).getNextStartedActivity();
                // Column type+1 is used, capped at the row's last entry: for GrowthReport, the
                // parent (type 2) gets min(3, 2) = 2, the student page; a row with one page gives
                // index 1 to every type.
                assertEquals(page[0], P + page[Math.min(type + 1, page.length - 1)], intent.getComponent().getClassName());
                // the sub-apps in the build reach their first screen
                if (classOf(intent) != null) {
                    Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
                    // Runs posted work so a screen that finishes itself during loading is caught.
                    shadowOf(Looper.getMainLooper()).idle();
                    assertFalse(users[type] + " " + page[0], activity.isFinishing());
                }
            }
        }
    }
}
