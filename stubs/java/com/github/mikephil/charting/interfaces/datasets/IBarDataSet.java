package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/**
 * Stand-in for MPAndroidChart (2.x API), not the real library: what the chart reads from a bar data set.
 */
public interface IBarDataSet {
    List<BarEntry> getYVals();

    String getLabel();

    int getColor();

    ValueFormatter getValueFormatter();
}
