package com.prividor.edu.plat.growthrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.prividor.edu.plat.growthrecord.fragment.RecordListFragment;
import com.prividor.edu.test.Backend;

import org.junit.Test;

import server.StandInServer;

public class RecordListTest extends GrowthRecordTestBase {

    @Test
    public void studentSeesClassRecords() throws Exception {
        int before = received("/grth_rcd/records").size();
        open(2001, 0, null);
        StandInServer.Req req = awaitRequest("/grth_rcd/records", before);
        assertEquals("2001", req.get("userId"));
        RecordListFragment list = shown(RecordListFragment.class);
        await(() -> withText(list.getView(), "乐于助人") != null);
        assertNotNull(withText(list.getView(), "第一次升旗"));
        assertNotNull(withText(list.getView(), " : 表现很好！"));
    }
}
