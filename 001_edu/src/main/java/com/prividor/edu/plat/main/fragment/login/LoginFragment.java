/*
 * Login form with auto-login: it checks the user name and password, sends the login request, and
 * on success saves the reply into Configuration, the school and child stores and the application's
 * service URLs. It then sets the push aliases and tags, connects to Rong Cloud with the returned
 * token, and tells the host whether a phone number still has to be bound. The request, save and
 * connect steps are static and need no fragment instance. The login button stays disabled from the
 * send until onFinish.
 */
package com.prividor.edu.plat.main.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.ChildInfo;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultFragment;
import com.prividor.edu.core.work.http.HttpClient;
import com.prividor.edu.core.work.http.HttpLoginResult;
import com.prividor.edu.core.work.http.HttpRequestTask;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.common.JPushNotificationManager;
import com.prividor.edu.plat.main.model.common.MainApplication;
import com.prividor.edu.plat.main.model.dao.home.MyChildDao;
import com.prividor.edu.plat.main.model.dao.home.MySchoolDao;
import com.prividor.edu.plat.main.model.manager.huixin.RongCloudHelper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 登录界面片段：输入用户名和密码登录，保存登录信息后设置推送、连接慧信。
 */
public class LoginFragment extends HttpResultFragment implements View.OnClickListener {

    /**
     * Tag passed with the login request; onSuccess does not check it.
     */
    public static final int TASK_TAG_LOGIN = 1;

    /** 最近一次登录返回的数据（绑定手机时读取） */
    public static HttpLoginResult.LoginResult mLoginResult = null;

    public interface OnFragmentInteractionListener {
        /** 登录成功，bindPhone 为 true 时需要绑定手机号 */
        void onLoginSuccess(boolean bindPhone);
        void onClickRegister();
        void onClickPhoneBackPassword();
        void onClickEmailBackPassword();
    }

    /**
     * Set by newInstance, or recovered from the parent fragment or the activity in onCreateView
     * when the fragment was recreated.
     */
    private OnFragmentInteractionListener mListener;
    private EditText mUserEdit;
    private EditText mPwdEdit;
    private View mLoginButton;
    /**
     * Name and password copied when the request is sent, so the saved values match what went to
     * the server even if the fields change meanwhile.
     */
    private String mUser;
    private String mPwd;

