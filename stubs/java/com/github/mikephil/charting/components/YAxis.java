package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart (2.x API), not the real library: a value axis (settings kept only; bars always start at 0).
 */
public class YAxis extends AxisBase {
    private float mAxisMinValue;
    private float mGranularity = 1f;

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }
}
