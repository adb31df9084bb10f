/*
 * Covers the refusals on the myself screens, and choosing a head image from the album, through
 * MyselfTestBase's helpers: open logs an account in and reaches the myself tab, tap opens a row,
 * type fills a field, titleRight saves, and toast idles the main looper before reading the latest
 * toast. Most tests read how many requests an endpoint has received, try each refused input, then
 * check that the count has not changed. This shows the checks stop the request before it is sent.
 * The album test registers a media store provider so that the app's picture query returns a JPEG
 * written by the test.
 */
package com.prividor.edu.plat.main.myself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.myself.MyselfActivity;
import com.prividor.edu.test.Backend;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The checks and refusals the myself jobs rest on, and the head image chosen from the album. */
public class MyselfRulesTest extends MyselfTestBase {

    /** Each check of the edit-password screen stops the request; the backend refuses a wrong old password. */
    @Test
    public void passwordChecks() {
        MyselfActivity a = open("wangli");
        // Reading the count before any save lets the final assertion show that none of the six
        // refused inputs reached the endpoint.
        int sent = count("/me/modify_pwd");
        tap(a, 2);
        // Ticking show-password switches the new password field to plain text, which is what the
        // HideReturnsTransformationMethod check confirms.
        top(a).findViewById(R.id.show_pwd_chk).performClick();
        assertTrue(((EditText) top(a).findViewById(R.id.new_pwd_edit)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);
        // Each row holds the old, new and confirm values and then the expected toast. Each row
        // fails exactly one check. The 5- and 17-character passwords sit just outside the 6–16
        // range on each side.
        String[][] cases = {
                {"", "654321", "654321", "请输入旧密码"},
                {"123456", "", "", "请输入新密码"},
                {"123456", "12345", "12345", "新密码长度必须介于6-16之间"},
                {"123456", "12345678901234567", "12345678901234567", "新密码长度必须介于6-16之间"},
                {"123456", "654321", "", "请输入确认密码"},
                {"123456", "654321", "654322", "新密码与确认密码不一致"},
        };
        for (String[] c : cases) {
            password(a, c[0], c[1], c[2]);
            assertEquals(c[3], toast());
        }
        assertEquals(sent, count("/me/modify_pwd"));
        // This old password passes every local check, so it is the one save that goes to the
        // server, and the refusal arrives asynchronously.
        password(a, "000000", "654321", "654321");
        Backend.idleUntil(() -> "旧密码错误".equals(toast()));
        // After the refusal the edit screen stays open, and neither the stored login password nor
        // the backend's account row has changed.
        assertEquals("修改密码", title(a));
        assertEquals("123456", Configuration.getLoginPassword());
        assertEquals("123456", Backend.data().account("wangli").str("pwd"));
    }

    /** An empty signature is not sent; a parent changes neither the child's head image nor signature here. */
    @Test
    public void signatureAndHeadImageRules() {
        MyselfActivity a = open("wangli");
        int sent = count("/me/modify_sign");
        // Row 0 opens the personal info screen, and row 2 there opens the signature screen.
        tap(a, 0);
        tap(a, 2);
        type(a, R.id.signature_edit, "");
        // An empty signature is refused with a toast, and the signature screen stays on top.
        titleRight(a);
        assertEquals("请录入签名内容", toast());
        assertEquals("个性签名", title(a));

        // A second activity in the same test. The base class's controller field now refers to this
        // one.
        MyselfActivity parent = open("zhangjun");
        tap(parent, 0);
        top(parent).findViewById(R.id.head_image).performClick();
        assertEquals("请至学生端修改学生头像", toast());
        // For this parent account the signature is row 3. Both the head image and the signature
        // are refused with toasts pointing to the student app.
        tap(parent, 3);
        assertEquals("请至学生端修改学生个人签名", toast());
        assertEquals("个人信息", title(parent));
        assertEquals(sent, count("/me/modify_sign"));
    }

    /** No phone, a phone already registered, a wrong code, and a phone other than the one the code went to. */
    @Test
    public void phoneChecks() {
        MyselfActivity a = open("wangli");
        int sent = count("/auth/bind_phone");
        tap(a, 3);
        // With the phone field still empty, the code button is refused before any request.
        top(a).findViewById(R.id.verify_code_button).performClick();
        assertEquals("请输入手机号", toast());
        // askCode returns null here because no verify_codes row exists for an already registered
        // phone.
        assertNull(askCode(a, "13800000002"));
        assertEquals("该手机号已被注册，请重新输入", toast());
        String code = askCode(a, "13811113333");
        // Picks a code that differs from the real one: if the real code is "000000" it types
        // "111111", otherwise "000000".
        type(a, R.id.verify_code_edit, code.equals("000000") ? "111111" : "000000");
        titleRight(a);
        Backend.idleUntil(() -> "验证码错误".equals(toast()));
        // Keeps the right code but changes the phone, so the phone no longer matches the one the
        // code was sent to.
        type(a, R.id.phoneno_edit, "13811114444");
        type(a, R.id.verify_code_edit, code);
        titleRight(a);
        assertEquals("你输入的手机号与验证手机号不符", toast());
        // No save reached /auth/bind_phone, so the account's phone keeps its seeded value.
        assertEquals(sent, count("/auth/bind_phone"));
        assertEquals("13800000001", Backend.data().account("wangli").str("phone"));
    }

    /** Adding children: the account fields, a refused account, children all added already, none chosen, back. */
    @Test
    public void addChildChecks() {
        MyselfActivity a = open("zhangjun");
        int sent = count("/parent/add_child");
        tap(a, 2);
        top(a).findViewById(R.id.add_child_button).performClick();
        // Idling lets the fragment that shows the account form finish its transaction before its
        // views are read.
        idle();
        // The same button first reads the children and, once they are listed, adds the chosen
        // ones. Its label returns to the read label after going back.
        View op = top(a).findViewById(R.id.op_button);
        op.performClick();
        assertEquals("请输入家长的用户名", toast());
        type(a, R.id.user_edit, "wangjg");
        op.performClick();
        assertEquals("请输入家长的用户密码", toast());
        type(a, R.id.pwd_edit, "000000");
        op.performClick();
        // A wrong password leaves the list with a single no-item row, which holds the not-found
        // text.
        Backend.idleUntil(() -> list(a).getAdapter().getCount() == 1);
        assertEquals("用户名或密码错误", toast());
        assertEquals("没有找到子女信息", text(row(list(a), 0), R.id.no_item_text));
        type(a, R.id.user_edit, "zhangjun");
        type(a, R.id.pwd_edit, "123456");
        op.performClick();
        Backend.idleUntil(() -> list(a).getAdapter().getCount() == 1);
        // The parent's own account yields one no-item row, because all of its children are already
        // added.
        assertEquals("该家长的所有子女都已经添加完毕", text(row(list(a), 0), R.id.no_item_text));

        type(a, R.id.user_edit, "wangjg");
        type(a, R.id.pwd_edit, "123456");
        op.performClick();
        Backend.idleUntil(() -> list(a).getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            row(list(a), i).findViewById(R.id.select_image).performClick();
        }
        // After both rows' select images are tapped, the save is refused with the none-chosen
        // toast and nothing is sent.
        op.performClick();
        assertEquals("请选择至少一个子女", toast());
        assertEquals(sent, count("/parent/add_child"));
        // Back in the title bar returns from the child list to the account form.
        a.findViewById(R.id.title_bar_left_image).performClick();
        assertEquals(View.VISIBLE, top(a).findViewById(R.id.user_edit).getVisibility());
        assertEquals("读取孩子信息", text(top(a), R.id.op_button));
    }

    /** From the album: nothing chosen is refused; the chosen picture is uploaded and becomes the head image. */
    @Test
    public void headImageFromTheAlbum() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "album/a.jpg");
        picture.getParentFile().mkdirs();
        jpeg(picture);
        // Every query to the media store authority returns the same one-row cursor, whatever its
        // URI, selection or order. Its DATA column holds the picture's path. Insert, update and
        // delete change nothing.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[] {picture.getAbsolutePath()});
                return cursor;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
        MyselfActivity a = open("xiaohong");
        tap(a, 0);
        top(a).findViewById(R.id.head_image).performClick();
        dialogItem(0);
        assertEquals("选择图片", title(a));
        GridView grid = top(a).findViewById(android.R.id.list);
        // The grid holds two items for the one row returned. Position 1 is the item whose check
        // box is ticked below.
        Backend.idleUntil(() -> grid.getAdapter().getCount() == 2);
        // Saving with nothing checked is refused and leaves the chooser open.
        titleRight(a);
        assertEquals("您没有选择图片", toast());
        row(grid, 1).findViewById(R.id.select_check).performClick();
        // The right button shows the chosen count over the limit, here 1 of 1.
        assertEquals("完成(1/1)", text(a.getWindow().getDecorView(), R.id.title_bar_right_text));
        titleRight(a);
        Backend.idleUntil(() -> "个人信息".equals(title(a)));
        // The user's head image becomes whatever the upload endpoint stored under file0.
        assertEquals(Backend.last("/upload").files.get("file0"), Configuration.getUserInfo().image);
        // sent joins the values with "|", so userId 2002 and userType 4 are what reached the head
        // image endpoint.
        assertEquals("2002|4", sent("/me/upload_user_image", "userId", "userType"));
        assertTrue(picture.exists()); // the album's picture is no temporary copy: it stays
    }
}
