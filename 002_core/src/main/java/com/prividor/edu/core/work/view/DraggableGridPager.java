/*
 * A paged grid ViewGroup that creates one child per adapter item and measures every child to a
 * single cell size. It lays pages side by side horizontally and shows one page at a time through
 * the horizontal scroll offset. Column and row counts are computed in onMeasure and reused by
 * onLayout, getPageCount and paging. Every gesture starts in startTouch, which records the down
 * point and item and arms a long-press runnable. A horizontal swipe scrolls and then snaps to a
 * page through a Scroller. A long press, when a rearrange listener is set, instead lifts the item
 * to follow the finger until release.
 */
package com.prividor.edu.core.work.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 分页网格：子项按给定大小排成若干列、行，一页排满后向右接下一页，左右滑动翻页。
 * 点击子项回调 OnItemClickListener；长按回调 OnItemLongClickListener 并拿起该项，
 * 拖到另一项的位置松开时回调 OnRearrangeListener.onRearrange(原序号, 新序号)。
 * 子项由适配器创建，数据变化（notifyDataSetChanged）时重建。
 */
public class DraggableGridPager extends ViewGroup {
    private ListAdapter mAdapter;
    /**
     * This is the requested cell size in pixels. Zero or less means a quarter of the width, with
     * the height then matching the width.
     */
    private int mChildWidth, mChildHeight;
    /**
     * These start at 1 so page arithmetic never divides by zero before the first measure.
     */
    private int mColCount = 1, mRowCount = 1;

    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private OnRearrangeListener mOnRearrangeListener;

    private Scroller mScroller;
    private int mTouchSlop;
    private int mCurrentPage = 0;
    /**
     * Coordinates are view-relative without scroll. mLastX feeds the incremental scrollBy, while
     * mDownX and mDownY measure the total movement of the gesture.
     */
    private float mDownX, mDownY, mLastX;
    /**
     * This holds the child under the down point, or -1. Both the long press and the click act on
     * it.
     */
    private int mDownIndex = -1;
    /**
     * Set once horizontal movement passes the slop, and it stays set until the next down.
     */
    private boolean mScrolling = false;
    /**
     * Marks that the long press fired, so the following up is not also reported as a click.
     */
    private boolean mLongPressed = false;
    /**
     * The index of the lifted child, or -1 when nothing is being dragged.
     */
    private int mDragIndex = -1;

