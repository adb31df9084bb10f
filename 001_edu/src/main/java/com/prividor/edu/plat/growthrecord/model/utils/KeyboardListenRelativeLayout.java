/*
 * Infers the soft keyboard from this layout's own height. It remembers the tallest height seen at
 * the current width, treats any shorter height as the keyboard being shown and reports the
 * difference, then reports hidden once the height is back. The listener is optional and receives
 * one of the two negative state constants.
 */
package com.prividor.edu.plat.growthrecord.model.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听软键盘弹出和隐藏的布局：窗口随键盘缩小时报告弹出及键盘高度，恢复原高度时报告隐藏
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;
    private int mFullHeight;
    private boolean mHasKeyboard = false;

    public KeyboardListenRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.onKeyboardStateChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 宽度变化（首次布局或旋转屏幕）时重新记下不含键盘的高度
        if (w != oldw || h > mFullHeight) {
            mFullHeight = h;
        }
        if (h < mFullHeight) {
            mHasKeyboard = true;
            notifyState(KEYBOARD_STATE_SHOW, mFullHeight - h);
        } else if (mHasKeyboard) {
            mHasKeyboard = false;
            notifyState(KEYBOARD_STATE_HIDE, 0);
        }
    }

    private void notifyState(int state, int keyboardHeight) {
        if (onKeyboardStateChangedListener != null) {
            onKeyboardStateChangedListener.onKeyboardStateChanged(state, keyboardHeight);
        }
    }

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state, int keyboardHeight);
    }
}
