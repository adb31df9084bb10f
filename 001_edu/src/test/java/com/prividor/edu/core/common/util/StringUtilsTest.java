/*
 * Checks the StringUtils conversions for the null, blank and malformed cases that callers rely on.
 * Blank input gives the literal "" or null, a split with any bad piece gives null, and number
 * parsing falls back to the given default.
 */
package com.prividor.edu.core.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The string conversions the callers rely on. */
public class StringUtilsTest {

    @Test
    public void trimToEmptyGivesTheLiteralEmptyStringForNullAndBlank() {
        // EmailBackPasswordFragment compares the result with != "".
        assertSame("", StringUtils.trimToEmpty(null));
        // A blank string also gives that same "" instance, not a new empty string.
        assertSame("", StringUtils.trimToEmpty(" \t "));
        assertEquals("ab", StringUtils.trimToEmpty(" ab "));
        assertNull(StringUtils.trimToNull("  "));
        assertEquals("", StringUtils.emptyString(null));
        assertEquals("7", StringUtils.emptyString(7));
        assertEquals("", StringUtils.IntegerToString(null));
    }

    @Test
    public void splitTakesTheSeparatorLiterally() {
        // The separator is taken literally; as a regex, "." would match every character.
        assertArrayEquals(new int[] { 1, 2, 10 }, StringUtils.splitToIntegers("1.2.10", "."));
        assertNull(StringUtils.splitToIntegers("1.x", "."));
        assertNull(StringUtils.splitToIntegers("", "."));
        assertNull(StringUtils.splitToStrings(null, ","));
        // Pieces are trimmed, and the empty piece after the trailing comma is dropped, so "a, b,"
        // gives two strings.
        assertArrayEquals(new String[] { "a", "b" }, StringUtils.splitToStrings("a, b,", ","));
        assertArrayEquals(new long[] { 5L, 6L }, StringUtils.splitToLongs("5,6", ","));
        assertEquals("5,6", StringUtils.combine(new long[] { 5L, 6L }, ","));
    }

    @Test
    public void numberConversionsFallBackToTheDefault() {
        // The text is trimmed before parsing. With a null default, null input comes back as null.
        assertEquals(12L, StringUtils.stringToLong(" 12 ", 0L));
        assertEquals(0L, StringUtils.stringToLong("x", 0));
        assertNull(StringUtils.stringToLong(null, null));
        assertEquals(Integer.valueOf(-1), StringUtils.stringToInteger("", -1));
        assertEquals(Float.valueOf(1.5f), StringUtils.stringToFloat("1.5", null));
    }
}
