/*
 * Drives the HuiEdu news screens end to end in Robolectric. Each test starts them the way the
 * platform does, through AppManager.startApp, and builds the activity from the intent the app
 * started. It then idles the main looper until the reply from Backend has shown on screen.
 * Assertions check both the views and the query parameters the app sent, read back with
 * Backend.last. Some tests change the Backend tables for channels and collects, and they restore
 * or prune those rows so later tests see the same data.
 */
package com.prividor.edu.plat.huiedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.huiedu.activity.EducateActivity;
import com.prividor.edu.plat.huiedu.activity.EducateDetailActivity;
import com.prividor.edu.plat.huiedu.activity.EducateMyCollectActivity;
import com.prividor.edu.plat.huiedu.activity.EducateSearchActivity;
import com.prividor.edu.plat.huiedu.fragment.EducateFragment;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.test.Backend;

import server.Data;
import server.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** HuiEdu news (keys HuiEdu, HuiEduDetail) against the stand-in backend, as a logged-in teacher opens it. */
@RunWith(RobolectricTestRunner.class)
public class HuiEduTest {
    /**
     * Robolectric's application; the activities the app starts are read from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void backend() {
        // Backend is started once for the whole class, so its data carries from test to test;
        // tests that change it undo the change.
        Backend.start();
    }

    @Before
    public void login() {
        // ISCOLLECT is static and would keep a value left by an earlier test, so it is reset
        // before each login.
        EducateActivity.ISCOLLECT = false;
        Backend.login("wangli");
    }

    /** Opens an app as the platform does (AppManager.startApp): from my apps (1) or a push (7, with action and params). */
    private <T extends Activity> T open(String key, Class<T> page, int from, int action, String params) {
        // startApp must report success for the key, or the test fails here before any intent is
        // read.
        assertTrue(AppManager.startApp(app, 0, key, "慧教育", null, from, action, params));
        return started(page);
    }

    /** The activity the app started last, created and shown. */
    private <T extends Activity> T started(Class<T> page) {
        // setup takes the built activity through create, start and resume.
        return Robolectric.buildActivity(page, next(page)).setup().get();
    }

