/*
 * Checks each job of the myself tab from end to end. A test opens the tab for a given login, taps
 * list rows, fills fields, confirms from the title bar and waits for the backend round trip.
 * Results are checked in up to three places: the screen, the values Configuration holds, and what
 * the backend received or returns. The backend side uses the joined request parameters that sent
 * gives and a fresh Backend.login for the same user. The screen, row, text and waiting helpers
 * come from MyselfTestBase.
 */
package com.prividor.edu.plat.main.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.work.camera.CameraHelper;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.login.LoginActivity;
import com.prividor.edu.plat.main.activity.logo.WelcomeActivity;
import com.prividor.edu.plat.main.activity.myself.MyselfActivity;
import com.prividor.edu.plat.main.model.common.JPushNotificationManager;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.main.model.dao.home.MyChildDao;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

/** Each job of the myself tab, opened from home's tab bar, against the stand-in backend. */
public class MyselfJobsTest extends MyselfTestBase {

    @Test
    public void profile() {
        // Row 0 shows the user's name and row 1 the current school with its hint; tapping row 0
        // opens 个人信息, whose rows give the class and the student number.
        MyselfActivity a = open("xiaohong");
        assertEquals("个人中心", title(a));
        ListView list = list(a);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("李小红", text(row(list, 0), R.id.title_text));
        assertEquals("阳光小学|您当前所在的学校。", text(row(list, 1), R.id.title_text) + "|" + text(row(list, 1), R.id.sub1_text));
        tap(a, 0);
        assertEquals("个人信息", title(a));
        assertEquals("李小红", text(top(a), R.id.name_text));
        assertEquals("班级：|三年级1班", info(a, 1));
        assertEquals("学号：|20240102", info(a, 2));
    }

    /** The camera's photo, clipped and uploaded, becomes the head image: shown, saved, and what the next login gives. */
    @Test
    public void headImageFromTheCamera() throws Exception {
        MyselfActivity a = open("wangli");
        tap(a, 0);
        top(a).findViewById(R.id.head_image).performClick();
        // Item 1 of the picker dialog is the camera. The test writes a JPEG where CameraHelper
        // expects the photo, then returns RESULT_OK as the camera would.
        dialogItem(1);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        jpeg(new File(CameraHelper.getPhotoPath()));
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Cycles the activity as on a return from the camera; 100 ms of looper time then lets the
        // crop screen open.
        controller.pause().resume().postResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("图片裁剪", title(a));
        // The title bar's right button confirms the crop and starts the upload; the wait ends when
        // the screen is back on 个人信息.
        titleRight(a);
        Backend.idleUntil(() -> "个人信息".equals(title(a)));
        String image = Configuration.getUserInfo().image;
        // The saved image is the path the upload returned for file0; the same value is sent to
        // /me/upload_user_image and comes back in the next login for the first school.
        assertEquals(Backend.last("/upload").files.get("file0"), image);
        assertEquals("1001|" + image, sent("/me/upload_user_image", "userId", "upLoadPath"));
        assertEquals(image, Backend.login("wangli").schools.get(0).userImage);
    }

    @Test
    public void signature() {
        MyselfActivity a = open("wangli");
        tap(a, 0);
        tap(a, 2);
        assertEquals("个性签名", title(a));
        // The change must show on the info row, in Configuration and in the next login; the
        // request carries userType 3 and schoolCode 10001.
        type(a, R.id.signature_edit, "每天进步一点点");
        titleRight(a);
        Backend.idleUntil(() -> "个人信息".equals(title(a)));
        assertEquals("个性签名：|每天进步一点点", info(a, 2));
        assertEquals("每天进步一点点", Configuration.getUserInfo().signature);
        assertEquals("3|10001", sent("/me/modify_sign", "userType", "schoolCode"));
        assertEquals("每天进步一点点", Backend.login("wangli").schools.get(0).signature);
    }

