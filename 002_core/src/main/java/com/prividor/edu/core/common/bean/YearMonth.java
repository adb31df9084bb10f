/*
 * Holds a year and month in plain int fields, both 0 until set.
 */
package com.prividor.edu.core.common.bean;

import java.io.Serializable;

/**
 * 年月，月份从1开始
 */
public class YearMonth implements Serializable {
    private static final long serialVersionUID = 1L;

    public int year;

    public int month;
}
