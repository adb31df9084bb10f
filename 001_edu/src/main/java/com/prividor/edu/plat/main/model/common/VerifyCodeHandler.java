/*
 * Drives a two-step SMS check over HttpClient. startVerification sends the typed number and a code
 * type to /getVerifyCode, and a successful reply turns that number into the confirmed mPhoneNo.
 * verifySecurityCode then requires the phone field to still match mPhoneNo and posts it with the
 * typed code to /Verify. mStatus rejects a new request while one is outstanding. The
 * HttpResultListener callbacks, routed by the Integer userTag, reset the status and report the
 * outcome through OnVerifyCodeListener. A loading dialog is shown between onPrepare and onFinish.
 */
package com.prividor.edu.plat.main.model.common;

import android.widget.EditText;

import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpClient;
import com.prividor.edu.core.work.http.HttpRequestTask;

import java.util.HashMap;
import java.util.Map;

public class VerifyCodeHandler implements HttpRequestTask.HttpResultListener {
	/**
	 * Values sent as the "type" parameter of /getVerifyCode.
	 */
	public static final int TYPE_GETCODE_REQ_REGISTER = 1;
	public static final int TYPE_GETCODE_REQ_FINDBACK = 2;
	public static final int TYPE_GETCODE_REQ_CHANGE = 3;
	public static final int TYPE_GETCODE_REQ_BIND = 4;

	/**
	 * Result codes passed to OnVerifyCodeListener.onVerifyCodeResult.
	 */
	public static final int TYPE_GET_VERIFYCODE_SUCCESS = 1;
	public static final int TYPE_GET_VERIFYCODE_FAILED = 2;
	public static final int TYPE_VALIDATE_VERIFYCODE_SUCCESS = 3;
	public static final int TYPE_VALIDATE_VERIFYCODE_FAILED = 4;

	/**
	 * userTag values. The callbacks cast userTag to Integer, so any other tag type would throw.
	 */
	public static final int TASK_TAG_GETCODE = 1;
	public static final int TASK_TAG_VERIFY = 2;

	private static final int STATUS_NONE = 1;
	private static final int STATUS_GETCODING = 2;
	private static final int STATUS_VERIFYING = 3;

	private int mStatus = STATUS_NONE;
	/**
	 * mTempPhoneNo is the number of the pending code request. mPhoneNo is set only after the
	 * server confirms sending, and it is cleared when a new request starts.
	 */
	private String mTempPhoneNo;
	private String mPhoneNo;
	private String mVerifyCode;
	private HwActivity mActivity;
	private EditText mPhoneNoEdit;
	private EditText mVerifyCodeEdit;
	private OnVerifyCodeListener mListener;
	
	public interface OnVerifyCodeListener {
		public void onVerifyCodeResult(int resultCode, String phoneNoEdit, String verifyCodeEdit);
	}

	public static VerifyCodeHandler newInstance(HwActivity activity, EditText phoneNoEdit, EditText verifyCodeEdit, OnVerifyCodeListener listener) {
		return new VerifyCodeHandler(activity, phoneNoEdit, verifyCodeEdit, listener);
	}

	public VerifyCodeHandler(HwActivity activity, EditText phoneNoEdit, EditText verifyCodeEdit, OnVerifyCodeListener listener) {
		mActivity = activity;
		mPhoneNoEdit = phoneNoEdit;
		mVerifyCodeEdit = verifyCodeEdit;
		mListener = listener;
	}

	private void showToastMessage(String msg) {
		ToastUtils.showBottomToastMessage(mActivity, msg);
	}

	/**
	 * Every request goes through HttpClient with this object as its listener and the same trailing
	 * "v1" argument.
	 */
	private HttpRequestTask sendRequest(int reqType, String url, Map<String, String> params, Class<?> modelClazz, Object userTag) {
		return HttpClient.sendRequest(mActivity, this, reqType, url, params, modelClazz, userTag, "v1");
	}

	/**
	 * Returns null until a code has been sent successfully, and again once a new code request
	 * starts.
	 */
	public String getPhoneNo() {
		return mPhoneNo;
	}

