/*
 * Runs a 60-second countdown on a verification-code button. postDelayed greys out and disables the
 * button, sets the counter and schedules mRunnable one second later on mHandler. Each tick
 * decrements the counter and shows the remaining seconds, re-posting itself until the counter
 * reaches zero. At zero it restores the label and re-enables the button. removeCallbacks drops the
 * pending tick and leaves the button as it is.
 */
package com.prividor.edu.plat.main.model.common;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.widget.Button;

import com.prividor.edu.plat.R;

public class VerifyCodeDelayHandler {
	private int mGreenBgTextColor;
	private int mGrayBgTextColor;
	private Button mVerifyCodeButton;
	
	public VerifyCodeDelayHandler(Context context, Button verifyCodeButton) {
		mVerifyCodeButton = verifyCodeButton;
		Resources res = context.getResources();
		mGreenBgTextColor = res.getColor(R.color.green_bg_title_color);
		mGrayBgTextColor = res.getColor(R.color.deep_bg_title_color);
	}
	
	private void enableVerifyCodeButton(boolean enable) {
		if (enable) {
			mVerifyCodeButton.setTextColor(mGreenBgTextColor);
			mVerifyCodeButton.setBackgroundResource(R.drawable.button_green_lbg);
		} else {
			mVerifyCodeButton.setTextColor(mGrayBgTextColor);
			mVerifyCodeButton.setBackgroundResource(R.drawable.button_gray_lbg);
		}
		mVerifyCodeButton.setEnabled(enable);
	}

	/**
	 * Remaining seconds. Zero means no countdown is running, and the runnable then does nothing.
	 */
	private int mWaitSeconds = 0;
	/**
	 * A Handler built with no arguments uses the looper of the constructing thread, so the button
	 * updates run on that thread.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Trace: postDelayed sets 60, and the first tick a second later shows "重新获取(59秒)". The
			// 60th tick reaches 0 and restores "获取验证码". Until the first tick, the button keeps
			// whatever text it had.
			if (mWaitSeconds > 0) {
				mWaitSeconds--;
				if (mWaitSeconds <= 0) {
					mVerifyCodeButton.setText("获取验证码");
					enableVerifyCodeButton(true);
				} else {
					mVerifyCodeButton.setText(String.format("重新获取(%d秒)", mWaitSeconds));
					mHandler.postDelayed(this, 1000);
				}
			}
		}
	};
	/**
	 * Cancels only the pending tick without resetting the counter or the button. The button
	 * therefore stays disabled with its last countdown text.
	 */
	public void removeCallbacks() {
		mHandler.removeCallbacks(mRunnable);
	}
	public void postDelayed() {
		enableVerifyCodeButton(false);
		mWaitSeconds = 60;
		mHandler.postDelayed(mRunnable, 1000);
	}
}
