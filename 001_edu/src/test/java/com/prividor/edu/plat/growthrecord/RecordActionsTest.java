/*
 * Robolectric tests of what can be done with one growth record: opening its detail from a list row
 * or at launch, liking, commenting and replying, deleting, making it public or hidden, and playing
 * its voice note. Each test opens growth record as a given user through helpers inherited from
 * GrowthRecordTestBase, waits for the records to appear, and clicks views by id. It then checks
 * three things: the request the backend received (through received, awaitRequest or Backend.last),
 * the rows left in Backend.data(), and the toast shown. listRow stores the list fragment in a
 * field that later checks in the same test read.
 */
package com.prividor.edu.plat.growthrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prividor.edu.core.work.fragment.recorder.MediaManager;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.activity.ImageBrowserActivity;
import com.prividor.edu.plat.growthrecord.fragment.RecordDetailFrament;
import com.prividor.edu.plat.growthrecord.fragment.RecordListFragment;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.Data;
import server.StandInServer;

/** A record's detail, likes, comments, deleting and sharing, its voice note. */
public class RecordActionsTest extends GrowthRecordTestBase {

    /**
     * Set by listRow so later checks in the same test can look rows up in the list's view; null
     * until listRow has run.
     */
    private RecordListFragment list;

    /** The list of the user, once the row of the record is shown; returns the row. */
    private View listRow(long userId, String recordName) throws Exception {
        // Action 0 with no record id opens the list as the first screen.
        open(userId, 0, null);
        list = shown(RecordListFragment.class);
        // Records arrive asynchronously, so the name must be on screen before the view tree is
        // searched for it.
        await(() -> withText(list.getView(), recordName) != null);
        View row = withText(list.getView(), recordName);
        // Climbs from the name's text view to the clickable detail area; its parent is the whole
        // row, which holds the like, delete and share buttons the tests find through it. The name
        // must lie inside a view with the id id_ll_show_detail.
        while (row.getId() != R.id.id_ll_show_detail) {
            row = (View) row.getParent();
        }
        return (View) row.getParent();
    }

    /**
     * Waits for the detail fragment and for the loaded record's name, so callers can read the
     * detail's content at once.
     */
    private RecordDetailFrament detail(String recordName) throws Exception {
        RecordDetailFrament detail = shown(RecordDetailFrament.class);
        await(() -> withText(detail.getView(), recordName) != null);
        return detail;
    }

    /**
     * Inserts a record for student 2001 in term 12, grade 31, class 301 straight into the
     * backend's grth_records table; status "0" is a hidden record that shareThenUnshare makes
     * public as "1". Returns the row so tests can read its generated id and watch its status.
     */
    private static Data.Row addRecord(String name, String status) {
        return Backend.data().add("grth_records", "stuId", 2001, "userId", 2001, "userType", 4, "termId", 12,
                "gradeId", 31, "classId", 301, "recordType", 1, "name", name, "text", name, "status", status,
                "time", "2026-09-06 09:00");
    }

    @Test
    public void rowOpensDetail() throws Exception {
        // Counting the earlier requests lets awaitRequest pick out the one this click sends, not
        // one sent while the list loaded.
        int before = received("/grth_rcd/single_record").size();
        listRow(2001, "第一次升旗").findViewById(R.id.id_ll_show_detail).performClick();
        RecordDetailFrament detail = detail("第一次升旗");
        // The detail loads the record again by its id, 1 for this seeded record.
        assertEquals("1", awaitRequest("/grth_rcd/single_record", before).get("recordId"));
        assertNotNull(withText(detail.getView(), "今天我参加了升旗仪式。"));
        assertNotNull(withText(detail.getView(), "表现很好！"));
        // its picture opens full screen
        detail.getView().findViewById(R.id.id_item_iv_image).performClick();
        // The picture's click starts ImageBrowserActivity by intent; the test builds the activity
        // from that intent, and "1/1" shows it received the one image.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        ImageBrowserActivity images = Robolectric.buildActivity(ImageBrowserActivity.class, browser).setup().get();
        assertNotNull(withText(images.getWindow().getDecorView(), "1/1"));
    }

