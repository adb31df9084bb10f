package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (2.x API), not the real library: a labelled series of bars in one colour.
 */
public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> mYVals;
    private final String mLabel;
    private int mColor = Color.rgb(140, 234, 255);
    private ValueFormatter mValueFormatter;

    public BarDataSet(List<BarEntry> yVals, String label) {
        mYVals = yVals;
        mLabel = label;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    @Override
    public List<BarEntry> getYVals() {
        return mYVals;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    /**
     * Null when unset, unlike MPAndroidChart, which supplies a default one-decimal formatter; the
     * chart then uses String.valueOf.
     */
    @Override
    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }
}