    private Intent next(Class<?> page) {
        // Takes the next started intent off the shadow's queue, so each intent can be taken only
        // once; the class check catches a wrong screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lets delayed posts run, then waits (idling the main looper) until the reply has been shown. */
    private static void await(long delayMs, BooleanSupplier shown) throws InterruptedException {
        // Advances the clock by delayMs so posts delayed by up to that long run, for example the
        // 1000 ms used around a refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMs));
        // Replies reach the main thread as posts, so the loop sleeps 10 ms and idles, up to 500
        // times (about five seconds), until the condition holds.
        for (int i = 0; i < 500 && !shown.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the reply never showed within the wait.
        assertTrue(shown.getAsBoolean());
    }

    /** Opens HuiEdu as the platform does (key HuiEdu) and waits for the first channel's articles. */
    private ActivityController<EducateActivity> home() throws InterruptedException {
        // From 1, which is my apps; this overload takes no action or params.
        assertTrue(AppManager.startApp(app, 0, AppManager.MODULE_HUI_EDU, "慧教育", null, 1));
        ActivityController<EducateActivity> home = Robolectric.buildActivity(EducateActivity.class,
                next(EducateActivity.class)).setup();
        // Waits until the pager has an adapter, the first page has a view, and that view's list
        // shows ten data rows.
        await(0, () -> page(home.get()) != null && page(home.get()).getView() != null
                && rows(list(page(home.get()).getView())) == 10);
        return home;
    }

    /** The first channel's page. */
    private static EducateFragment page(EducateActivity home) {
        PagerAdapter adapter = ((ViewPager) home.findViewById(R.id.vp_view)).getAdapter();
        // Null until the channels reply has set the pager's adapter, which lets the wait in home()
        // keep polling.
        return adapter == null ? null : (EducateFragment) ((FragmentStatePagerAdapter) adapter).getItem(0);
    }

    private static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
    }

    /** The data rows of a pull-to-refresh list (its header and footer left out). */
    private static int rows(ListView list) {
        // Example: an adapter count of 12 with one header and one footer gives 10 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void channelsAsTabsAndAChannelsArticlesPaged() throws Exception {
        EducateActivity home = home().get();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Three channels in the data give three tabs.
        assertEquals(3, tabs.getTabCount());
        assertEquals("家庭教育", text(tabs.getTabAt(1).getCustomView(), R.id.educateNameTextView));
        assertEquals("慧教育", text(home.getWindow().getDecorView(), R.id.tv_toolsbar_title));
        tabs.getTabAt(1).select();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_view)).getCurrentItem());
        // The selected tab's name takes list_item_title_color.
        assertEquals(home.getResources().getColor(R.color.list_item_title_color), ((TextView) tabs.getTabAt(1)
                .getCustomView().findViewById(R.id.educateNameTextView)).getCurrentTextColor());
        tabs.getTabAt(0).select();
        EducateFragment page = page(home);
        ListView list = list(page.getView());
        // The first load sends an empty lastId with loadType 3.
        assertEquals("", Backend.last("/huiedu/article/channel/1").get("lastId"));
        assertEquals("3", Backend.last("/huiedu/article/channel/1").get("loadType"));
        // Index 1 is the first article, because index 0 is the list header.
        assertEquals("元旦联欢会", text(list.getAdapter().getView(1, null, list), R.id.tv_evaluate_title));
        // the page's last row, article 3, is one this teacher has collected
        ImageView mark = list.getAdapter().getView(10, null, list).findViewById(R.id.iv_evaluate_collect);
        // A collected article's row shows the ic_favorite drawable.
        assertEquals(R.drawable.ic_favorite, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // Pulling up asks for articles after lastId 3, the last one shown; two more arrive, giving
        // 12 rows, and the toast says all are loaded.
        page.onPullUpToRefresh(null);
        await(1000, () -> rows(list) == 12);
        assertEquals("3", Backend.last("/huiedu/article/channel/1").get("lastId"));
        assertEquals("全部文章加载完毕", toast());

        // Pulling down sends loadType 1 with lastId 12, the id of the top article.
        page.onPullDownToRefresh(null);
        await(1000, () -> "刷新成功".equals(toast()));
        assertEquals("1", Backend.last("/huiedu/article/channel/1").get("loadType"));
        assertEquals("12", Backend.last("/huiedu/article/channel/1").get("lastId"));
    }

    @Test
    public void noChannelsNoTabs() throws Exception {
        // Copied before clearing so the finally block can put the channels back even if an
        // assertion fails.
        List<Data.Row> channels = new ArrayList<>(Backend.data().rows("huiedu_channels"));
        Backend.data().rows("huiedu_channels").clear();
        try {
            EducateActivity home = open(AppManager.MODULE_HUI_EDU, EducateActivity.class, 1, 0, null);
            // With no channels the app shows a toast and adds no tabs.
            await(0, () -> "暂无栏目".equals(toast()));
            assertEquals(0, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        } finally {
            Backend.data().rows("huiedu_channels").addAll(channels);
        }
    }

    @Test
    public void readAnArticleAndCollectIt() throws Exception {
        ActivityController<EducateActivity> home = home();
        ListView list = list(page(home.get()).getView());
        // Row 1 is article 12 of channel 1, as the request asserted below shows.
        list.performItemClick(null, 1, 0);
        EducateDetailActivity detail = started(EducateDetailActivity.class);
        TextView collect = detail.findViewById(R.id.right_text);
        // The button reads collect once the article's status has come back.
        await(0, () -> "收藏".equals(collect.getText().toString()));
        assertEquals("1", Backend.last("/huiedu/article/article/12").get("channelId"));
        assertEquals("元旦联欢会", text(detail.getWindow().getDecorView(), R.id.tv_educate_detail_title));
        ListView blocks = detail.findViewById(android.R.id.list);
        assertEquals("各班举行元旦联欢。", text(blocks.getAdapter().getView(0, null, blocks), R.id.text));

        // After the tap the button flips to cancel, and the add request carries article 12.
        collect.performClick();
        await(0, () -> "取消收藏".equals(collect.getText().toString()));
        assertEquals("收藏成功", toast());
        assertEquals("12", Backend.last("/huiedu/article/collect/add").get("articleId"));

        // back on the list, it is reloaded once and shows the mark
        detail.findViewById(R.id.tv_toolsbar_left).performClick();
        // Replays the home screen's lifecycle as returning from the detail would; the list's
        // collect mark updates after this.
        home.pause().stop().restart().start().resume();
        await(0, () -> shadowOf(((ImageView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.iv_evaluate_collect)).getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite);

        // un-collecting what the server no longer has: refused, the button stays
        Backend.data().rows("huiedu_collects").removeAll(Backend.data().where("huiedu_collects", "articleId", "12"));
        collect.performClick();
        // On failure a toast is shown and the button keeps its cancel text.
        await(0, () -> "取消收藏失败".equals(toast()));
        assertEquals("取消收藏", collect.getText().toString());
    }

    @Test
    public void pushedArticleShowsItsBlocksOrItsPage() throws Exception {
        // From 7, a push, with action 1 and params "14,2": article 14 in channel 2, as the request
        // shows.
        EducateDetailActivity detail = open(AppManager.MODULE_HUI_EDU_DETAIL, EducateDetailActivity.class, 7, 1, "14,2");
        ListView blocks = detail.findViewById(android.R.id.list);
        await(0, () -> blocks.getAdapter() != null);
        StandInServer.Req sent = Backend.last("/huiedu/article/article/14");
        // The three values are joined into one string so a single assert compares them: channel 2,
        // user type 3 and dwid 1.
        assertEquals("2|3|1", sent.get("channelId") + "|" + sent.get("userType") + "|" + sent.get("dwid"));
        assertEquals(5, blocks.getAdapter().getCount());
        assertEquals("亲子共读", text(blocks.getAdapter().getView(1, null, blocks), R.id.imgtextid));
        assertEquals(Backend.url() + "/html/huiedu/talk.html", text(blocks.getAdapter().getView(2, null, blocks), R.id.textone));
        // Block 3 is a video; a click starts a player intent with type video/mp4 and the file's
        // URL.
        blocks.performItemClick(null, 3, 0);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals("video/mp4", play.getType());
        assertEquals(Backend.url() + "/files/media/huiedu-talk.mp4", play.getDataString());

        // Article 13 comes as a page rather than blocks, so the web view is shown, the block
        // layout is hidden and the page's HTML is loaded.
        EducateDetailActivity web = open(AppManager.MODULE_HUI_EDU_DETAIL, EducateDetailActivity.class, 7, 1, "13,2");
        WebView page = web.findViewById(R.id.webView);
        await(0, () -> page.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, web.findViewById(R.id.linear).getVisibility());
        assertEquals(Backend.url() + "/html/huiedu/13.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void searchArticlesAndCollectOne() throws Exception {
        EducateActivity home = home().get();
        home.findViewById(R.id.tv_toolsbar_search).performClick();
        ActivityController<EducateSearchActivity> controller = Robolectric.buildActivity(EducateSearchActivity.class,
                next(EducateSearchActivity.class)).setup();
        EducateSearchActivity search = controller.get();
        TextView count = search.findViewById(R.id.tv_search_count);
        ((TextView) search.findViewById(R.id.filter_edit)).setText("安全");
        // Advances 800 ms so the delayed search post runs, then waits for the count of two
        // results.
        await(800, () -> "搜索结果(2)".equals(count.getText().toString()));
        // The first search page sends the keyword, loadType 3 and an empty lastId.
        assertEquals("安全|3|", Backend.last("/huiedu/article/find").get("keyWords") + "|"
                + Backend.last("/huiedu/article/find").get("loadType") + "|" + Backend.last("/huiedu/article/find").get("lastId"));
        ListView list = list(search.getWindow().getDecorView());
        assertEquals("交通安全从我做起", text(list.getAdapter().getView(1, null, list), R.id.tv_educate_search_title));

        // collected in the detail opened from a result: back, the result row knows it (next opening shows it)
        list.performItemClick(null, 1, 0);
        // Kept because receiveResult needs the same intent to deliver the detail's result.
        Intent opened = next(EducateDetailActivity.class);
        EducateDetailActivity detail = Robolectric.buildActivity(EducateDetailActivity.class, opened).setup().get();
        TextView collect = detail.findViewById(R.id.right_text);
        await(0, () -> "收藏".equals(collect.getText().toString()));
        collect.performClick();
        await(0, () -> "取消收藏".equals(collect.getText().toString()));
        // The back key makes the detail set its result; Robolectric does not hand it to the search
        // screen, so the test passes it on itself.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(search).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        list.performItemClick(null, 1, 0);
        // After the result, opening the same row passes status 1 to the detail.
        assertEquals(1, next(EducateDetailActivity.class).getIntExtra("status", 0));
        // Drops the collect of article 16 so other tests start without it.
        Backend.data().rows("huiedu_collects").removeAll(Backend.data().where("huiedu_collects", "articleId", "16"));

        ((TextView) search.findViewById(R.id.filter_edit)).setText("");
        assertEquals("搜索结果(0)", count.getText().toString());
    }

    @Test
    public void myCollectionsAndDeletingOne() throws Exception {
        EducateActivity home = home().get();
        // The toolbar's collect button opens this user's collections.
        home.findViewById(R.id.tv_toolsbar_collect).performClick();
        EducateMyCollectActivity mine = started(EducateMyCollectActivity.class);
        ListView list = list(mine.getWindow().getDecorView());
        // This teacher has two collected articles, and they all fit on one page.
        await(0, () -> rows(list) == 2);
        assertEquals("全部文章加载完毕", toast());
        assertEquals("亲子沟通的五个小技巧", text(list.getAdapter().getView(1, null, list), R.id.tv_evaluate_title));

        // A long click opens a dialog; its left button, from the core module's resources, confirms
        // the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(com.prividor.edu.core.R.id.left_button).performClick();
        await(0, () -> rows(list) == 1);
        assertEquals("删除成功", toast());
        // The server has lost article 14's collect, and the list's first row is now the remaining
        // article.
        assertTrue(Backend.data().where("huiedu_collects", "articleId", "14").isEmpty());
        assertEquals("三年级秋季运动会", text(list.getAdapter().getView(1, null, list), R.id.tv_evaluate_title));

        // a parent without collections
        Backend.login("zhangjun");
        open(AppManager.MODULE_HUI_EDU, EducateActivity.class, 1, 0, null).findViewById(R.id.tv_toolsbar_collect).performClick();
        EducateMyCollectActivity none = started(EducateMyCollectActivity.class);
        await(0, () -> "暂无文章".equals(toast()));
        assertEquals(0, rows(list(none.getWindow().getDecorView())));
    }
}
