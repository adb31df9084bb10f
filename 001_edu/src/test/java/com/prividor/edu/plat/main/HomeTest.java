/*
 * Drives the home screen under Robolectric against a shared Backend. Each test logs a user in and
 * builds HomeActivity. It then idles until the backend's answers fill the top fragment, reads row
 * views, and checks both what is shown and the requests Backend recorded. The top fragment and
 * view lookups come from LoginTest, which idles the main looper first, so a fragment swapped in by
 * a click is already on top. The backend is started once for the whole class, so data such as seen
 * honours carries over from test to test.
 */
package com.prividor.edu.plat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.home.HomeActivity;
import com.prividor.edu.plat.main.activity.home.HonorActivity;
import com.prividor.edu.plat.main.activity.huixin.FriendListActivity;
import com.prividor.edu.plat.main.activity.myapp.MyAppActivity;
import com.prividor.edu.plat.main.activity.myself.MyselfActivity;
import com.prividor.edu.plat.main.fragment.home.TodoTaskListFragment;
import com.prividor.edu.plat.main.model.entity.http.HttpHonorList;
import com.prividor.edu.test.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Home: todo groups with stars, a group's tasks (opening one marks it done), new honours, the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs once before all tests, so every test here works on the same backend data.
     */
    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Logging in first means the activity starts with a session; setup runs create, start and
     * resume before the activity is returned.
     */
    static HomeActivity home(String user) {
        Backend.login(user);
        return Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra(HomeActivity.EXTRA_FROM, 1)).setup().get();
    }

    /** The list (without the pull-to-refresh header and the rope header) of the fragment on top. */
    static ListView list(HomeActivity activity) {
        View top = LoginTest.top(activity).getView();
        // getRefreshableView gives the inner ListView that the pull-to-refresh widget wraps.
        return ((PullToRefreshListView) top.findViewById(android.R.id.list)).getRefreshableView();
    }

    /**
     * ListView wraps its adapter in HeaderViewListAdapter once header views are added. Unwrapping
     * makes getCount and getView(0) refer to data rows only; for example, one group under two
     * headers counts 1, not 3.
     */
    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Assumes the id exists under row and is a TextView; a missing id fails with a
     * NullPointerException rather than an assertion.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void todoGroupsAndStars() {
        HomeActivity activity = home("zhangjun");
        ListView list = list(activity);
        // Waits for the groups answer; reading the star count and name before it arrives would see
        // what the screen shows before loading.
        Backend.idleUntil(() -> rows(list).getCount() > 0);
        assertEquals("12", text(LoginTest.top(activity).getView(), R.id.star_num_text));
        // the child has no signature: the name and the colon alone
        assertEquals("张小明：", text(LoginTest.top(activity).getView(), R.id.name_text));
        View row = rows(list).getView(0, null, list);
        assertEquals("评价卡", text(row, R.id.title_text));
        assertEquals("1", text(row, R.id.num_text));
        // Backend.last returns the latest recorded request to that path, so these check the
        // request this screen just made: its API version and the child it asked about.
        assertEquals("v2", Backend.last("/todotask/info_groups").version);
        assertEquals("2001", Backend.last("/todotask/info_groups").get("childId"));
    }

    @Test
    public void openingAGroupsTaskMarksItDone() {
        HomeActivity activity = home("wangli");
        ListView groups = list(activity);
        Backend.idleUntil(() -> rows(groups).getCount() > 0);
        // For this account the star counter is not in the top fragment at all, so the lookup
        // returns null.
        assertNull(LoginTest.view(activity, R.id.star_num_text));
        // The click goes to the row's inner item_layout, whose listener the adapter set, not to
        // the ListView item.
        rows(groups).getView(0, null, groups).findViewById(R.id.item_layout).performClick();

        assertTrue(LoginTest.top(activity) instanceof TodoTaskListFragment);
        // Looked up again because the top fragment is now the task list.
        ListView tasks = list(activity);
        Backend.idleUntil(() -> rows(tasks).getCount() == 2);
        assertEquals("审核李小红的成长记录", text(rows(tasks).getView(0, null, tasks), R.id.title_text));
        // performItemClick takes a ListView position, which counts any header rows, unlike the
        // indices given to rows(...).getView. After the click the list falls from 2 rows to 1, and
        // the row left at 0 is another task than the one shown there before.
        tasks.performItemClick(null, 1, 0);
        Backend.idleUntil(() -> rows(tasks).getCount() == 1);
        assertEquals("102", Backend.last("/todotask/done_task").get("taskId"));
        assertEquals("审核张小明的成长记录", text(rows(tasks).getView(0, null, tasks), R.id.title_text));

        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prividor.edu.plat.growthrecord.activity.MainActivity", app.getComponent().getClassName());
        assertEquals(HomeActivity.PAGE_TYPE_TODO_TASK, app.getIntExtra(ActivityHelper.EXTRA_KEY_FROM, 0));
        assertEquals(1, app.getIntExtra(ActivityHelper.EXTRA_KEY_ACTION, 0));
    }

    @Test
    public void newHonoursAreShownOnce() {
        Backend.data().rows("honors_seen").clear(); // other tests may have opened home as xiaoming before
        HomeActivity activity = home("xiaoming");
        // The honour screen is started only after the new-honours answer arrives, so the test
        // waits for a started activity instead of checking right after setup.
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        List<HttpHonorList.HonorItem> honours = intent.getParcelableArrayListExtra(HonorActivity.EXTRA_KEY_HONORS);
        assertEquals(2, honours.size());
        // Built from the very intent home started, so HonorActivity reads the honours from its
        // extras and shows the first one's title and points.
        Activity honor = Robolectric.buildActivity(HonorActivity.class, intent).setup().get();
        assertEquals("认真听讲卡", text(honor.getWindow().getDecorView(), R.id.title_text));
        assertEquals("+2", text(honor.getWindow().getDecorView(), R.id.num_text));

        // Counting new-honours requests before the second opening lets the test wait for that
        // opening's own answer. Only then is the absence of an honour screen meaningful.
        int requests = Backend.start().received("/honor/new_honors").size();
        HomeActivity again = home("xiaoming");
        Backend.idleUntil(() -> Backend.start().received("/honor/new_honors").size() > requests);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void tabBarSwitchesToHuixinMyAppsAndMyself() {
        // Parallel arrays: buttons[i] is expected to start screens[i].
        int[] buttons = {R.id.huixin_button, R.id.my_app_button, R.id.myself_button};
        Class<?>[] screens = {FriendListActivity.class, MyAppActivity.class, MyselfActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh home for each tab, since switching finishes the activity; tapping the home
            // tab on home starts nothing.
            HomeActivity activity = home("liqiang");
            activity.findViewById(R.id.home_button).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
