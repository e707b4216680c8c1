package com.evsavex.gcprinter;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The char-buffer helpers.
 */
public class CharArrayUtilsTest {

    @Test
    public void parsingStopsAtTheFirstNonDigitAndFallsBackOnNone() {
        assertEquals(-12, CharArrayUtils.parseInt("-12", 7));
        assertEquals(12, CharArrayUtils.parseInt("12a", 7));
        assertEquals(7, CharArrayUtils.parseInt("-", 7));
        assertEquals(7, CharArrayUtils.parseInt("+1", 7));
        assertEquals(7, CharArrayUtils.parseInt(null, 7));
        assertEquals(-1, CharArrayUtils.parseDigitsAt("ab".toCharArray(), 0, 2));
        assertEquals(34, CharArrayUtils.parseDigitsAt("1234".toCharArray(), 2, 9));
        assertEquals(12, CharArrayUtils.parseDecimal("12x4".toCharArray(), 4));
        assertEquals(56, CharArrayUtils.parseDecimalDigits("3567".toCharArray(), 1, 2));
        assertEquals(0x1a2b, CharArrayUtils.parseHex("1A2bz".toCharArray()));
        assertEquals(-1, CharArrayUtils.parseHex("FFFFFFFF0".toCharArray()));
    }

    @Test
    public void crcAndHexOutput() {
        assertEquals(0x31C3, CharArrayUtils.crc16("x123456789".toCharArray(), 1, 9) & 0xFFFF);
        char[] out = new char[6];
        assertEquals(4, CharArrayUtils.toHexChars(0x1A2B, out, 1, 2));
        assertEquals("\u00001a2b\u0000", new String(out));
        assertEquals(0, CharArrayUtils.toHexChars(0x1A2B, out, 0, 0));
    }

    @Test
    public void copiesFillsAndComparesAreCappedAtTheArrays() {
        char[] target = new char[3];
        assertEquals(3, CharArrayUtils.copyChars(target, "abcdef".toCharArray(), 5));
        assertEquals("abc", new String(target));
        assertEquals(-1, CharArrayUtils.copyChars(new char[0], target, 1));
        assertEquals(2, CharArrayUtils.copyRegion(target, 1, "xy".toCharArray(), 0, 2));
        assertEquals("axy", new String(target));
        assertEquals(3, CharArrayUtils.fillChar(target, '-', 9));
        assertEquals("---", new String(target));
        int[] ints = new int[2];
        CharArrayUtils.fillInts(ints, -1, 2);
        assertEquals("[65535, 65535]", Arrays.toString(ints));
        assertEquals(3, CharArrayUtils.mismatchIndex("abc".toCharArray(), "abd".toCharArray(), 3));
        assertEquals(0, CharArrayUtils.mismatchIndex("abc".toCharArray(), "abd".toCharArray(), 2));
        assertEquals(0, CharArrayUtils.mismatchIndexAt("xab".toCharArray(), 1, "ab".toCharArray(), 0, 2));
        assertEquals(-1, CharArrayUtils.compareRegion("ab".toCharArray(), 0, "ac".toCharArray(), 0, 2));
        assertEquals(0, CharArrayUtils.compareRegion("ab".toCharArray(), 1, "b".toCharArray(), 0, 1));
        assertEquals(2, CharArrayUtils.nullTermLength(new char[]{'a', 'b', 0, 'c'}));
    }

    @Test
    public void conversionsKeepTheLowByte() {
        assertEquals("h\u00e9", CharArrayUtils.toUtf8String(new char[]{'h', 0xC3, 0xA9}, 3));
        assertArrayEquals(new byte[]{0x34, 0x12}, CharArrayUtils.toByteArray(new char[]{0x1234, 0x5634, 0x0112}, 1, 2));
        assertEquals("ab\u0000", CharArrayUtils.toStringChars("ab".toCharArray(), 3));
        assertEquals("", CharArrayUtils.toStringChars(null, 3));
    }
}
