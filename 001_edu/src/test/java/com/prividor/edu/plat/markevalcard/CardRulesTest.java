package com.prividor.edu.plat.markevalcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.CheckBox;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.activity.MainActivity;
import com.prividor.edu.plat.markevalcard.view.CoverFlow;
import com.prividor.edu.test.Backend;

import org.junit.Test;

/** The rules the card jobs rest on: counts, permissions, message checks, and where back leads. */
public class CardRulesTest extends CardTest {

    private Fragment grantScreen(String account) {
        Backend.login(account);
        Fragment grant = open(1, 0, null, MainActivity.TAG_GRANT_CARD);
        await(() -> text(grant, R.id.card_name_text).equals("勤学卡"));
        return grant;
    }

    /** A card used up in this stage cannot be granted; a teacher without the right is told so. */
    @Test
    public void usedUpCardAndNoPermissionStopTheGrant() {
        Fragment grant = grantScreen("wangli");
        ((CoverFlow) view(grant, R.id.card_flow)).setSelection(1);
        assertEquals("共3张，剩余0张", text(grant, R.id.card_num_text));
        click(grant, R.id.next_button);
        assertNull(activity.findFragmentByTag(MainActivity.TAG_SELECT_GRANT_STUDENTS));

        grant = grantScreen("zhaomin");
        click(grant, R.id.next_button);
        assertEquals("不具备发卡权限，不能给学生发卡", toast());
        assertNull(activity.findFragmentByTag(MainActivity.TAG_SELECT_GRANT_STUDENTS));
    }

    /** No more students than the cards left; a count used up meanwhile is refused by the server. */
    @Test
    public void studentsAreLimitedToTheCardsLeft() {
        for (long st = 2001; st <= 2004; st++) {
            grantedNow(st, 1001, 1, 1001, 0);
        }
        Fragment grant = grantScreen("wangli");
        assertEquals("共5张，剩余1张", text(grant, R.id.card_num_text));
        click(grant, R.id.next_button);
        Fragment students = shown(MainActivity.TAG_SELECT_GRANT_STUDENTS);
        AbsListView list = list(students, 4);
        for (int row = 0; row < 2; row++) {
            ((CheckBox) list.getChildAt(row).findViewById(R.id.select_check)).performClick();
        }
        assertEquals("本阶段2026.11.01-2027.01.24日剩余发卡人数为1人！", toast());
        assertEquals("已选择1人", text(students, R.id.selected_text));

        grantedNow(2005, 1001, 1, 1001, 0);
        click(students, R.id.grant_button);
        await(() -> "本阶段剩余发卡人数不足".equals(toast()));
        assertTrue(students.isVisible());

        // recreated (the phone turned): the same card, count left and limit
        recreate();
        students = shown(MainActivity.TAG_SELECT_GRANT_STUDENTS);
        list = list(students, 4);
        assertEquals("勤学卡（剩余 1 张）", text(students, R.id.card_name_text));
        ((CheckBox) list.getChildAt(0).findViewById(R.id.select_check)).performClick();
        ((CheckBox) list.getChildAt(1).findViewById(R.id.select_check)).performClick();
        assertEquals("本阶段2026.11.01-2027.01.24日剩余发卡人数为1人！", toast());
    }

    /** A blank message or a missing recording is not taken. */
    @Test
    public void messagesMustHaveContent() {
        Fragment grant = grantScreen("wangli");
        click(grant, R.id.cardwords_button);
        click(grant, R.id.wordsbutton_text);
        click(shown(MainActivity.TAG_GRANT_CARD_WORDS), R.id.ok_button);
        assertEquals("请录入寄语内容", toast());
        title(2);
        click(shown(MainActivity.TAG_GRANT_CARD_VOICE), R.id.ok_button);
        assertEquals("请录入发卡寄语", toast());
    }

    /** A parent's granted cards are their own; a revoke is answered with the card's id. Back from the child's cards returns to granting. */
    @Test
    public void parentRevokesAndReturnsFromChildCards() {
        grantScreen("zhangjun");
        menu(0);
        AbsListView list = list(shown(MainActivity.TAG_GRANTED_CARD_QUERY), 1);
        assertEquals(1, list.getAdapter().getCount() - 2);
        revoke(list, 0);
        await(() -> list.getAdapter().getCount() == 2);
        assertNull(Backend.data().find("mec_grants", "id", 7));

        title(1);
        shown(MainActivity.TAG_GRANT_CARD);
        menu(1);
        shown(MainActivity.TAG_TERM_TODAY_CARD);
        title(1);
        shown(MainActivity.TAG_GRANT_CARD);
        assertTrue(!activity.isFinishing());
    }

    /** Entering cards needs the student's role: a group leader opened from the inputer hub may not. */
    @Test
    public void inputerNeedsTheRole() {
        Backend.login("xiaohong");
        Fragment grant = open(2, 0, null, MainActivity.TAG_INPUTER_GRANT_CARD);
        await(() -> text(grant, R.id.card_name_text).equals("勤学卡"));
        click(grant, R.id.next_button);
        assertEquals("不具备发卡权限，不能给学生发卡", toast());
    }
}
