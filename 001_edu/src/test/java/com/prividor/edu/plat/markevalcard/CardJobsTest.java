/*
 * Runs each job of the mark-eval card app end to end against the backend. Each test logs in an
 * account and opens MainActivity through CardTest's open, which names the fragment tag expected on
 * top. The test then moves between fragments by tag, checking both the screen text and what the
 * backend recorded: Backend.last for the request sent, or Backend.data rows after a revoke.
 * grantedNow adds grants before opening, so the counts on screen include them. Several tests call
 * recreate and then find the fragment again by tag, to show that it keeps its card, student or
 * week when the activity is rebuilt.
 */
package com.prividor.edu.plat.markevalcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.activity.MainActivity;
import com.prividor.edu.plat.markevalcard.view.CoverFlow;
import com.prividor.edu.test.Backend;

import org.junit.Test;

import java.io.File;

import server.StandInServer;

/** One test per job of the mark-eval card app, from where the platform opens it. */
public class CardJobsTest extends CardTest {

    /** A teacher picks a card, writes a message, picks two students and grants. */
    @Test
    public void teacherGrantsCardWithWords() {
        Backend.login("wangli");
        Fragment grant = open(1, 0, null, MainActivity.TAG_GRANT_CARD);
        // The card name fills in asynchronously, so the test waits for it before reading the
        // counts.
        await(() -> text(grant, R.id.card_name_text).equals("勤学卡"));
        // Before this test grants anything, all 5 of this card's copies are still left.
        assertEquals("共5张，剩余5张", text(grant, R.id.card_num_text));

        // The words button opens the choice of message kind, and the text choice opens the
        // written-message fragment.
        click(grant, R.id.cardwords_button);
        click(grant, R.id.wordsbutton_text);
        Fragment words = shown(MainActivity.TAG_GRANT_CARD_WORDS);
        ((EditText) view(words, R.id.words_edit)).setText("你真棒");
        click(words, R.id.ok_button);
        // OK returns to the grant screen, which now shows the message.
        shown(MainActivity.TAG_GRANT_CARD);
        assertEquals("你真棒", text(grant, R.id.words_text));

        click(grant, R.id.next_button);
        Fragment students = shown(MainActivity.TAG_SELECT_GRANT_STUDENTS);
        AbsListView list = list(students, 4);
        assertEquals("三年级1班", text(students, R.id.class_button));
        // check clicks the check box in the list's laid-out child views, not a view built by the
        // adapter, so the selected count updates to 2.
        check(list, 2);
        check(list, 3);
        assertEquals("已选择2人", text(students, R.id.selected_text));
        click(students, R.id.grant_button);

        // A successful grant moves the app to the granted-card query screen and shows a success
        // toast.
        Fragment query = shown(MainActivity.TAG_GRANTED_CARD_QUERY);
        assertEquals("卡片发放成功！", toast());
        StandInServer.Req sent = Backend.last("/mark_card/send_card");
        // The students of rows 2 and 3 are sent as one comma-joined value, with jyType "text" for
        // a written message.
        assertEquals("2003,2004", sent.get("studentIds"));
        assertEquals("text", sent.get("jyType"));
        assertEquals("你真棒", sent.get("words"));
        list(query, 1);
    }

    /** A parent records a voice message and grants the card to the child; the recording is uploaded first. */
    @Test
    public void parentGrantsCardWithVoice() throws Exception {
        Backend.login("zhangjun");
        Fragment grant = open(1, 0, null, MainActivity.TAG_GRANT_CARD);
        await(() -> text(grant, R.id.card_name_text).equals("勤学卡"));
        // For this parent the next button grants straight away, without a student choice. The
        // request then carries the single child, 2001.
        assertEquals("确定发卡", text(grant, R.id.next_button));
        click(grant, R.id.cardwords_button);
        click(grant, R.id.voicebutton_text);
        Fragment voice = shown(MainActivity.TAG_GRANT_CARD_VOICE);
        // Adding a recording starts an activity for a result. The test answers it with RESULT_OK,
        // the file path under "result" and the length under "seconds".
        click(voice, R.id.add_text);
        File recording = File.createTempFile("voice", ".mp3");
        Intent result = new Intent().putExtra("result", recording.getPath()).putExtra("seconds", "5");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, result);
        // The length returned with the recording is shown as seconds.
        assertEquals("5秒", text(voice, R.id.voice_text));
        click(voice, R.id.ok_button);
        shown(MainActivity.TAG_GRANT_CARD);
        click(grant, R.id.next_button);

