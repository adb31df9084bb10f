/*
 * Opens growth record as students and a teacher and checks personal homepages, the message list
 * and a discussion's detail. ownHomepage is the entry point of most tests. It opens the app as a
 * seed user, waits for the record list to be ready, then taps the user's own name to reach the
 * homepage. Checks look for views showing an exact text with withText and for the requests the
 * backend received.
 */
package com.prividor.edu.plat.growthrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.fragment.MessageListFragment;
import com.prividor.edu.plat.growthrecord.fragment.PersonalHomepageFragment;
import com.prividor.edu.plat.growthrecord.fragment.RecordDetailDiscussFrament;
import com.prividor.edu.plat.growthrecord.fragment.RecordListFragment;
import com.prividor.edu.test.Backend;

import org.junit.Test;

import server.StandInServer;

/** Personal homepages, messages, a discussion's detail. */
public class HomepageTest extends GrowthRecordTestBase {

    private PersonalHomepageFragment ownHomepage(long userId) throws Exception {
        open(userId, 0, null);
        RecordListFragment list = shown(RecordListFragment.class);
        // The type button becomes enabled once the list has loaded; tapping the name before that
        // may not open the homepage.
        await(() -> list.getView().findViewById(R.id.id_type_in).isEnabled());
        list.getView().findViewById(R.id.tv_role_name).performClick();
        return shown(PersonalHomepageFragment.class);
    }

    @Test
    public void ownHomepageShowsOwnRecordsAndStars() throws Exception {
        // The count before opening lets awaitRequest return the homepage's own request.
        int before = received("/grth_rcd/single_manage").size();
        PersonalHomepageFragment page = ownHomepage(2001);
        StandInServer.Req req = awaitRequest("/grth_rcd/single_manage", before);
        assertEquals("2001", req.get("userId"));
        await(() -> withText(page.getView(), "在家读书") != null);
        assertNotNull(withText(page.getView(), "第一次升旗"));
        // A record not made by this user stays off the own page, and the star count reads 1.
        assertNull(withText(page.getView(), "乐于助人"));
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.tv_star)).getText().toString());
    }

    /** Another person's page lists that person's records; a teacher's own empty page does not block it. */
    @Test
    public void othersHomepageFromListRow() throws Exception {
        PersonalHomepageFragment page = ownHomepage(1002);
        // The teacher's own page is empty, so the wait is for its request and for the list view
        // being hidden, before going back.
        await(() -> received("/grth_rcd/single_manage").size() > 0 && !page.getView().findViewById(R.id.lv_gh_pull_refresh).isShown());
        activity.onBackPressed();
        RecordListFragment list = shown(RecordListFragment.class);
        await(() -> withText(list.getView(), "乐于助人") != null);
        View row = withText(list.getView(), "乐于助人");
        // The text view sits deep inside the row, so parents are walked up to the detail
        // container; its parent holds the author's name.
        while (row.getId() != R.id.id_ll_show_detail) {
            row = (View) row.getParent();
        }
        ((View) row.getParent()).findViewById(R.id.tv_main_name).performClick();
        // Tapping the name opens that author's page, whose records request carries 2002 as
        // byVisitorId.
        await(() -> "2002".equals(Backend.last("/grth_rcd/records").get("byVisitorId")));
        PersonalHomepageFragment other = shown(PersonalHomepageFragment.class);
        await(() -> withText(other.getView(), "(王丽)乐于助人") != null);
        // The other page lists only that person's records, not the student's own.
        assertNull(withText(other.getView(), "第一次升旗"));
    }

    @Test
    public void messagesThenClear() throws Exception {
        ownHomepage(2001);
        // On one's own homepage the title's right button opens the messages.
        titleRight();
        MessageListFragment messages = shown(MessageListFragment.class);
        await(() -> withText(messages.getView(), "表现很好！") != null);
        assertNotNull(withText(messages.getView(), "李小红"));
        int before = received("/grth_rcd/clean_message").size();
        // On the message list the same button clears all messages.
        titleRight();
        StandInServer.Req clean = awaitRequest("/grth_rcd/clean_message", before);
        assertEquals("2001", clean.get("userId"));
        await(() -> withText(messages.getView(), "表现很好！") == null);
        assertEquals("清空成功", toast());
        // The clearing removed every stored message for this receiver.
        assertEquals(0, Backend.data().where("grth_messages", "receiverId", "2001").size());
    }

    /** A record shared from the class space opens as a discussion. */
    @Test
    public void spaceRecordOpensDiscussion() throws Exception {
        PersonalHomepageFragment page = ownHomepage(2001);
        await(() -> withText(page.getView(), "班级朗诵会") != null);
        // a discussion's row shows no date, not that of the row it was recycled from
        View row = withText(page.getView(), "班级朗诵会");
        // Parents are walked up until the view holding the row's day field is reached.
        while (row.findViewById(R.id.id_tv_homepage_day) == null) {
            row = (View) row.getParent();
        }
        // Both day and month are hidden for a discussion row.
        assertEquals(View.GONE, row.findViewById(R.id.id_tv_homepage_day).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.id_tv_homepage_month).getVisibility());
        // Tapping the record opens it as a discussion showing the shared text.
        withText(page.getView(), "班级朗诵会").performClick();
        RecordDetailDiscussFrament discuss = shown(RecordDetailDiscussFrament.class);
        await(() -> withText(discuss.getView(), "在班级空间分享了朗诵。") != null);
        assertNotNull(withText(discuss.getView(), "班级朗诵会"));
    }
}
