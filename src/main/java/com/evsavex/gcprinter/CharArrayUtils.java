package com.evsavex.gcprinter;

import java.io.UnsupportedEncodingException;

/**
 * Helpers over char arrays used as byte or text buffers. Most return -1 (some return 0) for an
 * empty array. Start offsets are never range-checked, so offset plus count must fit in the array.
 */
public class CharArrayUtils {

	/**
	 * Compare 2 character arrays, one array range and an array.
	 * @param array1 - array1 to be compared
	 * @param start1 - start of range to be compared
	 * @param array2 - array2 to be compared
	 * @param start2 - start of range of array2 to be compared
	 * @param length - number of chars to compare
	 * @return 0 == same, -1 if not same
	 */
	public static int compareRegion(char[] array1, int start1, char[] array2, int start2, int length) {
		int i, iRet = -1;

		// Empty arrays give -1 even when length is 0. Ranges are not clamped, so they must fit in
		// both arrays.
		if (array1.length==0 || array2.length==0)
			return iRet;

		for (i=0; i<length; i++) {
			if (array1[start1+i] != array2[start2+i])
				return iRet;
		}

		return 0;
	}

	/**
	 * Fill an array with the same character.
	 * @param array - array to be filled
	 * @param value - character to be filled with
	 * @param length - repeat count
	 * @return number of char put in the array, or -1 if array is empty
	 */
	public static int fillChar(char[] array, char value, int length) {
		int iMax;

		if (array.length<1)
			return -1;

		iMax = length;

		// The count is capped at the array length. A negative length fills nothing and is returned
		// as is.
		if (iMax > array.length)
			iMax = array.length;

		for (int i=0; i<iMax; i++)
			array[i] = value;

		return iMax;
	}

	/**
	 * Fill an array with the same character.
	 * @param array - array to be filled
	 * @param value - an integer value to be filled with, cast to char
	 * @param length - repeat count
	 * @return number of char put in the array, or -1 if array is empty
	 */
	public static int fillWithCode(char[] array, int value, int length) {
		int iMax;

		if (array.length<1)
			return -1;

		iMax = length;

		if (iMax > array.length)
			iMax = array.length;

		for (int i=0; i<iMax; i++)
			array[i] = (char)value;

		return iMax;
	}

	/**
	 * Fill part of an array with the same character
	 * @param array - array to be filled
	 * @param pos - position to be filled with
	 * @param value - an integer value to be filled with, cast to char
	 * @param length - repeat count
	 * @return number of char put in the array, or -1 if array is empty
	 */
	public static int fillRangeWith(char[] array, int pos, int value, int length) {
		int iMax;

		if (array.length<1)
			return -1;

		iMax = length;

		// The cap ignores pos, so pos + length must stay within the array.
		if (iMax > array.length)
			iMax = array.length;

		for (int i=0; i<iMax; i++)
			array[pos + i] = (char)value;

		return iMax;
	}

	/**
	 * Fill an int array with the same character.
	 * @param array - array to be filled
	 * @param value - character to be filled with
	 * @param length - repeat count
	 * @return number of chars put in the array, or -1 if array is empty
	 */
	public static int fillInts(int[] array, int value, int length) {
		int iMax;

		if (array.length<1)
			return -1;

		iMax = length;

		if (iMax > array.length)
			iMax = array.length;

		// The value is cut to char first, so only its low 16 bits survive: -1 is stored as 65535.
		for (int i=0; i<iMax; i++)
			array[i] = (char)value;

		return iMax;
	}

	/**
	 * Copy the content of an array to another array.
	 * @param target - target array
	 * @param source - source array
	 * @param length - number of chars to copy
	 * @return number of chars copied, or -1 if array is empty
	 */
	public static int copyChars(char[] target, char[] source, int length) {
		int iMax = 0;

		if (target.length==0 || source.length==0)
			return -1;

		iMax = length;
		if (iMax > target.length)
			iMax = target.length;

		if (iMax > source.length)
			iMax = source.length;

		for (int i=0; i<iMax; i++)
			target[i] = source[i];

		return iMax;
	}

	/**
	 * Copy a part of source to target
	 * @param target - the target character array
	 * @param start1 - start inside of target
	 * @param source - the source character array
	 * @param start2 - start position of source
	 * @param length - number of chars to copy
	 * @return number of chars copied
	 */
	public static int copyRegion(char[] target, int start1, char[] source, int start2, int length) {
		int iMax = 0;

		// Unlike copyChars, empty arrays give 0 here. The cap ignores both start offsets.
		if (target.length==0 || source.length==0)
			return 0;

		iMax = length;
		if (iMax > target.length)
			iMax = target.length;

		if (iMax > source.length)
			iMax = source.length;

		for (int i=0; i<iMax; i++)
			target[start1+i] = source[start2+i];

		return iMax;
	}

