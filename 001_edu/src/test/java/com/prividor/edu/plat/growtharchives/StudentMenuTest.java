/*
 * Works through each entry of the student archive's top-right menu, plus the news and ranking
 * links, as student and parent accounts against seed data. Each test opens the archive with
 * StudentArchiveTest.own(), opens one page and waits for the requests that page makes. It then
 * checks list rows, tab labels, toasts, request parameters and the intents started from a row.
 * Tests that delete something check both the id sent with the delete request and that the list
 * shrinks.
 */
package com.prividor.edu.plat.growtharchives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prividor.edu.core.work.conf.ChildInfo;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.activity.ArchivesCareActivity;
import com.prividor.edu.plat.growtharchives.activity.ArchivesChatActivity;
import com.prividor.edu.plat.growtharchives.activity.ArchivesCollectionActivity;
import com.prividor.edu.plat.growtharchives.activity.ArchivesParentChatActivity;
import com.prividor.edu.plat.growtharchives.activity.ArchivesVisitorActivity;
import com.prividor.edu.plat.growtharchives.activity.BrowserOtherActivity;
import com.prividor.edu.plat.growtharchives.activity.MyAchievementActivity;
import com.prividor.edu.plat.growtharchives.activity.MyMsgActivity;
import com.prividor.edu.plat.growtharchives.activity.RankingActivity;
import com.prividor.edu.plat.growtharchives.activity.StuGrowthArchivesActivity;
import com.prividor.edu.plat.growtharchives.activity.StuReviewedActivity;
import com.prividor.edu.plat.growtharchives.fragment.CareFragment;
import com.prividor.edu.plat.growtharchives.fragment.CareMeFragment;
import com.prividor.edu.plat.growtharchives.fragment.ChatWithMeFragment;
import com.prividor.edu.plat.growtharchives.fragment.CollectMeFragment;
import com.prividor.edu.plat.growtharchives.fragment.MyCareFragment;
import com.prividor.edu.plat.growtharchives.fragment.MyChatFragment;
import com.prividor.edu.plat.growtharchives.fragment.MyCollectFragment;
import com.prividor.edu.plat.growtharchives.fragment.StuReviewFragment;
import com.prividor.edu.plat.growtharchives.fragment.VisitMeFragment;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The menu of a student's archive: achievements, review status, messages, private messages, follows, collections, visitors, rankings. */
public class StudentMenuTest extends ArchivesTestBase {
    /**
     * Endpoint that loads private messages; replying and deleting reload it as well, so tests wait
     * on it after each action.
     */
    static final String CHAT = P + "personal_messages";

    /** Opens the user's archive and the page of menu item i, waiting for count requests at path. */
    static <T extends FragmentActivity> T fromMenu(String user, int i, Class<T> page, String path, int count) throws Exception {
        StuGrowthArchivesActivity a = StudentArchiveTest.own(user);
        click(a, R.id.core_right_image);
        // The menu choice and the page start both run inside request(), so the page's first loads
        // are counted; pages whose tests read two tab lists pass 2.
        return request(path, count, () -> {
            menu(i);
            return next(a, page);
        });
    }

    /**
     * Root view of the tab fragment of the given type, where the tests find lists and inputs.
     */
    static View page(FragmentActivity a, Class<? extends android.support.v4.app.Fragment> type) {
        return tab(a, type).getView();
    }

    /**
     * Takes the next started intent off Robolectric's queue, checks its target class and returns
     * it so extras can be checked; a second call sees the start after it.
     */
    static Intent started(Activity a, Class<?> page) {
        Intent in = shadowOf(a).getNextStartedActivity();
        assertEquals(page.getName(), in.getComponent().getClassName());
        return in;
    }

