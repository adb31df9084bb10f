/*
 * A ListView with three touch gestures that share onTouchEvent. For pull-to-refresh, the header's
 * current height is the state: drag moves grow or shrink it, and release either starts a refresh
 * or collapses it. For load-more, upward pull at the bottom is summed in mPullUp and checked on
 * release; the footer click uses the same entry point, startLoadMore. A row drag begins in
 * onInterceptTouchEvent by setting mDragPosition, and from then until up or cancel onTouchEvent
 * sends every event to onDragEvent. The footer exists only after setPullLoadEnable(true).
 */
package com.prividor.edu.core.work.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.ScreenUtils;

/**
 * 可下拉刷新、上拉加载更多、拖动排序的列表。
 * <ul>
 * <li>列表顶部有一个刷新头（占第 0 个位置）：在顶部下拉超过阈值后松开，回调 onRefresh，stopRefresh 收起；</li>
 * <li>setPullLoadEnable(true) 时底部有“查看更多”：点击它或在底部上拉超过阈值后松开，回调 onLoadMore，stopLoadMore 复原；</li>
 * <li>在行右侧的拖动区（48dp）按下后拖动：松开时回调 drop(原位置, 目标位置)（位置含刷新头），
 * 横向拖出半个列表宽度以上松开则回调 remove(项序号)（不含刷新头）。</li>
 * </ul>
 */
public class TouchListView extends ListView {
    /**
     * Finger movement is divided by this factor, so a 90 px drag changes the header or mPullUp by
     * (int)(90 / 1.8) = 50 px.
     */
    private static final float PULL_RATE = 1.8f;

    private TextView mHeaderView;
    private TextView mFooterView;
    /**
     * One 60dp value serves four purposes: the release threshold for refresh, the header height
     * while refreshing, the footer height, and the pull distance that triggers load-more.
     */
    private int mThreshold;
    /**
     * Width of the strip at the row's right edge where a press starts a drag.
     */
    private int mGrabberWidth;

    private boolean mPullRefreshEnable = false;
    private boolean mPullLoadEnable = false;
    private boolean mRefreshing = false;
    private boolean mLoading = false;
    private String mRefreshTime = null;

    private IXListViewListener mListener;
    private DropListener mDropListener;
    private RemoveListener mRemoveListener;

    /**
     * Raw screen Y of the previous event; reset to -1 on up or cancel and set again on down.
     */
    private float mLastY = -1;
    /**
     * Accumulated upward pull in scaled pixels while the last row is visible; cleared on down and
     * after each release.
     */
    private int mPullUp = 0;
    /**
     * INVALID_POSITION means no drag is active; otherwise it is the dragged row's position,
     * counting the header.
     */
    private int mDragPosition = INVALID_POSITION;
    private float mDragDownX;
    private View mDragView;

    public TouchListView(Context context) {
        super(context);
        init(context);
    }

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mThreshold = ScreenUtils.dpToPx(context, 60);
        mGrabberWidth = ScreenUtils.dpToPx(context, 48);

        mHeaderView = createTipView(context);
        // The header starts at zero height (hidden) and is added as non-selectable. It always
        // occupies position 0, so every item position is shifted by one.
        mHeaderView.setHeight(0);
        addHeaderView(mHeaderView, null, false);