    public static LoginFragment newInstance(OnFragmentInteractionListener listener) {
        LoginFragment fragment = new LoginFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Inherited flag, turned on before auto-login can send a request.
        mShowLoadingDialog = true;
        // 重建后（如旋转屏幕）从宿主取回监听器
        if (mListener == null) {
            // The parent fragment is tried before the activity; if neither implements the
            // interface, mListener stays null.
            if (getParentFragment() instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) getParentFragment();
            } else if (getActivity() instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) getActivity();
            }
        }

        mUserEdit = (EditText) view.findViewById(R.id.user_edit);
        mPwdEdit = (EditText) view.findViewById(R.id.pwd_edit);
        mLoginButton = view.findViewById(R.id.login_button);
        mLoginButton.setOnClickListener(this);
        view.findViewById(R.id.register_text).setOnClickListener(this);
        view.findViewById(R.id.phone_back_text).setOnClickListener(this);
        view.findViewById(R.id.email_back_text).setOnClickListener(this);
        // Taps on the empty background also land in onClick, which closes the keyboard and matches
        // no other branch.
        view.setOnClickListener(this);

        // 保存了密码（没有退出登录）时自动登录
        UserInfo userInfo = Configuration.getUserInfo();
        EditTextUtils.setText(mUserEdit, userInfo.loginName);
        String password = Configuration.getLoginPassword();
        // Auto-login needs a positive user id and a non-empty saved name and password; for
        // example, with id 0 and a saved password only the name field is filled.
        if (userInfo.id > 0 && !StringUtils.isEmpty(userInfo.loginName) && !StringUtils.isEmpty(password)) {
            EditTextUtils.setText(mPwdEdit, password);
            // login() runs during view creation, so the request starts as soon as the form
            // appears.
            login();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "登录");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "登录");
    }

    /** 设置用户名（注册成功后填入手机号） */
    public void setUserName(String name) {
        EditTextUtils.setText(mUserEdit, name);
        // The old password is cleared so it is never sent with the new name.
        mPwdEdit.setText("");
    }

    @Override
    public void onClick(View view) {
        // The keyboard is closed for every tap before the target is checked.
        KeyboardUtils.closeKeyboard(getActivity());
        if (view == mLoginButton) {
            login();
        } else if (view.getId() == R.id.register_text) {
            mListener.onClickRegister();
        } else if (view.getId() == R.id.phone_back_text) {
            mListener.onClickPhoneBackPassword();
        } else if (view.getId() == R.id.email_back_text) {
            mListener.onClickEmailBackPassword();
        }
    }

    private void login() {
        // The name is trimmed, but the password is kept exactly as typed.
        String user = EditTextUtils.getText(mUserEdit).trim();
        if (user.equals("")) {
            showToastMessage("请输入用户名");
            return;
        }
        String pwd = EditTextUtils.getText(mPwdEdit);
        if (pwd.equals("")) {
            showToastMessage("请输入密码");
            return;
        }
        mUser = user;
        mPwd = pwd;
        // Disabled until onFinish, so repeated taps cannot send parallel requests.
        mLoginButton.setEnabled(false);
        sendLoginRequest(getActivity(), this, user, pwd);
    }

    /** 发送登录请求 POST v1 /auth/login {user, pwd} */
    public static HttpRequestTask sendLoginRequest(Context context, HttpRequestTask.HttpResultListener listener,
            String user, String pwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user", user);
        params.put("pwd", pwd);
        // The result reaches the listener with TASK_TAG_LOGIN under API version v1; the running
        // task is returned so callers can hold it.
        return HttpClient.sendRequest(context, listener, 2, "/auth/login", params, HttpLoginResult.class,
                TASK_TAG_LOGIN, "v1");
    }

    /**
     * 保存登录返回的数据：用户、学校列表、当前学校、孩子列表和当前孩子（家长），登录名和密码，各服务地址。
     */
    public static void saveLoginResult(String user, String pwd, HttpLoginResult.LoginResult result) {
        // Stored first, and kept even when the school or child lists are empty.
        mLoginResult = result;

        UserInfo userInfo = new UserInfo();
        userInfo.id = result.userId;
        userInfo.type = result.userType;
        userInfo.loginName = user;
        // Saved from a fresh UserInfo that holds only id, type and login name.
        Configuration.saveUserInfo(userInfo);
        Configuration.saveLoginPassword(pwd);
        Configuration.saveBindPhoneNo(result.phoneNo);

        // Only the first school becomes current and supplies the user's name, sex, number, image
        // and signature, while the whole list goes to MySchoolDao. With no schools, the previous
        // school info stays unless the child step below replaces it.
        if (result.schools != null && result.schools.size() > 0) {
            MySchoolDao.getInstance().saveSchoolsEx(result.schools);
            HttpLoginResult.School school = result.schools.get(0);
            Configuration.saveUserOptions(school.trueName, school.sex, school.no, school.userImage, school.signature);
            SchoolInfo schoolInfo = new SchoolInfo();
            schoolInfo.id = school.id;
            schoolInfo.code = school.code;
            schoolInfo.name = school.name;
            schoolInfo.type = school.type;
            schoolInfo.termId = school.termId;
            schoolInfo.termName = school.termName;
            schoolInfo.gradeId = school.gradeId;
            schoolInfo.gradeName = school.gradeName;
            schoolInfo.classId = school.classId;
            schoolInfo.className = school.className;
            schoolInfo.createYear = school.createYear;
            Configuration.saveSchoolInfo(schoolInfo);
        }

        // Created even when there are no children and saved below, so in that case an empty
        // ChildInfo replaces any previous child.
        ChildInfo childInfo = new ChildInfo();
        if (result.children != null && result.children.size() > 0) {
            MyChildDao.getInstance().saveChildrenEx(result.children);
            // 家长的当前学校为第一个孩子的学校
            HttpLoginResult.Child child = result.children.get(0);
            // This overwrites any school saved from the schools list above, so when both lists are
            // present the first child's school wins.
            SchoolInfo schoolInfo = new SchoolInfo();
            schoolInfo.id = child.schoolId;
            schoolInfo.code = child.schoolCode;
            schoolInfo.name = child.schoolName;
            schoolInfo.type = child.schoolType;
            schoolInfo.termId = child.termId;
            schoolInfo.termName = child.termName;
            schoolInfo.gradeId = child.gradeId;
            schoolInfo.gradeName = child.gradeName;
            schoolInfo.classId = child.classId;
            schoolInfo.className = child.className;
            schoolInfo.createYear = child.createYear;
            Configuration.saveSchoolInfo(schoolInfo);

            childInfo.id = child.id;
            childInfo.name = child.name;
            childInfo.sex = child.sex;
            childInfo.no = child.no;
            childInfo.image = child.userImage;
            childInfo.signature = child.signature;
        }
        Configuration.saveChildInfo(childInfo);

        MainApplication application = MainApplication.getInstance();
        // Service addresses are read back from Configuration and pushed into the application
        // object; the file host is the server URL plus /files.
        application.setHtmlUrl(Configuration.getHtmlUrl());
        application.setFileUploadUrl(Configuration.getFileUploadUrl());
        application.setFileAccessHost(Configuration.getServerUrl() + "/files");
        // 登录后首页荣誉、我的应用都要重新获取
        Configuration.setPlatRefreshTime();
    }

    /** 连接慧信（融云） */
    public static void connectRongCloud(String token) {
        RongCloudHelper helper = RongCloudHelper.getInstance();
        // The helper is registered as listener for connection status, received messages, push
        // messages and the unread counts of private, group and discussion conversations before
        // connect is called.
        helper.initWithPackage();
        RongIM.setConnectionStatusListener(helper);
        RongIM.setOnReceiveMessageListener(helper);
        RongIMClient.setOnReceivePushMessageListener(helper);
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(helper,
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                Conversation.ConversationType.DISCUSSION);
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    public void onSuccess(int tag, HttpResult result) {
        // A null payload means the login failed; onFinish still re-enables the button.
        HttpLoginResult.LoginResult loginResult = getResultData(result, "登录失败");
        if (loginResult == null) {
            return;
        }
        // Saving comes before the host callback, because the next screen, such as HomeActivity,
        // reads the user, school and child from Configuration.
        saveLoginResult(mUser, mPwd, loginResult);
        JPushNotificationManager.getInstance().setAliasAndTags();
        connectRongCloud(loginResult.token);
        // bindPhone is true when the reply has no phone number; for example, an empty phoneNo
        // opens the bind-phone step.
        mListener.onLoginSuccess(StringUtils.isEmpty(loginResult.phoneNo));
    }

    @Override
    public void onFinish(int tag) {
        super.onFinish(tag);
        // Runs after success and failure alike, re-enabling the button that login() disabled.
        mLoginButton.setEnabled(true);
    }
}