    @Test
    public void achievementsByMonthAndMoreOnPullUp() throws Exception {
        // Menu item 1 is achievements; its first page holds 10 rows.
        MyAchievementActivity m = fromMenu("xiaoming", 1, MyAchievementActivity.class, P + "achievements", 1);
        ListView l = list(m);
        assertEquals(10, rows(l));
        assertEquals("2026年11月", row(l, 0, R.id.monthTextView));
        assertEquals("2026年11月18日", row(l, 0, R.id.dateTextView));
        // The month header shows only on the first row of each month: row 1 shares row 0's month
        // and hides the header, and row 3 starts the next month.
        assertEquals(View.GONE, row(l, 1).findViewById(R.id.monthTextView).getVisibility());
        assertEquals("2026年10月", row(l, 3, R.id.monthTextView));
        // Pulling up asks for more rows with orderId 3 and orderType 2; the rows that come back
        // are appended, so 10 rows become 12.
        request(P + "achievements", () -> {
            m.onPullUpToRefresh(null);
            later();
        });
        assertEquals("3", sent(P + "achievements", "orderId"));
        assertEquals("2", sent(P + "achievements", "orderType"));
        assertEquals(12, rows(l));
        // Row 8 starts a third month, so appended rows get month headers in the same way.
        assertEquals("2026年09月", row(l, 8, R.id.monthTextView));
    }

    @Test
    public void reviewStatusPendingAndRefused() throws Exception {
        // Menu item 2 opens review status on the pending list, which has type 1 in its page URL.
        StuReviewedActivity r = fromMenu("xiaoming", 2, StuReviewedActivity.class, P + "student_audit_columns", 1);
        TabLayout tabs = (TabLayout) r.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        // Each tab is a column, labelled with the number of its records.
        assertEquals("学业水平(1)", text(tabs.getTabAt(0).getCustomView(), R.id.educateNameTextView));
        String page = url(page(r, StuReviewFragment.class));
        assertTrue(page.contains("/html/archives/Stu_pendingAudit.html?") && page.contains("&id=2&type=1&"));
        assertTrue(page.contains("&studentId=2001&"));
        click(r, R.id.core_right_image);
        // Item 1 of this page's own menu switches to the refused list: it sends type 3 and changes
        // the title and the tabs.
        request(P + "student_audit_columns", () -> menu(1));
        assertEquals("3", sent(P + "student_audit_columns", "type"));
        assertEquals("未通过", text(r, R.id.infoTitleTextView));
        assertEquals("身心健康(1)", text(tabs.getTabAt(0).getCustomView(), R.id.educateNameTextView));
    }

    @Test
    public void reviewWithoutRecordsHidesThePages() throws Exception {
        StuReviewedActivity r = fromMenu("xiaohong", 2, StuReviewedActivity.class, P + "student_audit_columns", 1);
        click(r, R.id.core_right_image);
        request(P + "student_audit_columns", () -> menu(1));
        // With no refused records, the page shows a toast and sets the pager INVISIBLE.
        assertEquals("暂无未通过数据", toast());
        assertEquals(View.INVISIBLE, r.findViewById(R.id.vp_view).getVisibility());
    }

    @Test
    public void newsOpenTheirPageOnce() throws Exception {
        StuGrowthArchivesActivity a = StudentArchiveTest.own("xiaoming");
        click(a, R.id.messageTextView);
        // The news link opens MyMsgActivity, which loads the messages list.
        MyMsgActivity m = next(a, MyMsgActivity.class, P + "messages");
        ListView l = list(m);
        assertEquals("新的关注", row(l, 0, R.id.title_text));
        // A news row shows its count in dateTextView, here 2.
        assertEquals("2", row(l, 0, R.id.dateTextView));
        assertEquals("新的私信", row(l, 2, R.id.title_text));
        // Clicking a row deletes it through del_messages with type 1, takes it out of the list (3
        // rows become 2) and opens ArchivesCareActivity.
        request(P + "del_messages", () -> clickRow(l, 0));
        assertEquals("1", sent(P + "del_messages", "type"));
        assertEquals(2, rows(l));
        started(m, ArchivesCareActivity.class);
        click(a, R.id.messageTextView);
        // Reopening the news still shows 2 rows, so a clicked entry does not come back.
        assertEquals(2, rows(list(next(a, MyMsgActivity.class, P + "messages"))));
    }

