/*
 * Second registration step: the user types a password twice and submits it together with the phone
 * number carried over from step one. onInputText enables the submit button once both fields are
 * non-empty. onClick then checks that the two passwords match before handing the phone number and
 * password to the listener. The phone number is kept both in a field and in the arguments bundle,
 * so onCreate can restore it after recreation.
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
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.plat.R;

/**
 * 注册第二步fragment
 */
public class ParentRegisterStep2Fragment extends HwFragment implements
        View.OnClickListener, EditChangedListener.OnEditInputListener {

    private View mContentView;
    private View mLeftView;
    private EditText mNewPwdEdit;
    private EditText mConfirmPwdEdit;
    private Button mOpButton;

    private int mGreenBgTextColor;
    private int mGrayBgTextColor;

    /**
     * Tracks the submit state. The button is never disabled as a view, so onClick tests this flag.
     */
    private boolean mOpButtonEnabled;
    /**
     * Null after recreation until onCreate reads it back from the arguments.
     */
    private String mPhoneNo; //注册手机号
    private OnFragmentInteractionListener mListener;
    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String ARG_PHONE_NO = "phoneno";

    public static ParentRegisterStep2Fragment newInstance(String phoneno, OnFragmentInteractionListener listener) {
        ParentRegisterStep2Fragment fragment = new ParentRegisterStep2Fragment();
        // The phone number is also kept in the arguments so it survives recreation; the listener
        // is taken from the host in onCreate when the fragment is recreated.
        fragment.mPhoneNo = phoneno;
        fragment.mListener = listener;
        Bundle args = new Bundle();
        args.putString(ARG_PHONE_NO, phoneno);
        fragment.setArguments(args);
        return fragment;
    }

    public ParentRegisterStep2Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This only fills in values that newInstance did not set. The listener lookup prefers the
        // parent fragment over the activity, and leaves the field null if neither implements the
        // interface.
        if (mPhoneNo == null && getArguments() != null) {
            mPhoneNo = getArguments().getString(ARG_PHONE_NO);
        }
        if (mListener == null) {
            if (getParentFragment() instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) getParentFragment();
            } else if (getActivity() instanceof OnFragmentInteractionListener) {
                mListener = (OnFragmentInteractionListener) getActivity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_parentregister_step2, container, false);
        initializeComponent(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "家长注册-步骤2");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "家长注册-步骤2");
    }

    private void initializeComponent(View rootView) {
        mContentView = rootView;
        mLeftView = rootView.findViewById(R.id.left_image);

        TextView titleTextView = rootView.findViewById(R.id.title_text);

        mNewPwdEdit = rootView.findViewById(R.id.newpwd_edit);
        mConfirmPwdEdit = rootView.findViewById(R.id.confirmpwd_edit);
        mOpButton = rootView.findViewById(R.id.op_button);

        //设置UI属性
        titleTextView.setText("设置密码");

        //设置监听属性
        mLeftView.setOnClickListener(this);
        mOpButton.setOnClickListener(this);
        // A tap on the root only closes the keyboard, since onClick has no branch for it.
        mContentView.setOnClickListener(this);

        //处理属性监听器
        EditTextUtils.handle(mNewPwdEdit, 16, 2, this);
        EditTextUtils.handle(mConfirmPwdEdit, 16, 2, this);

        final Resources res = getResources();
        mGreenBgTextColor = res.getColor(R.color.green_bg_title_color);
        mGrayBgTextColor = res.getColor(R.color.deep_bg_title_color);

        // Forced because the default false flag would otherwise make enableOpButton return before
        // painting the gray state.
        enableOpButton(false, true);
    }

    /**
     * 输入框输入文字
     */
    @Override
    public void onInputText(EditText editText, String text) {

        // Both branches enable submit only when both fields are non-empty, and neither compares
        // them. Example: a new password "abc" with confirmation "abd" enables the button; the
        // mismatch is caught in onClick.
        if (editText == mNewPwdEdit) {
            boolean enabled = false;
            if (!StringUtils.isEmpty(text)) {
                String confirm = EditTextUtils.getText(mConfirmPwdEdit);
                if (!StringUtils.isEmpty(confirm)) {
                    enabled = true;
                }
            }
            enableOpButton(enabled, false);
        } else if (editText == mConfirmPwdEdit) {
            boolean enabled = false;
            if (!StringUtils.isEmpty(text)) {
                String newPwd = EditTextUtils.getText(mNewPwdEdit);
                if (!StringUtils.isEmpty(newPwd)) {
                    enabled = true;
                }
            }
            enableOpButton(enabled, false);
        }
    }

    @Override
    public void onClick(View view) {

        KeyboardUtils.closeKeyboard(getActivity());

        if (view == mLeftView) {
            // Going back pops the back stack directly, without the confirmation dialog used in
            // step one.
            getActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        if (view == mOpButton) {
            if (!mOpButtonEnabled) {
                return;
            }
            // Without a phone number, submission stops silently with no message.
            if (StringUtils.isEmpty(mPhoneNo)) {
                return;
            }

            String newPwd = EditTextUtils.getText(mNewPwdEdit);
            if (newPwd.equals("")) {
                showToastMessage("请输入密码");
                return;
            }

            String confirmPwd = EditTextUtils.getText(mConfirmPwdEdit);
            if (confirmPwd.equals("")) {
                showToastMessage("请输入确认密码");
                return;
            }

            // Only identical text in both fields passes, and the new password is what goes to the
            // listener.
            if (!newPwd.equals(confirmPwd)) {
                showToastMessage("密码与确认密码不一致");
                return;
            }

            mListener.onClickStep2OpButton(mPhoneNo, newPwd);
            return;
        }
    }

    /**
     * 激活或冻结操作按钮状态
     */
    private void enableOpButton(boolean enabled, boolean force) {
        // An unchanged state is skipped unless forced. The colours come from initializeComponent,
        // which runs first.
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


    /**
     * Implemented by the host; set through newInstance or taken from the host on recreation.
     */
    public interface OnFragmentInteractionListener {

        /**
         * 开始注册
         */
        void onClickStep2OpButton(String phone, String password);
    }

}