        mFooterView = createTipView(context);
        // The footer is created here but is added to the list only by setPullLoadEnable(true).
        mFooterView.setHeight(mThreshold);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private TextView createTipView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.GRAY);
        return view;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        // The footer is added or removed only when the flag actually changes, so repeated calls
        // never add it twice.
        if (enable && !mPullLoadEnable) {
            addFooterView(mFooterView, null, false);
            mFooterView.setText("查看更多");
        } else if (!enable && mPullLoadEnable) {
            removeFooterView(mFooterView);
        }
        mPullLoadEnable = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    /**
     * Clearing mRefreshing is what lets the next pull start another refresh.
     */
    public void stopRefresh() {
        mRefreshing = false;
        mHeaderView.setHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterView.setText("查看更多");
    }

    /**
     * Negative heights are clamped to 0, so pushing back past the top hides the header. The label
     * switches to the release text once the height exceeds mThreshold, and the refresh time is
     * appended on a second line when one is set.
     */
    private void setHeaderHeight(int height) {
        mHeaderView.setHeight(Math.max(0, height));
        String tip = height > mThreshold ? "松开刷新" : "下拉刷新";
        mHeaderView.setText(mRefreshTime == null ? tip : tip + "\n最后更新：" + mRefreshTime);
    }

    private void startLoadMore() {
        // This guard allows one onLoadMore per load: mLoading stays true until stopLoadMore, and
        // both the footer click and the bottom pull pass through here.
        if (mPullLoadEnable && !mLoading && mListener != null) {
            mLoading = true;
            mFooterView.setText("正在加载...");
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A drag starts only when a drop listener is set and the press lands in the right grabber
        // strip. Returning true steals the gesture, so its later events reach onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mDropListener != null
                && ev.getX() > getWidth() - mGrabberWidth) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            // This range excludes the header and footer rows. An INVALID_POSITION (-1) result also
            // fails it, because the header count is at least 1.
            if (position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount()) {
                mDragPosition = position;
                mDragDownX = ev.getX();
                // Child views are indexed from the first visible row, so position 5 with first
                // visible 3 is child 2.
                mDragView = getChildAt(position - getFirstVisiblePosition());
                mDragView.setAlpha(0.5f);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a drag is active, ListView's own scrolling and clicks are bypassed entirely.
        if (mDragPosition != INVALID_POSITION) {
            return onDragEvent(ev);
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // This applies only at the top of the list, and only when the header is already
                // open (so moving up shrinks it) or the finger moves down. Returning true stops
                // the list scrolling. For example, with a 40 px header and a 90 px upward move, 40
                // - 50 clamps to 0.
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(mHeaderView.getHeight() + (int) (deltaY / PULL_RATE));
                    setSelection(0);
                    return true;
                }
                // The last position is the footer when load-more is on, so upward moves count only
                // once the footer is on screen.
                if (mPullLoadEnable && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    mPullUp += (int) (-deltaY / PULL_RATE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // If the release is past the threshold and a listener exists, the header is held
                // at the threshold height while refreshing. Otherwise, even past the threshold
                // with no listener, the header collapses.
                if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
                        && mHeaderView.getHeight() > 0) {
                    if (mHeaderView.getHeight() > mThreshold && mListener != null) {
                        mRefreshing = true;
                        mHeaderView.setHeight(mThreshold);
                        mHeaderView.setText("正在刷新...");
                        mListener.onRefresh();
                    } else {
                        mHeaderView.setHeight(0);
                    }
                }
                // For example, with a 120 px threshold, a summed pull of 130 px calls
                // startLoadMore.
                if (mPullUp > mThreshold) {
                    startLoadMore();
                }
                mPullUp = 0;
                break;
        }
        // Events not consumed above still reach ListView for normal scrolling and item clicks.
        return super.onTouchEvent(ev);
    }

    private boolean onDragEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragView != null) {
                    // The row follows the finger horizontally, offset from where the press began.
                    mDragView.setTranslationX(ev.getX() - mDragDownX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int from = mDragPosition;
                // The drag state is cleared before any callback, so the next gesture is handled
                // normally.
                mDragPosition = INVALID_POSITION;
                if (mDragView != null) {
                    mDragView.setAlpha(1f);
                    mDragView.setTranslationX(0);
                    mDragView = null;
                }
                // A cancel restores the row and reports neither a drop nor a removal.
                if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    break;
                }
                // A horizontal move of more than half the width removes the item (more than 540 px
                // on a 1080 px list). The header is subtracted, so dragged position 3 becomes
                // remove(2).
                if (Math.abs(ev.getX() - mDragDownX) > getWidth() / 2) {
                    if (mRemoveListener != null) {
                        mRemoveListener.remove(from - getHeaderViewsCount());
                    }
                } else {
                    // A release outside every row maps to the first item when above the list (y <
                    // 0) and to the last item otherwise. The result is then capped at the last
                    // item, so a release on the footer also lands there.
                    int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (to == INVALID_POSITION) {
                        to = ev.getY() < 0 ? getHeaderViewsCount() : getCount() - getFooterViewsCount() - 1;
                    }
                    to = Math.min(to, getCount() - getFooterViewsCount() - 1);
                    // A drag can only start when a drop listener is set.
                    mDropListener.drop(from, to);
                }
                break;
        }
        return true;
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }
}
