/*
 * Drives LoginActivity's fragments with Robolectric against a Backend the class starts once. Each
 * test types into fields of the top fragment in R.id.container and clicks. It then idles until the
 * backend's answer changes the screen, and checks the started intent, the saved Configuration and
 * the requests Backend recorded. view, type and click all go through top, so a field id always
 * refers to whichever step is shown; HomeTest reuses top and view. Verification codes are read
 * back from the backend's verify_codes table. A parent's phone and a student's password are reset
 * after each test.
 */
package com.prividor.edu.plat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.dialog.OkDialog;
import com.prividor.edu.core.work.http.HttpLoginResult;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.home.HomeActivity;
import com.prividor.edu.plat.main.activity.login.LoginActivity;
import com.prividor.edu.plat.main.fragment.login.BindPhoneNumberFragment;
import com.prividor.edu.plat.main.fragment.login.LoginFragment;
import com.prividor.edu.plat.main.fragment.login.ParentRegisterProtocolFragment;
import com.prividor.edu.plat.main.fragment.login.ParentRegisterStep3Fragment;
import com.prividor.edu.test.Backend;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen's jobs: logging in (teacher, student, parent; the checks before the request; a wrong
 * password), binding a phone, registering a parent, recovering a password by phone and by e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void backend() {
        Backend.start();
    }

    /**
     * Runs after every test, since binding a phone and recovering a password change backend
     * accounts. Other tests expect the parent without a phone and the original password.
     */
    @After
    public void restoreAccounts() {
        Backend.data().find("parents", "id", 3002).put("phone", null);
        Backend.data().find("students", "id", 2002).put("pwd", "123456");
    }

    /** The fragment on top of the login screen's container. */
    static Fragment top(FragmentActivity activity) {
        // Idles first so pending fragment transactions have run; returns null when the container
        // holds no fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static View view(FragmentActivity activity, int id) {
        // Returns null when the top fragment has no view with that id; HomeTest relies on this to
        // check that a view is absent.
        return top(activity).getView().findViewById(id);
    }

    static void type(FragmentActivity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    static void click(FragmentActivity activity, int id) {
        view(activity, id).performClick();
    }

    static void waitForToast(String text) {
        // Only the latest toast is compared, so the wait ends as soon as this text is the newest
        // toast shown.
        Backend.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The login screen as after logging out (no saved password, so no automatic login). */
    static LoginActivity loginScreen() {
        // With a saved password, LoginActivity logs in by itself on create, as
        // savedLoginLogsInByItself shows; clearing it keeps the form waiting for input.
        Configuration.saveLoginPassword(null);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    static Intent login(LoginActivity activity, String user, String pwd) {
        type(activity, R.id.user_edit, user);
        type(activity, R.id.pwd_edit, pwd);
        click(activity, R.id.login_button);
        // Waits for the answer: the button is enabled again, or gone because another fragment
        // replaced the form. Returns null when no activity was started, as after a wrong password
        // or when a phone must be bound.
        Backend.idleUntil(() -> view(activity, R.id.login_button) == null || view(activity, R.id.login_button).isEnabled());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Asks for a code for the phone in the top fragment, then enters the code the backend keeps. */
    static void verifyCode(FragmentActivity activity, String phone) {
        type(activity, R.id.phoneno_edit, phone);
        click(activity, R.id.verify_code_button);
        waitForToast("验证码已发出，请查收");
        // The code is taken from the backend's data by phone number rather than from the screen.
        type(activity, R.id.verify_code_edit, Backend.data().find("verify_codes", "phone", phone).str("code"));
    }

    @Test
    public void teacherStudentAndParentReachHome() {
        Intent home = login(loginScreen(), "wangli", "123456");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The user types checked for the three logins are 3, 4 and 5, in the order the test name
        // lists teacher, student and parent.
        assertEquals(3, Configuration.getUserInfo().type);
        assertEquals("王丽", Configuration.getUserInfo().name);
        assertEquals("1班", Configuration.getSchoolInfo().className);
        assertEquals("wangli", Backend.last("/auth/login").get("user"));

        assertEquals(HomeActivity.class.getName(), login(loginScreen(), "xiaoming", "123456").getComponent().getClassName());
        assertEquals(4, Configuration.getUserType());
        assertEquals("20240101", Configuration.getUserInfo().no);

        // a login screen recreated (the phone turned) still logs in
        Configuration.saveLoginPassword(null);
        // setup then recreate rebuilds the activity from saved state before typing, so the
        // recreated form must still send the login.
        LoginActivity turned = Robolectric.buildActivity(LoginActivity.class).setup().recreate().get();
        assertEquals(HomeActivity.class.getName(), login(turned, "zhangjun", "123456").getComponent().getClassName());
        assertEquals(5, Configuration.getUserType());
        assertEquals(2001L, Configuration.getChildId());
        assertEquals("三年级", Configuration.getSchoolInfo().gradeName);
        assertEquals("zhangjun", Configuration.getUserInfo().loginName);
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        LoginActivity activity = loginScreen();
        // Neither refusal sends a request: the number of recorded login requests stays the same.
        int sent = Backend.start().received("/auth/login").size();
        click(activity, R.id.login_button);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.user_edit, "wangli");
        click(activity, R.id.login_button);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, Backend.start().received("/auth/login").size());

        // A wrong password starts no activity and leaves no saved password.
        assertNull(login(activity, "wangli", "654321"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Configuration.getLoginPassword());
    }

    @Test
    public void savedLoginLogsInByItself() {
        // Unlike loginScreen, this does not clear the saved password, so the new activity logs in
        // on its own and starts home once the answer arrives.
        Backend.login("liqiang");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("liqiang", Backend.last("/auth/login").get("user"));
    }

    @Test
    public void accountWithoutPhoneBindsOne() {
        LoginActivity activity = loginScreen();
        // This account has no phone, so login starts nothing and shows the phone-binding step
        // instead.
        assertNull(login(activity, "wangjg", "123456"));
        assertTrue(top(activity) instanceof BindPhoneNumberFragment);
        assertEquals("学生姓名：王小刚", ((TextView) view(activity, R.id.child_text)).getText().toString());

        verifyCode(activity, "13600000001");
        // The same verifyCode helper sends a different type to phone_registered in each flow: bind
        // here, regist and password in the others.
        assertEquals("bind", Backend.last("/auth/phone_registered").get("type"));
        assertEquals("4", Backend.last("/getVerifyCode").get("type"));
        click(activity, R.id.op_button);
        Backend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("v2", Backend.last("/auth/bind_phone").version);
        assertEquals("13600000001", Backend.data().find("parents", "id", 3002).str("phone"));
    }

    @Test
    public void parentRegistersInThreeSteps() {
        LoginActivity activity = loginScreen();
        // The protocol link opens the protocol fragment, and its left_image returns to the first
        // registration step with the phone fields.
        click(activity, R.id.register_text);
        click(activity, R.id.protocol_text);
        assertTrue(top(activity) instanceof ParentRegisterProtocolFragment);
        click(activity, R.id.left_image);

        verifyCode(activity, "13600000002");
        assertEquals("regist", Backend.last("/auth/phone_registered").get("type"));
        click(activity, R.id.op_button);
        // The password fields appear only after the backend accepts the code.
        Backend.idleUntil(() -> view(activity, R.id.newpwd_edit) != null);
        type(activity, R.id.newpwd_edit, "654321");
        type(activity, R.id.confirmpwd_edit, "654321");
        click(activity, R.id.op_button);

        assertTrue(top(activity) instanceof ParentRegisterStep3Fragment);
        // Step three links an existing parent account by login and password. The child list fills
        // in, and the button text changes when the account is found.
        type(activity, R.id.user_edit, "zhangjun");
        type(activity, R.id.pwd_edit, "123456");
        click(activity, R.id.op_button);
        ListView children = (ListView) view(activity, android.R.id.list);
        Backend.idleUntil(() -> "注册完成".equals(((TextView) view(activity, R.id.op_button)).getText().toString()));
        assertEquals("张小明", ((TextView) children.getAdapter().getView(0, null, children).findViewById(R.id.title_text)).getText().toString());
        click(activity, R.id.op_button);

        waitForToast("注册成功");
        assertTrue(top(activity) instanceof LoginFragment);
        assertEquals("13600000002", ((EditText) view(activity, R.id.user_edit)).getText().toString());
        // The new account is registered with the linked account's children; logging in with the
        // new phone and password then gives a parent with that child.
        assertEquals("2001", Backend.last("/parent/register").get("childIds"));
        HttpLoginResult.LoginResult parent = Backend.login("13600000002", "654321");
        assertEquals(Integer.valueOf(5), parent.userType);
        assertEquals(Long.valueOf(2001), parent.children.get(0).id);
    }

    @Test
    public void registeringWithAParentWithoutPhoneBindsTheNewPhoneToIt() {
        LoginActivity activity = loginScreen();
        click(activity, R.id.register_text);
        verifyCode(activity, "13600000003");
        click(activity, R.id.op_button);
        Backend.idleUntil(() -> view(activity, R.id.newpwd_edit) != null);
        type(activity, R.id.newpwd_edit, "654321");
        type(activity, R.id.confirmpwd_edit, "654321");
        click(activity, R.id.op_button);
        type(activity, R.id.user_edit, "wangjg");
        type(activity, R.id.pwd_edit, "123456");
        click(activity, R.id.op_button);
        Backend.idleUntil(() -> "注册完成".equals(((TextView) view(activity, R.id.op_button)).getText().toString()));
        click(activity, R.id.op_button);

        // The dialog appears only after the bind answer arrives, so the test waits for it before
        // reading its title.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof OkDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(com.prividor.edu.core.R.id.title)).getText().toString().startsWith("用户名：wangjg"));
        assertEquals("3002", Backend.last("/auth/bind_phone").get("userId"));
        assertEquals("13600000003", Backend.data().find("parents", "id", 3002).str("phone"));
        dialog.findViewById(com.prividor.edu.core.R.id.ok_button).performClick();
        assertTrue(top(activity) instanceof LoginFragment);
    }

    @Test
    public void passwordRecoveredByPhone() {
        LoginActivity activity = loginScreen();
        // Phone recovery keeps both steps in one fragment: step2_layout becomes visible once the
        // code is accepted.
        click(activity, R.id.phone_back_text);
        verifyCode(activity, "13700000002");
        assertEquals("password", Backend.last("/auth/phone_registered").get("type"));
        click(activity, R.id.step1_button);
        Backend.idleUntil(() -> view(activity, R.id.step2_layout).getVisibility() == View.VISIBLE);
        type(activity, R.id.newpwd_edit, "abcdef");
        type(activity, R.id.confirmpwd_edit, "abcdef");
        click(activity, R.id.step2_button);
        waitForToast("密码修改成功");
        assertTrue(top(activity) instanceof LoginFragment);
        // Logging in with the new password proves it was saved; restoreAccounts puts the old one
        // back after the test.
        assertEquals(Integer.valueOf(4), Backend.login("xiaohong", "abcdef").userType);
    }

    @Test
    public void passwordRecoveredByEmail() {
        LoginActivity activity = loginScreen();
        click(activity, R.id.email_back_text);
        type(activity, R.id.user_edit, "wangli");
        click(activity, R.id.op_button);
        Backend.idleUntil(() -> view(activity, R.id.tip_text).getVisibility() == View.VISIBLE);
        String tip = ((TextView) view(activity, R.id.tip_text)).getText().toString();
        // The tip names the account type and shows the address masked with *, never in full.
        assertTrue(tip, tip.contains("教师") && tip.contains("*"));
        assertFalse(tip, tip.contains("wangli@school.example"));

        click(activity, R.id.op_button);
        // Waits until the mail request has been recorded and the tip has changed from the masked
        // prompt.
        Backend.idleUntil(() -> Backend.last("/auth/send_getpwd_email") != null
                && !((TextView) view(activity, R.id.tip_text)).getText().toString().equals(tip));
        assertEquals("wangli@school.example", Backend.last("/auth/send_getpwd_email").get("email"));
        assertEquals("1001", Backend.last("/auth/send_getpwd_email").get("userId"));
    }
}
