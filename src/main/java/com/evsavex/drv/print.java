/*
 * Wraps a native printer library behind Java methods that check load and device state before each
 * native call. load sets the shared static load flags, and openDevice then opens a handle and
 * records a device state. Frame, command and feed calls first run an initialization control call
 * and only reach the library once that state is at least 3. Until load succeeds, most methods
 * return 0, null or -1 and touch nothing native. suspendLoad and restoreLoad switch the gate off
 * and back to what load produced.
 */
package com.evsavex.drv;

import android.os.Build;

import com.evsavex.gcprinter.CharArrayUtils;

public class print
{
	/**
	 * These flags are static, so every instance shares one load state. load only tries the native
	 * library when isEvsavexDev is true.
	 */
	public static boolean isEvsavexDev = false;
	/**
	 * Gates nearly every native call. suspendLoad clears it, and restoreLoad resets it from
	 * isFirstLoadOk.
	 */
	public static boolean isLoadOk = false;
	/**
	 * Keeps the result of the last load so restoreLoad can undo suspendLoad.
	 */
	public static boolean isFirstLoadOk = false;

	// Detects a Evsavex device by a case-insensitive match of the manufacturer name
	static
	{
		String manufactu = Build.MANUFACTURER;

		// The length check of 7 guards the indexing of ch[0] through ch[6] below.
		if ((manufactu != null) && (manufactu.length() == 7))
		{
			char ch[] = manufactu.toCharArray();

			if (((ch[0] == 'G') || (ch[0] == 'g')) && ((ch[1] == 'O') || (ch[1] == 'o')) && ((ch[2] == 'O') || (ch[2] == 'o')) && ((ch[3] == 'D') || (ch[3] == 'd')) && ((ch[4] == 'C') || (ch[4] == 'c')) && ((ch[5] == 'O') || (ch[5] == 'o')) && ((ch[6] == 'M') || (ch[6] == 'm')))
			{
				isEvsavexDev = true;
			}
		}
	}

	public void load()
	{
		if (isEvsavexDev)
		{
			try
			{
				System.loadLibrary("prn2_jni");
				isLoadOk = true;
			} 
			catch (Throwable e)
			{
				isLoadOk = false;
			}
		}
		// Copied after either branch, so on a non-matching device it copies whatever isLoadOk
		// already held.
		isFirstLoadOk = isLoadOk;
	}

	/**
	 * A handle of 0 or less means no open device. deviceState below 2 means not initialized, and
	 * frame, command and feed calls need 3 or more.
	 */
	private int deviceHandle = 0;
	private int printMode = 0;
	private int deviceState = 0;

	public int openDevice()
	{
		if (deviceHandle > 0)
		{
			return deviceHandle;
		}
		if (!isLoadOk)
		{
			return 0;
		}
		deviceHandle = OpenPrnDev();
		// deviceState takes the handle only while it is below 2. For example, a handle of 5 sets
		// the state to 5, so the stored density and speed are sent right away.
		if (deviceState < 2)
		{
			deviceState = deviceHandle;
		}
		if (deviceState >= 2)
		{
			setDensityAndSpeed(printMode);
		}
		return deviceHandle;
	}

	private void initDevice()
	{
		if ((deviceState < 2) && (isLoadOk))
		{
			// Replaces the state with the result of control call '<'. Callers then still refuse to
			// send unless that result is 3 or more.
			deviceState = GcIoCtrl('<', null, 0, null, 0, null);
		}
	}

	private boolean isDeviceReady()
	{
		if ((deviceHandle <= 0) || (!isLoadOk))
		{
			return false;
		}
		return true;
	}

	public boolean isFirstLoadOk()
	{
		return isFirstLoadOk;
	}

	public void suspendLoad()
	{
		isLoadOk = false;
	}

	public void restoreLoad()
	{
		isLoadOk = isFirstLoadOk;
	}

