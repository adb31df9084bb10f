package com.prividor.edu.plat.markevalcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.activity.MainActivity;
import com.prividor.edu.test.Backend;

import org.junit.Test;

import server.StandInServer;

/** One test per job of the mark-eval card app, from where the platform opens it. */
public class CardJobsTest extends CardTest {

    /** M1: a teacher picks a card, writes a message, picks two students and grants. */
    @Test
    public void teacherGrantsCardWithWords() {
        login("teachers", 1001);
        Fragment grant = open(1, 0, null, MainActivity.TAG_GRANT_CARD);
        await(() -> text(grant, R.id.card_name_text).equals("勤学卡"));
        assertEquals("共5张，剩余5张", text(grant, R.id.card_num_text));

        click(grant, R.id.cardwords_button);
        click(grant, R.id.wordsbutton_text);
        Fragment words = shown(MainActivity.TAG_GRANT_CARD_WORDS);
        ((EditText) view(words, R.id.words_edit)).setText("你真棒");
        click(words, R.id.ok_button);
        shown(MainActivity.TAG_GRANT_CARD);
        assertEquals("你真棒", text(grant, R.id.words_text));

        click(grant, R.id.next_button);
        Fragment students = shown(MainActivity.TAG_SELECT_GRANT_STUDENTS);
        assertEquals("三年级1班", text(students, R.id.class_button));
        AbsListView list = list(students, 4);
        check(list, 2);
        check(list, 3);
        assertEquals("已选择2人", text(students, R.id.selected_text));
        click(students, R.id.grant_button);

        Fragment query = shown(MainActivity.TAG_GRANTED_CARD_QUERY);
        assertEquals("卡片发放成功！", toast());
        StandInServer.Req sent = Backend.last("/mark_card/send_card");
        assertEquals("2003,2004", sent.get("studentIds"));
        assertEquals("text", sent.get("jyType"));
        assertEquals("你真棒", sent.get("words"));
        list(query, 1);
    }

    private static void check(AbsListView list, int row) {
        CheckBox box = (CheckBox) list.getChildAt(row).findViewById(R.id.select_check);
        box.performClick();
    }
}
