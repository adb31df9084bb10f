package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Stand-in for MPAndroidChart's HorizontalBarChart (2.x API), not the real library: a plain view
 * that keeps the data it is given (getData()) and draws it as plain horizontal bars, one row per
 * x label with a bar per data set, each value's text from the set's formatter at the bar's end,
 * and the legend below. A tap on a bar reports it to the OnChartValueSelectedListener. No
 * animation, zoom, axes or grid.
 */
public class HorizontalBarChart extends View {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    private String mDescription = "";
    private OnChartValueSelectedListener mListener;
    private int mMaxVisibleValueCount = 100;

    public HorizontalBarChart(Context context) {
        super(context);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Ignored here; MPAndroidChart draws a shadow behind each bar when this is enabled.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    /**
     * Ignored; value text is always drawn past the bar's end here, whereas MPAndroidChart can
     * place it inside the bar.
     */
    public void setDrawValueAboveBar(boolean enabled) {
    }

    /**
     * Kept but never drawn, unlike MPAndroidChart, which draws the description text on the chart.
     */
    public void setDescription(String description) {
        mDescription = description;
    }

    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public BarData getData() {
        return mData;
    }

    public void setData(BarData data) {
        mData = data;
        invalidate();
    }

    /**
     * Only redraws at once; MPAndroidChart grows the bars over the given duration.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float legendHeight() {
        return mData.getValueTextSize() * density() * 2;
    }

    private float rowHeight() {
        return (getHeight() - legendHeight()) / Math.max(1, mData.getXVals().size());
    }

    private float barHeight() {
        return rowHeight() * 0.8f / Math.max(1, mData.getDataSets().size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            return;
        }
        float density = density();
        mPaint.setTextSize(mData.getValueTextSize() * density);
        mPaint.setTypeface(mData.getValueTypeface());
        List<String> labels = mData.getXVals();
        List<IBarDataSet> sets = mData.getDataSets();
        float labelWidth = 0;
        for (String label : labels) {
            labelWidth = Math.max(labelWidth, mPaint.measureText(label));
        }
        labelWidth += 4 * density;
        // Bars scale to the largest value but never to less than 1, and negative values draw as
        // empty bars, unlike MPAndroidChart, which fits its value axis to the data and draws
        // negative bars the other way from zero.
        float max = 1;
        int count = 0;
        for (IBarDataSet set : sets) {
            for (BarEntry entry : set.getYVals()) {
                max = Math.max(max, entry.getVal());
                count++;
            }
        }
        float plotWidth = getWidth() - labelWidth - mPaint.measureText("00000");
        float rowHeight = rowHeight();
        float barHeight = barHeight();
        float textOffset = mPaint.getTextSize() / 3;
        mPaint.setColor(Color.DKGRAY);
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.get(i), 0, i * rowHeight + rowHeight / 2 + textOffset, mPaint);
        }
        for (int s = 0; s < sets.size(); s++) {
            IBarDataSet set = sets.get(s);
            for (BarEntry entry : set.getYVals()) {
                float top = entry.getXIndex() * rowHeight + rowHeight * 0.1f + s * barHeight;
                float right = labelWidth + Math.max(0, entry.getVal()) / max * plotWidth;
                mPaint.setColor(set.getColor());
                canvas.drawRect(labelWidth, top, right, top + barHeight, mPaint);
                if (count < mMaxVisibleValueCount) {
                    String text = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(entry.getVal(), entry, s, mViewPortHandler)
                            : String.valueOf(entry.getVal());
                    mPaint.setColor(Color.DKGRAY);
                    canvas.drawText(text, right + 2 * density, top + barHeight / 2 + textOffset, mPaint);
                }
            }
        }
        float x = 0;
        float form = mLegend.getFormSize() * density;
        float y = getHeight() - legendHeight() / 2;
        for (IBarDataSet set : sets) {
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, y - form / 2, x + form, y + form / 2, mPaint);
            x += form + 2 * density;
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), x, y + textOffset, mPaint);
            x += mPaint.measureText(set.getLabel()) + mLegend.getXEntrySpace() * density;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null || mData == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int row = (int) (event.getY() / rowHeight());
            int s = (int) ((event.getY() - row * rowHeight() - rowHeight() * 0.1f) / barHeight());
            if (s >= 0 && s < mData.getDataSets().size()) {
                for (BarEntry entry : mData.getDataSets().get(s).getYVals()) {
                    if (entry.getXIndex() == row) {
                        mListener.onValueSelected(entry, s, new Highlight(row, s));
                        return true;
                    }
                }
            }
            mListener.onNothingSelected();
        }
        return true;
    }
}
