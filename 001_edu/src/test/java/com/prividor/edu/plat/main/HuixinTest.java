/*
 * Exercises the chat tab end to end with Robolectric. Each test logs a user into Backend and into
 * the RongIM client through LoginFragment.connectRongCloud, opens home, taps the chat tab, and
 * builds FriendListActivity from the intent home started. From there the tests drive fragments
 * swapped into R.id.container and read list rows as shown. They follow the intents the screens
 * start, building the next activity from each, and inspect the RongIM client for sent messages and
 * registered listeners. Static state in RongCloudHelper and GroupMemberService is reset before
 * every test. The lookup helpers idle the main looper first, so fragment transactions and posted
 * work have already run.
 */
package com.prividor.edu.plat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.home.HomeActivity;
import com.prividor.edu.plat.main.activity.huixin.ConversationActivity;
import com.prividor.edu.plat.main.activity.huixin.ConversationListActivity;
import com.prividor.edu.plat.main.activity.huixin.FriendListActivity;
import com.prividor.edu.plat.main.activity.huixin.SOSOLocationActivity;
import com.prividor.edu.plat.main.activity.huixin.UploadPictureActivity;
import com.prividor.edu.plat.main.fragment.huixin.GroupMemberListFragment;
import com.prividor.edu.plat.main.fragment.huixin.MemberDetailFragment;
import com.prividor.edu.plat.main.fragment.login.LoginFragment;
import com.prividor.edu.plat.main.model.dao.huixin.MemberDao;
import com.prividor.edu.plat.main.model.manager.huixin.RongCloudHelper;
import com.prividor.edu.plat.main.model.service.GroupMemberService;
import com.prividor.edu.test.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.notification.PushNotificationMessage;