	public void close()
	{
		if (isDeviceReady())
		{
			ClosePrnDev();
		}
		// The handle is cleared even when no close was sent, so the next openDevice reopens.
		// deviceState is kept.
		deviceHandle = 0;
	}

	public int setPower(int enable)
	{
		if (!isLoadOk)
		{
			// Returns -1 here, where the other gated methods return 0.
			return -1;
		}
		return SetPrnPower(enable);
	}

	public int printNString(GcRect rect, int pos, char[] data, int offset, int[] len, int[] prn_out, int flag)
	{
		// len is a one-element array handed to the native call.
		if ((len[0] < 1) || (!isDeviceReady()))
		{
			return 0;
		}
		// The native call takes no offset, so len[0] chars starting at offset are copied into a
		// fresh array first.
		if (offset > 0)
		{
			char[] temp = new char[len[0]];
			CharArrayUtils.copyRegion(temp, 0, data, offset, len[0]);
			return PrintNString(rect, pos, temp, len, prn_out, flag);
		}
		return PrintNString(rect, pos, data, len, prn_out, flag);
	}

	public boolean isStandardMode()
	{
		// Bits 4-7 of printMode hold the speed, and bit 5 marks non-standard mode. For example,
		// 0x23 gives speed 2, and 2 & 2 > 0, so the result is false.
		if ((printMode >> 4 & 0xF & 0x2) > 0)
		{
			return false;
		}
		return true;
	}

	public int getDensity()
	{
		// Density is the low nibble, so a mode of 0x23 gives 3.
		return printMode & 0xF;
	}

	public void setDensityAndSpeed(int mode)
	{
		// Stored even when the library is not loaded, so that openDevice can apply it later.
		printMode = mode;
		if (!isLoadOk)
		{
			return;
		}
		GcIoCtrl('-', null, printMode & 0xF, null, printMode >> 4 & 0xF, null);
	}

	public int transferData(char[] watch, int timeout, char[] buf)
	{
		if (isLoadOk)
		{
			return GcIoCtrl('.', watch, timeout, buf, 0, null);
		}
		return 0;
	}

	public int sendBuffer(int maxLen, char[] word_k, int wordLen, int timeout)
	{
		// maxLen goes into the upper 16 bits and wordLen into the lower 16. For example, 2 and 10
		// give 0x0002000A.
		int mode = maxLen << 16 & 0xFFFF0000 | wordLen & 0xFFFF;
		if (isLoadOk)
		{
			return GcIoCtrl('/', word_k, timeout, null, mode, null);
		}
		return 0;
	}

	public char[] getModelName()
	{
		// '@' is 64, so the reply buffer holds 64 chars, and the result is trimmed to the length
		// the native call reports.
		char[] buf = new char['@'];
		if (isLoadOk)
		{
			int len = GcIoCtrl(':', null, 0, buf, buf.length, null);
			char[] info = new char[len];
			CharArrayUtils.copyChars(info, buf, len);
			return info;
		}
		return null;
	}

	public char[] getDeviceId()
	{
		char[] buf = new char['@'];
		// Needs an open handle, unlike getModelName, which only needs the library loaded.
		if (isDeviceReady())
		{
			int len = GcIoCtrl(';', null, 0, buf, buf.length, null);
			char[] info = new char[len];
			CharArrayUtils.copyChars(info, buf, len);
			return info;
		}
		return null;
	}

	public int sendFrame(int[] word_k1, byte[] buf, int timeout, int wordLen, int maxLen)
	{
		if (!isLoadOk)
		{
			return 0;
		}
		// Initializes lazily on first use. If the state is still below 3 afterwards, nothing is
		// sent and 0 is returned.
		if (deviceState < 2)
		{
			initDevice();
		}
		if (deviceState < 3)
		{
			return 0;
		}
		return GcIoNewCtrl('>', word_k1, timeout, null, wordLen, maxLen, buf);
	}

