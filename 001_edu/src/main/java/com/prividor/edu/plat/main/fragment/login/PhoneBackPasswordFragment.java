/*
 * Runs a two-step password reset by phone: step 1 takes a phone number and verification code, and
 * step 2 takes the new password twice and submits it. Typing in any of the four fields reports
 * through onInputText, which recolours the three buttons through the enable methods and their
 * flags. Each click handler checks those flags before acting. Asking for a code first sends a
 * phone check tagged 1991, and its success starts the code handler and the resend delay on the
 * button. The handler's success callback moves the screen to step 2, whose request ends in
 * onSuccess and onFinish.
 */
package com.prividor.edu.plat.main.fragment.login;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.listener.EditChangedListener;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.PhoneUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ViewUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.fragment.HttpResultFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.common.VerifyCodeDelayHandler;
import com.prividor.edu.plat.main.model.common.VerifyCodeHandler;
import com.prividor.edu.plat.main.model.entity.http.HttpEmailPassword;

import java.util.HashMap;
import java.util.Map;

/**
 * Find the back password by phone number
 */
public class PhoneBackPasswordFragment extends HttpResultFragment implements
        View.OnClickListener, EditChangedListener.OnEditInputListener, VerifyCodeHandler.OnVerifyCodeListener {

    /**
     * These flags track only the colour state set by the enable methods; the buttons stay
     * clickable, so onClick checks the flags itself.
     */
    private boolean mVerifyCodeButtonEnabled;     // Verify code button enabled or not
    private boolean mStep1ButtonEnabled;          // Step 1 button enabled or not
    private boolean mStep2ButtonEnabled;          // Step 2 button enabled or not

    private int mGreenBgTextColor;
    private int mGrayBgTextColor;

    /**
     * Holds 1 or 2 and is written only by setCurrentStep; back handling reads it to decide whether
     * to step back or leave.
     */
    private int mCurrentStep;
    private View mLeftView;

    private TextView mStep2TextView;
    private TextView mTipTextView;
    private View mStep1Layout;

    private EditText mPhoneNoEdit;
    private EditText mVerifyCodeEdit;

    private Button mVerifyCodeButton;
    private Button mStep1Button;

    private View mStep2Layout;
    private EditText mNewPwdEdit;
    private EditText mConfirmPwdEdit;
    private Button mStep2Button;

    /**
     * Bound to the phone and code edits; it verifies the entered code and also supplies the phone
     * number sent in step 2.
     */
    private VerifyCodeHandler mVerifyCodeHandler;
    /**
     * Bound to the verify code button and started only after a code request is accepted.
     */
    private VerifyCodeDelayHandler mVerifyCodeDelayHandler;

    /**
     * Create a new instance
     */
    public static PhoneBackPasswordFragment newInstance() {
        PhoneBackPasswordFragment fragment = new PhoneBackPasswordFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inherited HttpResultFragment flag, set once here before any request is sent.
        mShowLoadingDialog = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false leaves attaching the root to the fragment framework; this view is returned
        // as the fragment's content.
        View root = inflater.inflate(R.layout.fragment_phonebackpassword, container, false);

        initializeComponent(root);

        return root;
    }

    /**
     * Initialize components
     */
    private void initializeComponent(View view) {
        // Get view component
        mLeftView = view.findViewById(R.id.left_image);

        TextView titleTextView = (TextView) view.findViewById(R.id.title_text);

        mStep2TextView = (TextView) view.findViewById(R.id.step2_text);
        mTipTextView = (TextView) view.findViewById(R.id.tip_text);

        mStep1Layout = view.findViewById(R.id.step1_layout);
        mPhoneNoEdit = (EditText) view.findViewById(R.id.phoneno_edit);
        mVerifyCodeEdit = (EditText) view.findViewById(R.id.verify_code_edit);
        mVerifyCodeButton = (Button) view.findViewById(R.id.verify_code_button);
        mStep1Button = (Button) view.findViewById(R.id.step1_button);

        mStep2Layout = view.findViewById(R.id.step2_layout);
        mNewPwdEdit = (EditText) view.findViewById(R.id.newpwd_edit);
        mConfirmPwdEdit = (EditText) view.findViewById(R.id.confirmpwd_edit);
        mStep2Button = (Button) view.findViewById(R.id.step2_button);

        // Handle view component
        mLeftView.setOnClickListener(this);

        titleTextView.setText("找回密码");

        mVerifyCodeButton.setOnClickListener(this);
        mStep1Button.setOnClickListener(this);
        mStep2Button.setOnClickListener(this);

        // Tapping the background matches no branch in onClick, but onClick always closes the
        // keyboard first, so this listener just dismisses it.
        view.setOnClickListener(this);

        // The fragment passes itself as the listener, so every change in these four edits reaches
        // onInputText.
        EditTextUtils.handle(mPhoneNoEdit, 11, 1, this);         // Handle phone number
        EditTextUtils.handle(mVerifyCodeEdit, 6, 1, this);       // Handle verify code
        EditTextUtils.handle(mNewPwdEdit, 16, 2, this);          // Handle new password
        EditTextUtils.handle(mConfirmPwdEdit, 16, 2, this);      // Handle confirm password

        // Set default data
        Resources res = getResources();

        mGreenBgTextColor = res.getColor(R.color.green_bg_title_color);
        mGrayBgTextColor = res.getColor(R.color.deep_bg_title_color);

        // The enable methods return early when the flag already matches. Starting at true means
        // the first setCurrentStep(1) really repaints any button that should be gray, while a true
        // request leaves the layout's own look.
        mVerifyCodeButtonEnabled = true;
        mStep1ButtonEnabled = true;
        mStep2ButtonEnabled = true;

        // This must run after the colours and flags above are set, because it repaints buttons
        // with those colours.
        setCurrentStep(1);

        // Init handler
        mVerifyCodeHandler = VerifyCodeHandler.newInstance(getHwActivity(),
                mPhoneNoEdit, mVerifyCodeEdit, this);

        mVerifyCodeDelayHandler = new VerifyCodeDelayHandler(getActivity(), mVerifyCodeButton);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops any verification in progress and removes pending delayed callbacks on the verify
        // button once the fragment is destroyed.
        mVerifyCodeHandler.cancelVerification();
        mVerifyCodeDelayHandler.removeCallbacks();
    }

    @Override
    public boolean onBackPressed() {
        // In step 2 this consumes the back press and returns to step 1 with the typed entries
        // kept; in step 1 it returns false so normal back handling runs.
        if (mCurrentStep > 1) {
            setCurrentStep(mCurrentStep - 1);

            return true;
        }

        return false;
    }

    @Override
    public void onInputText(EditText editText, String text) {

        // For a valid phone the code button is enabled, and step 1 is enabled only if the stored
        // code is valid too. Otherwise control falls through to disable step 1. Example: a valid
        // phone with code "12" enables the code button but leaves step 1 gray.
        if (editText == mPhoneNoEdit) {
            if (PhoneUtils.phoneNumberIsValidWithoutNumber(text)) {
                enableVerifyCodeButton(true);

                String verifyCode = EditTextUtils.getText(mVerifyCodeEdit);

                if (PhoneUtils.verifyCodeIsValid(verifyCode)) {
                    enableStep1Button(true);

                    return;
                }
            } else {
                enableVerifyCodeButton(false);
            }

            enableStep1Button(false);
        } else if (editText == mVerifyCodeEdit) {
            if (PhoneUtils.verifyCodeIsValid(text)) {
                String phoneNo = EditTextUtils.getText(mPhoneNoEdit);

                if (PhoneUtils.phoneNumberIsValidWithoutNumber(phoneNo)) {
                    enableStep1Button(true);

                    return;
                }
            }

            enableStep1Button(false);
        } else if (editText == mNewPwdEdit) {
            // The password branches require only that both fields are non-empty; a mismatch is
            // caught later in onClick with a toast.
            if (!StringUtils.isEmpty(text)) {
                String confirmPwd = EditTextUtils.getText(mConfirmPwdEdit);

                if (!confirmPwd.isEmpty()) {
                    enableStep2Button(true);

                    return;
                }
            }

            enableStep2Button(false);
        } else if (editText == mConfirmPwdEdit) {
            if (!StringUtils.isEmpty(text)) {
                String newPwd = EditTextUtils.getText(mNewPwdEdit);

                if (!newPwd.isEmpty()) {
                    enableStep2Button(true);

                    return;
                }
            }

            enableStep2Button(false);
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is closed before any branch runs, including clicks that then return early.
        KeyboardUtils.closeKeyboard(getActivity());

        if (view == mLeftView) {
            // The header's left view acts like back: step 2 returns to step 1, and step 1 pops
            // this fragment.
            if (mCurrentStep > 1) {
                setCurrentStep(mCurrentStep - 1);
            } else {
                getFragmentManager().popBackStack();
            }
        } else if (view == mVerifyCodeButton) {         // Get verify code
            if (!mVerifyCodeButtonEnabled) {
                return;
            }

            String phoneNo = EditTextUtils.getText(mPhoneNoEdit);

            // Check phone number
            if (phoneNo.equals("")) {
                showToastMessage("请输入手机号");

                return;
            }

            Map<String, String> params = new HashMap<String, String>();

            params.put("phone", phoneNo);
            params.put("type", "password");

            // Tag 1991 routes the reply to the first branch of onSuccess, where a zero result
            // starts the actual code request.
            sendRequest(1, "/auth/phone_registered", params,
                    HttpString.class, 1991, "v1");
        } else if (view == mStep1Button) {     // STEP1 Next
            if (!mStep1ButtonEnabled) {
                return;
            }

            // The outcome arrives asynchronously through onVerifyCodeResult, which advances to
            // step 2 only on success.
            mVerifyCodeHandler.verifySecurityCode();
        } else if (view == mStep2Button) {
            if (!mStep2ButtonEnabled) {
                return;
            }

            String newPwd = EditTextUtils.getText(mNewPwdEdit);

            if (newPwd.equals("")) {
                showToastMessage("请输入新密码");

                return;
            }

            String confirmPwd = EditTextUtils.getText(mConfirmPwdEdit);

            if (confirmPwd.equals("")) {
                showToastMessage("请输入确认密码");

                return;
            }

            if (!newPwd.equals(confirmPwd)) {
                showToastMessage("密码不一致，请重新输入");

                return;
            }

            // Disabling before sending makes further taps return early at the flag check; onFinish
            // re-evaluates the button when the request completes.
            enableStep2Button(false);

            // Now we can send reset password request
            Map<String, String> params = new HashMap<String, String>();

            // The phone comes from the verify code handler rather than from the edit, so it is the
            // number that passed verification.
            params.put("phone", mVerifyCodeHandler.getPhoneNo());
            params.put("pwd", newPwd);

            sendRequest(2, "/auth/phone_pwd",
                    params, HttpEmailPassword.class, "v1");
        }
    }

    /**
     * Call back method: {@link VerifyCodeHandler.OnVerifyCodeListener#onVerifyCodeResult(int, String, String)}
     */
    @Override
    public void onVerifyCodeResult(int type, String phone, String code) {
        // Any other result type leaves the screen on step 1.
        if (type == VerifyCodeHandler.TYPE_VALIDATE_VERIFYCODE_SUCCESS) {
            setCurrentStep(2);
        }
    }

    /**
     * Enable or disable verify code button
     */
    private void enableVerifyCodeButton(boolean enabled) {
        // Repaints only on an actual change, which is why the flag values and the colours must
        // stay in step.
        if (mVerifyCodeButtonEnabled == enabled) return;

        mVerifyCodeButtonEnabled = enabled;

        if (enabled) {
            mVerifyCodeButton.setTextColor(mGreenBgTextColor);
            mVerifyCodeButton.setBackgroundResource(R.drawable.button_green_lbg);
        } else {
            mVerifyCodeButton.setTextColor(mGrayBgTextColor);
            mVerifyCodeButton.setBackgroundResource(R.drawable.button_gray_lbg);
        }
    }

    /**
     * Enable or disable step1 button
     */
    private void enableStep1Button(boolean enabled) {
        if (mStep1ButtonEnabled == enabled) return;

        mStep1ButtonEnabled = enabled;

        if (enabled) {
            mStep1Button.setTextColor(mGreenBgTextColor);
            mStep1Button.setBackgroundResource(R.drawable.button_green_lbg);
        } else {
            mStep1Button.setTextColor(mGrayBgTextColor);
            mStep1Button.setBackgroundResource(R.drawable.button_gray_lbg);
        }
    }

    /**
     * Enable or disable step2 button
     */
    private void enableStep2Button(boolean enabled) {
        if (mStep2ButtonEnabled == enabled) return;

        mStep2ButtonEnabled = enabled;

        if (enabled) {
            mStep2Button.setTextColor(mGreenBgTextColor);
            mStep2Button.setBackgroundResource(R.drawable.button_green_lbg);
        } else {
            mStep2Button.setTextColor(mGrayBgTextColor);
            mStep2Button.setBackgroundResource(R.drawable.button_gray_lbg);
        }
    }

    /**
     * Set current step
     */
    protected void setCurrentStep(int step) {
        // Any step other than 1 or 2 matches no case and leaves mCurrentStep and the views
        // unchanged.
        switch (step) {
            case 1: {
                mCurrentStep = 1;

                ViewUtils.setBackgroundResource(mStep2TextView, R.drawable.login_step_gray_bg);

                mTipTextView.setText("请输入您的绑定手机号");

                mStep1Layout.setVisibility(View.VISIBLE);
                mStep2Layout.setVisibility(View.GONE);

                String phoneNo = EditTextUtils.getText(mPhoneNoEdit);
                // Recomputed from the current text because the entries survive a return from step
                // 2, and the flags may be stale.
                enableVerifyCodeButton(PhoneUtils.phoneNumberIsValidWithoutNumber(phoneNo));

                String verifyCode = EditTextUtils.getText(mVerifyCodeEdit);
                enableStep1Button(PhoneUtils.phoneNumberIsValidWithoutNumber(phoneNo)
                        && PhoneUtils.verifyCodeIsValid(verifyCode));
                break;
            }
            case 2: {
                mCurrentStep = 2;

                ViewUtils.setBackgroundResource(mStep2TextView, R.drawable.login_step_orange_bg);

                mTipTextView.setText("请输入新密码");

                mStep1Layout.setVisibility(View.GONE);
                mStep2Layout.setVisibility(View.VISIBLE);

                String newPwd = EditTextUtils.getText(mNewPwdEdit);
                String confirmPwd = EditTextUtils.getText(mConfirmPwdEdit);

                // Unlike onInputText, this requires equal passwords: "abc" and "abc" enable the
                // button, while "abc" and "abd" keep it gray.
                enableStep2Button(!newPwd.isEmpty() && newPwd.equals(confirmPwd));
                break;
            }
        }
    }

    /**
     * Called when http response success
     *
     * Call back method: {@link HttpResultFragment#onSuccess(Object, HttpResult)}
     */
    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // The tag is unboxed from Integer, so it must be non-null here. Tag 1991 is the phone
        // check, and every other tag is handled as the reset request.
        if (1991 == (Integer) tag) {
            // A non-zero result is a server-side failure whose title is shown as the message.
            if (result.result != 0) {
                showToastMessage(result.title);
            } else {
                // The resend delay on the button starts only if the handler accepted the request
                // and returned true.
                if (mVerifyCodeHandler.startVerification(VerifyCodeHandler.TYPE_GETCODE_REQ_FINDBACK)) {
                    mVerifyCodeDelayHandler.postDelayed();
                }
            }
        } else {
            if (result.result != 0) {  // Failed
                showToastMessage(result.title);
            } else {
                // After a successful reset the fragment removes itself so the previous screen
                // shows again.
                showToastMessage("密码修改成功");

                // Back to last fragment
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Called when http request complete
     *
     * Call back method: {@link HttpResultFragment#onFinish(Object)}
     */
    @Override
    public void onFinish(Object tag) {
        // Runs after either request finishes and restores the step 2 button disabled at submit,
        // but only if both passwords are non-empty and equal.
        super.onFinish(tag);

        String newPwd = EditTextUtils.getText(mNewPwdEdit);
        String confirmPwd = EditTextUtils.getText(mConfirmPwdEdit);

        enableStep2Button(!newPwd.isEmpty() && newPwd.equals(confirmPwd));
    }

    /**
     * On resume
     */
    @Override
    public void onResume() {
        super.onResume();

        // Paired with the onPageEnd call in onPause under the same page name, so each visible
        // period is recorded as one page view.
        StatService.onPageStart(getActivity(), "忘记密码");
    }

    /**
     * On pause
     */
    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "忘记密码");
    }

}
