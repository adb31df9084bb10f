package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart (2.x API), not the real library: the chart's drawing area, handed to value formatters.
 */
public class ViewPortHandler {
}