	/**
	 * Returns true only when a request was sent. Being busy or having an empty phone field shows a
	 * toast and returns false with no state changed.
	 */
	public boolean startVerification(int codeType) {
		boolean success = false;
		if (mStatus == STATUS_GETCODING) {
			showToastMessage("正在获取验证码，请稍后再试！");
			return success;
		}
		if (mStatus == STATUS_VERIFYING) {
			showToastMessage("正在校验验证码，请稍后再试！");
			return success;
		}
		String phoneNo = EditTextUtils.getText(mPhoneNoEdit);
		if (phoneNo.equals("")) {
			showToastMessage("请输入手机号");
			return success;
		}
		mStatus = STATUS_GETCODING;
		mTempPhoneNo = phoneNo;
		// Clearing the confirmed number here makes verifySecurityCode refuse with "手机号无效" until
		// this new request succeeds, even if an earlier number had been confirmed.
		mPhoneNo = null;
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNO", phoneNo);
		params.put("type", String.valueOf(codeType));
		sendRequest(1, "/getVerifyCode", params, HttpString.class, TASK_TAG_GETCODE);
		success = true;
		return success;
	}

	public boolean verifySecurityCode() {
		boolean success = false;
		if (mStatus == STATUS_GETCODING) {
			showToastMessage("正在获取验证码，请稍后再试！");
			return success;
		}
		if (mStatus == STATUS_VERIFYING) {
			showToastMessage("正在校验验证码，请稍后再试！");
			return success;
		}
		// Checks run in this order: busy status, confirmed number, both inputs, then a match.
		// Example: a code sent to number A followed by editing the field to B is refused before
		// any request is made.
		if (StringUtils.isEmpty(mPhoneNo)) {
			showToastMessage("手机号无效");
			return success;
		}
		String phoneNo = EditTextUtils.getText(mPhoneNoEdit);
		if (phoneNo.equals("")) {
			showToastMessage("请输入手机号");
			return success;
		}
		String verifyCode = EditTextUtils.getText(mVerifyCodeEdit);
		if (verifyCode.equals("")) {
			showToastMessage("请输入验证码");
			return success;
		}
		if (!phoneNo.equals(mPhoneNo)) {
			showToastMessage("你输入的手机号与验证手机号不符");
			return success;
		}
		mStatus = STATUS_VERIFYING;
		mVerifyCode = verifyCode;
		Map<String, String> params = new HashMap<String, String>();
		params.put("phoneNO", phoneNo);
		params.put("code", verifyCode);
		sendRequest(1, "/Verify", params, HttpString.class, TASK_TAG_VERIFY);
		success = true;
		return success;
	}

	public void cancelVerification() {
	}

	@Override
	public void onPrepare(Object userTag) {
		LoadingFragment.showDialog(mActivity.getSupportFragmentManager());
	}

	@Override
	public void onFailed(Object userTag, int resultCode) {
		// The status is reset before the listener runs, so the listener may start another request
		// from inside the callback.
		mStatus = STATUS_NONE;
		switch ((Integer) userTag) {
		case TASK_TAG_GETCODE:
			// A failed code request reports the attempted number with a null code. A failed check
			// reports the confirmed number and the typed code.
			mListener.onVerifyCodeResult(TYPE_GET_VERIFYCODE_FAILED, mTempPhoneNo, null);
			break;
		case TASK_TAG_VERIFY:
			mListener.onVerifyCodeResult(TYPE_VALIDATE_VERIFYCODE_FAILED, mPhoneNo, mVerifyCode);
			break;
		}
		HttpClient.showToastMessage(mActivity, resultCode);
	}

	@Override
	public void onSuccess(Object userTag, HttpResult resultData) {
		mStatus = STATUS_NONE;
		switch ((Integer) userTag) {
		case TASK_TAG_GETCODE:
			// isSuccess decides from resultData and is given a fallback message. On success the
			// pending number is promoted to confirmed and the code field is cleared, so an older
			// code is not submitted against the new number.
			if (HttpClient.isSuccess(mActivity, resultData, "获取验证码失败")) {
				mPhoneNo = mTempPhoneNo;
				mVerifyCodeEdit.setText("");
				mListener.onVerifyCodeResult(TYPE_GET_VERIFYCODE_SUCCESS, mPhoneNo, "");
				showToastMessage("验证码已发出，请查收");
			} else {
				mListener.onVerifyCodeResult(TYPE_GET_VERIFYCODE_FAILED, mTempPhoneNo, null);
			}
			break;
		case TASK_TAG_VERIFY:
			if (HttpClient.isSuccess(mActivity, resultData, "校验验证码失败")) {
				mListener.onVerifyCodeResult(TYPE_VALIDATE_VERIFYCODE_SUCCESS, mPhoneNo, mVerifyCode);
			} else {
				mListener.onVerifyCodeResult(TYPE_VALIDATE_VERIFYCODE_FAILED, mPhoneNo, mVerifyCode);
			}
			break;
		}
	}

	/**
	 * Closes the loading dialog opened in onPrepare for either request.
	 */
	@Override
	public void onFinish(Object userTag) {
		LoadingFragment.closeDialog();
	}
}