    /** The new password is saved for the next start, and it is the one the next login needs. */
    @Test
    public void password() {
        MyselfActivity a = open("wangli");
        tap(a, 2);
        assertEquals("修改密码", title(a));
        // Old password, new password, and the new one repeated; on success the screen returns to
        // 个人中心.
        password(a, "123456", "654321", "654321");
        Backend.idleUntil(() -> "个人中心".equals(title(a)));
        assertEquals("654321", Configuration.getLoginPassword());
        // The request goes out at API version v2 with the login name, and a login with the new
        // password must resolve to user 1001.
        assertEquals("v2|wangli", Backend.last("/me/modify_pwd").version + "|" + sent("/me/modify_pwd", "loginName"));
        assertEquals(1001L, (long) Backend.login("wangli", "654321").userId);
    }

    @Test
    public void phone() {
        MyselfActivity a = open("wangli");
        tap(a, 3);
        assertEquals("修改手机号", title(a));
        // The code askCode returns is typed into the verify field, and the title bar confirms it.
        String code = askCode(a, "13811112222");
        assertEquals("验证码已发出，请查收", toast());
        type(a, R.id.verify_code_edit, code);
        titleRight(a);
        Backend.idleUntil(() -> "个人中心".equals(title(a)));
        assertEquals("修改手机成功", toast());
        assertEquals("1001|13811112222", sent("/auth/bind_phone", "userId", "phone"));
        assertEquals("13811112222", Backend.login("wangli").phoneNo);
    }

