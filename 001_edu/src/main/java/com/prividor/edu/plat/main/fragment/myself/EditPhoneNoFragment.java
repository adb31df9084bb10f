/*
 * Changes the signed-in user's bound phone number in two server steps. Tapping the code button
 * first asks /auth/phone_registered whether the typed number is taken. A result of 3 lets
 * VerifyCodeHandler send a code and makes VerifyCodeDelayHandler start its delay on the button. A
 * caller then invokes editPhoneNo, and when VerifyCodeHandler reports a validated code through
 * onVerifyCodeResult, the fragment posts /auth/bind_phone. Both replies come back through
 * onSuccess, told apart by the request tag, and a successful bind pops the fragment off the back
 * stack.
 */
package com.prividor.edu.plat.main.fragment.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.common.VerifyCodeDelayHandler;
import com.prividor.edu.plat.main.model.common.VerifyCodeHandler;

import java.util.HashMap;
import java.util.Map;

public class EditPhoneNoFragment extends HttpResultStatusFragment<HwStatusFragment.OnFragmentStatusListener>
                                    implements View.OnClickListener, VerifyCodeHandler.OnVerifyCodeListener {

    private View mContentView;
    private EditText mPhoneNoEdit;
    private EditText mVerifyCodeEdit;
    private Button mVerifyCodeButton;

    private VerifyCodeHandler mVerifyCodeHandler;
    private VerifyCodeDelayHandler mVerifyCodeDelayHandler;

    public static EditPhoneNoFragment newInstance() {
        EditPhoneNoFragment fragment = new EditPhoneNoFragment();
        return fragment;
    }

    public EditPhoneNoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_edit_phoneno, container, false);

        initializeComponent(root);

        return root;

    }

    private void initializeComponent(View view) {
        mContentView = view;

        mPhoneNoEdit = (EditText)view.findViewById(R.id.phoneno_edit);
        mVerifyCodeEdit = (EditText)view.findViewById(R.id.verify_code_edit);
        mVerifyCodeButton = (Button)view.findViewById(R.id.verify_code_button);
        mVerifyCodeButton.setOnClickListener(this);

        // Clicks on the bare content area also reach onClick, which closes the soft keyboard; they
        // match no button, so nothing else happens.
        mContentView.setOnClickListener(this);

        addHeaderImage(view, R.id.header_image);

        // Built with both edit fields and this fragment as listener, so the handler reads the
        // number and code itself and reports back through onVerifyCodeResult.
        mVerifyCodeHandler = VerifyCodeHandler.newInstance(getHwActivity(),
                mPhoneNoEdit, mVerifyCodeEdit, this);

        mVerifyCodeDelayHandler =
                new VerifyCodeDelayHandler(getActivity(), mVerifyCodeButton);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both handlers are stopped here, so no pending verification or delayed button callback is
        // left running after the fragment is destroyed.
        mVerifyCodeHandler.cancelVerification();
        mVerifyCodeDelayHandler.removeCallbacks();
    }

    @Override
    public void onClick(View view) {
        // Runs first for every click, including the background view, so the keyboard closes even
        // when the number turns out to be empty.
        KeyboardUtils.closeKeyboard(getActivity());

        if (view == mVerifyCodeButton) {
            String phoneNo = EditTextUtils.getText(mPhoneNoEdit);

            // An empty number shows a "please enter a phone number" toast and sends nothing.
            if (phoneNo.equals("")) {
                showToastMessage("请输入手机号");

                return;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phoneNo);
            params.put("type", "");

            // The 4 is the tag that onSuccess tests to recognise this reply; the bind request
            // below passes no such tag and is handled by the else branch there.
            sendRequest(1, "/auth/phone_registered", params, HttpString.class, 4, "v1");
        }
    }

    /**
     * Returns whatever verifySecurityCode returns; the bind itself only happens later, when the
     * handler calls onVerifyCodeResult with the success type.
     */
    public boolean editPhoneNo()
    {
        return mVerifyCodeHandler.verifySecurityCode();
    }

    @Override
    public void onVerifyCodeResult(int type, String phone, String code) {
        // Any other result type is ignored, so no bind request goes out.
        if (type == VerifyCodeHandler.TYPE_VALIDATE_VERIFYCODE_SUCCESS) {
            UserInfo userInfo = Configuration.getUserInfo();

            Map<String, String> params = new HashMap<String, String>();
            // The user id and login name come from the stored UserInfo, and the phone is the value
            // the handler passes in with the verified code.
            params.put("userId", String.valueOf(userInfo.id));
            params.put("phone", phone);
            params.put("loginName", String.valueOf(userInfo.loginName));

            sendRequest(2, "/auth/bind_phone", params, HttpString.class, "v2");
        }
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        if (4 == (Integer)tag) {
            // Result 0 is reported as an already registered number and stops here; 3 is the only
            // value that starts verification; any other value shows the server's title.
            switch (result.result) {
            case 0:
                showToastMessage("该手机号已被注册，请重新输入");
                return;
            case 3:
                // The delay is posted only when startVerification returns true, so a refused start
                // leaves the button's delay untouched.
                if (mVerifyCodeHandler.startVerification(VerifyCodeHandler.TYPE_GETCODE_REQ_CHANGE)) {
                    mVerifyCodeDelayHandler.postDelayed();
                }
                break;
            default:
                showToastMessage(result.title);
                return;
            }
        }
        else {
            // For the bind reply, any non-zero result shows the server's title and keeps the
            // screen open.
            if (result.result != 0) {
                showToastMessage(result.title);
                return;
            }

            popBackStackAndCloseKeyboard();
            showToastMessage("修改手机成功");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reported to Baidu Mobile Statistics under the same page name that onPause ends, so each
        // visit is opened and closed as a pair.
        StatService.onPageStart(getActivity(), "修改手机号码");
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "修改手机号码");
    }

}