        shown(MainActivity.TAG_GRANTED_CARD_QUERY);
        assertEquals("卡片发放成功！", toast());
        StandInServer.Req sent = Backend.last("/mark_card/send_card");
        assertEquals("2001", sent.get("studentIds"));
        assertEquals("张小明", sent.get("userName"));
        assertEquals("audio", sent.get("jyType"));
        assertEquals("5", sent.get("jyTime"));
        // voicePath equals what the upload endpoint stored as file0, which shows the recording was
        // uploaded before the grant was sent.
        assertEquals(Backend.last("/upload").files.get("file0"), sent.get("voicePath"));
    }

    /** A student opened from the inputer hub enters a card for a teacher to one student. */
    @Test
    public void inputerEntersCard() {
        Backend.login("xiaoming");
        Fragment grant = open(2, 0, null, MainActivity.TAG_INPUTER_GRANT_CARD);
        await(() -> text(grant, R.id.card_name_text).equals("勤学卡"));
        // The inputer's grant screen shows the grant stage and the teacher the card is entered
        // for.
        assertEquals("发卡阶段：2026.11.01-2027.01.24", text(grant, R.id.op1_button));
        assertEquals("发卡教师：王丽", text(grant, R.id.op2_button));
        click(grant, R.id.next_button);
        Fragment students = shown(MainActivity.TAG_SELECT_GRANT_STUDENTS);
        AbsListView rows = list(students, 4);
        assertEquals("三年级1班", text(students, R.id.class_text));
        check(rows, 1);
        click(students, R.id.grant_button);

        list(shown(MainActivity.TAG_INPUTER_GRANTED_CARD), 1);
        StandInServer.Req sent = Backend.last("/mark_card/inputgup_send_card");
        // inputerType is "2" here and "3" for the group leader below, the same numbers each test
        // passes as open's first argument.
        assertEquals("1001", sent.get("teacherId"));
        assertEquals("2", sent.get("inputerType"));
        assertEquals("2002", sent.get("studentIds"));
    }

    /** A group leader steps to the next group member and enters a card for that student. */
    @Test
    public void groupLeaderEntersCard() {
        Backend.login("xiaohong");
        Fragment grant = open(3, 0, null, MainActivity.TAG_GROUPLEADER_GRANT_CARD);
        // The member line shows the name followed by position over count. The next button is
        // labelled with the next member's name.
        await(() -> text(grant, R.id.student_text).equals("张小明（01/02）"));
        assertEquals("李小红", text(grant, R.id.next_button));
        click(grant, R.id.next_button);
        assertEquals("李小红（02/02）", text(grant, R.id.student_text));
        // a card used up for the teacher: counted, not "unlimited", and not grantable
        ((CoverFlow) view(grant, R.id.card_flow)).setSelection(1);
        assertEquals("共3张，剩余0张", text(grant, R.id.card_num_text));
        assertFalse(view(grant, R.id.grant_button).isEnabled());
        ((CoverFlow) view(grant, R.id.card_flow)).setSelection(0);
        click(grant, R.id.grant_button);

        list(shown(MainActivity.TAG_GROUPLEADER_GRANTED_CARD), 1);
        StandInServer.Req sent = Backend.last("/mark_card/inputgup_send_card");
        assertEquals("2002", sent.get("studentIds"));
        assertEquals("3", sent.get("inputerType"));
    }

    /** A teacher's granted cards under date headers; revoking one removes it here and on the server. */
    @Test
    public void teacherRevokesGrantedCard() {
        Backend.login("wangli");
        open(1, 0, null, MainActivity.TAG_GRANT_CARD);
        menu(0);
        AbsListView list = list(shown(MainActivity.TAG_GRANTED_CARD_QUERY), 4);
        // Two adapter rows are not grants, so four granted cards are listed. After the revoke, two
        // remain.
        assertEquals(4, list.getAdapter().getCount() - 2);
        revoke(list, row(list, "礼仪卡"));
        await(() -> list.getAdapter().getCount() - 2 == 2);
        // Backend.data shows that the grant rows with cardId 2 were removed on the server, not
        // only from the list.
        assertTrue(Backend.data().where("mec_grants", "cardId", 2).isEmpty());
    }

    /** From a granted card to the students who received it. */
    @Test
    public void teacherSeesWhoReceivedCard() {
        Backend.login("wangli");
        open(1, 0, null, MainActivity.TAG_GRANT_CARD);
        menu(0);
        AbsListView list = list(shown(MainActivity.TAG_GRANTED_CARD_QUERY), 4);
        tapRow(list, row(list, "勤学卡"));
        Fragment detail = shown(MainActivity.TAG_CARD_GRANT_DETAIL);
        list(detail, 2);
        assertEquals("得卡学生（共2人）", text(detail, R.id.grant_num_text));

        // recreated (the phone turned): the same card's students
        recreate();
        // The rebuilt detail screen still lists the same card's two students.
        detail = shown(MainActivity.TAG_CARD_GRANT_DETAIL);
        list(detail, 2);
        assertEquals("得卡学生（共2人）", text(detail, R.id.grant_num_text));
    }

    /** A push opens one card (action 1, its id as params); back closes the app. */
    @Test
    public void cardDetailFromPush() {
        Backend.login("xiaoming");
        Fragment card = open(7, 1, "1", MainActivity.TAG_CARD_DETAIL);
        await(() -> text(card, R.id.card_name_text).equals("勤学卡"));
        assertEquals("教师发卡", text(card, R.id.person_text));
        // The grant date is shown to the minute.
        assertEquals("2026-09-08 10:00", text(card, R.id.date_text));
        click(card, R.id.cardwords_button);
        assertEquals("继续加油", text(card, R.id.words_text));
        title(1);
        // Opened straight onto a card, back in the title bar finishes the activity rather than
        // showing another screen.
        assertTrue(activity.isFinishing());
    }

    /** Group comparison of a class in a chosen week, down to a member's cards of that week. */
    @Test
    public void teacherComparesGroups() {
        Backend.login("wangli");
        open(1, 0, null, MainActivity.TAG_GRANT_CARD);
        menu(1);
        Fragment groups = shown(MainActivity.TAG_GROUP_LEVEL_LIST);
        list(groups, 2);
        click(groups, R.id.week_button);
        AbsListView weeks = list(shown(MainActivity.TAG_SELECT_WEEK), 1);
        tapRow(weeks, row(weeks, "第2周"));
        // Choosing a week in the chooser returns to the group list, and the week button then
        // starts with that week's name.
        await(() -> text(groups, R.id.week_button).startsWith("第2周"));
        AbsListView list = list(groups, 2);
        // The first group's row shows its total for the chosen week, and its first member's row
        // below shows 2 of those cards.
        assertEquals("得卡总数：3张", text(list.getChildAt(0), R.id.sub1_text));
        tapRow(list, 0);
        AbsListView members = list(shown(MainActivity.TAG_GROUP_CARDS_DETAIL), 2);
        assertEquals("共获得卡片 2 张", text(members.getChildAt(0), R.id.sub1_text));
        tapRow(members, 0);
        Fragment cards = shown(MainActivity.TAG_WEEK_CARD_LIST);
        list(cards, 2);
        assertEquals("本周得卡（2张）", text(cards, R.id.card_num_text));
    }

    /** A class's students by term cards, one student's months, and one month's cards. */
    @Test
    public void teacherQueriesStudentCards() {
        Backend.login("wangli");
        open(1, 0, null, MainActivity.TAG_GRANT_CARD);
        menu(2);
        AbsListView students = list(shown(MainActivity.TAG_TERM_CARD_QUERY), 4);
        tapRow(students, row(students, "张小明"));
        Fragment months = shown(MainActivity.TAG_TERM_MONTH_CARD);
        AbsListView list = list(months, 4);
        assertEquals("本学期得卡（3张）", text(months, R.id.card_num_text));
        // recreated (the phone turned): the same student's months, a month still opening
        recreate();
        months = shown(MainActivity.TAG_TERM_MONTH_CARD);
        list = list(months, 4);
        // After the rebuild the title still names the same student, and the term count is
        // unchanged.
        assertEquals("张小明|本学期得卡（3张）", text(months, R.id.title_text) + "|" + text(months, R.id.card_num_text));
        tapRow(list, row(list, "2026-09"));
        Fragment cards = shown(MainActivity.TAG_MONTH_CARD_LIST);
        list(cards, 2);
        // Month row "2026-09" opens a list titled with that year and month.
        assertEquals("2026年09月", text(cards, R.id.title_text));
    }

    /** A student's cards of today and of the term, and today's list. */
    @Test
    public void studentSeesOwnCards() {
        Backend.login("xiaoming");
        // The grant added now makes today's count 1 and raises the term count to 4.
        grantedNow(2001, 1002, 1, 1002, 0);
        Fragment today = open(1, 0, null, MainActivity.TAG_TERM_TODAY_CARD);
        await(() -> text(today, R.id.card_num_text).equals("本学期得卡（4张）"));
        assertEquals("1张", text(today, R.id.today_num_text));
        click(today, R.id.student_layout);
        Fragment cards = shown(MainActivity.TAG_DAY_CARD_LIST);
        list(cards, 1);
        // The day list's title ends with today's weekday name, computed with the same
        // DateTimeUtils calls the check uses.
        assertTrue(text(cards, R.id.title_text).endsWith(DateTimeUtils.getWeekName(DateTimeUtils.getSystemDateTime())));
    }

    /** A student's group level by week, opening the group's members of a week. */
    @Test
    public void studentSeesGroupLevels() {
        Backend.login("xiaoming");
        open(1, 0, null, MainActivity.TAG_TERM_TODAY_CARD);
        title(2);
        AbsListView weeks = list(shown(MainActivity.TAG_MY_GROUP_LEVEL_LIST), 1);
        assertTrue(text(weeks.getChildAt(0), R.id.title_text).startsWith("第"));
        tapRow(weeks, 0);
        Fragment members = shown(MainActivity.TAG_GROUP_CARDS_DETAIL);
        list(members, 2);
        assertEquals("雄鹰组", text(members, R.id.group_name_text));

        // recreated (the phone turned): the same group and week
        String week = text(members, R.id.week_name_text);
        recreate();
        members = shown(MainActivity.TAG_GROUP_CARDS_DETAIL);
        list(members, 2);
        assertEquals("雄鹰组|" + week, text(members, R.id.group_name_text) + "|" + text(members, R.id.week_name_text));
    }

    /** The inputer's entered cards, and revoking one. */
    @Test
    public void inputerRevokesEnteredCard() {
        Backend.login("xiaoming");
        // After row 0 is revoked, no mec_grants row with inputerId 2001 remains, and the list is
        // down to 2 rows.
        grantedNow(2003, 1001, 1, 2001, 2);
        open(2, 0, null, MainActivity.TAG_INPUTER_GRANT_CARD);
        title(2);
        AbsListView list = list(shown(MainActivity.TAG_INPUTER_GRANTED_CARD), 1);
        revoke(list, 0);
        await(() -> list.getAdapter().getCount() == 2);
        assertTrue(Backend.data().where("mec_grants", "inputerId", 2001).isEmpty());
    }

    /** The group leader's entered cards, and revoking one. */
    @Test
    public void groupLeaderRevokesEnteredCard() {
        Backend.login("xiaohong");
        // The same check for the group leader: the grant added with inputer 2002 is the one
        // revoked.
        grantedNow(2001, 1001, 1, 2002, 3);
        open(3, 0, null, MainActivity.TAG_GROUPLEADER_GRANT_CARD);
        title(2);
        AbsListView list = list(shown(MainActivity.TAG_GROUPLEADER_GRANTED_CARD), 1);
        revoke(list, 0);
        await(() -> list.getAdapter().getCount() == 2);
        assertTrue(Backend.data().where("mec_grants", "inputerId", 2002).isEmpty());
    }

    /**
     * Reads a TextView inside a plain View, such as a row taken from getChildAt.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void check(AbsListView list, int row) {
        CheckBox box = (CheckBox) list.getChildAt(row).findViewById(R.id.select_check);
        box.performClick();
    }
}