	public int sendFrame(int[] word_k1, byte[] buf, int timeout, int wordLen, int maxLen, int w1)
	{
		if (!isLoadOk)
		{
			return 0;
		}
		if (deviceState < 2)
		{
			initDevice();
		}
		if (deviceState < 3)
		{
			return 0;
		}
		// Only the low byte of maxLen survives, so 300 becomes 44. w1 is placed in bits 16-23.
		int mode = maxLen & 0xFF | w1 << 16 & 0xFF0000;
		return GcIoNewCtrl('>', word_k1, timeout, null, wordLen, mode, buf);
	}

	public int sendFrame(int[] word_k1, byte[] buf, int timeout, int wordLen, int maxLen, int w1, int w2, int w3)
	{
		if (!isLoadOk)
		{
			return 0;
		}
		if (deviceState < 2)
		{
			initDevice();
		}
		if (deviceState < 3)
		{
			return 0;
		}
		// Packs one byte each: maxLen bits 0-7, w3 bits 8-15, w1 bits 16-23, w2 bits 24-31
		int mode = maxLen & 0xFF | w1 << 16 & 0xFF0000 | (w3 & 0xFF) << 8 | (w2 & 0xFF) << 24;
		return GcIoNewCtrl('>', word_k1, timeout, null, wordLen, mode, buf);
	}

	public int sendCommand(int[] word_k2, int[] word_k1, int timeout, int wordLen, int maxLen)
	{
		if (!isLoadOk)
		{
			return 0;
		}
		if (deviceState < 2)
		{
			initDevice();
		}
		if (deviceState < 3)
		{
			return 0;
		}
		// Command '=' takes word_k2 as input and word_k1 as output, where the frame variant passes
		// byte data instead.
		return GcIoNewCtrl('=', word_k2, timeout, word_k1, wordLen, maxLen, null);
	}

	public int sendCommand(int[] word_k2, int[] word_k1, int timeout, int wordLen, int maxLen, int w1)
	{
		if (!isLoadOk)
		{
			return 0;
		}
		if (deviceState < 2)
		{
			initDevice();
		}
		if (deviceState < 3)
		{
			return 0;
		}
		int mode = maxLen & 0xFF | w1 << 16 & 0xFF0000;
		return GcIoNewCtrl('=', word_k2, timeout, word_k1, wordLen, mode, null);
	}

	public int sendCommand(int[] word_k2, int[] word_k1, int timeout, int wordLen, int maxLen, int w1, int w2, int w3)
	{
		if (!isLoadOk)
		{
			return 0;
		}
		if (deviceState < 2)
		{
			initDevice();
		}
		if (deviceState < 3)
		{
			return 0;
		}
		int mode = maxLen & 0xFF | w1 << 16 & 0xFF0000 | (w3 & 0xFF) << 8 | (w2 & 0xFF) << 24;
		return GcIoNewCtrl('=', word_k2, timeout, word_k1, wordLen, mode, null);
	}

	public void feedPaper(int timeout)
	{
		if (!isLoadOk)
		{
			return;
		}
		if (deviceState < 2)
		{
			initDevice();
		}
		if (deviceState < 3)
		{
			return;
		}
		// The result of the control call is discarded, so a failed feed goes unreported.
		GcIoNewCtrl('?', null, timeout, null, 0, 0, null);
	}

	public int setPrinterParam(char[] buf, char[] buf1, int timeout, int maxLen, int wordLen)
	{
		// maxLen is masked to the low 16 bits. wordLen is shifted into the upper half without a
		// mask.
		int mode = maxLen & 0xFFFF | wordLen << 16;
		return isLoadOk ? GcIoCtrl('\013', buf, timeout, buf1, mode, null) : 0;
	}

	/**
	 * Passed as wordLen, so with maxLen 0 the mode becomes 129 << 16, which is 0x00810000.
	 */
	private static final int PARAM_FLAG = 129;