/** The chat tab ("huixin"): contacts, groups, a member, conversations, settings, unread count, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HuixinTest {

    /**
     * Runs before each test, because the chat helper singleton and the member sync time are static
     * and would otherwise carry over from one test into the next.
     */
    @Before
    public void backend() {
        Backend.start();
        // a new process: no chat helper (nor its contact caches) of an earlier test's application
        ReflectionHelpers.setStaticField(RongCloudHelper.class, "mInstance", null);
        // A zero last-sync time lets GroupMemberService sync at once. The contact-refresh test
        // relies on its first run asking the backend and its second being held back by the
        // five-minute limit.
        ReflectionHelpers.setStaticField(GroupMemberService.class, "mSyncMemberTime", 0L);
    }

    /** Logs the user in (and into chat, as LoginFragment does), opens home and taps the huixin tab. */
    private static FriendListActivity chatTab(String user) {
        // The login result's token opens the chat connection. The assert checks that connecting
        // registered the helper singleton as RongIMClient's push listener, which the
        // notification-settings test relies on.
        LoginFragment.connectRongCloud(Backend.login(user).token);
        assertSame(RongCloudHelper.getInstance(),
                ReflectionHelpers.getStaticField(RongIMClient.class, "sPushMessageListener"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra(HomeActivity.EXTRA_FROM, 1)).setup().get();
        home.findViewById(R.id.huixin_button).performClick();
        // Built from the intent home started rather than from a bare intent, so the tab gets
        // whatever extras home put on it.
        FriendListActivity tab = Robolectric.buildActivity(FriendListActivity.class, next(home)).setup().get();
        // More than 2 rows means contacts have loaded: the conversation and group rows come first
        // in every list these tests read.
        Backend.idleUntil(() -> list(tab).getAdapter().getCount() > 2);
        return tab;
    }

    /** A chat intent's address as the user would read it. */
    private static String rong(Intent intent) {
        // Uri.decode turns the percent-encoded title back into readable text, so expected
        // addresses can be written with the group or contact name as shown.
        return Uri.decode(intent.getData().toString());
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Builds the activity the intent names, or resolves it by the manifest's filters. */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Fragment top(FragmentActivity activity) {
        // Idling first runs pending fragment transactions, so a fragment added by the last click
        // is already attached when the container is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static ListView list(FragmentActivity activity) {
        return (ListView) top(activity).getView().findViewById(android.R.id.list);
    }

    private static String text(Object root, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // root must be an Activity or a View; anything else fails the cast.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The rows as shown: a member's name, a section's letter, "会话(3)" for a count. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated fresh with a null convertView, so reading rows does not depend
            // on what the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.title_text);
            TextView num = row.findViewById(R.id.num_text);
            // A row with no title_text is a section header and is read from section_text. A
            // visible num_text is appended in parentheses, so 3 unread gives the title followed by
            // (3), and a hidden count gives the bare title.
            rows.add(title == null ? text(row, R.id.section_text) : title.getText()
                    + (num != null && num.getVisibility() == View.VISIBLE ? "(" + num.getText() + ")" : ""));
        }
        return rows;
    }

    private static void tap(ListView list, String row) {
        // Finds the row by its shown text; with duplicate texts the first one wins, and a missing
        // text fails with all rows listed in the message.
        int i = rows(list).indexOf(row);
        assertTrue(row + " in " + rows(list), i >= 0);
        // The freshly inflated row view is passed along with position and id, both set to the row
        // index.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static void titleButton(Activity activity, boolean right) {
        // right taps the title bar's right area, such as settings or members; otherwise it taps
        // the left back image.
        activity.findViewById(right ? R.id.title_bar_right_layout : R.id.title_bar_left_image).performClick();
    }

    // ---- the jobs ----

    @Test
    public void parentSeesTeachersPinnedThenParentsByPinyin() {
        FriendListActivity tab = chatTab("zhangjun");
        assertEquals("慧信", text(tab, R.id.title_bar_title_text));
        assertEquals("设置", text(tab, R.id.title_bar_right_text));
        // The contact request must carry, in this order, userId, userType, childId, schoolCode and
        // termId, joined by | for one comparison.
        server.StandInServer.Req req = Backend.last("/hx/groups_members");
        assertEquals("3001|5|2001|10001|12", req.get("userId") + "|" + req.get("userType") + "|" + req.get("childId")
                + "|" + req.get("schoolCode") + "|" + req.get("termId"));
        // (a parent registered by another test may follow)
        assertTrue(rows(list(tab)).toString().startsWith("[会话, 群, ☆ 教师, 李强, 王丽, 赵敏, W, 王建国(家长), Z, 张军(家长)"));

        // the index bar: touching Z jumps to the Z section and shows the letter
        View bar = top(tab).getView().findViewById(R.id.fast_scroll_layout);
        // The index bar has no size under Robolectric, so it is laid out as 24 by 270 pixels. A
        // touch at y 265 falls in its last slot, which the test expects to be Z.
        bar.layout(0, 0, 24, 270);
        float y = 265;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN is enough to select a letter and show the curpos_text overlay.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        assertEquals("Z", text(top(tab).getView(), R.id.curpos_text));
        assertEquals(View.VISIBLE, top(tab).getView().findViewById(R.id.curpos_text).getVisibility());
    }

    @Test
    public void teacherSeesTeachersAndTheServiceRefreshesTheSavedContacts() {
        FriendListActivity tab = chatTab("liqiang");
        assertEquals("[会话, 群, L, 李强, W, 王丽, Z, 赵敏]", rows(list(tab)).toString());
        // Clears the services started so far, so the service checked below must come from the
        // second opening.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        // saved: the next opening shows them without asking, and the service refreshes them
        int asked = Backend.start().received("/hx/groups_members").size();
        FriendListActivity again = chatTab("liqiang");
        assertEquals(asked, Backend.start().received("/hx/groups_members").size());
        assertEquals(GroupMemberService.class.getName(), shadowOf(again).getNextStartedService().getComponent().getClassName());

        int saved = MemberDao.getInstance().findMemberCount("1002");
        assertTrue(saved >= 3 + 7 + 2); // teachers, students, parents
        // Emptying the saved contacts and running the service by hand checks that the service
        // alone asks the backend once, without a token, and restores the same count.
        MemberDao.getInstance().saveMemberGroups("1002", new ArrayList<>());
        assertEquals(0, MemberDao.getInstance().findMemberCount("1002"));
        // handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(GroupMemberService.class).create().handleIntent();
        assertEquals(asked + 1, Backend.start().received("/hx/groups_members").size());
        assertNull(Backend.last("/hx/groups_members").get("token"));
        assertEquals(saved, MemberDao.getInstance().findMemberCount("1002"));
        // 8 rows: the conversation and group rows, three letters and three teachers, the same list
        // as at the start of the test.
        assertEquals(8, rows(list(chatTab("liqiang"))).size());
        // at most once in 5 minutes
        Robolectric.buildIntentService(GroupMemberService.class).create().handleIntent();
        // The second run within five minutes sends no request, so the count stays at asked + 1.
        assertEquals(asked + 1, Backend.start().received("/hx/groups_members").size());
    }

    @Test
    public void myGroupsOpenAGroupChat() {
        FriendListActivity tab = chatTab("liqiang");
        // The groups list is a fragment in the same activity: the title changes, and the next
        // intent popped below is the chat's.
        tap(list(tab), "群");
        assertEquals("我的群", text(tab, R.id.title_bar_title_text));
        assertEquals("[三年级1班, 三年级2班, 四年级1班]", rows(list(tab)).toString());
        tap(list(tab), "三年级2班");
        Intent chat = next(tab);
        // The chat address holds the conversation type, the group id as targetId and the group
        // name as title.
        assertEquals("rong://com.prividor.edu.plat/conversation/group?targetId=302&title=三年级2班", rong(chat));
        ConversationActivity conversation = open(ConversationActivity.class, chat);
        assertEquals("三年级2班", text(conversation, R.id.title_bar_title_text));
        assertEquals("联系人", text(conversation, R.id.title_bar_right_text));

        // Back from the groups list returns to the contact list in the same activity.
        titleButton(tab, false);
        assertEquals("慧信", text(tab, R.id.title_bar_title_text));
    }

    @Test
    public void memberDetailTextsCallsAndChats() {
        FriendListActivity tab = chatTab("xiaoming");
        assertEquals("[会话, 群, ☆ 教师, 李强, 王丽, 赵敏, C, 陈小雨, L, 李小红, W, 王小刚, Z, 张小明]",
                rows(list(tab)).toString());
        tap(list(tab), "王丽");
        assertEquals("详细资料", text(tab, R.id.title_bar_title_text));
        View detail = top(tab).getView();
        assertEquals("王丽", text(detail, R.id.member_name));
        assertEquals("班主任", text(detail, R.id.member_desc));
        // The number is shown with dashes, but the SMS and call intents below use the digits
        // alone.
        assertEquals("138-0000-0001", text(detail, R.id.telno_text));

        detail.findViewById(R.id.message_image).performClick();
        // next pops the oldest started intent, so the SMS and then the call are checked in the
        // order their clicks started them.
        assertEquals(Uri.parse("smsto:13800000001"), next(tab).getData());
        detail.findViewById(R.id.call_image).performClick();
        Intent call = next(tab);
        // ACTION_CALL dials directly rather than opening the dialer.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13800000001"), call.getData());

        detail.findViewById(R.id.chat_button).performClick();
        Intent chat = next(tab);
        assertEquals("rong://com.prividor.edu.plat/conversation/private?targetId=1001&title=王丽", rong(chat));
        // After the chat is started, the tab is back on its contact list.
        assertEquals("慧信", text(tab, R.id.title_bar_title_text));
        open(ConversationActivity.class, chat);
    }

    @Test
    public void groupChatSendsMessagesAndListsItsMembers() {
        FriendListActivity tab = chatTab("wangli");
        tap(list(tab), "群");
        tap(list(tab), "三年级1班");
        // Kept as a controller so the same group chat can later be recreated, paused, stopped and
        // destroyed.
        ActivityController<ConversationActivity> group = Robolectric.buildActivity(ConversationActivity.class, next(tab)).setup();
        ConversationActivity chat = group.get();
        ViewGroup bar = (ViewGroup) chat.findViewById(R.id.conversation_fragment);
        // The conversation fragment's views are found by walking its tree: the first EditText, and
        // the Button whose text is the send label.
        EditText input = find(bar, EditText.class, null);
        input.setText("明天春游");
        find(bar, Button.class, "发送").performClick();
        // History index 0 is expected to hold the text just sent.
        assertTrue(RongIM.getInstance().getRongIMClient().getHistoryMessages(Conversation.ConversationType.GROUP, "301")
                .get(0).getContent() instanceof io.rong.message.TextMessage);
        assertTrue(find(bar, ListView.class, null).getAdapter().getCount() > 0);

        // The right title button swaps the member list into the chat activity's own container.
        titleButton(chat, true);
        assertTrue(top(chat) instanceof GroupMemberListFragment);
        assertEquals("三年级1班", text(chat, R.id.title_bar_title_text));
        String members = rows(list(chat)).toString();
        assertTrue(members, members.startsWith("[☆ 教师, 李强, 王丽, 赵敏, C, 陈小雨, L, 李小红, W, 王建国(家长), 王小刚, Z, 张军(家长)"));
        assertTrue(members, members.endsWith(", 张小明]"));
        tap(list(chat), "张小明");
        assertTrue(top(chat) instanceof MemberDetailFragment);
        assertEquals("详细信息", text(chat, R.id.title_bar_title_text));
        assertEquals("学号：20240101", text(top(chat).getView(), R.id.member_desc));
        // recreated (the phone turned): the same member, and chatting still closes the group chat
        chat = group.recreate().get();
        assertEquals("学号：20240101", text(top(chat).getView(), R.id.member_desc));
        top(chat).getView().findViewById(R.id.chat_button).performClick();
        Intent single = next(chat);
        assertEquals("rong://com.prividor.edu.plat/conversation/private?targetId=2001&title=张小明", rong(single));
        // Starting a private chat from the group's member list finishes the group chat.
        assertTrue(chat.isFinishing());

        // the private chat takes the chat clicks, also after the group chat is gone; with no chat shown the helper does
        group.pause();
        ActivityController<ConversationActivity> next = Robolectric.buildActivity(ConversationActivity.class, single).setup();
        group.stop().destroy();
        // The conversation behaviour listener is the shown chat's top fragment; once the last chat
        // is destroyed it falls back to the helper.
        assertSame(top(next.get()), RongIM.getConversationBehaviorListener());
        next.pause().stop().destroy();
        assertSame(RongCloudHelper.getInstance(), RongIM.getConversationBehaviorListener());
    }

    @Test
    public void chatPicturesAndLocationsOpenTheirScreens() {
        FriendListActivity tab = chatTab("wangli");
        tap(list(tab), "李强");
        top(tab).getView().findViewById(R.id.chat_button).performClick();
        ConversationActivity chat = open(ConversationActivity.class, next(tab));

        // the location button: the current position is sent into the chat
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission and a last-known GPS fix let the location screen show a position without
        // waiting for updates.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.5);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ViewGroup conversation = (ViewGroup) chat.findViewById(R.id.conversation_fragment);
        find(conversation, Button.class, "位置").performClick();
        SOSOLocationActivity pick = open(SOSOLocationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The fix is shown with six decimals, so 31.2 appears as 31.200000.
        assertEquals("当前位置\n(31.200000, 121.500000)", text(pick, R.id.location_text));
        pick.findViewById(R.id.send_button).performClick();
        // The sent location is the last message in the private history for target 1002; its
        // longitude must equal 121.5 within 1e-9.
        List<Message> sent = RongIM.getInstance().getRongIMClient().getHistoryMessages(Conversation.ConversationType.PRIVATE, "1002");
        LocationMessage location = (LocationMessage) sent.get(sent.size() - 1).getContent();
        assertEquals(121.5, location.getLng(), 1e-9);

        // a location message and a picture clicked in the chat
        Message picture = RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, "1002",
                ImageMessage.obtain(Uri.parse(Backend.url() + "/files/images/chat1.png")));
        // Clicks are sent straight to the registered behaviour listener with a null view. A
        // location message reopens the location screen with its send button gone.
        RongIM.getConversationBehaviorListener().onMessageClick(chat, null, sent.get(sent.size() - 1));
        SOSOLocationActivity shown = open(SOSOLocationActivity.class, next(chat));
        assertEquals("当前位置\n(31.200000, 121.500000)", text(shown, R.id.location_text));
        assertEquals(View.GONE, shown.findViewById(R.id.send_button).getVisibility());
        RongIM.getConversationBehaviorListener().onMessageClick(chat, null, picture);
        // An image message starts an activity carrying the image address in the url extra. Tapping
        // the picture there is expected not to throw.
        Intent big = next(chat);
        assertEquals(Backend.url() + "/files/images/chat1.png", big.getStringExtra("url"));
        open(UploadPictureActivity.class, big).findViewById(R.id.picture_image).performClick();
    }

    @Test
    public void conversationListNamesTheChatsByContactsAndGroups() {
        // One private and one group conversation exist before the tab opens, so the conversation
        // list has rows to name.
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, "1003",
                io.rong.message.TextMessage.obtain("你好"));
        RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.GROUP, "302",
                io.rong.message.TextMessage.obtain("你好"));
        FriendListActivity tab = chatTab("liqiang");
        tap(list(tab), "会话");
        Intent intent = next(tab);
        assertEquals("rong://com.prividor.edu.plat/conversationlist", rong(intent));
        ConversationListActivity conversations = open(ConversationListActivity.class, intent);
        assertEquals("我的会话", text(conversations, R.id.title_bar_title_text));
        // The list is found inside the conversation list fragment by type. Each row view is itself
        // a TextView holding the name, resolved from contacts or groups.
        ListView list = find((ViewGroup) conversations.findViewById(R.id.conversation_list_fragment), ListView.class, null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        // The group is expected at row 0 and the contact at row 1.
        assertEquals(names.toString(), 0, names.indexOf("三年级2班"));
        assertEquals(names.toString(), 1, names.indexOf("赵敏"));

        // Row 1 is the contact; clicking it starts a private chat titled with that contact's name.
        list.performItemClick(null, 1, 1);
        assertEquals("rong://com.prividor.edu.plat/conversation/private?targetId=1003&title=赵敏", rong(next(conversations)));
        titleButton(conversations, false);
        assertTrue(conversations.isFinishing());
    }

    @Test
    public void settingsTurnChatNotificationsOffForMessagesAndPushes() {
        FriendListActivity tab = chatTab("xiaohong");
        RongCloudHelper helper = RongCloudHelper.getInstance();
        Message message = new Message(Conversation.ConversationType.PRIVATE, "1001", io.rong.message.TextMessage.obtain("hi"));
        // With notifications on, the helper returns false for both a chat message and a push to
        // account 2002.
        assertFalse(helper.onReceived(message, 0));
        assertFalse(helper.onReceivePushMessage(new PushNotificationMessage("2002")));

        titleButton(tab, true);
        assertEquals("设置", text(tab, R.id.title_bar_title_text));
        CheckBox check = top(tab).getView().findViewById(R.id.receive_msg_check);
        assertTrue(check.isChecked());
        // Clearing the check saves the setting in Configuration, which the helper consults. From
        // then on, both calls return true.
        check.performClick();
        assertFalse(Configuration.isRongMsgNotify());
        assertTrue(helper.onReceived(message, 0));
        assertTrue(helper.onReceivePushMessage(new PushNotificationMessage("2002")));

        // Leaving settings and reopening them rebuilds the checkbox from the saved value.
        titleButton(tab, false);
        titleButton(tab, true);
        assertFalse(((CheckBox) top(tab).getView().findViewById(R.id.receive_msg_check)).isChecked());
        // a push to another account is never shown here
        assertTrue(helper.onReceivePushMessage(new PushNotificationMessage("1001")));
    }

    @Test
    public void unreadCountShowsOnTheConversationRow() {
        FriendListActivity tab = chatTab("zhangjun");
        // onMessageIncreased sets the count on the conversation row; 0 hides the number, so the
        // row reads just its title.
        RongCloudHelper.getInstance().onMessageIncreased(3);
        assertEquals("会话(3)", rows(list(tab)).get(0));
        RongCloudHelper.getInstance().onMessageIncreased(0);
        assertEquals("会话", rows(list(tab)).get(0));
    }

    /** The first view of the type under root (with the text, when given). */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first: the root itself is checked before its children, and the first match in
        // child order wins. When text is given, a match of the type must be a TextView, or the
        // cast fails.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when nothing under root matches; callers use the result directly, so a miss
        // surfaces as a NullPointerException.
        return null;
    }
}