    @Test
    public void privateMessagesReplyAndDeleteTheReply() throws Exception {
        // Menu item 5 opens private messages; for a student account both tab lists load, which
        // makes two requests.
        ArchivesChatActivity c = fromMenu("xiaoming", 5, ArchivesChatActivity.class, CHAT, 2);
        View page = page(c, ChatWithMeFragment.class);
        ListView l = list(page);
        assertEquals("李小红(三年级1班)", row(l, 0, R.id.name));
        assertEquals("2026年10月02日  18:30", row(l, 0, R.id.dateTextView));
        assertEquals("我回复李小红", text(row(l, 0), R.id.discussTitle));

        // The reply button shows the hidden input area, with a hint that names the sender.
        click(row(l, 0), R.id.replyBtn);
        EditText input = (EditText) page.findViewById(R.id.id_edit_main_content);
        assertEquals("回复李小红私信", input.getHint().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.relative).getVisibility());
        input.setText("好的");
        // Sending posts msgId 1 and bplrId 2002 to personal_messages_review and then reloads the
        // list; afterwards the first row has two reply entries.
        request(CHAT, () -> click(page, R.id.id_btn_all_send));
        assertEquals("回复成功", toast());
        assertEquals("2002", sent(P + "personal_messages_review", "bplrId"));
        assertEquals("1", sent(P + "personal_messages_review", "msgId"));
        LinearLayout replies = (LinearLayout) row(l, 0).findViewById(R.id.linearlayout);
        assertEquals(2, replies.getChildCount());