	/**
	 * Get difference index of 2 arrays
	 * @param array1 - array1 to compare
	 * @param array2 - array2 to compare
	 * @param length
	 * @return 0 if the 2 given arrays are same, or -1 if either of the arrays
	 * is empty, or length is zero
	 */
	public static int mismatchIndex(char[] array1, char[] array2, int length) {
		int iMax = 0;

		if (array1.length==0 || array2.length==0 || length<1)
			return -1;

		iMax = length;

		if (iMax > array1.length)
			iMax = array1.length;

		if (iMax > array2.length)
			iMax = array2.length;

		int i = 0;
		while (i < iMax && array1[i]==array2[i])
			i++;

		// The result is the 1-based position of the first difference, so 0 means equal. For
		// example, "abc" and "abd" with length 3 give 3.
		if (i < iMax)
			return i+1;
		else
			return 0;
	}

	/**
	 * Get difference index of 2 arrays
	 * @param array1 - array1 to compare
	 * @param start1 - start of first array to compare
	 * @param array2 - array2 to compare
	 * @param start2 - start of second array to compare
	 * @param length
	 * @return 0 if the 2 given arrays are same, or -1 if either of the arrays
	 * is empty, or length is zero
	 */
	public static int mismatchIndexAt
	(char[] array1, int start1, char[] array2, int start2, int length) {
		int iMax = 0;

		if (array1.length==0 || array2.length==0 || length<1)
			return -1;

		iMax = length;

		if (iMax > array1.length)
			iMax = array1.length;

		if (iMax > array2.length)
			iMax = array2.length;

		int i = 0;
		while (i < iMax && array1[start1+i]==array2[start2+i])
			i++;

		if (i < iMax)
			return i+1;
		else
			return 0;
	}

	/**
	 * Get length of a null-terminated character array
	 * @param str - the array
	 * @return number of non-null char
	 */
	public static int nullTermLength(char[] str) {
		if (str == null)
			return 0;

		int len = str.length;
		int i = 0;
		// Stops at the first NUL or at the end of the array.
		while (i < len && str[i] != 0) {
			i++;
		}
		return i;
	}

	/**
	 * Parse string containing decimal digits into an integer
	 * @param str - chars containing decimal digits
	 * @param maxLen - number of bytes to parse
	 * @return integer parsed from bytes, zero if error
	 */
	public static int parseDecimal(char[] str, int maxLen) {
		int len = 0;
		char c;
		// Stops at the first non-digit. maxLen is not checked against the array length, and a long
		// number overflows int silently.
		for (int i = 0; i < maxLen; i++) {
			c = str[i];
			if (c < '0' || c > '9')
				break;
			len = len * 10 + c - '0';
		}

		return len;
	}

	/**
	 * Calculate CRC16 checksum for the input array.
	 * 
	 * @param src - the array of char with length same or more than (offset+len)
	 * @param offset - start of source
	 * @param len - number of char used for CRC16
	 * @return the CRC16 checksum in the low 16 bits
	 */
	public static int crc16(char[] src, int offset, int len) {
		int iCRC16 = 0;
		int i, j;

		// CRC-16 with polynomial 0x1021 and start value 0, with each char taken as a byte fed from
		// the top bit. Bits above the low 16 are not cleared, so mask the result with 0xFFFF.
		for (i = 0; --len >= 0; ) {
			iCRC16 ^= src[offset+i++] << 8;
			j = 8;
			do {
				if ((iCRC16 & 0x8000) > 0)
					iCRC16 = (iCRC16 << 1) ^ 0x1021;
				else
					iCRC16 <<= 1;
			} while (--j > 0);
		}

		return iCRC16;
	}

	/**
	 * Convert input integer into a hex string, put in output array.
	 * 
	 * @param value - the integer to convert
	 * @param output - an array of at least nByte*2 elements
	 * @param offset - offset of output array where to put characters
	 * @param nByte - number of bytes of value to convert
	 * @return number of characters put in output array
	 */
	public static int toHexChars(int value, char[] output, int offset, int nByte) {
		int i = 0, j;
		char[] hexVal = {'0', '1', '2', '3', '4', '5', '6', '7', 
				'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

		if (nByte < 1)
			return i;

		j = nByte;
		while (j > 0) {
			// Writes the most significant byte first, two lowercase digits per byte: value 0x1A2B
			// with nByte 2 gives "1a2b".
			int shifted = value >> ((j-1) << 3);

			output[offset + i++] = hexVal[(shifted >> 4) & 0x0F];
			output[offset + i++] = hexVal[shifted & 0x0F];

			--j;
		}

		return i;
	}

	/**
	 * Check if a given integer is positive.
	 * 
	 * @param num - the value to be tested
	 * @return Boolean true if it's greater than zero
	 */
	public static boolean isPositive(int num) {
		return (num > 0);
	}

	/**
	 * Parse a string of maximum 8 hex digits into an integer.
	 * Parsing stops at the first char that isn't a hex digit.
	 * 
	 * @param s - chars containing hex digits
	 * @return integer parsed from input, zero if input is null
	 */
	public static int parseHex(char[] s) {
		int i, iCnt, iMax;

		iCnt = 0;
		if (s==null)
			return iCnt;

		i = 0;
		iMax = 8;

		// Reads at most 8 digits, so the result fits in 32 bits: "FFFFFFFF" gives -1.
		if (s.length < iMax)
			iMax = s.length;

		while (i < iMax) {
			switch (s[i]) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				iCnt <<= 4;
				iCnt+= s[i] - '0';
				break;
			case 'A':
			case 'B':
			case 'C':
			case 'D':
			case 'E':
			case 'F':
				iCnt <<= 4;
				iCnt+= (s[i] - 'A') + 10;
				break;
			case 'a':
			case 'b':
			case 'c':
			case 'd':
			case 'e':
			case 'f':
				iCnt <<= 4;
				iCnt+= (s[i] - 'a') + 10;
				break;
			default:
				// Ends the loop once the ++i below runs.
				i = iMax;  // break
				break;
			} // end of switch

			++i;
		} // end of while

		return iCnt;
	}

