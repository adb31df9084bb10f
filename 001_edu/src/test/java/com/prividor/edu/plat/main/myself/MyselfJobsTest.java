package com.prividor.edu.plat.main.myself;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.MediaStore;

import android.view.View;
import android.widget.ListView;

import com.prividor.edu.core.work.camera.CameraHelper;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.myself.MyselfActivity;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Each job of the myself tab (notes main.md §2 rows 23-34), from the tab bar, against the stand-in backend. */
public class MyselfJobsTest extends MyselfTestBase {

    @Test
    public void profile() {
        MyselfActivity a = open("xiaohong");
        assertEquals("个人中心", title(a));
        ListView list = list(a);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("李小红", text(row(list, 0), R.id.title_text));
        assertEquals("阳光小学|您当前所在的学校。", text(row(list, 1), R.id.title_text) + "|" + text(row(list, 1), R.id.sub1_text));
        tap(a, 0);
        assertEquals("个人信息", title(a));
        View info = top(a);
        assertEquals("李小红", text(info, R.id.name_text));
        ListView rows = list(a);
        assertEquals("班级：|三年级1班", text(row(rows, 1), R.id.title_text) + "|" + text(row(rows, 1), R.id.text_text));
        assertEquals("学号：|20240102", text(row(rows, 2), R.id.title_text) + "|" + text(row(rows, 2), R.id.text_text));
    }

    /** The camera's photo, clipped and uploaded, becomes the head image: shown, saved, and what the next login gives. */
    @Test
    public void headImageFromTheCamera() throws Exception {
        MyselfActivity a = open("wangli");
        tap(a, 0);
        top(a).findViewById(R.id.head_image).performClick();
        dialogItem(1);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", new File(CameraHelper.getPhotoPath()));
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        controller.pause().resume().postResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("图片裁剪", title(a));
        System.out.println("SIZE " + top(a).getWidth() + "x" + top(a).getHeight() + " c=" + a.findViewById(R.id.container).getHeight() + " d=" + a.getWindow().getDecorView().getHeight()+ " t=" + a.findViewById(R.id.title_fragment).getHeight()+ " b=" + a.findViewById(R.id.task_bar_fragment).getHeight()); titleRight(a); System.out.println("TOAST " + toast() + " req=" + Backend.start().received("/upload"));
        Backend.idleUntil(() -> Configuration.getUserInfo().image != null && Configuration.getUserInfo().image.contains("/files/up/"));
        String image = Configuration.getUserInfo().image;
        assertEquals(image, Backend.last("/upload").files.get("file0"));
        assertEquals("1001|" + image, Backend.last("/me/upload_user_image").get("userId") + "|"
                + Backend.last("/me/upload_user_image").get("upLoadPath"));
        assertEquals("个人信息", title(a));
        assertEquals(image, Backend.login("wangli").schools.get(0).userImage);
    }
}