        // Long-pressing the second reply and confirming deletes it; after the reload one entry is
        // left.
        replies.getChildAt(1).performLongClick();
        request(CHAT, () -> confirm());
        assertEquals("删除成功", toast());
        assertEquals(1, ((LinearLayout) row(l, 0).findViewById(R.id.linearlayout)).getChildCount());
        ListView mine = list(page(c, MyChatFragment.class));
        assertEquals("王小刚(三年级1班)", row(mine, 0, R.id.name));
        // In MyChatFragment's list, the reply button is GONE.
        assertEquals(View.GONE, row(mine, 0).findViewById(R.id.replyBtn).getVisibility());
    }

    @Test
    public void parentSeesTheChildsMessagesOnly() throws Exception {
        // A parent account gets ArchivesParentChatActivity, with one list and one request carrying
        // type 2 and the child's student and class ids.
        ArchivesParentChatActivity c = fromMenu("zhangjun", 5, ArchivesParentChatActivity.class, CHAT, 1);
        assertEquals("王小刚(三年级1班)", row(list(c), 0, R.id.name));
        assertEquals("2", sent(CHAT, "type"));
        assertEquals("2001", sent(CHAT, "studentId"));
        assertEquals("301", sent(CHAT, "classId"));
    }

    @Test
    public void noPrivateMessagesYet() throws Exception {
        fromMenu("xiaohong", 5, ArchivesChatActivity.class, CHAT, 2);
        // showedToast matches any toast shown so far, not only the latest one.
        assertTrue(ShadowToast.showedToast("还没有同学私信你哦"));
    }

    @Test
    public void followersAndFollowed() throws Exception {
        // Menu item 3 is follows: CareMeFragment and MyCareFragment each hold a list, and the
        // followed rows show a remark.
        ArchivesCareActivity c = fromMenu("xiaoming", 3, ArchivesCareActivity.class, P + "attentions", 2);
        ListView me = list(page(c, CareMeFragment.class));
        assertEquals("陈小雨", row(me, 0, R.id.name));
        assertEquals("(三年级1班)", row(me, 0, R.id.classTextView));
        assertEquals("一起进步", row(list(page(c, MyCareFragment.class)), 0, R.id.remarkTextView));
        clickRow(me, 0);
        // A follower row opens BrowserOtherActivity with type 1 and a student extra whose
        // studentId is 2004.
        Intent in = started(c, BrowserOtherActivity.class);
        assertEquals(1, in.getIntExtra("type", 0));
        assertEquals(Long.valueOf(2004), ((StudentEntity) in.getSerializableExtra("student")).getStudentId());
    }

    @Test
    public void unfollowFromTheList() throws Exception {
        ArchivesCareActivity c = fromMenu("xiaohong", 3, ArchivesCareActivity.class, P + "attentions", 2);
        ListView mine = list(page(c, MyCareFragment.class));
        assertEquals("陈小雨", row(mine, 0, R.id.name));
        int n = rows(mine);
        // The long press goes to the row's relative view; confirming sends delete_attention with
        // id 4 and removes one row.
        row(mine, 0).findViewById(R.id.relative).performLongClick();
        request(P + "delete_attention", () -> confirm());
        assertEquals("取消成功", toast());
        assertEquals("4", sent(P + "delete_attention", "id"));
        assertEquals(n - 1, rows(mine));
    }

    @Test
    public void collectionsOfMyArchiveAndMine() throws Exception {
        // Menu item 4 is collections; clicking a row passes the collected column id, 2, to
        // BrowserOtherActivity.
        ArchivesCollectionActivity c = fromMenu("xiaoming", 4, ArchivesCollectionActivity.class, P + "collections", 2);
        ListView me = list(page(c, CollectMeFragment.class));
        assertEquals("王小刚", row(me, 0, R.id.name));
        assertEquals("学业水平", row(me, 0, R.id.column));
        assertEquals("收藏日期: 2026年09月21日", row(me, 0, R.id.dateTextView));
        clickRow(me, 0);
        assertEquals(2L, started(c, BrowserOtherActivity.class).getLongExtra("columnid", 0));
    }

    @Test
    public void removeACollection() throws Exception {
        ArchivesCollectionActivity c = fromMenu("xiaohong", 4, ArchivesCollectionActivity.class, P + "collections", 2);
        ListView mine = list(page(c, MyCollectFragment.class));
        assertEquals("身心健康", row(mine, 0, R.id.column));
        // A long press and confirm send delete_collection with id 3; this account had one
        // collection, so the list ends up empty.
        row(mine, 0).findViewById(R.id.linearlayout).performLongClick();
        request(P + "delete_collection", () -> confirm());
        assertEquals("取消成功", toast());
        assertEquals("3", sent(P + "delete_collection", "id"));
        assertEquals(0, rows(mine));
    }

    @Test
    public void visitorsOfMyArchive() throws Exception {
        // Menu item 6 is visitors; a row shows class, sex and visit day, and clicking it passes a
        // StudentEntity whose id is 2005.
        ArchivesVisitorActivity v = fromMenu("xiaoming", 6, ArchivesVisitorActivity.class, P + "visitors", 2);
        ListView me = list(page(v, VisitMeFragment.class));
        assertEquals("刘小军", row(me, 0, R.id.name));
        assertEquals("(三年级2班)", row(me, 0, R.id.classTextView));
        assertEquals("男", row(me, 0, R.id.sexTextView));
        assertEquals("2026年09月25日", row(me, 0, R.id.dateTextView));
        clickRow(me, 0);
        assertEquals(Long.valueOf(2005), ((StudentEntity) started(v, BrowserOtherActivity.class).getSerializableExtra("student")).getId());
    }

    @Test
    public void rankings() throws Exception {
        StuGrowthArchivesActivity a = StudentArchiveTest.own("xiaoming");
        click(a, R.id.rankTextView);
        // The ranking page loads ranklist_students four times, matching its four tabs.
        RankingActivity r = request(P + "ranklist_students", 4, () -> next(a, RankingActivity.class));
        View care = page(r, CareFragment.class);
        // The follows tab shows the user's own rank above the list, and each row shows its follow
        // count in dateTextView.
        assertEquals("你的排名: 1", text(care, R.id.myRankTextView));
        assertEquals("张小明(三年级1班)", row(list(care), 0, R.id.teacherNameTextView));
        assertEquals("关注人数: 2", row(list(care), 0, R.id.dateTextView));
        assertEquals("1", row(list(care), 0, R.id.heartTextView));
        assertEquals(4, ((TabLayout) r.findViewById(R.id.tabs)).getTabCount());
    }

    @Test
    public void emptyRankingsSaySo() throws Exception {
        Backend.login("wangjg");
        // Before the archive opens, the parent's saved child is switched to 2007, so the archive
        // opens for that child.
        ChildInfo child = Configuration.getChildInfo();
        child.id = 2007L;
        Configuration.saveChildInfo(child);
        StuGrowthArchivesActivity a = start(StuGrowthArchivesActivity.class, StudentArchiveTest.FIRST);
        assertEquals("王小丽", text(a, R.id.name));
        click(a, R.id.rankTextView);
        request(P + "ranklist_students", 4, () -> next(a, RankingActivity.class));
        // Each empty ranking shows its own toast.
        assertTrue(ShadowToast.showedToast("暂无关注档案排行"));
        assertTrue(ShadowToast.showedToast("暂无点击档案排行"));
    }
}
