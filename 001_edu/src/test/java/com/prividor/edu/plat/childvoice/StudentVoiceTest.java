/*
 * Runs the student and parent flows against the seeded works. They cover the month's list and its
 * badges, recording and uploading a first work, and refusal past the monthly allowance. They also
 * cover playback with like, next and delete, pausing and resuming, a file that can't be reached,
 * and a parent's one-time recommendation. Media runs on Robolectric shadows: the base gives every
 * file a minute, and recording length comes from advancing the main looper's clock. Tests that
 * play call playService() first so the player service exists, and the base's teardown destroys it.
 */
package com.prividor.edu.plat.childvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.activity.MyChildVoiceStuParActivity;
import com.prividor.edu.plat.childvoice.activity.PlayChildVoiceActivity;
import com.prividor.edu.plat.childvoice.activity.StuEnteringVoiceActivity;
import com.prividor.edu.plat.childvoice.activity.UpdateVoiceActivity;
import com.prividor.edu.plat.childvoice.music.Tool;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import server.StandInServer;

/** A student's and a parent's jobs: the works of the month, recording one, playing, liking, deleting, recommending. */
public class StudentVoiceTest extends ChildVoiceTestBase {

    @Test
    public void studentListsTheWorksOfTheMonthWithTheirPrizes() throws Exception {
        MyChildVoiceStuParActivity stu = open("xiaoming");
        ListView lv = (ListView) stu.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("2026年12月", text(stu, R.id.gradeView1));
        assertEquals(View.VISIBLE, stu.findViewById(R.id.iv_build).getVisibility());
        View recommended = lv.getAdapter().getView(0, null, lv);
        assertEquals("小星星", text(recommended, R.id.tv_title));
        assertEquals(View.VISIBLE, recommended.findViewById(R.id.iv_prize_01).getVisibility());
        assertEquals(View.GONE, recommended.findViewById(R.id.iv_prize_02).getVisibility());
        assertEquals(View.VISIBLE, recommended.findViewById(R.id.ll_heart).getVisibility());
        View plain = lv.getAdapter().getView(1, null, lv);
        assertEquals(View.GONE, plain.findViewById(R.id.iv_prize_01).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.ll_heart).getVisibility());
        // The list request carries the logged-in student's id.
        assertEquals("2001", Backend.last("/mytongyin/mySoundList").get("stuId"));
    }

    @Test
    public void studentRecordsNamesAndUploadsTheFirstWorkOfTheMonth() throws Exception {
        // This account has no work this month, so the empty panel and its prompt show instead of
        // the list.
        MyChildVoiceStuParActivity stu = open("xiaohong");
        assertEquals(View.VISIBLE, stu.findViewById(R.id.ll_02).getVisibility());
        assertEquals("本月你还没有上传我的童音，\n快点击右下角加号录制吧！", text(stu, R.id.tv_toast));

        click(stu, R.id.iv_build);
        StuEnteringVoiceActivity rec = next();
        // The recorder shows the month's allowance, 3, and the uploaded count, 0.
        assertEquals("3", text(rec, R.id.tv_total));
        assertEquals("0", text(rec, R.id.tv_has_update));
        click(rec, com.prividor.edu.core.R.id.record_button);
        click(rec, com.prividor.edu.core.R.id.stop_record_button);
        // Stopping right after starting is refused because no clock time has passed. Moving the
        // main looper's clock by 2 s makes the timer read 00:02, and the second stop is accepted
        // and opens the upload screen.
        assertEquals("录音时间至少 1 秒钟", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:02", text(rec, R.id.seconds_text));
        click(rec, com.prividor.edu.core.R.id.stop_record_button);

        UpdateVoiceActivity upd = next();
        File recorded = new File(upd.getIntent().getStringExtra("url"));
        recorded.getParentFile().mkdirs();
        // Three bytes are written at the path from the url extra, so a file exists there for the
        // upload to send.
        Files.write(recorded.toPath(), new byte[] {1, 2, 3});
        click(upd, com.prividor.edu.core.R.id.title_bar_right_layout);
        assertEquals("请填写作品名称", toast());
        // A null latest request proves nothing was sent when the name was empty.
        assertNull(Backend.last("/mytongyin/mySoundEnter"));

        ((EditText) upd.findViewById(R.id.et_workName)).setText("雪花");
        ((EditText) upd.findViewById(R.id.et_des)).setText("唱一首雪花");
        click(upd, com.prividor.edu.core.R.id.title_bar_right_layout);
        // await polls up to 500 times at 10 ms until the upload screen finishes. The recorder
        // finishes with it.
        await(upd::isFinishing);
        assertTrue(rec.isFinishing());
        StandInServer.Req sent = Backend.last("/mytongyin/mySoundEnter");
        assertEquals("雪花", sent.get("zpName"));
        // The entry request's upLoadPath must equal the path the upload request reported for its
        // first file part, file0.
        assertEquals(Backend.last("/upload").files.get("file0"), sent.get("upLoadPath"));

        // the list, empty before, now shows the work
        resume(stu);
        ListView lv = (ListView) stu.findViewById(R.id.lv);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(View.GONE, stu.findViewById(R.id.ll_02).getVisibility());
        assertEquals("雪花", text(lv.getAdapter().getView(0, null, lv), R.id.tv_title));
    }

    @Test
    public void noRecordingPastTheMonthsAllowance() throws Exception {
        // A third December work for student 2001 reaches the allowance of 3. The build button then
        // shows a refusal dialog instead of starting the recorder, so no activity is queued.
        Backend.data().add("cv_works", "stuId", 2001, "termId", 12, "month", "2026-12", "name", "第三首", "stars", 0, "likes", 0);
        click(open("xiaoming"), R.id.iv_build);
        assertEquals("本月可上传作品数：3\n已上传作品数：3\n不可再进行上传",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.prividor.edu.core.R.id.title));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void playsTheListsWorksLikesAndDeletesOwnWorks() throws Exception {
        // The service must exist before a row is tapped, or nothing would play.
        playService();
        MyChildVoiceStuParActivity stu = open("xiaoming");
        tap((ListView) stu.findViewById(R.id.lv), 0);
        PlayChildVoiceActivity player = next();
        assertTrue(Tool.isPlaying);
        assertEquals(1, MainApplication.getInstance().getMusicId());
        assertEquals("小星星", text(player, R.id.tv_title));
        assertEquals("张小明 (三年级1班)", text(player, R.id.tv_name));
        LinearLayout history = (LinearLayout) player.findViewById(R.id.linearLayout_01);
        assertEquals(1, history.getChildCount());
        // The history panel has one row for this work: the parent's recommendation.
        assertEquals("该作品被家长推荐为班级作品", text(history.getChildAt(0), R.id.tv_title));

        // a like, once
        assertTrue(player.findViewById(R.id.ll_praise).isClickable());
        click(player, R.id.ll_praise);
        assertEquals("点赞成功", toast());
        assertEquals("2", text(player, R.id.tv_praise));
        // After one like the count is 2 and the like button stops being clickable, so a second
        // like cannot be sent.
        assertFalse(player.findViewById(R.id.ll_praise).isClickable());

        // the next work plays, and the list's mini player follows
        click(player, R.id.iv_next);
        assertEquals(2, MainApplication.getInstance().getMusicId());
        assertEquals("春晓", text(player, R.id.tv_title));
        resume(stu);
        View bar = stu.findViewById(R.id.player);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // After resume, the list's mini player bar shows the work that is playing now.
        assertEquals("春晓", text(bar, R.id.tv_title));

        // the student deletes both works: the last delete closes the player
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_delete).getVisibility());
        click(player, R.id.iv_delete);
        // confirm() presses the dialog's left button. Deleting work 2 removes it from the backend
        // table, and the player falls back to the remaining work.
        confirm();
        assertEquals("删除成功", toast());
        assertNull(Backend.data().find("cv_works", "id", 2));
        assertEquals("小星星", text(player, R.id.tv_title));
        click(player, R.id.iv_delete);
        confirm();
        // Deleting the last remaining work finishes the player, and the list shows its empty panel
        // again.
        assertTrue(player.isFinishing());
        resume(stu);
        assertEquals(View.VISIBLE, stu.findViewById(R.id.ll_02).getVisibility());
    }

    @Test
    public void aPausedWorkGoesOnWhereItStoppedAndAnUnreachableOneIsNotShownPlaying() throws Exception {
        playService();
        MyChildVoiceStuParActivity stu = open("xiaoming");
        tap((ListView) stu.findViewById(R.id.lv), 0);
        PlayChildVoiceActivity player = next();
        SeekBar progress = (SeekBar) player.findViewById(R.id.sb_progress);
        // The clock moves 5 s while playing. Pause and resume keep the position, so the bar is at
        // 5000 ms or more of the 60000 ms file.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        click(player, R.id.iv_control);
        assertFalse(Tool.isPlaying);
        click(player, R.id.iv_control);
        assertTrue(Tool.isPlaying);
        assertTrue(progress.getProgress() >= 5000);

        // the next work's file can't be reached: a press tries it again, and nothing is shown playing
        String url = MainApplication.getInstance().getMusicLists().get(1).getUrl();
        // The media player throws for this URL's data source, so preparing the next work fails.
        // Pressing control afterwards tries again and still leaves isPlaying false.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
        click(player, R.id.iv_next);
        click(player, R.id.iv_control);
        assertFalse(Tool.isPlaying);
    }

    @Test
    public void parentRecommendsTheChildsWorkOnce() throws Exception {
        MyChildVoiceStuParActivity stu = open("zhangjun");
        // The build button is hidden for this account, so this screen offers no recording.
        assertEquals(View.GONE, stu.findViewById(R.id.iv_build).getVisibility());
        tap((ListView) stu.findViewById(R.id.lv), 1);
        PlayChildVoiceActivity player = next();
        View recommend = player.findViewById(R.id.iv_tuijian);
        assertEquals(View.VISIBLE, recommend.getVisibility());
        assertTrue(recommend.isClickable());
        click(player, R.id.iv_tuijian);
        confirm();
        assertEquals("推荐成功", toast());
        StandInServer.Req sent = Backend.last("/mytongyin/mySoundParentRecommendation");
        // Row 1 is work 2. The request carries the child's student id and the month, and
        // afterwards the button stops being clickable.
        assertEquals("2", sent.get("tyId"));
        assertEquals("2001", sent.get("stuId"));
        assertEquals("2026-12", sent.get("month"));
        assertFalse(recommend.isClickable());
    }
}
