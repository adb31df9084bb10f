/*
 * Drives the first registration step: the user enters a phone number, requests a verification
 * code, ticks the agreement and submits the code. Each text change goes to onInputText, which
 * recomputes whether the code button and the submit button count as enabled. Those flags, not
 * View.setEnabled, decide whether clicks handled in onClick do anything. Tapping the code button
 * sends one request, and a zero result in onSuccess starts the handler's verification and the
 * button countdown. Submitting asks VerifyCodeHandler to check the code, and only a success result
 * in onVerifyCodeResult hands the phone number to the listener for step two.
 */
package com.prividor.edu.plat.main.fragment.login;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.listener.EditChangedListener;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.PhoneUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.HttpResultFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.common.VerifyCodeDelayHandler;
import com.prividor.edu.plat.main.model.common.VerifyCodeHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机注册第一步fragment
 */
public class ParentRegisterStep1Fragment extends HttpResultFragment implements
        View.OnClickListener, EditChangedListener.OnEditInputListener, VerifyCodeHandler.OnVerifyCodeListener {

    private View mContentView;
    private View mLeftView;
    private EditText mPhoneNoEdit;
    private EditText mVerifyCodeEdit;
    private Button mVerifyCodeButton;
    private ImageView mProtocolImageView;
    private TextView mProtocolTextView;
    private Button mOpButton;

    /**
     * Created in initializeComponent and bound to both edit fields and to this fragment. It starts
     * verification after the code request succeeds, checks the entered code on submit, and is
     * cancelled in onDestroy.
     */
    private VerifyCodeHandler mVerifyCodeHandler;
    private VerifyCodeDelayHandler mVerifyCodeDelayHandler; // 验证码延时计时器

    private int mGreenBgTextColor;
    private int mGrayBgTextColor;

    /**
     * Enabled flags for the two buttons. Only the colours change when these flip, so the views
     * stay clickable and onClick must test the flags to ignore taps on a gray button.
     */
    private boolean mVerifyCodeButtonEnabled;
    private boolean mOpButtonEnabled;
    /**
     * Starts true in initializeComponent. While it is false, the submit button stays disabled
     * whatever the fields hold.
     */
    private boolean mProtocolChecked; //是否选中协议
    /**
     * Supplied by newInstance, or looked up in onAttach when the fragment is recreated without it.
     */
    private OnFragmentInteractionListener mListener;


    public static ParentRegisterStep1Fragment newInstance(OnFragmentInteractionListener listener) {
        ParentRegisterStep1Fragment fragment = new ParentRegisterStep1Fragment();
        fragment.mListener = listener;
        return fragment;
    }

    public ParentRegisterStep1Fragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This only fills in a missing listener. The parent fragment is preferred over the
        // activity, and if neither implements the interface the field stays null.
        if (mListener == null) {
            if (getParentFragment() instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) getParentFragment();
            } else if (context instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) context;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited flag is cleared before any request can be sent from onClick.
        mShowLoadingDialog = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "家长注册-步骤1");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "家长注册-步骤1");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_parentregister_step1, container, false);
        initializeComponent(rootView);
        return rootView;
    }

    private void initializeComponent(View rootView) {
        mContentView = rootView;

        mLeftView = rootView.findViewById(R.id.left_image);

        TextView titleTextView = rootView.findViewById(R.id.title_text);

        mPhoneNoEdit = rootView.findViewById(R.id.phoneno_edit);
        mVerifyCodeEdit = rootView.findViewById(R.id.verify_code_edit);
        mVerifyCodeButton = rootView.findViewById(R.id.verify_code_button);
        mProtocolImageView = rootView.findViewById(R.id.protocol_image);
        mProtocolTextView = rootView.findViewById(R.id.protocol_text);
        mOpButton = rootView.findViewById(R.id.op_button);

        //设置UI属性
        titleTextView.setText("手机注册");

        //设置监听属性
        mLeftView.setOnClickListener(this);
        mVerifyCodeButton.setOnClickListener(this);
        mVerifyCodeButton.setTextSize(16.0f);
        mProtocolImageView.setOnClickListener(this);
        mProtocolTextView.setOnClickListener(this);
        mOpButton.setOnClickListener(this);
        // The root view also gets this listener, but no branch in onClick matches it, so a tap on
        // empty space only closes the keyboard.
        mContentView.setOnClickListener(this);

        //处理属性监听器
        EditTextUtils.handle(mPhoneNoEdit, 11, 1, this);
        EditTextUtils.handle(mVerifyCodeEdit, 6, 1, this);

        final Resources res = getResources();
        mGreenBgTextColor = res.getColor(R.color.green_bg_title_color);
        mGrayBgTextColor = res.getColor(R.color.deep_bg_title_color);

        // Set before enableButtons, so the first computation treats the agreement as ticked.
        mProtocolChecked = true;

        // Forced so both buttons get painted. Otherwise the default false flags would match a
        // disabled result and make enableVerifyCodeButton and enableOpButton return early.
        enableButtons(true);

        mVerifyCodeHandler = VerifyCodeHandler.newInstance(getHwActivity(),
                mPhoneNoEdit, mVerifyCodeEdit, this);

        mVerifyCodeDelayHandler = new VerifyCodeDelayHandler(getActivity(), mVerifyCodeButton);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //停止验证
        mVerifyCodeHandler.cancelVerification();

        //停止验证码计时
        mVerifyCodeDelayHandler.removeCallbacks();
    }

    /**
     * 输入框输入文字
     */
    @Override
    public void onInputText(EditText editText, String text) {

        // In the phone field, a valid number enables the code button. Submit is enabled only when
        // the agreement is ticked and the code field already holds a valid code; otherwise control
        // falls through and disables it. Example: a valid number with the agreement unticked gives
        // code button on and submit off.
        if (editText == mPhoneNoEdit) {
            if (PhoneUtils.phoneNumberIsValidWithoutNumber(text)) {
                enableVerifyCodeButton(true, false);
                if (mProtocolChecked) {
                    String verifyCode = EditTextUtils.getText(mVerifyCodeEdit);
                    if (PhoneUtils.verifyCodeIsValid(verifyCode)) {
                        enableOpButton(true, false);
                        return;
                    }
                }
            } else {
                enableVerifyCodeButton(false, false);
            }
            enableOpButton(false, false);
        } else if (editText == mVerifyCodeEdit) {
            // In the code field, submit needs a valid code, the ticked agreement and a valid phone
            // number. The code button is left as it is.
            boolean enabled = false;
            if (PhoneUtils.verifyCodeIsValid(text) && mProtocolChecked) {
                String phoneNo = EditTextUtils.getText(mPhoneNoEdit);
                if (PhoneUtils.phoneNumberIsValidWithoutNumber(phoneNo)) {
                    enabled = true;
                }
            }
            enableOpButton(enabled, false);
        }
    }

    @Override
    public void onClick(View view) {

        // The keyboard is closed for every click before the view is matched, including a click on
        // the root view.
        KeyboardUtils.closeKeyboard(getActivity());

        if (view == mLeftView) {
            // Only a button tag of 1 leaves the step. The dialog is cancelled for either answer.
            ConfirmDialog.show(getActivity(), "确定放弃注册吗?", new ConfirmDialog.OnAdapterInteractionListener() {
                @Override
                public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                    if (tag == 1) {
                        popBackStackAndCloseKeyboard();
                    }
                    dialog.cancel();
                }
            });
            return;
        }

        if (view == mVerifyCodeButton) {
            // A gray button still receives clicks, so the flag is checked here.
            if (!mVerifyCodeButtonEnabled) {
                return;
            }

            String phone = EditTextUtils.getText(mPhoneNoEdit);
            if (phone.equals("")) {
                showToastMessage("请输入手机号");
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("type", "regist");
            // This is the only request this fragment sends (default tag 1), so onSuccess does not
            // check the tag; a zero result there starts the code countdown.
            sendRequest(1, "/auth/phone_registered", params, HttpString.class, "v1");
            return;
        }

        if (view == mOpButton) {
            if (!mOpButtonEnabled) {
                return;
            }
            //验证验证码
            mVerifyCodeHandler.verifySecurityCode();
            return;
        }

        if (view == mProtocolImageView) {
            // Ticking recomputes both buttons from the fields through enableButtons. Unticking
            // only disables submit and leaves the code button as it was, since requesting a code
            // does not need the agreement.
            mProtocolChecked = !mProtocolChecked;
            if (mProtocolChecked) {
                enableButtons(false);
                mProtocolImageView.setImageResource(R.drawable.item_selected);
            } else {
                enableOpButton(false, false);
                mProtocolImageView.setImageResource(R.drawable.item_unselected);
            }
            return;
        }

        if (view == mProtocolTextView) {
            // Opening the agreement is left to the host.
            mListener.onClickProtocol();
            return;
        }
    }

    /**
     * 激活或失效按钮状态
     *
     * @param force 是否强制按钮状态而无视重复性
     */
    private void enableButtons(boolean force) {
        // Unlike onInputText, this does not check mProtocolChecked. It is only called while that
        // flag is true.
        String phone = EditTextUtils.getText(mPhoneNoEdit);
        boolean phoneEnabled = PhoneUtils.phoneNumberIsValidWithoutNumber(phone);
        enableVerifyCodeButton(phoneEnabled, force);

        String verifyCode = EditTextUtils.getText(mVerifyCodeEdit);
        boolean verifyCodeEnabled = PhoneUtils.verifyCodeIsValid(verifyCode);
        enableOpButton(phoneEnabled && verifyCodeEnabled, force);
    }

    /**
     * 激活或冻结验证码按钮状态
     */
    private void enableVerifyCodeButton(boolean enabled, boolean force) {
        // A repeated call with the same state does nothing unless force is set, so colours are
        // only reset on a change.
        if (!force && mVerifyCodeButtonEnabled == enabled) {
            return;
        }
        mVerifyCodeButtonEnabled = enabled;

        if (mVerifyCodeButtonEnabled) {
            //激活按钮
            mVerifyCodeButton.setTextColor(mGreenBgTextColor);
            mVerifyCodeButton.setBackgroundResource(R.drawable.button_green_lbg);
        } else {
            //失效按钮
            mVerifyCodeButton.setTextColor(mGrayBgTextColor);
            mVerifyCodeButton.setBackgroundResource(R.drawable.button_gray_lbg);
        }
    }

    /**
     * 激活或冻结操作按钮状态
     */
    private void enableOpButton(boolean enabled, boolean force) {
        // This uses the same change check as enableVerifyCodeButton. The green and gray colours
        // are read in initializeComponent, which must run before this.
        if (!force && mOpButtonEnabled == enabled) {
            return;
        }
        mOpButtonEnabled = enabled;

        if (mOpButtonEnabled) {
            //激活按钮
            mOpButton.setTextColor(mGreenBgTextColor);
            mOpButton.setBackgroundResource(R.drawable.button_green_lbg);
        } else {
            //失效按钮
            mOpButton.setTextColor(mGrayBgTextColor);
            mOpButton.setBackgroundResource(R.drawable.button_gray_lbg);
        }
    }

    @Override
    public void onVerifyCodeResult(int type, String phone, String securityCode) {
        // Any other result type is ignored, leaving the user on this step.
        if (type == VerifyCodeHandler.TYPE_VALIDATE_VERIFYCODE_SUCCESS) {
            //跳转step2
            mListener.onClickStep1OpButton(phone);
        }
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // A nonzero result shows the server's title text and starts no countdown. With zero, the
        // countdown starts only if the handler agrees to begin verification, so a false return
        // leaves the code button without a timer.
        if (result.result != 0) {
            showToastMessage(result.title);
            return;
        }

        //启动验证码计时
        if (mVerifyCodeHandler.startVerification(VerifyCodeHandler.TYPE_GETCODE_REQ_REGISTER)) {
            mVerifyCodeDelayHandler.postDelayed();
        }
    }


    /**
     * Implemented by the host and set through newInstance; after recreation it is taken from the
     * parent fragment or activity in onAttach when they implement it.
     */
    public interface OnFragmentInteractionListener {

        /**
         * 跳转step2
         */
        void onClickStep1OpButton(String phoneNo);

        /**
         * 点击查看协议
         */
        void onClickProtocol();
    }
}
