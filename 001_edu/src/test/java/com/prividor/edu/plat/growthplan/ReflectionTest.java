/*
 * Opens the reflection page of the student's first plan and checks saving it and leaving it.
 * openReflection must run first. It logs the student in, taps the plan's 体会/图片 cell, and keeps the
 * followed activity and its edit box in fields the tests then use. Saving is checked against the
 * add_look and upload requests and the backend data; leaving is checked by whether the page
 * finishes.
 */
package com.prividor.edu.plat.growthplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.activity.XdthActivity;
import com.prividor.edu.plat.growthplan.fragment.EnteringFragment;
import com.prividor.edu.plat.growthplan.fragment.PlanStudentFragment;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import server.StandInServer.Req;

/** The reflection text and pictures of a plan (体会／图片), from the student's plan list. */
public class ReflectionTest extends GrowthPlanTestBase {
    /**
     * The reflection activity and its edit box, both null until openReflection has run.
     */
    private XdthActivity page;
    private EditText text;

    private void openReflection() throws Exception {
        open("xiaoming");
        until(() -> top() instanceof PlanStudentFragment && rows().startsWith("每天阅读半小时"));
        click(row("每天阅读半小时").findViewById(R.id.tv_xdth));
        page = follow(XdthActivity.class);
        text = page.findViewById(R.id.id_et_reccontent);
    }

    @Test
    public void savesTextAndNewPicture() throws Exception {
        openReflection();
        assertEquals("体会／图片", title());
        assertEquals("读完了《草房子》。", text.getText().toString());
        int looks = count("/grth_plan/add_look");
        titleRight();
        // The count was taken before this unchanged save, so the add_look read below can only be
        // the later one: saving with nothing changed sends nothing.
        assertEquals("无需要保存的数据!", toast());
        text.setText("读完了两本书。");
        File picture = File.createTempFile("photo", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        // The picture is a three-byte temporary file handed over as if picked from the phone, so
        // saving has a new image to upload.
        EnteringFragment.newInstance().getImageFromPhone(Collections.singletonList(picture.getPath()));
        int uploads = count("/upload");
        titleRight();
        Req upload = request("/upload", uploads);
        Req look = request("/grth_plan/add_look", looks);
        assertEquals("1", look.get("planId"));
        assertEquals("读完了两本书。", look.get("text"));
        assertEquals("2001", look.get("studentId"));
        // The saved reflection must reference the name the upload request gave file0, sent before
        // add_look.
        assertTrue(look.get("upLoadPath"), look.get("upLoadPath").contains(upload.files.get("file0")));
        assertTrue(look.get("oldImgUrls").endsWith("/files/images/gp1.jpg"));
        until(() -> "保存成功".equals(toast()) && page.isFinishing());
        assertEquals("读完了两本书。", Backend.data().find("grth_plans", "id", 1).str("xdcontent"));
        // The existing image is kept beside the new one, giving two images on plan 1.
        assertEquals(2, Backend.data().find("grth_plans", "id", 1).list("imgs").size());
    }

    /** Leaving asks first only when something changed. */
    @Test
    public void leavingWithChangesAsks() throws Exception {
        openReflection();
        text.setText("还没写完");
        titleLeft();
        // Changed text makes the back button show a confirm dialog instead of leaving.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && shown(dialog.getWindow().getDecorView()).contains("放弃当前输入的数据吗?"));
        // The dialog's right button declines, so the page stays open.
        click(dialog.findViewById(com.prividor.edu.core.R.id.right_button));
        assertFalse(page.isFinishing());
        // With the text set back to its loaded value nothing has changed, and back leaves without
        // asking.
        text.setText("读完了《草房子》。");
        titleLeft();
        assertTrue(page.isFinishing());
    }
}