	/**
	 * Parse a string containing max "length" decimal digits into an integer.
	 * 
	 * @param str - chars containing decimal digits
	 * @param offset
	 * @param length
	 * @return integer parsed from input, 0 if error
	 */
	public static int parseDecimalDigits(char[] str, int offset, int length) {
		if (str == null || length<1)
			return 0;

		int num = 0;
		char digit;
		for (int i = 0, iend=length; i < iend; i++) {
			digit = str[offset + i];
			// A leading non-digit gives 0, the same result as the input "0".
			if (digit < '0' || digit > '9')
				break;
			num = num*10 + (digit - '0');
		}

		return num;
	}

	/**
	 * Convert a string of bytes to a valid string, output length is as the input
	 * @param chars - array of bytes to be converted
	 * @param length - max number of bytes to copy.
	 * @return Converted output string
	 */
	public static String toStringChars(char[] chars, int length) {	
		if (chars==null || length<1)
			return "";

		// The result always has exactly length chars. Positions past the end of the source are
		// NUL.
		char[] str = new char[length];
		copyChars(str, chars, length);
		return String.valueOf(str);
	}

	/**
	 * Convert input from chars of UTF-8 to a String buffer.
	 * 
	 * @param chars - char array containing UTF-8 data
	 * @param length - number of chars used
	 * @return String containing UTF-8 text
	 */
	public static String toUtf8String(char[] chars, int length) {
		String s = "";
		if (chars==null || length<1)
			return s;

		byte[] bs = new byte[length];
		// Each char is cut to its low byte before decoding, so the chars must hold UTF-8 bytes.
		// length must not exceed the array length.
		for (int i=0; i<length; i++)
			bs[i] = (byte) chars[i];

		try {
			s = new String(bs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return s;
	}

	/**
	 * Create a byte array from chars, or null if input is bogus.
	 * 
	 * @param chars - characters to be converted
	 * @param start - starting position
	 * @param length - number of chars to be used
	 * @return byte[] duplicate of the required bytes.
	 */
	public static byte[] toByteArray(char[] chars, int start, int length) {
		byte[] bytes = null;
		if (chars==null || length<1)
			return bytes;

		bytes = new byte[length];
		for (int i=0; i< length; i++) {
			// Keeps only the low byte of each char.
			bytes[i] = (byte)chars[start + i];
		}

		return bytes;
	}

	/**
	 * Parse a string of decimal digits of a max length into an integer.
	 * Return -1 if error or input content isn't decimal number
	 * 
	 * @param str - the string to be examined
	 * @param start - offset in the array
	 * @param length - max length of digits to be parsed
	 * @return the parsed integer, or -1 if error
	 */
	public static int parseDigitsAt(char[] str, int start, int length) {
		if (str == null)
			return -1;

		int iLen = str.length;
		if (start >= iLen)
			return -1;

		int iEnd;
		int iRet = 0;
		boolean hasVal = false;
		// The end is clamped to the array length. -1 means no digit at start and is never a parsed
		// value.
		if (start + length > iLen)
			iEnd = iLen;
		else
			iEnd = start+length;

		int i = start;
		while (i < iEnd && (str[i] >= '0' && str[i] <= '9')) {
			iRet = iRet*10 + (str[i] - '0');
			hasVal = true;
			i++;
		}

		if (!hasVal)
			return -1;
		else
			return iRet;
	}

	/**
	 * Parse a string of decimal digits into an integer.
	 * Return defaultValue if error or input isn't decimal number
	 * 
	 * @param sValue - String containing decimals to be parsed
	 * @param defaultValue - default value if there's an error
	 * @return integer parsed from input string
	 */
	public static int parseInt(String sValue, int defaultValue) {
		if (sValue == null)
			return defaultValue;

		int iLen = sValue.length();
		if (iLen < 1)
			return defaultValue;

		int iStart = 0;
		int iSign = 1;
		// A single leading '-' is honoured, but '+' is not. "-12" gives -12, "12a" gives 12, and
		// "-" or "abc" give defaultValue.
		if (sValue.charAt(iStart) == '-') {
			iSign = -1;
			iLen--;
			iStart++;
		}

		int iVal = CharArrayUtils.parseDigitsAt(sValue.toCharArray(), iStart, iLen);
		if (iVal < 0)
			iVal = defaultValue;
		else
			iVal *= iSign;

		return iVal;
	}

}