    /** A teacher working at two schools picks the other one: its school and the teacher's options there become current. */
    @Test
    public void switchSchool() {
        MyselfActivity a = open("zhaomin");
        // This teacher has two schools, so row 1 carries the switch hint; item 1 of the dialog is
        // the second school.
        assertEquals("您在多个单位工作，点击可以切换当前单位。", text(row(list(a), 1), R.id.sub1_text));
        tap(a, 1);
        dialogItem(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("实验小学", text(row(list(a), 1), R.id.title_text));
        // Switching sets both the school name and the teacher's number at that school, and also
        // sets a positive platform refresh time.
        assertEquals("实验小学|S017", Configuration.getSchoolInfo().name + "|" + Configuration.getUserInfo().no);
        assertTrue(Configuration.getPlatRefreshTime() > 0);
    }

    @Test
    public void selectChild() {
        MyselfActivity a = open("wangjg");
        // Row 2 shows the current child; picking row 1 in 选择子女 makes child 2007 current and
        // changes the class to 四年级1班.
        assertEquals("王小刚", text(row(list(a), 2), R.id.title_text));
        tap(a, 2);
        assertEquals("选择子女", title(a));
        tap(a, 1);
        assertEquals("个人中心", title(a));
        assertEquals("王小丽", text(row(list(a), 2), R.id.title_text));
        assertEquals(2007L, Configuration.getChildId());
        assertEquals("四年级1班", Configuration.getSchoolInfo().getClassFullName());
    }

    /** A parent adds the children of another parent account (its user name and password). */
    @Test
    public void addChild() {
        MyselfActivity a = open("zhangjun");
        tap(a, 2);
        top(a).findViewById(R.id.add_child_button).performClick();
        // Idling lets the add-child screen replace the list before its fields are looked up.
        idle();
        assertEquals("添加孩子", title(a));
        type(a, R.id.user_edit, "wangjg");
        type(a, R.id.pwd_edit, "123456");
        top(a).findViewById(R.id.op_button).performClick();
        // Signing in as the other parent account fetches that account's two children; the second
        // op_button click adds them.
        Backend.idleUntil(() -> list(a).getAdapter().getCount() == 2);
        assertEquals("王小刚", text(row(list(a), 0), R.id.title_text));
        top(a).findViewById(R.id.op_button).performClick();
        Backend.idleUntil(() -> "选择子女".equals(title(a)));
        assertEquals("注册成功", toast());
        // Both child ids go into one comma-separated childIds value. Afterwards the DAO, the
        // screen's list and the next login each count three children.
        assertEquals("3001|2003,2007", sent("/parent/add_child", "userId", "childIds"));
        assertEquals(3, MyChildDao.getInstance().findChildren().size());
        assertEquals(3, list(a).getAdapter().getCount());
        assertEquals(3, Backend.login("zhangjun").children.size());
    }

    @Test
    public void messageNotificationsOffAndOn() {
        MyselfActivity a = open("wangli");
        // Row 4's switch starts checked. Each click toggles push through JPushInterface, and row 4
        // read again shows the off state.
        CheckBox check = row(list(a), 4).findViewById(R.id.switch_check);
        assertTrue(check.isChecked());
        check.performClick();
        assertTrue(JPushInterface.isPushStopped(a));
        assertFalse(((CheckBox) row(list(a), 4).findViewById(R.id.switch_check)).isChecked());
        check.performClick();
        assertFalse(JPushInterface.isPushStopped(a));
    }

    @Test
    public void cleanCache() throws Exception {
        File dir = ImageHelper.getDiskCacheDirectory();
        dir.mkdirs();
        // Puts 300 KB of zeros in the image disk cache; the size text must be digits, a dot, one
        // digit and M, with a value of at least 0.3.
        Files.write(new File(dir, "cached").toPath(), new byte[300 * 1024]);
        MyselfActivity a = open("wangli");
        String size = text(row(list(a), 5), R.id.right_text);
        assertTrue(size, size.matches("\\d+\\.\\dM") && Double.parseDouble(size.replace("M", "")) >= 0.3);
        // Tapping row 5 deletes the cache file, and the row then reads 0.0M.
        tap(a, 5);
        assertFalse(new File(dir, "cached").exists());
        assertEquals("0.0M", text(row(list(a), 5), R.id.right_text));
    }

    @Test
    public void aboutAndWelcomePages() {
        MyselfActivity a = open("wangli");
        // Row 6 opens the about screen. There, row 1 starts WelcomeActivity with EXTRA_FROM 2 and
        // row 2 starts an ACTION_VIEW intent.
        tap(a, 6);
        assertEquals("关于慧知行小学版", title(a));
        assertEquals("教育平台 V1.0", text(top(a), R.id.version_text));
        assertFalse(list(a).getAdapter().isEnabled(0)); // the blank header row takes no tap
        assertEquals("欢迎页面|查看平台的欢迎页面", text(row(list(a), 1), R.id.title_text) + "|" + text(row(list(a), 1), R.id.sub1_text));
        tap(a, 1);
        Intent welcome = shadowOf(a).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals(2, welcome.getIntExtra(WelcomeActivity.EXTRA_FROM, 0));
        tap(a, 2);
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }

    /** Logging out forgets the password and the push alias, and goes back to the login screen. */
    @Test
    public void logout() {
        MyselfActivity a = open("wangli");
        JPushNotificationManager.getInstance().setAliasAndTags(); // as the login does
        idle();
        // The push alias is read back from this preference file; after setAliasAndTags it holds
        // the user id 1001.
        SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_stand_in", 0);
        assertEquals("1001", push.getString("alias", ""));
        top(a).findViewById(R.id.logout_button).performClick();
        // left_button confirms the logout. The password becomes null, the alias is emptied, the
        // html url is cleared, login starts and the tab finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_button).performClick();
        idle();
        assertNull(Configuration.getLoginPassword());
        assertEquals("", push.getString("alias", null));
        assertNull(MainApplication.getInstance().getHtmlUrl());
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /**
     * Joins a row's label and value with a bar, as in 班级：|三年级1班, so one assertion checks both.
     */
    private static String info(MyselfActivity a, int i) {
        View row = row(list(a), i);
        return text(row, R.id.title_text) + "|" + text(row, R.id.text_text);
    }
}
