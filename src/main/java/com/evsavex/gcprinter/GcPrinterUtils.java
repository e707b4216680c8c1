package com.evsavex.gcprinter;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Static front over one shared GCAndroidPrint. The draw methods call it without the lock; only the
 * print methods take it.
 */
public class GcPrinterUtils {
    final GCAndroidPrint androidPrinter;
    public static final int fontDefault = 0; //标准文字大小
    public static final int fontSmall = 1; //缩放小文字
    public static final int fontMedium = 2; //缩放中文字
    public static final int fontBig = 3; //缩放大文字
    public static final int fontDoubleHeight = 4; //缩放2倍高文字
    public static final int fontDoubleWidth = 5; //缩放2倍宽文字
    public static final int fontSmallBold = 6; //缩放小文字加粗
    public static final int fontMediumBold = 7; //缩放中文字加粗
    public static final int fontBigBold = 8; //缩放大文字加粗
    public static final int fontDoubleHeightBold = 9; //缩放2倍高文字加粗
    public static final int fontDoubleWidthBold = 10; //缩放2倍宽文字加粗
    //文字对齐模式
    /**
     * Same values 1..3 as LEFT, CENTER and RIGHT in PrintLineBuilder.
     */
    public static final int alignLeft = 1; //文字左对齐
    public static final int alignCenter = 2; //文字居中对齐
    public static final int alignRight = 3; //文字右对齐
    //UPCA条码
    public static final int barcodeUpca = 0;
    //UPCE条码
    public static final int barcodeUpce = 1;
    //EAN8条码
    public static final int barcodeEan8 = 2;
    //EAN13条码
    public static final int barcodeEan13 = 3;
    //CODE128条码
    public static final int barcodeCode128 = 4;
    //CODE39条码
    public static final int barcodeCode39 = 5;
    //CODABAR条码
    public static final int barcodeCodeBar = 6;
    //ITF条码
    public static final int barcodeItf = 7;
    //CODE93条码
    public static final int barcodeCode93 = 8;
    /**
     * 128 is also the mode at which TextBitmapRenderer2 renders its taller, self-sizing bitmap.
     * This value sits outside the 0x00 to 0x08 range used by the linear barcode types.
     */
    public static final int barcodeQrCode = 128;
    /**
     * Built once at class load with isSimplePrint true. Every static method uses this instance.
     * All static helpers share this one instance, created in simple-print mode, so text and
     * barcodes drawn by any caller go into the same pending job until one of the print methods
     * sends it.
     */
    private static final GcPrinterUtils instance = new GcPrinterUtils(true);
    boolean serviceStarted = false;
    static final Object lock = new Object();
    private final ServiceCallback connection;

    public GcPrinterUtils(boolean isSimplePrint) {
        this.connection = new ServiceConnectionListener(this);
        this.androidPrinter = new GCAndroidPrint(isSimplePrint);
    }

    /**
     * 两端对齐打印
     *
     * @param strLeft   左对齐文字
     * @param fontLeft  左对齐文字样式
     * @param strRight  右对齐文字
     * @param fontRight 右对齐文字样式
     */
    public static void drawLeftRight(String strLeft, int fontLeft, String strRight, int fontRight) {
        // The middle column is left empty, so only the two outer columns are filled.
        drawText(strLeft, fontLeft, null, 0, strRight, fontRight);
    }

    /**
     * 自定义对齐方式打印
     */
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

    /**
     * 换行
     */
    public static void drawNewLine() {
        // A single space in the left column at fontSmall makes a blank line.
        drawText(" ", fontSmall, null, fontSmall, null, fontSmall);
    }

    /**
     * 打印一条虚线
     */
    public static void drawOneLine(int fontSize) {
        drawText("______________________________", fontSize, null, 0, null, 0);
    }

    /**
     * 打印一条虚线
     */
    public static void drawOneLine() {
        drawText("______________________________", fontSmall, null, 0, null, 0);
    }

    /**
     * 文字打印
     */
    public static void drawText(String strLeft, int fontLeft, String strMid, int fontMid, String strRight, int fontRight) {
        // This only draws into the job and never starts the service; nothing reaches the printer
        // until printText is called.
        instance.androidPrinter.GcDrawText(strLeft, fontLeft, strMid, fontMid, strRight, fontRight);
    }

    /**
     * 打印条码或者二维码
     */
    public static void drawBarcode(String str, int align, int type) {
        // The barcode type is set even when str is empty and nothing is drawn.
        instance.androidPrinter.GcSetBarcodeType(type);
        if(null != str && str.length() > 0) {
            instance.androidPrinter.GcDrawBarcode(str.toCharArray(), align);
        }

    }

    /**
     * 打印条码或者二维码 可设置高度
     */
    public static void drawBarcode(String str, int align, int type, int height) {
        instance.androidPrinter.GcSetBarcodeType(type);
        instance.androidPrinter.GcSetBarcodeHeight(height);
        if(null != str && str.length() > 0) {
            instance.androidPrinter.GcDrawBarcode(str.toCharArray(), align);
        }

    }

    /**
     * 文字打印有换行
     */
    public static void printText(Context context) {
        // By default, paper is fed automatically after the text.
        printText(context, true);
    }

    /**
     * 文字打印
     *
     * @param context 在使用service时 要用application的context会安全一些
     * @param isAutoFeed 是否需要自动走纸
     */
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

    /**
     * bitmap的打印
     */
    public static void printBitmap(Context context, Bitmap bitmap, int align, boolean isAutoFeed) {
        synchronized(lock) {
            instance.androidPrinter.GcStartService(context, instance.connection);
            instance.androidPrinter.GcPrintBitmap(bitmap, align, isAutoFeed);
        }
    }

    /**
     *
     * 复杂排版打印
     */
    public static void printJson(Context context, String json) {
        synchronized(lock) {
            instance.androidPrinter.GcStartService(context, instance.connection);
            instance.androidPrinter.GcPrintJson(json);
        }
    }
}