    /**
     * Any change or invalidation of the adapter data rebuilds every child.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    /**
     * Runs after the long-press timeout unless movement, up or cancel removes it first. The
     * long-click listener receives a null AdapterView and the index as both position and id.
     * Dragging starts only when a rearrange listener is set. The parent is then told not to
     * intercept, so it cannot take the drag away.
     */
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDownIndex < 0) {
                return;
            }
            mLongPressed = true;
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(null, getChildAt(mDownIndex), mDownIndex, mDownIndex);
            }
            if (mOnRearrangeListener != null) {
                mDragIndex = mDownIndex;
                getChildAt(mDragIndex).setAlpha(0.6f);
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    };

    public DraggableGridPager(Context context) {
        this(context, null);
    }

    public DraggableGridPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DraggableGridPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The view unregisters from the old adapter before switching, so the old data no longer
     * rebuilds it. A null adapter just clears all children.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        populate();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * 子项大小（像素）
     */
    public void setChildSize(int width, int height) {
        mChildWidth = width;
        mChildHeight = height;
        requestLayout();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        mOnRearrangeListener = listener;
    }

    public int getPageCount() {
        // This is the child count divided by the page size, rounded up, with at least one page.
        // Example: 10 children in 4×2 cells gives (10 + 7) / 8 = 2.
        int pageSize = mColCount * mRowCount;
        return Math.max(1, (getChildCount() + pageSize - 1) / pageSize);
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    private void populate() {
        // Each child is discarded and fresh views are requested without a convertView. Children
        // are added in adapter order, so a child index equals its adapter position, which hit
        // testing, clicks and onRearrange depend on.
        removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                addView(mAdapter.getView(i, null, this));
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a width of 1080 with no size set gives 270px square cells, which is 4 columns
        // when there is no padding.
        int childWidth = mChildWidth > 0 ? mChildWidth : width / 4;
        int childHeight = mChildHeight > 0 ? mChildHeight : childWidth;
        mColCount = Math.max(1, (width - getPaddingLeft() - getPaddingRight()) / Math.max(1, childWidth));
        // With an unspecified height, such as inside a vertical ScrollView, the rows fit every
        // child on one page; 10 children in 4 columns give 3 rows. Otherwise the rows are as many
        // cells as fit the given height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            mRowCount = Math.max(1, (getChildCount() + mColCount - 1) / mColCount);
            height = mRowCount * childHeight + getPaddingTop() + getPaddingBottom();
        } else {
            mRowCount = Math.max(1, (height - getPaddingTop() - getPaddingBottom()) / Math.max(1, childHeight));
        }
        // Every child is measured exactly to the cell size, whatever its layout params say.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int pageSize = mColCount * mRowCount;
        // Cells split the content area evenly, and each child is centred in its cell when the cell
        // is bigger.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mColCount;
        int cellHeight = (b - t - getPaddingTop() - getPaddingBottom()) / mRowCount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example with 4 columns and 2 rows: child 9 is on page 1 at slot 1, which is column
            // 1, row 0, shifted right by one full view width.
            int page = i / pageSize;
            int index = i % pageSize;
            int left = page * width + getPaddingLeft() + (index % mColCount) * cellWidth
                    + (cellWidth - child.getMeasuredWidth()) / 2;
            int top = getPaddingTop() + (index / mColCount) * cellHeight
                    + (cellHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // The page is clamped in case the child count shrank. The scroll is re-applied so the
        // current page stays in view after any relayout.
        mCurrentPage = Math.min(mCurrentPage, getPageCount() - 1);
        scrollTo(mCurrentPage * width, 0);
    }

    /**
     * 坐标（相对本视图，不含滚动）所在的子项序号，没有时返回 -1
     */
    private int getIndexAt(float x, float y) {
        // The horizontal scroll is added because children sit in content coordinates across pages.
        // y needs no offset since the view never scrolls vertically. Hit testing uses layout
        // bounds and ignores any drag translation.
        int sx = (int) x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (sx >= child.getLeft() && sx < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down is recorded here too, because when a child consumes the down,
                // onTouchEvent never sees it.
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // Taking over once a drag is active or horizontal movement passes the slop leaves
                // taps to the children but keeps swipes and drags here.
                if (mDragIndex >= 0 || Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                break;
        }
        return false;
    }

    private void startTouch(MotionEvent ev) {
        mDownX = mLastX = ev.getX();
        mDownY = ev.getY();
        // All per-gesture state is reset, and a running snap animation stops where it is so the
        // finger takes over.
        mScrolling = false;
        mLongPressed = false;
        mDragIndex = -1;
        mDownIndex = getIndexAt(ev.getX(), ev.getY());
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        removeCallbacks(mLongPressRunnable);
        if (mDownIndex >= 0) {
            // The long press is armed only when the down lands on a child.
            postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Returning true on down is what delivers the rest of the gesture when no child
                // claims it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragIndex >= 0) {
                    View child = getChildAt(mDragIndex);
                    // The lifted child follows the finger by translation only. Its layout slot and
                    // index stay unchanged until release.
                    child.setTranslationX(ev.getX() - mDownX);
                    child.setTranslationY(ev.getY() - mDownY);
                } else if (mScrolling || Math.abs(ev.getX() - mDownX) > mTouchSlop
                        || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    // Movement past the slop in any direction cancels the long press. Scrolling
                    // starts only once horizontal distance from the down exceeds the slop, and
                    // this is re-checked on each move until then.
                    if (!mScrolling) {
                        removeCallbacks(mLongPressRunnable);
                        mScrolling = Math.abs(ev.getX() - mDownX) > mTouchSlop;
                    }
                    if (mScrolling) {
                        // This scrolls by the delta since the last event. A finger moving left
                        // gives a positive delta, which moves toward later pages.
                        scrollBy((int) (mLastX - ev.getX()), 0);
                    }
                }
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressRunnable);
                if (mDragIndex >= 0) {
                    endDrag(ev);
                } else if (mScrolling) {
                    float dx = ev.getX() - mDownX;
                    int page = mCurrentPage;
                    // A swipe longer than a fifth of the width moves one page. At width 1080 the
                    // threshold is 216, so -300 advances a page and -200 snaps back.
                    if (dx < -getWidth() / 5) {
                        page++;
                    } else if (dx > getWidth() / 5) {
                        page--;
                    }
                    snapToPage(page);
                } else if (!mLongPressed && mDownIndex >= 0 && mOnItemClickListener != null) {
                    // A plain tap is reported with a null parent and the index as both position
                    // and id.
                    mOnItemClickListener.onItemClick(null, getChildAt(mDownIndex), mDownIndex, mDownIndex);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                // Cancel restores a lifted child without reporting a rearrange, then settles on
                // the current page.
                if (mDragIndex >= 0) {
                    View child = getChildAt(mDragIndex);
                    child.setAlpha(1f);
                    child.setTranslationX(0);
                    child.setTranslationY(0);
                    mDragIndex = -1;
                }
                snapToPage(mCurrentPage);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void endDrag(MotionEvent ev) {
        int from = mDragIndex;
        // The drag state and lift are cleared first, so the child's hit box is back at its layout
        // slot. The drop target is the child under the release point. A drop on empty space or on
        // the same item reports nothing. This view never moves children itself; a new order
        // appears only after the adapter data changes.
        mDragIndex = -1;
        View child = getChildAt(from);
        child.setAlpha(1f);
        child.setTranslationX(0);
        child.setTranslationY(0);

        int to = getIndexAt(ev.getX(), ev.getY());
        if (to >= 0 && to != from) {
            mOnRearrangeListener.onRearrange(from, to);
        }
    }

    private void snapToPage(int page) {
        // The target is clamped to 0 through pageCount - 1. The animation lasts twice the distance
        // in milliseconds, capped at 500; a 120px gap, for example, takes 240ms.
        page = Math.max(0, Math.min(page, getPageCount() - 1));
        mCurrentPage = page;
        int dx = page * getWidth() - getScrollX();
        mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx) * 2, 500));
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Called while drawing. While the Scroller runs, this applies its current offset and asks
        // for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    public interface OnRearrangeListener {
        /**
         * Both indexes are child positions, which equal adapter positions.
         */
        void onRearrange(int oldIndex, int newIndex);
    }
}
