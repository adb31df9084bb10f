/*
 * An ImageView that the user can drag inside its parent by setting its x and y. Movement is
 * clamped to the parent's size minus margins given in dp through setDragArea. A gesture becomes a
 * drag only after the finger travels past the touch slop. Until then, events go to ImageView, so a
 * plain tap still clicks.
 */
package com.prividor.edu.core.work.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.prividor.edu.core.common.util.ScreenUtils;

/**
 * 可在父视图内拖动的图片按钮。拖动范围为父视图减去 setDragArea 给出的四边距（dp）；
 * 未拖动的点击照常触发 OnClickListener。
 */
public class DraggableImageView extends ImageView {
    /**
     * These margins are in pixels and stay zero until setDragArea is called, which lets the view
     * reach every parent edge.
     */
    private int mLeft, mTop, mRight, mBottom;
    private float mDownX, mDownY;
    private float mStartX, mStartY;
    private boolean mDragging;

    public DraggableImageView(Context context) {
        super(context);
    }

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragArea(int left, int top, int right, int bottom) {
        Context context = getContext();
        mLeft = ScreenUtils.dpToPx(context, left);
        mTop = ScreenUtils.dpToPx(context, top);
        mRight = ScreenUtils.dpToPx(context, right);
        mBottom = ScreenUtils.dpToPx(context, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would skew view-relative coordinates.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = getX();
                mStartY = getY();
                mDragging = false;
                // Passing the down to ImageView sets the pressed state for a possible click.
                // Returning true keeps the gesture even when the view is not clickable.
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!mDragging && Math.hypot(dx, dy) > slop) {
                    mDragging = true;
                    setPressed(false);
                }
                if (mDragging) {
                    View parent = (View) getParent();
                    // x is bounded by the left margin and by parent width minus right margin minus
                    // own width; with a 1080 parent, zero margins and a 120 width that is 0 to
                    // 960. When the view cannot fit, the outer max wins and x sits at the left
                    // margin.
                    float x = Math.max(mLeft, Math.min(mStartX + dx, parent.getWidth() - mRight - getWidth()));
                    float y = Math.max(mTop, Math.min(mStartY + dy, parent.getHeight() - mBottom - getHeight()));
                    setX(x);
                    setY(y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    setPressed(false);
                    // Consuming the up after a drag keeps ImageView from performing a click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
