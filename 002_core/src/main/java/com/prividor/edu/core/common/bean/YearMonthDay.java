/*
 * Holds year, month and day in plain int fields, each 0 until set.
 */
package com.prividor.edu.core.common.bean;

import java.io.Serializable;

/**
 * 年月日，月份从1开始
 */
public class YearMonthDay implements Serializable {
    private static final long serialVersionUID = 1L;

    public int year;

    public int month;

    public int day;
}
