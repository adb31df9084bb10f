package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/**
 * Stand-in for MPAndroidChart (2.x API), not the real library: an axis's look; the stand-in chart draws no axes, so the settings are only kept.
 */
public abstract class AxisBase {
    protected Typeface mTypeface;
    protected boolean mDrawAxisLine = true;
    protected boolean mDrawGridLines = true;
    protected float mGridLineWidth = 1f;

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }
}
