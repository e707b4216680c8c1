package com.evsavex.gcprinter;

import android.content.Context;
import android.graphics.Bitmap;

public class GcPrinterUtils {

    public static final int fontDefault        = 0x00;          //标准文字大小

    public static final int fontSmall          = 0x01;          //缩放小文字
    public static final int fontMedium         = 0x02;          //缩放中文字
    public static final int fontBig            = 0x03;          //缩放大文字

    public static final int fontDoubleHeight   = 0x04;          //缩放2倍高文字
    public static final int fontDoubleWidth    = 0x05;          //缩放2倍宽文字

    public static final int fontSmallBold      = 0x06;           //缩放小文字加粗
    public static final int fontMediumBold     = 0x07;           //缩放中文字加粗
    public static final int fontBigBold        = 0x08;           //缩放大文字加粗

    public static final int fontDoubleHeightBold = 0x09;          //缩放2倍高文字加粗
    public static final int fontDoubleWidthBold  = 0x0A;          //缩放2倍宽文字加粗

    //文字对齐模式
    public static final int alignLeft           = 0x01;           //文字左对齐
    public static final int alignCenter         = 0x02;           //文字居中对齐
    public static final int alignRight          = 0x03;           //文字右对齐

    //UPCA条码
    public static final int barcodeUpca         = 0x00;

    //UPCE条码
    public static final int barcodeUpce         = 0x01;

    //EAN8条码
    public static final int barcodeEan8         = 0x02;

    //EAN13条码
    public static final int barcodeEan13        = 0x03;

    //CODE128条码
    public static final int barcodeCode128      = 0x04;

    //CODE39条码
    public static final int barcodeCode39       = 0x05;

    //CODABAR条码
    public static final int barcodeCodeBar      = 0x06;

    //ITF条码
    public static final int barcodeItf          = 0x07;

    //CODE93条码
    public static final int barcodeCode93       = 0x08;

    /**
     * This value sits outside the 0x00 to 0x08 range used by the linear barcode types.
     */
    public static final int barcodeQrCode  =128;

    private final GCAndroidPrint gcAndroidPrint;

    /**
     * All static helpers share this one instance, created in simple-print mode, so text and
     * barcodes drawn by any caller go into the same pending job until one of the print methods
     * sends it.
     */
    private static final GcPrinterUtils client = new GcPrinterUtils(true);

    private boolean  isServiceConnect = false;
    private static final Object sLock = new Object();


    public GcPrinterUtils(boolean isSimplePrint) {
        gcAndroidPrint = new GCAndroidPrint(isSimplePrint);
    }

    private final ServiceCallback serviceCallback = new ServiceCallback() {
        @Override
        public void onServiceConnected() {
            isServiceConnect = true;
        }

        @Override
        public void onServiceDisconnected() {
            isServiceConnect = false;
        }

        @Override
        public void onSendFinish(boolean isNeedWait) {
            // The service is stopped only if it is still connected and the sender reports it does
            // not need to wait for more data.
            if (isServiceConnect && !isNeedWait) {
                // This takes the same lock as the print methods, so a stop cannot land between
                // another caller's service start and its print call.
                synchronized (sLock) {
                    gcAndroidPrint.GcStopService(false);
                }
            }
        }
    };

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
        drawText(strLeft, fontLeft, null, fontDefault, strRight, fontRight);
    }

    /**
     * 自定义对齐方式打印
     */
    public static void drawCustom(String string, int fontSize, int align) {
        // Any value other than alignCenter or alignRight, including unknown ones, prints
        // left-aligned.
        switch (align) {
            case GcPrinterUtils.alignCenter:
                drawText(null, GcPrinterUtils.fontDefault, string, fontSize, null, GcPrinterUtils.fontDefault);
                break;
            case GcPrinterUtils.alignRight:
                drawText(null, GcPrinterUtils.fontDefault, null, GcPrinterUtils.fontDefault, string, fontSize);
                break;
            default:
                drawText(string, fontSize, null, GcPrinterUtils.fontDefault, null, GcPrinterUtils.fontDefault);
                break;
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
        drawText("______________________________", fontSize, null, GcPrinterUtils.fontDefault, null, GcPrinterUtils.fontDefault);
    }

    /**
     * 打印一条虚线
     */
    public static void drawOneLine() {
        drawText("______________________________", fontSmall, null, GcPrinterUtils.fontDefault, null, GcPrinterUtils.fontDefault);
    }

    /**
     * 文字打印
     */
    public static void drawText(String strLeft, int fontLeft, String strMid, int fontMid, String strRight, int fontRight) {
        // This only draws into the job and never starts the service; nothing reaches the printer
        // until printText is called.
        client.gcAndroidPrint.GcDrawText(strLeft, fontLeft, strMid, fontMid, strRight, fontRight);
    }

    /**
     * 打印条码或者二维码
     */
    public static void drawBarcode(String str, int align,int type) {
        client.gcAndroidPrint.GcSetBarcodeType(type);

        // The barcode type is set even for a null or empty string, in which case nothing is drawn.
        if (str != null && str.length() > 0) {
            client.gcAndroidPrint.GcDrawBarcode(str.toCharArray(), align);
        }
    }

    /**
     * 打印条码或者二维码 可设置高度
     */
    public static void drawBarcode(String str, int align,int type, int height) {
        client.gcAndroidPrint.GcSetBarcodeType(type);
        client.gcAndroidPrint.GcSetBarcodeHeight(height);

        if (str != null && str.length() > 0) {
            client.gcAndroidPrint.GcDrawBarcode(str.toCharArray(), align);
        }
    }

    /**
     * 文字打印有换行
     */
    public static void printText(Context context) {
        // By default, paper is fed automatically after the text.
        printText(context,true);
    }

    /**
     * 文字打印
     *
     * @param context 在使用service时 要用application的context会安全一些
     * @param isAutoFeed 是否需要自动走纸
     */
    public static void printText(Context context, boolean isAutoFeed) {
        // Starting the service and submitting the job happen under one lock, so concurrent print
        // calls and the stop in onSendFinish cannot interleave.
        synchronized (sLock) {
            client.gcAndroidPrint.GcStartService(context, client.serviceCallback);
            client.gcAndroidPrint.GcPrintText(isAutoFeed);
        }//end lock
    }

    public static boolean isDeviceSupport() {
        return client.gcAndroidPrint.isDeviceSupportPrint();
    }

    /**
     * bitmap的打印
     */
    public static void printBitmap(Context context, Bitmap bitmap, int align, boolean isAutoFeed) {
        synchronized (sLock) {
            client.gcAndroidPrint.GcStartService(context, client.serviceCallback);
            client.gcAndroidPrint.GcPrintBitmap(bitmap, align, isAutoFeed);
        }//end lock
    }


    /**
     *
     * 复杂排版打印
     */
    public static void  printJson(Context context, String json){
        synchronized (sLock) {
            client.gcAndroidPrint.GcStartService(context, client.serviceCallback);
            client.gcAndroidPrint.GcPrintJson(json);
        }

    }

}