	public void setPrintConfig(int paper_k, int w1, int print, int out)
	{
		char[] key = new char[4];
		char[] ret = new char[4];
		key[0] = (char) paper_k;
		key[1] = (char) w1;
		key[2] = (char) print;
		key[3] = (char) out;
		// out is sent one higher than given, so 0 goes out as 1.
		key[3] = ((char) (key[3] + 1));
		setPrinterParam(key, ret, 0, 0, PARAM_FLAG);
	}

	public int flushBuffer()
	{
		// This and the calls below return 0 when no device is open, and a native result of 0 looks
		// the same.
		return isDeviceReady() ? prnFlushToDrv() : 0;
	}

	public int getStatus(int timeout)
	{
		return isDeviceReady() ? prnGetStatus(timeout) : 0;
	}

	public int setDensity(int density, int timeout)
	{
		return isDeviceReady() ? prnSetPrintDensity(density, timeout) : 0;
	}

	public int setSpeed(int speed, int timeout)
	{
		return isDeviceReady() ? prnSetPrintSpeed(speed, timeout) : 0;
	}

	public int feedLines()
	{
		return isDeviceReady() ? prnWalk8Line() : 0;
	}

	public int getTemperature()
	{
		return isDeviceReady() ? GetPrnTemperature() : 0;
	}

	public int setMinBusyBuffer(int num, int timeout)
	{
		return isDeviceReady() ? prnSetMinBusyBuf(num, timeout) : 0;
	}

	public int getMissPaperStatus()
	{
		return isDeviceReady() ? GetPrnMissPaperStaus() : 0;
	}

	public int printBitmap(int width, int height, int timeout, int maxLen, char[] buf)
	{
		return isDeviceReady() ? PrintBmp(width, height, timeout, maxLen, buf) : 0;
	}

	public int getCharWidth(char ch, int code)
	{
		// Needs only the loaded library, not an open device.
		if (isLoadOk)
		{
			return GetCharWidth(ch, code);
		}
		return 0;
	}

	/**
	 * Has the native library draw text as a barcode or QR code (mode 128) into data, one bit a
	 * pixel.
	 */
	public int drawBarcode(char[] text, char[] data, int bufWidth, int bufHeight, int mode)
	{
		// Like getCharWidth, this runs without an open device.
		if (isLoadOk)
		{
			return DrawBarcode(text, data, bufWidth, bufHeight, mode);
		}
		return 0;
	}

	public int openEcho(int timeout)
	{
		return isDeviceReady() ? prnOpenEcho(timeout) : 0;
	}

	/**
	 * The native methods are static, so every instance drives the same device. The handle and
	 * state fields are tracked per instance only.
	 */
	private static native int OpenPrnDev();

	private static native void ClosePrnDev();

	private static native int SetPrnPower(int power);

	private static native int prnFlushToDrv();

	private static native int PrintNString(GcRect rect, int pos, char[] data, int[] len, int[] prnOut, int flag);

	private static native int GcIoCtrl(int cmd, char[] in, int inLen, char[] out, int outLen, byte[] data);

	private static native int GcIoNewCtrl(int cmd, int[] in, int inLen, int[] out, int outLen, int mode, byte[] data);

	private static native int prnGetStatus(int timeout);

	private static native int prnSetPrintDensity(int density, int timeout);

	private static native int prnSetPrintSpeed(int speed, int timeout);

	private static native int prnWalk8Line();

	private static native int prnSetMinBusyBuf(int num, int timeout);

	private static native int GetPrnTemperature();

	private static native int GetPrnMissPaperStaus();

	private static native int PrintBmp(int width, int height, int timeout, int maxLen, char[] buf);

	private static native int GetCharWidth(char ch, int code);

	private static native int prnOpenEcho(int timeout);

	private static native int DrawBarcode(char[] text, char[] data, int bufWidth, int bufHeight, int mode);

	// Nested so that the native library finds it as com/evsavex/drv/print$GcRect
	public static class GcRect
	{
		public int x;
		public int y;
		public int right;
		public int bottom;
		public int width;
		public int height;
		public int font_w;
		public int font_h;
	}
}