    /** Launched with action 1 and a record id, the detail is the root: back closes growth record. */
    @Test
    public void launchOpensDetailAsRoot() throws Exception {
        open(1001, 1, "2");
        detail("乐于助人");
        // The title bar's back image comes from the core module's resources, hence the fully
        // qualified R.
        activity.findViewById(com.prividor.edu.core.R.id.title_bar_left_image).performClick();
        // With the detail as the first screen there is no list to return to, so back finishes the
        // activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void likeThenUnlike() throws Exception {
        View row = listRow(2001, "乐于助人");
        TextView like = row.findViewById(R.id.id_btn_like);
        like.performClick();
        // The label changes only after the reply is handled, so the wait also puts the request
        // checks after it.
        await(() -> "已赞".equals(like.getText().toString()));
        // Status 1 adds a like: the grth_likes rows for record 2 become exactly 1, and the unlike
        // with status 0 brings them back to 0.
        assertEquals("1", Backend.last("/grth_rcd/good").get("status"));
        assertEquals("设置成功", toast());
        assertEquals(1, Backend.data().where("grth_likes", "recId", "2").size());
        like.performClick();
        await(() -> "点赞".equals(like.getText().toString()));
        assertEquals("0", Backend.last("/grth_rcd/good").get("status"));
        assertEquals(0, Backend.data().where("grth_likes", "recId", "2").size());
    }

    @Test
    public void commentInDetailThenDeleteIt() throws Exception {
        // Opens the detail of record 1 directly, as user 2001.
        open(2001, 1, "1");
        RecordDetailFrament detail = detail("第一次升旗");
        ((EditText) detail.getView().findViewById(R.id.comment_edit)).setText("谢谢老师");
        int before = received("/grth_rcd/add_review").size();
        detail.getView().findViewById(R.id.nd_button).performClick();
        StandInServer.Req add = awaitRequest("/grth_rcd/add_review", before);
        assertEquals("1", add.get("recId"));
        // A plain comment sends an empty revName; in replyFromList it names the user replied to.
        assertEquals("", add.get("revName"));
        await(() -> withText(detail.getView(), "谢谢老师") != null);
        assertEquals("评论成功", toast());

        // long-press the own comment, "删除", confirm
        View review = (View) withText(detail.getView(), "谢谢老师").getParent();
        review.performLongClick();
        // Item 1 of the long-press menu is the delete entry; confirm() then accepts the dialog
        // that asks.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm();
        await(() -> withText(detail.getView(), "谢谢老师") == null);
        // The comment is gone from grth_reviews in the backend, not only from the screen.
        assertNull(Backend.data().find("grth_reviews", "text", "谢谢老师"));
        assertEquals("删除成功", toast());
    }

