package com.evsavex.gcprinter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Static front over one shared GCAndroidPrint. The draw methods call it without the lock; only the
 * print methods take it.
 */
public class GcPrinterUtils {
    final GCAndroidPrint androidPrinter;
    public static final int fontDefault = 0;
    public static final int fontSmall = 1;
    public static final int fontMedium = 2;
    public static final int fontBig = 3;
    public static final int fontDoubleHeight = 4;
    public static final int fontDoubleWidth = 5;
    public static final int fontSmallBold = 6;
    public static final int fontMediumBold = 7;
    public static final int fontBigBold = 8;
    public static final int fontDoubleHeightBold = 9;
    public static final int fontDoubleWidthBold = 10;
    /**
     * Same values 1..3 as LEFT, CENTER and RIGHT in PrintLineBuilder.
     */
    public static final int alignLeft = 1;
    public static final int alignCenter = 2;
    public static final int alignRight = 3;
    public static final int barcodeUpca = 0;
    public static final int barcodeUpce = 1;
    public static final int barcodeEan8 = 2;
    public static final int barcodeEan13 = 3;
    public static final int barcodeCode128 = 4;
    public static final int barcodeCode39 = 5;
    public static final int barcodeCodeBar = 6;
    public static final int barcodeItf = 7;
    public static final int barcodeCode93 = 8;
    /**
     * 128 is also the width at which TextBitmapRenderer2 renders its taller, self-sizing bitmap.
     */
    public static final int barcodeQrCode = 128;
    /**
     * Built once at class load with isSimplePrint true. Every static method uses this instance.
     */
    private static final GcPrinterUtils instance = new GcPrinterUtils(true);
    boolean serviceStarted = false;
    static final Object lock = new Object();
    private final ServiceCallback connection;

    public GcPrinterUtils(boolean isSimplePrint) {
        this.connection = new ServiceConnectionListener(this);
        this.androidPrinter = new GCAndroidPrint(isSimplePrint);
    }

    public static void drawLeftRight(String strLeft, int fontLeft, String strRight, int fontRight) {
        drawText(strLeft, fontLeft, null, 0, strRight, fontRight);
    }

    public static void drawCustom(String string, int fontSize, int align) {
        switch (align) {
            // default sits above alignLeft, so any unknown align value falls through to left
            // alignment.
            default:
            case alignLeft:
                drawText(string, fontSize, null, 0, null, 0);
                break;
            case alignCenter:
                drawText(null, 0, string, fontSize, null, 0);
                break;
            case alignRight:
                drawText(null, 0, null, 0, string, fontSize);
        }
    }

    public static void drawNewLine() {
        drawText(" ", 1, null, 1, null, 1);
    }

    public static void drawOneLine(int fontSize) {
        drawText("______________________________", fontSize, null, 0, null, 0);
    }

    public static void drawOneLine() {
        drawText("______________________________", 1, null, 0, null, 0);
    }

    public static void drawText(String strLeft, int fontLeft, String strMid, int fontMid, String strRight, int fontRight) {
        instance.androidPrinter.GcDrawText(strLeft, fontLeft, strMid, fontMid, strRight, fontRight);
    }

    public static void drawBarcode(String str, int align, int type) {
        // The barcode type is set even when str is empty and nothing is drawn.
        instance.androidPrinter.GcSetBarcodeType(type);
        if(null != str && str.length() > 0) {
            instance.androidPrinter.GcDrawBarcode(str.toCharArray(), align);
        }

    }

    public static void drawBarcode(String str, int align, int type, int height) {
        instance.androidPrinter.GcSetBarcodeType(type);
        instance.androidPrinter.GcSetBarcodeHeight(height);
        if(null != str && str.length() > 0) {
            instance.androidPrinter.GcDrawBarcode(str.toCharArray(), align);
        }

    }

    public static void printText(Context context) {
        printText(context, true);
    }

    public static void printText(Context context, boolean isAutoFeed) {
        // The lock keeps the service start and the print of one call together against other
        // threads using these methods.
        synchronized(lock) {
            instance.androidPrinter.GcStartService(context, instance.connection);
            instance.androidPrinter.GcPrintText(isAutoFeed);
        }
    }

    public static boolean isDeviceSupport() {
        return instance.androidPrinter.isDeviceSupportPrint();
    }

    public static void printBitmap(Context context, Bitmap bitmap, int align, boolean isAutoFeed) {
        synchronized(lock) {
            instance.androidPrinter.GcStartService(context, instance.connection);
            instance.androidPrinter.GcPrintBitmap(bitmap, align, isAutoFeed);
        }
    }

    public static void printJson(Context context, String json) {
        synchronized(lock) {
            instance.androidPrinter.GcStartService(context, instance.connection);
            instance.androidPrinter.GcPrintJson(json);
        }
    }
}
