package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for com.jingchen.pulltorefresh, not the real library, written from its callers. It
 * holds one content view (a {@link Pullable}, e.g. PullableScrollView) and adds its own refresh
 * label above it and load-more label below it. Dragging the content down while it is at its top
 * moves it down; let go past {@link #mThreshold} (60dp) it stays open and
 * OnPullListener.onRefresh is called. Likewise dragging up at its end calls onLoadMore. While
 * refreshing or loading no new pull starts; refreshFinish / loadmoreFinish close it again.
 */
public class PullToRefreshLayout extends FrameLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int INIT = 0, REFRESHING = 1, LOADING = 2;

    private final TextView mHeader;
    private final TextView mFooter;
    private final float mThreshold;
    private final int mTouchSlop;
    private View mContent;
    private OnPullListener mListener;
    private int mState = INIT;
    private float mDownY;
    private float mOffset;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mThreshold = 60 * getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = label(context, Gravity.TOP);
        mFooter = label(context, Gravity.BOTTOM);
    }

    private TextView label(Context context, int gravity) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(INVISIBLE);
        label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) mThreshold, gravity));
        return label;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = getChildAt(0);
        // Added first, so drawn beneath the content that slides over them.
        addView(mHeader, 0);
        addView(mFooter, 0);
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    public void refreshFinish(int refreshResult) {
        finish();
    }

    public void loadmoreFinish(int refreshResult) {
        finish();
    }

    private void finish() {
        mState = INIT;
        move(0);
    }

    private boolean canPull(float dy) {
        if (mState != INIT || !(mContent instanceof Pullable)) {
            return false;
        }
        Pullable pullable = (Pullable) mContent;
        return (dy > mTouchSlop && pullable.canPullDown()) || (dy < -mTouchSlop && pullable.canPullUp());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
        }
        return event.getAction() == MotionEvent.ACTION_MOVE && canPull(event.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                return mState == INIT;
            case MotionEvent.ACTION_MOVE:
                if (mState == INIT && mContent instanceof Pullable) {
                    // Half the finger's travel, as a resistance; only the way the content allows.
                    float offset = (event.getY() - mDownY) / 2;
                    Pullable pullable = (Pullable) mContent;
                    move((offset > 0 && pullable.canPullDown()) || (offset < 0 && pullable.canPullUp()) ? offset : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState != INIT) {
                    return true;
                } else if (mOffset >= mThreshold && mListener != null) {
                    mState = REFRESHING;
                    move(mThreshold);
                    mListener.onRefresh(this);
                } else if (mOffset <= -mThreshold && mListener != null) {
                    mState = LOADING;
                    move(-mThreshold);
                    mListener.onLoadMore(this);
                } else {
                    move(0);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void move(float offset) {
        mOffset = offset;
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        mHeader.setText(mState == REFRESHING ? "正在刷新..." : offset >= mThreshold ? "释放立即刷新" : "下拉刷新");
        mFooter.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        mFooter.setText(mState == LOADING ? "正在加载..." : offset <= -mThreshold ? "释放立即加载" : "上拉加载更多");
    }

    public interface OnPullListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
