/*
 * Acts as an image loading listener that paints a placeholder drawable into an ImageView when
 * loading starts and swaps in the loaded bitmap when loading completes. The placeholder id is
 * fixed per instance by the factory methods, or changed later with setDefaultResourceId or setSex;
 * sex 0 picks the man head, 1 the woman head, and any other value the generic head. displayImage
 * and displayRoundImage hand this object to ImageHelper as the callback. Failure and cancellation
 * do nothing, so the placeholder set at start stays.
 */
package com.prividor.edu.core.work.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.work.conf.Configuration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CallbackImageLoader implements ImageLoadingListener {

	public static CallbackImageLoader newInstance(int defaultResId) {
		return new CallbackImageLoader(defaultResId);
	}
	
	public static CallbackImageLoader newInstanceWithDefault() {
		return newInstance(R.drawable.sys_default);
	}

	public static CallbackImageLoader newInstanceWithHead() {
		return newInstance(R.drawable.head_default);
	}


	public static CallbackImageLoader newInstanceWithUser() {
		int resid = R.drawable.head_default;
		// Reads the current user's sex from Configuration when the instance is created; a later
		// change there does not update this instance.
		int sex = Configuration.getUserSex();
		if (sex == 0) {
			resid = R.drawable.head_man_default;
		} else if (sex == 1) {
			resid = R.drawable.head_woman_default;
		} else {
			resid = R.drawable.head_default;
		}
		return newInstance(resid);
	}
	
	public static CallbackImageLoader newInstanceWithDefaultRound(int radius) {
		CallbackImageLoader callback = newInstanceWithDefault();
		callback.setDefaultResourceId(R.drawable.sys_default);
		return callback;
	}
	
	
	
	private int mDefaultResourceId = R.drawable.sys_default;
	
	public CallbackImageLoader(int defaultResId) {
		mDefaultResourceId = defaultResId;
	}
	
	public void setDefaultResourceId(int resId) {
		mDefaultResourceId = resId;
	}
	
	public void setSex(int sex) {
		switch (sex) {
		case 0:
			mDefaultResourceId = R.drawable.head_man_default;
			break;
		case 1:
			mDefaultResourceId = R.drawable.head_woman_default;
			break;
		default:
			mDefaultResourceId = R.drawable.head_default;
			break;
		}
	}
	
	public void displayImage(String imageUri, ImageView imageView) {
		ImageHelper.displayImage(imageUri, imageView, this);
	}
	
	public void displayRoundImage(String imageUri, ImageView imageView) {
		ImageHelper.displayRoundImage(imageUri, imageView, this);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// Views that are not ImageViews are left untouched by every callback.
		if (view instanceof ImageView) {
			((ImageView)view).setImageResource(mDefaultResourceId);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (view instanceof ImageView) {
			// A completed load that delivers no bitmap falls back to the placeholder.
			if (loadedImage != null) {
				((ImageView)view).setImageBitmap(loadedImage);
			} else {
				((ImageView)view).setImageResource(mDefaultResourceId);
			}
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
