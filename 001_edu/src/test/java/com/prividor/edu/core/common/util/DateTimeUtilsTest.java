/*
 * Pins DateTimeUtils to the reply formats yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm and yyyy-MM-dd. It
 * covers reformatting into display patterns, week names, and splitting a date into year, month and
 * day. Bad or null input yields "" from the string formatters and null from the parsers.
 */
package com.prividor.edu.core.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prividor.edu.core.common.bean.YearMonth;
import com.prividor.edu.core.common.bean.YearMonthDay;

import org.junit.Test;

import java.util.Calendar;

/** The date formats of the replies and the patterns the screens show them in. */
public class DateTimeUtilsTest {

    @Test
    public void formatsDateTimesAndBareDates() {
        assertEquals("2024年03月05日", DateTimeUtils.parseDateTimeString("2024-03-05 08:30:00", "yyyy年MM月dd日"));
        // A bare date is accepted as well as a full date-time.
        assertEquals("03月05日", DateTimeUtils.parseDateTimeString("2024-03-05", "MM月dd日"));
        assertEquals("", DateTimeUtils.parseDateTimeString(null, "yyyy年MM月"));
        assertEquals("", DateTimeUtils.parseDateTimeString("bad", "yyyy年MM月"));
        assertEquals("2024-03-05", DateTimeUtils.dateTimeToDate("2024-03-05 08:30:00"));
        assertEquals("2024-03-05 08:30", DateTimeUtils.dateTimeToDateHourMinute("2024-03-05 08:30"));
        assertTrue(DateTimeUtils.getSystemDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void weekNamesFromCalendarDaysAndDates() {
        assertEquals("周日", DateTimeUtils.getWeekName(Calendar.SUNDAY));
        assertEquals("周六", DateTimeUtils.getWeekName(Calendar.SATURDAY));
        // 2024-03-05 is a Tuesday, and the same date with hours and minutes added gives the same
        // name.
        assertEquals("周二", DateTimeUtils.getWeekName("2024-03-05"));
        assertEquals("周二", DateTimeUtils.getWeekName("2024-03-05 10:20"));
        assertEquals("", DateTimeUtils.getWeekName(""));
    }

    @Test
    public void yearMonthAndDayAreOneBasedAndNullOnFailure() {
        // A full date is accepted here, and only the year and month are taken. The month is
        // 1-based, unlike Calendar.MONTH.
        YearMonth ym = DateTimeUtils.parseFromYearMonthString("2024-03-15");
        assertEquals(2024, ym.year);
        assertEquals(3, ym.month);
        YearMonthDay ymd = DateTimeUtils.parseFromDateString("2024-12-31");
        assertEquals(12, ymd.month);
        assertEquals(31, ymd.day);
        // Month 13 is refused rather than rolled into the next year, so the parsing is not
        // lenient.
        assertNull(DateTimeUtils.parseFromDateString("2024-13-01"));
        assertNull(DateTimeUtils.parseFromYearMonthString(null));
        assertNull(DateTimeUtils.parseDate("x"));
        assertEquals(8, DateTimeUtils.parseDateTime("2024-03-05 08:30:00").get(Calendar.HOUR_OF_DAY));
    }
}
