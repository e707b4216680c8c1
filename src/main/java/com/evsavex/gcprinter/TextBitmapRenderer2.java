package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evsavex.drv.print;

public class TextBitmapRenderer2 {

    private static final int DEFAULT_HEIGHT = 80;
    private static final int PAGE_WIDTH = 384;

    public static Bitmap renderText(print driver, String value, int mode) {
        if (mode != 0 && !TextUtils.isEmpty(value)) {
            char[] text = new char[64];
            int textLen = value.length();
            if (textLen >= text.length)
                textLen = text.length - 1;
            int i;
            for (i = 0; i < textLen; i++)
                text[i] = (char) (value.charAt(i) & 127);
            text[i] = '\u0000';
            int bufHeight = DEFAULT_HEIGHT;
            int bufWidth = PAGE_WIDTH;
            //二维码
            if (mode == GcPrinterUtils.barcodeQrCode) {
                bufHeight *= 3;
                bufWidth = 1;
                text = new char[value.length() + 1];
                CharArrayUtils.copyRegion(text, 0, value.toCharArray(), 0, value.length());
            }
            char[] data = new char[PAGE_WIDTH * bufHeight / 8];

            final int nBits = driver.drawBarcode(text, data, bufWidth, bufHeight, mode);
            int first = 0;
            int last = 0;
            int rows = DEFAULT_HEIGHT;
            int pixWidth = PAGE_WIDTH;
            int lineBytes = pixWidth >> 3;

            if (mode == GcPrinterUtils.barcodeQrCode) {
                int bitWidth = nBits >> 16 & 65535;//参数回宽
                rows = nBits & 65535;//参数回高
                lineBytes = bitWidth >> 3;
                if ((bitWidth & 7) > 0)
                    lineBytes++;
                pixWidth = lineBytes << 3;
            }

            //查找第一行有内容的首尾字节
            for (int row = 0; row < rows; ++row) {//遍历高
                int offset = row * lineBytes;
                for (first = 0; first < lineBytes && data[offset + first] <= 0; ++first) {
                }
                if (first < lineBytes) {
                    for (last = lineBytes - 1; last > 0 && data[offset + last] <= 0; --last) {
                    }
                    if (last > 0)
                        break;
                }
            }
            int newWidth = pixWidth;
            //如果不是二维码
            if (last > first && mode != GcPrinterUtils.barcodeQrCode) {
                //last-first+1为实际的字节宽度
                int newBytes = last - first + 1;
                newWidth = newBytes * 8;
                char[] newChar = new char[rows * newBytes];
                for (int j = 0; j < rows; j++) {
                    CharArrayUtils.copyRegion(newChar, j * newBytes, data, j * lineBytes + first, newBytes);
                }
                data = newChar;
            }

            int[] tmp = TextBitmapRenderer2.unpackBits(data, newWidth, rows);
            Bitmap bmp = null;
            if (tmp != null)
                bmp = Bitmap.createBitmap(tmp, 0, newWidth, newWidth, rows, Bitmap.Config.RGB_565);

            return bmp;
        } else {
            return null;
        }
    }

    public static void expandBits(char byteVal, int[] data, int index) {
        if ((byteVal & 128) == 0) {
            data[index] = 16777215;
        }

        if ((byteVal & 64) == 0) {
            data[index + 1] = 16777215;
        }

        if ((byteVal & 32) == 0) {
            data[index + 2] = 16777215;
        }

        if ((byteVal & 16) == 0) {
            data[index + 3] = 16777215;
        }

        if ((byteVal & 8) == 0) {
            data[index + 4] = 16777215;
        }

        if ((byteVal & 4) == 0) {
            data[index + 5] = 16777215;
        }

        if ((byteVal & 2) == 0) {
            data[index + 6] = 16777215;
        }

        if ((byteVal & 1) == 0) {
            data[index + 7] = 16777215;
        }

    }

    public static int[] unpackBits(char[] bits, int bitWidth, int bitHeight) {
        if (bits.length == 0)
            return null;

        int lineBytes = bitWidth >> 3;
        int extraBits = bitWidth & 7;
        if (extraBits > 0) {
            lineBytes++;
        }

        int maxLen = lineBytes * bitHeight;

        if (maxLen > bits.length) {
            maxLen = bits.length;
        }

        int[] data = new int[maxLen * 8];
        for (int i = 0; i < maxLen; i++) {
            expandBits(bits[i], data, 8 * i);
        }

        return data;
    }
}
