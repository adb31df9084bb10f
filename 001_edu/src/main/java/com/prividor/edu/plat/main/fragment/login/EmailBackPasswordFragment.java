/*
 * Runs a three-step password recovery by email inside a fragment. Step 1 takes a login name and
 * asks the server for the matching account. Step 2 shows a masked name and email. Step 3 confirms
 * that the mail was sent. Button clicks fire HTTP requests tagged TASK_TAG_GET_EMAIL or
 * TASK_TAG_SEND_EMAIL, and onSuccess stores the reply in fields and moves the page with
 * setCurrentStep. After a send, a background thread posts a tick each second to mHandler, which
 * counts mWaitSeconds down and relabels the button; mCurrentStep, mOpButtonEnabled and
 * mWaitSeconds are shared by the click, step and timer code.
 */
package com.prividor.edu.plat.main.fragment.login;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.listener.EditChangedListener;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.EmailUtils;
import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ViewUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.fragment.HttpResultFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.entity.http.HttpEmailPassword;

import java.util.HashMap;
import java.util.Map;

public class EmailBackPasswordFragment extends HttpResultFragment
        implements View.OnClickListener, EditChangedListener.OnEditInputListener {
    /**
     * Request tags passed to sendRequest and matched in onSuccess to tell the lookup reply from
     * the send reply.
     */
    public static final int TASK_TAG_GET_EMAIL = 1;
    public static final int TASK_TAG_SEND_EMAIL = 2;

    private View mLeftView;
    private TextView mStep2TextView;
    private TextView mStep3TextView;
    private EditText mUserEdit;
    private TextView mTipTextView;
    private Button mOpButton;

    private int mGreenBgTextColor;
    private int mGrayBgTextColor;
    /**
     * Enabled state is shown only through colors and background, never through setEnabled, so
     * onClick checks this flag and ignores clicks while it is false.
     */
    private boolean mOpButtonEnabled;
    private View mContentView;

    /**
     * Current page step, 1 to 3, written only by the updateToStep methods.
     */
    private int mCurrentStep;
    private String mLoginName;
    private String mEmail;
    private String mStep2Tip;
    private Long mUserId;
    private int mUserType;
    /**
     * Seconds left before a resend is allowed; decremented in mHandler and read by the countdown
     * thread, hence volatile.
     */
    private volatile int mWaitSeconds;
    /**
     * A countdown thread keeps looping only while it is the one stored here, so storing a new
     * thread makes an older one stop after its current sleep.
     */
    private volatile Thread mCountdownThread;
    private String mStep3Tip;

    /**
     * 创建邮箱找回密码页面.
     *
     * @return 返回页面
     */
    public static EmailBackPasswordFragment newInstance() {
        EmailBackPasswordFragment fragment = new EmailBackPasswordFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the inherited mShowLoadingDialog flag before any request is sent from this page.
        mShowLoadingDialog = true;
    }

    /**
     * 按下后退键.
     *
     * @return 是否成功处理
     */
    @Override
    public boolean onBackPressed() {
        // Steps back instead of leaving; returning true reports the key as handled, so the default
        // back handling runs only at step 1.
        if (mCurrentStep > 1) {
            setCurrentStep(mCurrentStep - 1);
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emailbackpassword, container, false);

        initializeComponent(view);

        return view;
    }

    /**
     * 初始化页面.
     *
     * @param contentView 内容视图
     */
    private void initializeComponent(View contentView) {
        mContentView = contentView;
        mLeftView = contentView.findViewById(R.id.left_image);
        TextView titleTextView = (TextView) contentView.findViewById(R.id.title_text);
        mStep2TextView = (TextView) contentView.findViewById(R.id.step2_text);
        mStep3TextView = (TextView) contentView.findViewById(R.id.step3_text);
        mUserEdit = (EditText) contentView.findViewById(R.id.user_edit);
        mTipTextView = (TextView) contentView.findViewById(R.id.tip_text);
        mOpButton = (Button) contentView.findViewById(R.id.op_button);

        titleTextView.setText("找回密码");

        mLeftView.setOnClickListener(this);
        mOpButton.setOnClickListener(this);
        mContentView.setOnClickListener(this);

        // Registers this fragment for input callbacks so onInputText can toggle the button as the
        // user types.
        EditTextUtils.handle(mUserEdit, 20, 0, this);

        Resources res = getResources();

        mGreenBgTextColor = res.getColor(R.color.green_bg_title_color);
        mGrayBgTextColor = res.getColor(R.color.deep_bg_title_color);
        // Starting at true means that with an empty field the first enableOpButton(false) call
        // from step 1 is a real change and applies the gray style.
        mOpButtonEnabled = true;
        setCurrentStep(1);
    }

    /**
     * 设置按钮是否可用.
     *
     * @param enabled true 启用按钮
     */
    private void enableOpButton(boolean enabled) {
        // Returns early when nothing changes, so colors and background are reset only on a real
        // transition.
        if (mOpButtonEnabled == enabled) {
            return;
        }
        mOpButtonEnabled = enabled;
        if (enabled) {
            mOpButton.setTextColor(mGreenBgTextColor);
            mOpButton.setBackgroundResource(R.drawable.button_green_lbg);
        } else {
            mOpButton.setTextColor(mGrayBgTextColor);
            mOpButton.setBackgroundResource(R.drawable.button_gray_lbg);
        }
    }

    /**
     * 更新到步骤1.
     */
    private void updateToStep1() {
        mCurrentStep = 1;
        ViewUtils.setBackgroundResource(mStep2TextView, R.drawable.login_step_gray_bg);
        ViewUtils.setBackgroundResource(mStep3TextView, R.drawable.login_step_gray_bg);
        mUserEdit.setVisibility(View.VISIBLE);
        mTipTextView.setVisibility(View.GONE);
        mOpButton.setText("下一步");
        enableOpButtonWithStep1();
    }

    /**
     * 更新到步骤2.
     */
    private void updateToStep2() {
        mCurrentStep = 2;
        ViewUtils.setBackgroundResource(mStep2TextView, R.drawable.login_step_orange_bg);
        ViewUtils.setBackgroundResource(mStep3TextView, R.drawable.login_step_gray_bg);
        mUserEdit.setVisibility(View.GONE);
        mTipTextView.setVisibility(View.VISIBLE);
        mTipTextView.setText(mStep2Tip);
        // While a countdown from an earlier send is still running, the label and state are left to
        // mHandler; otherwise the button is enabled only if the lookup returned an email.
        if (mWaitSeconds <= 0) {
            mOpButton.setText("发送邮件激活链接");
            enableOpButton(!StringUtils.isEmpty(mEmail));
        }
    }

    /**
     * 更新到步骤3.
     */
    private void updateToStep3() {
        mCurrentStep = 3;
        ViewUtils.setBackgroundResource(mStep2TextView, R.drawable.login_step_orange_bg);
        ViewUtils.setBackgroundResource(mStep3TextView, R.drawable.login_step_orange_bg);
        mUserEdit.setVisibility(View.GONE);
        mTipTextView.setVisibility(View.VISIBLE);
        mTipTextView.setText(mStep3Tip);
        // Step 3 is entered right after mWaitSeconds is set to 60, so on arrival the else branch
        // shows "重新发送(请等待60秒)" with the button disabled.
        if (mWaitSeconds <= 0) {
            enableOpButton(true);
            mOpButton.setText("重新发送");
        } else {
            enableOpButton(false);
            mOpButton.setText(String.format("重新发送(请等待%d秒)", mWaitSeconds));
        }
    }

    @Override
    public void onInputText(EditText view, String text) {
        // Fires while typing in the step 1 field; any non-empty text enables the button.
        enableOpButton(text.length() > 0);
    }

    @Override
    public void onClick(View v) {
        // A tap on the page background only hides the keyboard, and only at step 1 where the edit
        // box is shown.
        if (v == mContentView) {
            if (mCurrentStep == 1) {
                KeyboardUtils.closeKeyboard(mUserEdit);
            }
            return;
        }

        // The top-left view goes back one step, or leaves the page from step 1.
        if (v == mLeftView) {
            if (mCurrentStep > 1) {
                setCurrentStep(mCurrentStep - 1);
            } else {
                popBackStackAndCloseKeyboard();
            }
            return;
        }

        if (v == mOpButton) {
            // This guard is what blocks clicks during the countdown or while no email is known,
            // since the button itself stays clickable.
            if (!mOpButtonEnabled) {
                return;
            }

            Map<String, String> params;

            switch (mCurrentStep) {
            case 1:
                mLoginName = EditTextUtils.getText(mUserEdit);
                if (mLoginName.equals("")) {
                    showToastMessage("请输入用户名");
                    return;
                }

                // The button stays disabled until the lookup finishes; onFinish re-enables it from
                // the field contents.
                enableOpButton(false);
                params = new HashMap<>();
                params.put("user", mLoginName);

                sendRequest(2, "/auth/getpwd_email", params, HttpEmailPassword.class, TASK_TAG_GET_EMAIL, "v1");
                break;
            case 2:
            // Steps 2 and 3 send the same request, so the step 3 button acts as a resend; the
            // parameters come from the lookup stored in onSuccess.
            case 3:
                params = new HashMap<>();
                params.put("user", mLoginName);
                params.put("userId", String.valueOf(mUserId));
                params.put("userType", String.valueOf(mUserType));
                params.put("email", mEmail);

                sendRequest(2, "/auth/send_getpwd_email", params, HttpString.class, TASK_TAG_SEND_EMAIL, "v1");
                break;
            default:
                break;
            }
        }

    }

    /**
     * 步骤1的启用按钮.
     */
    protected void enableOpButtonWithStep1() {
        // Does nothing outside step 1, so the button state set by later steps or the timer is left
        // alone.
        if (mCurrentStep == 1) {
            enableOpButton(!EditTextUtils.getText(mUserEdit).isEmpty());
        }
    }

    /**
     * 设置页面步骤.
     *
     * @param step 页面步骤
     */
    protected void setCurrentStep(int step) {
        // Steps other than 1, 2 or 3 are ignored and the page does not change.
        switch (step) {
        case 1:
            updateToStep1();
            break;
        case 2:
            updateToStep2();
            break;
        case 3:
            updateToStep3();
            break;
        default:
            break;
        }
    }

    /**
     * 用户类型.
     *
     * @param userType 用户类型
     * @return 用户类型字符串
     */
    private String parseUserType(int userType) {
        // Maps the numeric type from the lookup reply to a label; any other value yields null,
        // which onSuccess reports as invalid user info.
        if (userType == 3) {
            return "教师";
        }
        if (userType == 4) {
            return "学生";
        }
        if (userType == 5) {
            return "家长";
        }
        return null;
    }

    /**
     * 模糊姓名.
     *
     * @param name 姓名
     * @return 模糊姓名
     */
    private String parseFuzzyName(String name) {
        // The name is passed through trimToEmpty first. One character becomes "*", two characters
        // hide the first (e.g. "AB" gives "*B"), and longer names hide the second (e.g. "ABCD"
        // gives "A*CD").
        name = StringUtils.trimToEmpty(name);
        if (!name.isEmpty()) {
            int len = name.length();
            switch (len) {
            case 1:
                name = "*";
                break;
            case 2:
                name = "*" + name.substring(1);
                break;
            default:
                name = name.substring(0, 1) + "*" + name.substring(2);
                break;
            }

        }
        return name;
    }

    @Override
    public void onSuccess(int tag, HttpResult result) {
        if (tag == TASK_TAG_GET_EMAIL) {
            // getResultData is given the not-found message; when it returns null, nothing else
            // runs.
            HttpEmailPassword.EmailPassword emailPwd = (HttpEmailPassword.EmailPassword) getResultData(getActivity(), result, "用户名没有找到请重新输入！");
            if (emailPwd == null) {
                return;
            }

            // A non-zero result code means the server refused, and its title is shown as the
            // message.
            if (result.result != 0) {
                showToastMessage(result.title);
                return;
            }

            String userType = parseUserType(emailPwd.userType);
            if (userType == null) {
                showToastMessage("用户信息无效");
                return;
            }

            String email = EmailUtils.parseFuzzyEmail(emailPwd.email);
            String name = parseFuzzyName(emailPwd.name);

            // Without an email the page still moves to step 2 to show the notice, but mEmail is
            // null, so the send button stays disabled.
            if (StringUtils.isEmpty(email)) {
                mUserType = 0;
                mEmail = null;
                mStep2Tip = String.format("%s：%s%s", userType, name, "\n您没有绑定邮箱，无法找回密码，请与学校系统管理员老师联系！");
            } else {
                // These values go back to the server with the send request; the raw email is kept
                // for that, while only the masked one is displayed.
                mUserId = emailPwd.userId;
                mUserType = emailPwd.userType;
                mEmail = emailPwd.email;
                mStep2Tip = String.format("%s：%s\n绑定邮箱：%s", userType, name, email);
                mStep3Tip = String.format("密码找回邮件发送%s成功，请及时查收接收邮件！", email);
            }

            setCurrentStep(2);
        } else if (tag == TASK_TAG_SEND_EMAIL) {
            if (result.result != 0) {
                showToastMessage(result.title);
            } else {
                // A successful send starts a 60-second lock on resending; step 3 is shown after
                // the count is set, so its label reads the full wait.
                mWaitSeconds = 60;
                setCurrentStep(3);
                // The thread only posts a tick each second; every decrement and label change
                // happens in mHandler. A tick that arrives after the count reaches 0 is ignored by
                // the check in handleMessage.
                mCountdownThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (mWaitSeconds > 0 && mCountdownThread == Thread.currentThread()) {
                            try {
                                mHandler.sendEmptyMessage(1);
                                Thread.sleep(1000L);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                });
                mCountdownThread.start();
            }
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Runs after either request but changes the button only at step 1, re-enabling it after
        // the lookup if the field still has text.
        enableOpButtonWithStep1();
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Each tick lowers the count by one, and the button is relabeled only at steps 2 and
            // 3. At zero the step 3 button is enabled, while step 2 enables it only with a known
            // email. Example: from 60, the first tick shows "重新发送(请等待59秒)".
            if (mWaitSeconds > 0) {
                mWaitSeconds--;
                if ((mCurrentStep == 2) || (mCurrentStep == 3)) {
                    if (mWaitSeconds <= 0) {
                        enableOpButton(mCurrentStep == 3 || !StringUtils.isEmpty(mEmail));
                        if (mCurrentStep == 2) {
                            mOpButton.setText("发送邮件激活链接");
                        } else {
                            mOpButton.setText("重新发送");
                        }
                    } else {
                        enableOpButton(false);
                        mOpButton.setText(String.format("重新发送(请等待%d秒)", mWaitSeconds));
                    }
                }
            }
        };
    };


    @Override
    public void onResume() {
        super.onResume();

        // Page start and end are reported to StatService under the same page name in onResume and
        // onPause.
        StatService.onPageStart(getActivity(), "忘记密码");
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "忘记密码");
    }
}
