/*
 * A focusable popup panel shown at the bottom-right of the screen. It is 73% of the screen width
 * wide, dims the host activity while showing, and restores it on dismiss. It is also its own HTTP
 * result listener, because both sendRequest overloads pass this window to HttpClient. The
 * callbacks below therefore receive the request's progress: subclasses set mShowLoadingDialog to
 * get a loading dialog around requests, and override onSuccess to read replies.
 */
package com.prividor.edu.core.work.window;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.util.ActivityUtils;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpClient;
import com.prividor.edu.core.work.http.HttpRequestTask;

import java.util.Map;

public class RightPopupWindow extends PopupWindow implements
		PopupWindow.OnDismissListener, View.OnTouchListener,
		HttpRequestTask.HttpResultListener {
	/**
	 * Alpha applied to the activity window while the popup shows; onDismiss resets it to 1.0.
	 */
	private static final float TRANS_ALPHA = 0.7f;

	protected HwActivity mActivity;
	protected boolean mShowLoadingDialog = false;

	/**
	 * When false, show and onDismiss leave the activity window's alpha untouched.
	 */
	private boolean mUpdateBackground;

	public static RightPopupWindow newInstance(HwActivity activity, int resId) {
		View contentView = LayoutInflater.from(activity).inflate(resId, null);

		Point screen = ScreenUtils.getScreenSize(activity);
		// For example, a 1080 x 1920 screen gives a 788 x 1920 window, because the cast truncates
		// 788.4.
		int width = (int) (screen.x * 0.73);
		int height = screen.y;

		return new RightPopupWindow(activity, contentView, width, height, true);
	}

	public RightPopupWindow(HwActivity activity, View contentView, int width,
			int height, boolean updateBackground) {
		super(contentView, width, height, false);

		setFocusable(true);
		// The interceptor below sees each touch before the popup handles it.
		setTouchInterceptor(this);

		mActivity = activity;
        mUpdateBackground = updateBackground;

        setOnDismissListener(this);
	}

	public RightPopupWindow(HwActivity activity, View contentView) {
		// Size 0 only satisfies the main constructor; the real size comes from the activity's
		// drawing rectangle just after.
		this(activity, contentView, 0, 0, true);

		Rect rect = ScreenUtils.getDrawingRect(activity);
		setWidth((int)(rect.width() * 0.73));
		setHeight(rect.height());
	}

	@Override
	public void onDismiss() {
        if (mUpdateBackground) {
		    WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 1.0f;
			mActivity.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Returning true consumes the event. An x below 0 lies left of the popup's content, so those
	 * touches stop here instead of reaching the popup's own handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// consume touches to the left of the window
		return (event.getX() < 0);
	}

	public void show(View view, boolean animation) {
		if (animation) {
			// The style is only ever set, never cleared, so once an animated show has run, later
			// calls with false still use it.
			setAnimationStyle(R.style.Right_Popup_Window);
		}

        showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);

		if (mUpdateBackground) {
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = TRANS_ALPHA;
            mActivity.getWindow().setAttributes(lp);
        }
	}

    public void show() {
        // Uses the activity's root view as the anchor.
        show(ActivityUtils.getRootView(mActivity), true);
    }

	public HttpRequestTask sendRequest(int method, String path,
			Map<String, String> params, Class<?> resultCls, int tag,
			String version) {
		return HttpClient.sendRequest(mActivity, this, method, path, params,
				resultCls, Integer.valueOf(tag), version);
	}

	public HttpRequestTask sendRequest(int method, String path,
			Map<String, String> params, Class<?> resultCls, String version) {
		return HttpClient.sendRequest(mActivity, this, method, path, params,
				resultCls, version);
	}

	public <T> T getResultData(HttpResult result, String failed) {
		return HttpClient.<T>getResultData(mActivity, result, failed);
	}

	@Override
	public void onPrepare(Object obj) {
		if (mShowLoadingDialog) {
			// 每次都显示进度框
			LoadingFragment.showDialog(mActivity.getSupportFragmentManager());
		}
	}

	@Override
	public void onFailed(Object obj, int failed) {
		HttpClient.showToastMessage(mActivity, failed);
	}

	@Override
	public void onSuccess(Object obj, HttpResult result) {
	}

	@Override
	public void onFinish(Object obj) {
		if (mShowLoadingDialog) {
			LoadingFragment.closeDialog();
		}
	}
}
