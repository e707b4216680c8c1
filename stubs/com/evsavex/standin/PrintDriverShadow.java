package com.evsavex.standin;

import android.graphics.Bitmap;

import com.evsavex.drv.print;
import com.evsavex.gcprinter.CharArrayUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's native printer library prn2_jni: a Robolectric shadow of the native
 * methods of com.evsavex.drv.print that the jobs reach. Barcodes and QR codes are drawn with ZXing
 * into the packed-bit layout that the caller reads (one bit a pixel, most significant bit first, 1
 * is black); the device calls print into an output folder like the printer service's stand-in.
 */
@Implements(print.class)
public class PrintDriverShadow {
    private static final int QR_CODE = 128;
    /** The formats of modes 1 to 9, GcPrinterUtils' barcode types counted from 1. */
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_8,
            BarcodeFormat.EAN_13, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODABAR,
            BarcodeFormat.ITF, BarcodeFormat.CODE_93};

    /** Where the device prints; the host sets it. */
    public static PrintOutput output;
    private static boolean open = false;

    @Implementation
    protected static int OpenPrnDev() {
        output.line("OpenPrnDev");
        open = true;
        return 1;
    }

    @Implementation
    protected static void ClosePrnDev() {
        output.line("ClosePrnDev");
        open = false;
    }

    /** 0 while the device is open, which is ready. */
    @Implementation
    protected static int prnGetStatus(int timeout) {
        return open ? 0 : -1;
    }

    @Implementation
    protected static int PrintBmp(int width, int height, int timeout, int maxLen, char[] buf) {
        int lineBytes = (width + 7) >> 3;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean black = (buf[y * lineBytes + (x >> 3)] & (0x80 >> (x & 7))) != 0;
                pixels[y * width + x] = black ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        output.bitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        return 0;
    }

    @Implementation
    protected static int prnWalk8Line() {
        output.line("prnWalk8Line");
        return 0;
    }

    @Implementation
    protected static int prnFlushToDrv() {
        output.line("prnFlushToDrv");
        return 0;
    }

    /**
     * Draws the NUL-terminated text as the barcode of the mode into data, bufWidth pixels a row;
     * a QR code fills bufHeight square, its rows as many bytes as its width needs. Returns the
     * drawn width in the upper 16 bits and its rows in the lower, or 0 when it cannot be drawn.
     */
    @Implementation
    protected static int DrawBarcode(char[] text, char[] data, int bufWidth, int bufHeight, int mode) {
        BarcodeFormat format;
        if (mode == QR_CODE) {
            format = BarcodeFormat.QR_CODE;
            bufWidth = bufHeight;
        } else if (mode >= 1 && mode <= FORMATS.length) {
            format = FORMATS[mode - 1];
        } else {
            return 0;
        }
        BitMatrix matrix;
        try {
            matrix = new MultiFormatWriter().encode(new String(text, 0, CharArrayUtils.nullTermLength(text)), format, bufWidth, bufHeight);
        } catch (WriterException | IllegalArgumentException e) {
            return 0;
        }
        int width = Math.min(matrix.getWidth(), bufWidth);
        int rows = Math.min(matrix.getHeight(), bufHeight);
        int lineBytes = (bufWidth + 7) >> 3;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    data[y * lineBytes + (x >> 3)] |= (char) (0x80 >> (x & 7));
                }
            }
        }
        return width << 16 | rows;
    }
}
