/*
 * Login flow host: it starts with LoginFragment and pushes the bind-phone, the three parent
 * registration steps, the protocol and the password recovery fragments on top of the current one
 * as the callbacks arrive. A successful login without phone binding, or a completed binding, opens
 * HomeActivity with source 1 and finishes this screen. The first registration step is pushed under
 * one back-stack name, so a finished registration can pop all the steps in one call.
 */
package com.prividor.edu.plat.main.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.home.HomeActivity;
import com.prividor.edu.plat.main.fragment.login.BindPhoneNumberFragment;
import com.prividor.edu.plat.main.fragment.login.EmailBackPasswordFragment;
import com.prividor.edu.plat.main.fragment.login.LoginFragment;
import com.prividor.edu.plat.main.fragment.login.ParentRegisterProtocolFragment;
import com.prividor.edu.plat.main.fragment.login.ParentRegisterStep1Fragment;
import com.prividor.edu.plat.main.fragment.login.ParentRegisterStep2Fragment;
import com.prividor.edu.plat.main.fragment.login.ParentRegisterStep3Fragment;
import com.prividor.edu.plat.main.fragment.login.PhoneBackPasswordFragment;

/**
 * 登录界面：登录、绑定手机、家长注册、找回密码等片段的宿主。
 */
public class LoginActivity extends HwActivity implements LoginFragment.OnFragmentInteractionListener,
        BindPhoneNumberFragment.OnFragmentInteractionListener,
        ParentRegisterStep1Fragment.OnFragmentInteractionListener,
        ParentRegisterStep2Fragment.OnFragmentInteractionListener,
        ParentRegisterStep3Fragment.OnFragmentInteractionListener {

    /**
     * Tag under which LoginFragment is added, later used to find it again after registration.
     */
    public static final String TAG_LOGIN = "TAG_LOGIN";
    /**
     * Back-stack name of the first registration step, the point popped to on success.
     */
    public static final String TAG_REGISTER = "TAG_REGISTER";

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState == null) {
            addFragment(LoginFragment.newInstance(this), R.id.container, TAG_LOGIN);
        }
    }

    // 在当前片段之上显示新片段，返回时回到当前片段
    private void showFragment(Fragment fragment, String tag) {
        // Whatever fragment currently sits in the container becomes the one returned to on back.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
        addToBackStack(fragment, current, tag, R.id.container);
    }

    @Override
    public void onLoginSuccess(boolean bindPhone) {
        if (bindPhone) {
            showFragment(BindPhoneNumberFragment.newInstance(this), null);
        } else {
            HomeActivity.start(this, 1);
            finish();
        }
    }

    @Override
    public void onClickRegister() {
        // Only this step gets TAG_REGISTER; steps 2 and 3 are pushed with null tags above it.
        showFragment(ParentRegisterStep1Fragment.newInstance(this), TAG_REGISTER);
    }

    @Override
    public void onClickPhoneBackPassword() {
        showFragment(PhoneBackPasswordFragment.newInstance(), null);
    }

    @Override
    public void onClickEmailBackPassword() {
        showFragment(EmailBackPasswordFragment.newInstance(), null);
    }

    @Override
    public void backToLoginActivity() {
        // Pops one back-stack entry and closes the keyboard, returning to whatever fragment was
        // below.
        popBackStackAndCloseKeyboard();
    }

    @Override
    public void onClickCompleteBindButton() {
        HomeActivity.start(this, 1);
        finish();
    }

    @Override
    public void onClickProtocol() {
        showFragment(ParentRegisterProtocolFragment.newInstance(), null);
    }

    @Override
    public void onClickStep1OpButton(String phoneNo) {
        showFragment(ParentRegisterStep2Fragment.newInstance(phoneNo, this), null);
    }

    @Override
    public void onClickStep2OpButton(String phone, String password) {
        showFragment(ParentRegisterStep3Fragment.newInstance(phone, password, this), null);
    }

    /**
     * Popping TAG_REGISTER inclusively removes step 1 and everything above it, for example step 1,
     * step 2 and step 3, leaving LoginFragment visible so the registered name can be filled in.
     */
    @Override
    public void onRegisterSuccess(String name) {
        // 回到登录界面，填入注册的手机号
        getSupportFragmentManager().popBackStackImmediate(TAG_REGISTER, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((LoginFragment) findFragmentByTag(TAG_LOGIN)).setUserName(name);
        showToastMessage("注册成功");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to Baidu statistics for this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
