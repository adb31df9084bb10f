/*
 * Robolectric tests of the record list: a student's first page and its paging on pull-up, and a
 * teacher's filtering by grade and class. Both check the /grth_rcd/records request and which
 * records the list then shows.
 */
package com.prividor.edu.plat.growthrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.GridView;
import android.widget.ListView;

import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.fragment.RecordListFragment;

import org.junit.Test;

import server.StandInServer;

/** The record list, its paging and its class filter. */
public class RecordListTest extends GrowthRecordTestBase {

    @Test
    public void studentSeesClassRecordsAndPagesOn() throws Exception {
        int before = received("/grth_rcd/records").size();
        open(2001, 0, null);
        StandInServer.Req req = awaitRequest("/grth_rcd/records", before);
        assertEquals("2001", req.get("userId"));
        // The first page is asked for with an empty orderId.
        assertEquals("", req.get("orderId"));
        RecordListFragment list = shown(RecordListFragment.class);
        await(() -> withText(list.getView(), "乐于助人") != null);
        assertNotNull(withText(list.getView(), "第一次升旗"));
        assertNotNull(withText(list.getView(), " : 表现很好！"));
        // 我的画 is in class 302, which the teacher's filter test shows, so it is not in this
        // student's list.
        assertNull(withText(list.getView(), "我的画"));

        // pull up: the next page after the last record shown, the shown ones kept
        list.onLoadMore(null);
        StandInServer.Req more = awaitRequest("/grth_rcd/records", before + 1);
        // orderType 2 with orderId 1 asks for the records after record 1, the last one shown.
        assertEquals("2", more.get("orderType"));
        assertEquals("1", more.get("orderId"));
        // An empty next page is reported by toast, and the rows already shown are kept.
        await(() -> "没有更多记录".equals(toast()));
        assertNotNull(withText(list.getView(), "乐于助人"));
    }

    @Test
    public void teacherFiltersByClass() throws Exception {
        open(1003, 0, null);
        RecordListFragment list = shown(RecordListFragment.class);
        await(() -> withText(list.getView(), "我的画") != null);
        titleRight();
        SelectClassesFragment classes = shown(SelectClassesFragment.class);
        ListView grades = classes.getView().findViewById(android.R.id.list);
        await(() -> grades.getAdapter().getCount() > 2);
        // Row 1 of the grade list holds a grid of its classes; item 2 of that grid is ticked.
        GridView grid = grades.getAdapter().getView(1, null, grades).findViewById(com.prividor.edu.core.R.id.class_grid);
        grid.performItemClick(null, 2, 2);
        int before = received("/grth_rcd/records").size();
        titleRight();
        // The filter is sent as grade:class pairs, each ending in ';', here grade 31 with class
        // 302.
        assertEquals("31:302;", awaitRequest("/grth_rcd/records", before).get("grdClsIds"));
        // the filtered list: the other class's record gone, this class's shown again
        await(() -> withText(list.getView(), "乐于助人") == null && withText(list.getView(), "我的画") != null);
    }
}
