package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (2.x API), not the real library: the x labels and the bar data sets of one chart.
 */
public class BarData {
    private final List<String> mXVals;
    private final List<IBarDataSet> mDataSets;
    private float mValueTextSize = 10f;
    private Typeface mValueTypeface;

    public BarData(List<String> xVals, List<IBarDataSet> dataSets) {
        mXVals = xVals;
        mDataSets = dataSets;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public List<IBarDataSet> getDataSets() {
        return mDataSets;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTypeface(Typeface typeface) {
        mValueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return mValueTypeface;
    }
}
