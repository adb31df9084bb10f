/*
 * Support FragmentActivity base that can turn a child view into a button dragged inside its
 * parent. One touch listener tracks the press, decides whether the finger moved far enough to
 * count as a drag, clamps the view's position to the parent, and clicks the view on release only
 * when no drag happened.
 */
package com.prividor.edu.core.work.activity;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Base of HwActivity: a support FragmentActivity that can also make a floating button draggable.
 */
public class BaseActivity4 extends FragmentActivity {

    /**
     * 使按钮可以在父容器内拖动。移动不超过系统的触摸阈值时按点击处理。
     *
     * @param button 要拖动的按钮，应为parent的直接子视图
     * @param parent 拖动范围
     */
    public void setDragButton(View button, final View parent) {
        // The system touch slop in pixels, scaled for the display, sets how far the finger may
        // move before a press becomes a drag.
        final int touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        button.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX, mDownY, mStartX, mStartY;
            private boolean mDragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because they do not shift as the view moves.
                    // Event coordinates relative to the moving view would feed back into the
                    // offset.
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mStartX = v.getX();
                    mStartY = v.getY();
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    // The distance is |dx| + |dy|: with dx 5, dy 6 and a slop of 8, the sum 11
                    // starts a drag. Once dragging, it stays on until the next down.
                    if (!mDragging && Math.abs(dx) + Math.abs(dy) > touchSlop) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        // 限制在父容器范围内
                        v.setX(Math.max(0, Math.min(mStartX + dx, parent.getWidth() - v.getWidth())));
                        v.setY(Math.max(0, Math.min(mStartY + dy, parent.getHeight() - v.getHeight())));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release without a drag becomes a click.
                    if (!mDragging) {
                        v.performClick();
                    }
                    break;
                }
                // Every event is consumed, so clicks reach the view only through the performClick
                // above.
                return true;
            }
        });
    }
}
