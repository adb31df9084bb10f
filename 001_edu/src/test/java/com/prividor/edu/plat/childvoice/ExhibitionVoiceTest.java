/*
 * Covers the exhibition screens reached through the app's own navigation, using the seed data. A
 * student's menu opens the term exhibitions, with their grade and term screens and a switch to a
 * past term through a picker. The student's history is grouped by month, and a month can be
 * played. A teacher opens the class works of a grade directly. Each next() builds the activity
 * started by the action just before it, so the order of taps and next() calls matters.
 */
package com.prividor.edu.plat.childvoice;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.activity.HistoryVoiceActivity;
import com.prividor.edu.plat.childvoice.activity.MyChildVoiceStuParActivity;
import com.prividor.edu.plat.childvoice.activity.MyChildVoiceTeaActivity;
import com.prividor.edu.plat.childvoice.activity.PlayChildVoiceActivity;
import com.prividor.edu.plat.childvoice.activity.VoiceClassExhiActivity;
import com.prividor.edu.plat.childvoice.activity.VoiceGradeExhiActivity;
import com.prividor.edu.plat.childvoice.activity.VoiceProductionExhibitionActivity;
import com.prividor.edu.plat.childvoice.activity.VoiceTermExhiActivity;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.myproduction.activity.SelectTermExhiActivity;
import com.prividor.edu.test.Backend;

import org.junit.Test;

/** The exhibitions of a term, a student's history by month, the class works of a grade. */
public class ExhibitionVoiceTest extends ChildVoiceTestBase {

    @Test
    public void exhibitionsOfATermOpenTheirGradeAndTermWorks() throws Exception {
        MyChildVoiceStuParActivity stu = open("xiaoming");
        // Row 0 of the student's title-bar menu opens the term exhibitions.
        tap(menu(stu), 0);
        VoiceProductionExhibitionActivity exhibitions = next();
        assertEquals("2026-2027学年第一学期", text(exhibitions, R.id.gradeView1));
        ExpandableListView lv = (ExpandableListView) exhibitions.findViewById(R.id.lv);
        // The flat adapter of an ExpandableListView counts group headers and their children
        // together, so tap(lv, 2) lands on a child row, not a group.
        assertEquals(3, lv.getExpandableListAdapter().getGroupCount());
        // November's grade exhibition: 三年级1班 (1), 三年级2班 (2); December's (3): 1班 (4); the term's (5)
        assertEquals("三年级2班", text(lv.getAdapter().getView(2, null, lv), R.id.tv_content_01));
        tap(lv, 2);
        VoiceGradeExhiActivity grade = next();
        assertEquals("2026-11 三年级2班", text(grade, R.id.gradeView1));
        ListView works = (ListView) grade.findViewById(R.id.lv);
        assertEquals(1, works.getAdapter().getCount());
        assertEquals("小燕子", text(works.getAdapter().getView(0, null, works), R.id.tv_title));
        // Flat position 5 is a group header, not a class row, and it opens the term screen instead
        // of a grade screen.
        tap(lv, 5);
        VoiceTermExhiActivity term = next();
        works = (ListView) term.findViewById(R.id.lv);
        assertEquals("静夜思", text(works.getAdapter().getView(0, null, works), R.id.tv_title));

        // the past term: its exhibitions, whose works are of that term
        click(exhibitions, R.id.gradeView1);
        // The explicit type witness is needed because T cannot be inferred from the lambda alone.
        // pick() reads the request intent before next() builds the picker, then delivers the
        // picker's result back, so the exhibitions are fetched again with termId 11.
        this.<SelectTermExhiActivity>pick(exhibitions, picker -> tap((ListView) picker.findViewById(R.id.lv), 1));
        assertEquals("11", Backend.last("/mytongyin/queryChaKanZpz").get("termId"));
        assertEquals("2025-2026学年第二学期", text(exhibitions, R.id.gradeView1));
        // The past term has two groups, so flat position 1 is the first child of the first group.
        assertEquals(2, lv.getExpandableListAdapter().getGroupCount());
        tap(lv, 1);
        grade = next();
        // The chosen term is carried on into the grade screen's own request.
        assertEquals("11", Backend.last("/mytongyin/queryNjZpzData").get("termId"));
        works = (ListView) grade.findViewById(R.id.lv);
        assertEquals("咏鹅", text(works.getAdapter().getView(0, null, works), R.id.tv_title));
    }

    @Test
    public void historyListsTheTermsWorksByMonthAndPlaysAMonth() throws Exception {
        MyChildVoiceStuParActivity stu = open("xiaoming");
        // Row 1 of the same menu opens the history.
        tap(menu(stu), 1);
        HistoryVoiceActivity history = next();
        ExpandableListView lv = (ExpandableListView) history.findViewById(R.id.lv);
        // August to December: October (2) has 拔萝卜 (3), December (5) has 小星星 (6) and 春晓 (7)
        assertEquals(5, lv.getExpandableListAdapter().getGroupCount());
        assertEquals("2026年12月", text(lv.getAdapter().getView(5, null, lv), R.id.gradeView1));
        assertEquals("春晓", text(lv.getAdapter().getView(7, null, lv), R.id.tv_title));
        // Tapping a work passes its month as the monthId extra, and the player's list in
        // MainApplication holds that month's two works.
        tap(lv, 7);
        PlayChildVoiceActivity player = next();
        assertEquals("2026-12", player.getIntent().getStringExtra("monthId"));
        assertEquals(2, MainApplication.getInstance().getMusicLists().size());
        assertEquals("春晓", text(player, R.id.tv_title));
    }

    @Test
    public void classWorksOfAGrade() throws Exception {
        MyChildVoiceTeaActivity tea = open("zhaomin");
        // Opened directly rather than through a menu; next() still finds it among the
        // application's started activities.
        ActivityHelper.startActivity(tea, VoiceClassExhiActivity.class.getName(), 0, 0, null);
        VoiceClassExhiActivity classWorks = next();
        assertEquals("三年级", text(classWorks, R.id.gradeView1));
        assertEquals(4, ((ListView) classWorks.findViewById(R.id.lv)).getAdapter().getCount());
    }
}
