/*
 * Follows teacher accounts through child voice. The class's works of the month are filtered by
 * class and month pickers, and the menu's length depends on the account. A work is rated and
 * chosen for the grade exhibition, and a grade leader chooses term works. Pickers run through
 * pick(), which hands their result back to the list screen. The filters sent are checked by
 * reading the list's later requests back from the backend.
 */
package com.prividor.edu.plat.childvoice;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.activity.MyChildVoiceTeaActivity;
import com.prividor.edu.plat.childvoice.activity.PlayChildVoiceActivity;
import com.prividor.edu.plat.childvoice.activity.SelectClassVoiceActivity;
import com.prividor.edu.plat.childvoice.activity.SelectMonthActivity;
import com.prividor.edu.plat.childvoice.activity.TermProductRecommendActivity;
import com.prividor.edu.test.Backend;

import org.junit.Test;

import server.StandInServer;

/** A teacher's jobs: the class's works by class and month, the menu by privilege, rating and choosing works. */
public class TeacherVoiceTest extends ChildVoiceTestBase {

    @Test
    public void listsTheClassWorksOfTheMonthAndFiltersByClassAndMonth() throws Exception {
        MyChildVoiceTeaActivity tea = open("liqiang");
        ListView lv = (ListView) tea.findViewById(R.id.lv);
        // The list fills asynchronously here, so it is polled until it has two rows instead of
        // relying on the settling done in open().
        await(() -> lv.getAdapter().getCount() == 2);
        assertEquals("三年级1班", text(tea, R.id.gradeView1));
        assertEquals("2026年12月", text(tea, R.id.gradeView2));
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("两只老虎", text(row, R.id.tv_title));
        assertEquals("王小刚", text(row, R.id.tv_name));
        assertEquals("3", text(row, R.id.tv_heart_num));

        // 三年级2班: no recommended work this month
        click(tea, R.id.gradeView1);
        this.<SelectClassVoiceActivity>pick(tea, picker -> {
            ListView grades = (ListView) picker.findViewById(R.id.lv);
            View grade = grades.getAdapter().getView(0, null, grades);
            // The picker lists grades, each with a grid of classes. Cell 1 in the first grade's
            // grid picks the second class, whose id is 302 in the request below.
            tap((GridView) grade.findViewById(R.id.class_grid), 1);
        });
        assertEquals("三年级2班", text(tea, R.id.gradeView1));
        assertEquals(View.VISIBLE, tea.findViewById(R.id.ll_03).getVisibility());
        // With no work for the chosen class, the empty panel ll_03 shows and the list is hidden.
        assertEquals(View.GONE, lv.getVisibility());

        // its works of November
        click(tea, R.id.gradeView2);
        this.<SelectMonthActivity>pick(tea, picker -> tap((ListView) picker.findViewById(R.id.lv), 3));
        StandInServer.Req sent = Backend.last("/mytongyin/queryZpPx_HP");
        // Month row 3 is November. The request keeps classId 302 from the earlier class pick along
        // with the new month.
        assertEquals("302", sent.get("classId"));
        assertEquals("31", sent.get("gradeId"));
        assertEquals("2026-11", sent.get("month"));
        assertEquals("2026年11月", text(tea, R.id.gradeView2));
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("小燕子", text(lv.getAdapter().getView(0, null, lv), R.id.tv_title));
    }

    @Test
    public void menuOffersTheTermRecommendationOnlyToAGradeLeader() throws Exception {
        // open() logs in again and starts the app each time, and menu() reads the latest popup, so
        // two accounts can be compared in one test. wangli's menu has one entry, zhaomin's two.
        assertEquals(1, menu(open("wangli")).getAdapter().getCount());
        ListView menu = menu(open("zhaomin"));
        assertEquals(2, menu.getAdapter().getCount());
        assertEquals("学期作品推荐", menu.getAdapter().getItem(0));
    }

    @Test
    public void teacherRatesAClassWorkAndChoosesItForTheGradeExhibition() throws Exception {
        MyChildVoiceTeaActivity tea = open("wangli");
        // Counts the list requests already received, as the baseline for the single refetch
        // expected at the end.
        int fetched = Backend.start().received("/mytongyin/queryZpPx_HP").size();
        tap((ListView) tea.findViewById(R.id.lv), 0);
        PlayChildVoiceActivity player = next();
        assertEquals("小星星", text(player, R.id.tv_title));
        RatingBar stars = (RatingBar) player.findViewById(R.id.ratingBar);
        assertEquals(View.VISIBLE, stars.getVisibility());
        // Calls the rating listener directly with 4 stars and fromUser true, as a user's change
        // would. settle() lets the request and toast through, and dxNum carries the rating.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4, true);
        settle();
        assertEquals("评星成功", toast());
        assertEquals("4", Backend.last("/mytongyin/updateZpPx").get("dxNum"));

        TextView choose = (TextView) player.findViewById(R.id.iv_tuijian);
        assertEquals("入选年级作品", choose.getText().toString());
        click(player, R.id.iv_tuijian);
        assertEquals("入选成功", toast());
        // The button toggles from choosing to cancelling. The history panel then holds three rows.
        assertEquals("取消入选", choose.getText().toString());
        // recommended, rated, in the grade exhibition
        assertEquals(3, ((LinearLayout) player.findViewById(R.id.linearLayout_01)).getChildCount());

        // back on the list, the works are fetched again
        resume(tea);
        // Coming back to the list fetches the works exactly once more.
        assertEquals(fetched + 1, Backend.start().received("/mytongyin/queryZpPx_HP").size());
    }

    @Test
    public void gradeLeaderChoosesTheTermExhibitionsWorks() throws Exception {
        MyChildVoiceTeaActivity tea = open("zhaomin");
        tap(menu(tea), 0);
        TermProductRecommendActivity recommend = next();
        assertEquals("三年级", text(recommend, R.id.gradeView1));
        ListView lv = (ListView) recommend.findViewById(R.id.lv);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("三年级1班", text(lv.getAdapter().getView(0, null, lv), R.id.tv_class));
        tap(lv, 0);
        PlayChildVoiceActivity player = next();
        assertEquals("两只老虎", text(player, R.id.tv_title));
        assertEquals("入选学期作品", text(player, R.id.iv_tuijian));
        assertEquals("已入选作品数：1", text(player, R.id.tv_xqnum));
        click(player, R.id.iv_tuijian);
        assertEquals("取消入选", text(player, R.id.iv_tuijian));
        // Choosing the work raises the term's chosen count from 1 to 2 and sends its id, 3.
        assertEquals("已入选作品数：2", text(player, R.id.tv_xqnum));
        assertEquals("3", Backend.last("/mytongyin/teaTjXqZp").get("tyId"));
    }
}
