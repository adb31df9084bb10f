/*
 * Robolectric tests of writing a growth record as a student, a teacher and a parent. The enter
 * helper goes from the list's entry button through the student picker (shown for a teacher) to the
 * entry screen, fills in the title and content, and ticks one aspect; titleRight() then saves.
 * Each test checks the fields of the /grth_rcd/add_record request. The picture tests also check
 * the upload request, and the camera and crop intents.
 */
package com.prividor.edu.plat.growthrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.fragment.EnteringFragment;
import com.prividor.edu.plat.growthrecord.fragment.MultiSelectListFragment;
import com.prividor.edu.plat.growthrecord.fragment.RecordListFragment;
import com.prividor.edu.plat.growthrecord.fragment.StudentChooseFragment;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpStudentList;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import server.StandInServer;

/** Writing a growth record. */
public class RecordEntryTest extends GrowthRecordTestBase {

    /**
     * The entry fragment now on screen; toggleAspect looks it up again after each return from the
     * picker, so checks read the instance that is shown.
     */
    private EnteringFragment entering;

    /** From the list's "录入" (a teacher first picks a student) to the filled entry screen with one aspect. */
    private void enter(String title, String content) throws Exception {
        RecordListFragment list = shown(RecordListFragment.class);
        // The button is enabled asynchronously, so the test waits for it before clicking.
        await(() -> list.getView().findViewById(R.id.id_type_in).isEnabled());
        list.getView().findViewById(R.id.id_type_in).performClick();
        idle();
        // When a picker was added under TAG_ADDRESS_BOOK, as for a teacher, a student is chosen
        // first; otherwise the entry screen is already shown.
        if (activity.getSupportFragmentManager().findFragmentByTag("TAG_ADDRESS_BOOK") != null) {
            StudentChooseFragment chooser = shown(StudentChooseFragment.class);
            ListView students = chooser.getView().findViewById(R.id.id_message_listView);
            // More than two rows means the students have loaded; the search below then needs 李小红
            // to be among them.
            await(() -> students.getAdapter().getCount() > 2);
            int row = 0;
            while (!"李小红".equals(((HttpStudentList.StudentItem) students.getAdapter().getItem(row)).name)) {
                row++;
            }
            // The found position is passed as both the position and the id of the click.
            students.performItemClick(null, row, row);
            idle();
        }
        entering = shown(EnteringFragment.class);
        ((EditText) entering.getView().findViewById(R.id.id_et_title_name)).setText(title);
        ((EditText) entering.getView().findViewById(R.id.id_et_reccontent)).setText(content);
        // Every entry starts with aspect row 1 ticked, which the tests see sent as evaluateId
        // "2,".
        toggleAspect(1);
    }

    /** Opens the aspect picker, ticks or unticks one row and goes back to the entry screen. */
    private void toggleAspect(int row) throws Exception {
        entering.getView().findViewById(R.id.id_tv_selectbtn).performClick();
        MultiSelectListFragment aspects = shown(MultiSelectListFragment.class);
        ListView rows = aspects.getView().findViewById(R.id.id_multiselect_listView);
        // The picker lists five aspects once loaded.
        await(() -> rows.getAdapter().getCount() == 5);
        // The row's view is built from the adapter so the click has a real row to tick or untick.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        // The title bar's right button confirms the choice and returns to the entry screen.
        titleRight();
        entering = shown(EnteringFragment.class);
    }

    @Test
    public void studentWritesRecordWithPicture() throws Exception {
        open(2001, 0, null);
        enter("运动会", "我跑了第一名。");
        // An empty temporary file is enough as a picture; the fragment gets its path as if it had
        // been picked from the phone.
        File picture = File.createTempFile("photo", ".png");
        new FileOutputStream(picture).close();
        entering.getImageFromPhone(Collections.singletonList(picture.getPath()));
        int uploads = received("/upload").size();
        int adds = received("/grth_rcd/add_record").size();
        // Saving with a picture first uploads it, then sends add_record with the stored path.
        titleRight();
        StandInServer.Req upload = awaitRequest("/upload", uploads);
        StandInServer.Req add = awaitRequest("/grth_rcd/add_record", adds);
        assertEquals("2001", add.get("studentId"));
        assertEquals("运动会", add.get("name"));
        assertEquals("2,", add.get("evaluateId"));
        // Status 1 is sent when the record was not hidden.
        assertEquals("1", add.get("status"));
        // upLoadPath must equal what the upload stored as file0, which ties the record to the
        // file.
        assertEquals(upload.files.get("file0"), add.get("upLoadPath"));
        await(() -> "发布成功".equals(toast()));
        RecordListFragment list = shown(RecordListFragment.class);
        await(() -> withText(list.getView(), "运动会") != null);
    }

    @Test
    public void teacherWritesForChosenStudent() throws Exception {
        open(1001, 0, null);
        enter("值日认真", "每天按时值日。");
        // a second aspect, then back to the first alone: the second is no longer sent
        toggleAspect(2);
        toggleAspect(2);
        // The id_tv_pulic view stays hidden on the teacher's entry screen.
        assertEquals(View.GONE, entering.getView().findViewById(R.id.id_tv_pulic).getVisibility());
        int adds = received("/grth_rcd/add_record").size();
        titleRight();
        StandInServer.Req add = awaitRequest("/grth_rcd/add_record", adds);
        // The record is filed for the student chosen in the picker, in her class 301.
        assertEquals("2002", add.get("studentId"));
        assertEquals("李小红", add.get("studentName"));
        assertEquals("2,", add.get("evaluateId"));
        assertEquals("301", add.get("classId"));
        assertEquals("1", add.get("status"));
    }

    /** A check that fails shows its message and leaves "保存" usable; a hidden record is sent as status 0. */
    @Test
    public void missingTitleRefusedThenSaveWorks() throws Exception {
        open(3001, 0, null);
        enter("", "陪孩子读书。");
        // Hides the record, so it is sent with status 0.
        entering.getView().findViewById(R.id.id_tv_hide).performClick();
        int adds = received("/grth_rcd/add_record").size();
        titleRight();
        // The empty title stops the save before any request; the count check at the end proves
        // only the second save sent add_record.
        assertEquals("记录名称不能为空", toast());
        ((EditText) entering.getView().findViewById(R.id.id_et_title_name)).setText("亲子阅读");
        titleRight();
        StandInServer.Req add = awaitRequest("/grth_rcd/add_record", adds);
        assertEquals("0", add.get("status"));
        // The parent's record is filed for the child, student 2001, under the parent's name.
        assertEquals("2001", add.get("studentId"));
        assertEquals("张小明家长", add.get("userName"));
        assertTrue(received("/grth_rcd/add_record").size() == adds + 1);
    }

    /** "拍照" takes a picture with the camera (5001), then has it cropped (5003). */
    @Test
    public void photoFromCameraGoesToCrop() throws Exception {
        open(2001, 0, null);
        enter("拍照记录", "内容");
        ((GridView) entering.getView().findViewById(R.id.id_gv_multimedia)).performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(5001, camera.requestCode);
        // Handing RESULT_OK back to the camera request makes the screen start the crop.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(5003, crop.requestCode);
        // The crop works on the same file URI the camera was told to write to.
        assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
    }
}
