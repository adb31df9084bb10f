/*
 * A vertical index bar that maps letters to list positions and jumps a ListView to them while
 * touched. init sets the letters and resets every position to -1. updateSelector then records, for
 * each letter, the first section item whose pinyin text starts with it. Drawing gives each letter
 * an equal cell and greys letters with no position. Touch picks the cell under the finger, shows
 * its letter in the overlay TextView, and selects the matching row.
 */
package com.prividor.edu.core.work.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prividor.edu.core.common.pinyin.PinyinItemEx;

import java.util.Arrays;
import java.util.List;

/**
 * 列表右侧的竖排字母索引条。按住或滑过某个字母时，列表跳到以该字母开头的分段项，
 * 并在给定的 TextView 中显示该字母；列表中没有的字母显示为灰色。
 */
public class IndexScrollBar extends View {
    private ListView mListView;
    private TextView mCurPosTextView;
    /**
     * It stays empty until init, so drawing and touch do nothing before then.
     */
    private String mSections = "";
    /**
     * Holds one entry per character of mSections, each a list index or -1. Drawing and touch index
     * it by letter, so it must keep that length.
     */
    private int[] mPositions = new int[0];
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexScrollBar(Context context) {
        super(context);
    }

    public IndexScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexScrollBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param listView       要定位的列表
     * @param curPosTextView 显示当前字母的视图
     * @param sections       索引字母，例如 "☆ABCDEFGHIJKLMNOPQRSTUVWXYZ"
     */
    public void init(ListView listView, TextView curPosTextView, String sections) {
        mListView = listView;
        mCurPosTextView = curPosTextView;
        mSections = sections;
        mPositions = new int[sections.length()];
        Arrays.fill(mPositions, -1);
        invalidate();
    }

    /**
     * 按列表项（含分段项）更新各字母对应的位置
     */
    public void updateSelector(List<? extends PinyinItemEx> items) {
        // init must run first, because mPositions is sized there. Only the first section for each
        // letter is kept.
        Arrays.fill(mPositions, -1);
        for (int i = 0; i < items.size(); i++) {
            PinyinItemEx item = items.get(i);
            if (!item.isSection() || item.getPinyinText() == null || item.getPinyinText().length() == 0) {
                continue;
            }
            // A first character that is not among the sections is skipped.
            int index = mSections.indexOf(item.getPinyinText().charAt(0));
            if (index >= 0 && mPositions[index] < 0) {
                mPositions[index] = i;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mSections.length();
        if (count == 0) {
            return;
        }
        // Example: 27 letters on a 540px bar give 20px cells, a text size of 16 unless the width
        // is smaller, and each baseline at 0.8 of its cell.
        float cell = (float) getHeight() / count;
        mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            mPaint.setColor(mPositions[i] >= 0 ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawText(mSections.substring(i, i + 1), getWidth() / 2f, cell * (i + 0.8f), mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mSections.length();
        if (count == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: 27 letters on 540px with y = 105 gives 105 × 27 / 540 = 5.25, so letter
                // 5. Clamping keeps drags above or below the bar on the first or last letter.
                int index = (int) (event.getY() * count / getHeight());
                index = Math.max(0, Math.min(index, count - 1));
                if (mCurPosTextView != null) {
                    mCurPosTextView.setText(mSections.substring(index, index + 1));
                    mCurPosTextView.setVisibility(View.VISIBLE);
                }
                if (mPositions[index] >= 0 && mListView != null) {
                    // Positions count only items from the list given to updateSelector, so header
                    // views are added to reach the ListView's own row.
                    mListView.setSelection(mPositions[index] + mListView.getHeaderViewsCount());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurPosTextView != null) {
                    // Up and cancel only hide the overlay; the list stays where the last move left
                    // it.
                    mCurPosTextView.setVisibility(View.GONE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