    /** A reply through the list's comment bar names the comment and the user replied to. */
    @Test
    public void replyFromList() throws Exception {
        // User 2002 sees record 1 with a comment by 王丽 under it; clicking that comment starts a
        // reply to it.
        View row = listRow(2002, "第一次升旗");
        ((View) withText(row, "王丽").getParent()).performClick();
        // the keyboard opening (the window shrinking) brings up the comment bar
        View window = activity.findViewById(R.id.id_rl_keyboard_listen);
        // No real keyboard opens under Robolectric, so shrinking the layout that listens for the
        // keyboard by 300 pixels gives the resize the screen reacts to.
        window.layout(0, 0, window.getWidth(), window.getHeight() - 300);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_ll_main_edit_dialog).getVisibility());
        ((EditText) activity.findViewById(R.id.id_edit_main_content)).setText("我也觉得");
        int before = received("/grth_rcd/add_review").size();
        activity.findViewById(R.id.id_btn_all_send).performClick();
        StandInServer.Req reply = awaitRequest("/grth_rcd/add_review", before);
        // revName and revId name the comment's author (user 1001), commentId the comment answered
        // and recId the record it sits under.
        assertEquals("王丽", reply.get("revName"));
        assertEquals("1001", reply.get("revId"));
        assertEquals("1", reply.get("commentId"));
        assertEquals("1", reply.get("recId"));
        // The reply shows in the row as the replier's name, 回复, then the author's name.
        await(() -> withText(row, "李小红回复王丽") != null);
    }

    @Test
    public void deleteRecord() throws Exception {
        // A new record of its own, so the delete leaves the seeded records for the other tests.
        Data.Row rec = addRecord("要删除的记录", "1");
        View row = listRow(2001, "要删除的记录");
        // id_btn_delect is the row's delete button; confirm() accepts the dialog it opens.
        row.findViewById(R.id.id_btn_delect).performClick();
        confirm();
        await(() -> withText(list.getView(), "要删除的记录") == null);
        // The delete request carries the generated id of the row addRecord inserted.
        assertEquals(rec.str("id"), Backend.last("/grth_rcd/delete").get("id"));
        assertEquals("删除成功", toast());
        assertNull(Backend.data().find("grth_records", "id", rec.str("id")));
    }

    /** The list's button makes a hidden record public; the detail's takes it back. */
    @Test
    public void shareThenUnshare() throws Exception {
        // Starts hidden (status "0"), so the list's button offers 公开.
        Data.Row rec = addRecord("要公开的记录", "0");
        View row = listRow(2001, "要公开的记录");
        TextView share = row.findViewById(R.id.id_btn_public);
        assertEquals("公开", share.getText().toString());
        share.performClick();
        // Sharing asks first; the dialog must show the question before confirm() accepts it.
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定公开？"));
        confirm();
        // Polling the row's status waits until the backend has applied the share.
        await(() -> "1".equals(rec.str("status")));
        assertEquals("1", Backend.last("/grth_rcd/share").get("status"));

        // Action 1 with the record's id opens its detail, where the same button now offers to take
        // it back.
        open(2001, 1, rec.str("id"));
        RecordDetailFrament detail = detail("要公开的记录");
        TextView detailShare = detail.getView().findViewById(R.id.id_btn_public);
        assertEquals("取消公开", detailShare.getText().toString());
        detailShare.performClick();
        confirm();
        // Both the stored status and the button's label must come back, the label only after the
        // reply is handled.
        await(() -> "0".equals(rec.str("status")));
        await(() -> "公开".equals(detailShare.getText().toString()));
    }

    /** A tap plays the voice note with its animation; the end is reported. */
    @Test
    public void playVoiceNote() throws Exception {
        // Record 5 has a voice note.
        open(2001, 1, "5");
        RecordDetailFrament detail = detail("班级朗诵会");
        assertEquals("私密", ((TextView) detail.getView().findViewById(R.id.id_btn_delect)).getText().toString());
        // ShadowMediaPlayer plays only sources it was given; registering the file's URL with 1000
        // ms length and no preparation delay lets playback start and then complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Backend.url() + "/files/voice/recite.mp3"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        View media = detail.getView().findViewById(R.id.id_rl_media);
        // The label is shown before the player learns of the file, so 12秒 does not come from the
        // 1000 ms given to it.
        assertNotNull(withText(media, "12秒"));
        media.performClick();
        assertTrue(MediaManager.getInstance().isPlaying());
        // While playing, the recorder image has an animation as its background.
        assertTrue(media.findViewById(R.id.item_recorder_anim).getBackground() instanceof AnimationDrawable);
        // After the 1000 ms the player completes, the screen toasts 播放完成, and MediaManager no
        // longer reports playing.
        await(() -> "播放完成".equals(toast()));
        assertFalse(MediaManager.getInstance().isPlaying());
    }
}
