/*
 * Runs the bind-phone step after login: the user enters a phone number, gets a text code, and the
 * verified number is bound to the account. Edits to either field reach onInputText, which works
 * out from both texts and the protocol flag whether the code button and the confirm button count
 * as enabled. A code button click first asks the server whether the number may be bound (tag 1);
 * on result 0 the VerifyCodeHandler requests a code and the delay handler starts the countdown. A
 * confirm click has the handler check the code, and onVerifyCodeResult then sends the bind request
 * (tag 2), whose success saves the number and notifies the listener. The enabled state lives in
 * two boolean flags that onClick checks, because the buttons are only recoloured and never
 * actually disabled.
 */
package com.prividor.edu.plat.main.fragment.login;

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
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultFragment;
import com.prividor.edu.core.work.http.HttpLoginResult;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.common.VerifyCodeDelayHandler;
import com.prividor.edu.plat.main.model.common.VerifyCodeHandler;

import java.util.HashMap;
import java.util.Map;

public class BindPhoneNumberFragment extends HttpResultFragment 
	implements View.OnClickListener, EditChangedListener.OnEditInputListener, VerifyCodeHandler.OnVerifyCodeListener {

    /**
     * onSuccess compares the tag against the literals 1 and 2, which equal these constants.
     */
    public static final int TASK_TAG_PHONE_VALID = 1;
    public static final int TASK_TAG_BIND_PHONE  = 2;
    //activity用于回调的接口
	public interface OnFragmentInteractionListener {
		void backToLoginActivity();		
		void onClickCompleteBindButton();
		void onClickProtocol();
	}
	/**
	 * Set by newInstance, or taken from the host activity in onCreateView after recreation;
	 * onClick and onSuccess call it without a null check.
	 */
	private OnFragmentInteractionListener mListener;//接口对象    
	
	
	private View mLeftView;
	private TextView mChildTextView;
	private EditText mPhoneNoEdit;
	private EditText mVerifyCodeEdit;
	private Button mVerifyCodeButton;
	private ImageView mProtocolImageView;
	private TextView mProtocolTextView;
	private Button mOpButton;
	
	/**
	 * These flags, not View.isEnabled, decide whether a click on either button does anything.
	 */
	private boolean mVerifyCodeButtonEnabled;
	private boolean mOpButtonEnabled;
	private int mGreenBgTextColor;
	private int mGrayBgTextColor;
	/**
	 * Agreement with the protocol; it starts as true in initializeComponent, and while it is false
	 * the confirm button cannot count as enabled.
	 */
	private boolean mProtocolChecked;
	private VerifyCodeHandler mVerifyCodeHandler;
	private VerifyCodeDelayHandler mVerifyCodeDelayHandler;

	/**
     * 创建一个新的实例 BindPhoneNumberFragment.
     * 
     * @return A new instance of fragment BindPhoneNumberFragment.
     */
    public static BindPhoneNumberFragment newInstance(OnFragmentInteractionListener listener) {
    	
    	BindPhoneNumberFragment fragment = new BindPhoneNumberFragment();
        fragment.mListener = listener;
        
        
        return fragment;
    }

    /**
     * 无参构造函数。
     */
    public BindPhoneNumberFragment() {
    	
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bind_phoneno, container, false);
		// This HttpResultFragment field is set before any request can be sent from this screen.
		mShowLoadingDialog = true;
		// 重建后从宿主取回监听器
		if (mListener == null && getActivity() instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) getActivity();
		}
		// 初始化所有组件。
		initializeComponent(view);
		
		return view;
	}
	
	/**
	 * <p>Description: 页面统计开始(onResume)。</p>
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "绑定手机");
	}

	/**
	 * <p>Description: 页面统计结束(onPause)。</p>
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "绑定手机");
	}

	// 初始化组件。
	private void initializeComponent(View view) {
		
		TextView titleTextView = (TextView) view.findViewById(R.id.title_text);
		mLeftView = view.findViewById(R.id.left_image);
		mChildTextView = (TextView) view.findViewById(R.id.child_text);
		
		mPhoneNoEdit = (EditText) view.findViewById(R.id.phoneno_edit);
		mVerifyCodeEdit = (EditText) view.findViewById(R.id.verify_code_edit);
		mVerifyCodeButton = (Button) view.findViewById(R.id.verify_code_button);
		mProtocolImageView = (ImageView) view.findViewById(R.id.protocol_image);
		mProtocolTextView = (TextView) view.findViewById(R.id.protocol_text);
		mOpButton = (Button) view.findViewById(R.id.op_button);
		
		titleTextView.setText("绑定手机号");
		mLeftView.setOnClickListener(this);
		mVerifyCodeButton.setOnClickListener(this);
		
		
		mProtocolImageView.setOnClickListener(this);
		mProtocolTextView.setOnClickListener(this);
		mOpButton.setOnClickListener(this);
		view.setOnClickListener(this);
		
		// 用户类型为5时显示学生姓名，否则隐藏。
		if(Configuration.getUserType() == 5) {
			// The login result is read from a static field on LoginFragment, and only the first
			// child's name is shown; with no result or no children the text view stays visible
			// with its layout text.
			HttpLoginResult.LoginResult loginResult = LoginFragment.mLoginResult;
			if(loginResult != null) {
				if(loginResult.children != null && loginResult.children.size() > 0) {
					// 显示学生姓名
					mChildTextView.setText("学生姓名：" + loginResult.children.get(0).getName());
				}
			}
		} else {
			mChildTextView.setVisibility(View.GONE);
		}
		
		// Both edits report each change back to onInputText through this listener.
		EditTextUtils.handle(mPhoneNoEdit, 11, 1, this);
		EditTextUtils.handle(mVerifyCodeEdit, 6, 1, this);
		
		// 设置可用按钮颜色
        Resources res = getResources();
        mGreenBgTextColor = res.getColor(R.color.green_bg_title_color);
        mGrayBgTextColor = res.getColor(R.color.deep_bg_title_color);
        
        mProtocolChecked = true;
        // force is needed here: both flags default to false, so an unforced call with a disabled
        // state would return early and never apply the gray style.
        enableButtons(true);
        mVerifyCodeHandler = VerifyCodeHandler.newInstance(getHwActivity(), mPhoneNoEdit, mVerifyCodeEdit, this);
        mVerifyCodeDelayHandler = new VerifyCodeDelayHandler(getActivity(), mVerifyCodeButton);
	}
	
	// 设置发送验证码按钮可用性
	private void enableVerifyCodeButton(boolean enabled, boolean force) {
		// Repainting is skipped when the state is unchanged, unless force is set.
		if(!force && mVerifyCodeButtonEnabled == enabled) return;
		
		mVerifyCodeButtonEnabled = enabled;
		if(enabled) {
			mVerifyCodeButton.setTextColor(mGreenBgTextColor);
			mVerifyCodeButton.setBackgroundResource(R.drawable.button_green_lbg);
		} else {
			mVerifyCodeButton.setTextColor(mGrayBgTextColor);
			mVerifyCodeButton.setBackgroundResource(R.drawable.button_gray_lbg);
		}
	}
	
	private void enableOpButton(boolean enabled, boolean force) {
		if(!force && mOpButtonEnabled == enabled) return;
		
		mOpButtonEnabled = enabled;
		if(enabled) {
			mOpButton.setTextColor(mGreenBgTextColor);
			mOpButton.setBackgroundResource(R.drawable.button_green_lbg);
		} else {
			mOpButton.setTextColor(mGrayBgTextColor);
			mOpButton.setBackgroundResource(R.drawable.button_gray_lbg);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// 取消验证码校验及倒计时
		mVerifyCodeHandler.cancelVerification();
		// Stopping the countdown keeps it from touching the button after the fragment is gone;
		// both handlers exist only if onCreateView ran.
		mVerifyCodeDelayHandler.removeCallbacks();
	}
	



	@Override
	public void onInputText(EditText editText, String inputText) {
		if(editText == mPhoneNoEdit) {
			// A valid phone enables the code button, but the confirm button also needs the
			// protocol checked and a valid code; for example, a valid phone with the code "12"
			// enables the code button and falls through to disable the confirm button.
			if(PhoneUtils.phoneNumberIsValidWithoutNumber(inputText)) {
				enableVerifyCodeButton(true, false);
				
				if(mProtocolChecked) {
					String verifyCode = EditTextUtils.getText(mVerifyCodeEdit);
					if(PhoneUtils.verifyCodeIsValid(verifyCode)) {
						enableOpButton(true, false);
						
						return;
					}
				}
			} else {
				enableVerifyCodeButton(false, false);
			}
			
			enableOpButton(false, false);
		} else if(editText == mVerifyCodeEdit) {
			// This mirrors the phone branch: a valid code with the protocol checked still needs a
			// valid phone before the confirm button counts as enabled.
			if(PhoneUtils.verifyCodeIsValid(inputText) && mProtocolChecked) {
				String phoneNo = EditTextUtils.getText(mPhoneNoEdit);
				if(PhoneUtils.phoneNumberIsValidWithoutNumber(phoneNo)) {
					enableOpButton(true, false);
					
					return;
				}
			}
			
			enableOpButton(false, false);
		}
	}
	
	@Override
	public void onClick(View view) {
		// The keyboard is closed on every click, including taps on the root view, which is
		// registered only so that tapping outside the fields hides it.
		KeyboardUtils.closeKeyboard(getActivity());
		if(view == mLeftView) {
			mListener.backToLoginActivity();
		} else if(view == mVerifyCodeButton) {
			if(!mVerifyCodeButtonEnabled) return;
			
			String phoneNo = EditTextUtils.getText(mPhoneNoEdit);
			// An empty number can still reach this point only if the flag was left set after the
			// phone field was cleared.
			if(phoneNo.equals("")) {
				showToastMessage("请输入手机号");
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneNo);
			params.put("type", "bind");
			// The answer comes back in onSuccess under tag 1, and only result 0 goes on to request
			// a code.
			sendRequest(1, "/auth/phone_registered", params, HttpString.class, TASK_TAG_PHONE_VALID, "v1");
		} else if(view == mOpButton) {
			if(!mOpButtonEnabled) return;		
					
			// The code check runs in VerifyCodeHandler, and its outcome arrives in
			// onVerifyCodeResult.
			mVerifyCodeHandler.verifySecurityCode();
		} else if(view == mProtocolImageView) {
			// Checking again recomputes both buttons from the current texts, unforced; unchecking
			// only turns off the confirm button and leaves the code button as it was.
			mProtocolChecked = !mProtocolChecked;
			if(mProtocolChecked) {// 已选中
				enableButtons(false);
				mProtocolImageView.setImageResource(R.drawable.item_selected);
			} else {// 未选中
				enableOpButton(false,false);
				mProtocolImageView.setImageResource(R.drawable.item_unselected);
			}
		} else if(view == mProtocolTextView) {
			mListener.onClickProtocol();
		}
	}
	
	/**
	 * Both states come from the texts alone, not from the protocol flag; for example, a valid
	 * phone with a valid code enables both buttons, and an invalid phone disables both.
	 */
	protected void enableButtons(boolean force) {
		String phoneNo = EditTextUtils.getText(mPhoneNoEdit);
		boolean verEnabled = PhoneUtils.phoneNumberIsValidWithoutNumber(phoneNo);
		enableVerifyCodeButton(verEnabled, force);
		
		String verifyCode = EditTextUtils.getText(mVerifyCodeEdit);
		enableOpButton(verEnabled && PhoneUtils.verifyCodeIsValid(verifyCode),
				force);
	}

	@Override
	public void onVerifyCodeResult(int result, String phoneNo,
			final String verifyCode) {
		// 验证码匹配时提交绑定请求
		if(result == VerifyCodeHandler.TYPE_VALIDATE_VERIFYCODE_SUCCESS) {
			// Any other result is ignored here, and the number sent is the one the handler
			// verified, not whatever the phone field now holds.
			UserInfo userInfo = Configuration.getUserInfo();
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(userInfo.id));
			params.put("phone", phoneNo);
			sendRequest(2, "/auth/bind_phone", params, HttpString.class, TASK_TAG_BIND_PHONE, "v2");
		}
	}
	@Override
	public void onSuccess(int tag, HttpResult result) {
		if(tag == 1) {
			// A non-zero result shows the server's title as a toast, and the flow stops there.
			if(result.result != 0) {
				showToastMessage(result.title);
			} else {
				// The countdown on the code button starts only when the handler reports that it
				// started the verification.
				if(mVerifyCodeHandler.startVerification(VerifyCodeHandler.TYPE_GETCODE_REQ_BIND)) {// 验证成功启动倒计时
					mVerifyCodeDelayHandler.postDelayed();
				}
			}
		}
		else if(tag == 2) {
			if(result.result != 0) {
				showToastMessage(result.title);
			} else {
				// The saved number comes from the handler, so it matches the number sent in the
				// bind request.
				String bindPhone = mVerifyCodeHandler.getPhoneNo();
				Configuration.saveBindPhoneNo(bindPhone);
				mListener.onClickCompleteBindButton();
			}
		}
	}
}
