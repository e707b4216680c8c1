/*
 * Remote contract for the printer service. GcPrintInterfaceStub decodes each incoming transaction
 * into one of these calls for a server-side implementation, and asInterface hands out an
 * implementation to clients. Every Gc method except GcGetSpeed and GcGetDensity takes an int index
 * as its first parameter. Every method can throw RemoteException when the call crosses processes.
 */
package com.evsavex.administrator.generalprinter;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Over Binder, boolean results and arguments travel as 1 or 0, and any nonzero int decodes as
 * true.
 */
public interface IGcPrintInterface extends IInterface {

    /**
     * The callback arrives as a binder and is rebuilt as an ICallback before this method runs. The
     * int result is written back to the caller.
     */
    int registerListener(ICallback callback) throws RemoteException;

    void unRegisterListener(int listenerId) throws RemoteException;

    String getPrintVersion() throws RemoteException;

    void GcSetRealTimeMonitoringStatus(int index, boolean enabled) throws RemoteException;

    void GcGetPrnStatus(int index) throws RemoteException;

    void GcSetSpeed(int index, int speed) throws RemoteException;

    /**
     * This getter and GcGetDensity take no index, unlike their setters.
     */
    int GcGetSpeed() throws RemoteException;

    void GcSetDensity(int index, int density) throws RemoteException;

    int GcGetDensity() throws RemoteException;

    void GcSetLanguageType(int index, int languageType, int value) throws RemoteException;

    void GcSetAlignMidMode(int index, int mode) throws RemoteException;

    void GcSetAlignRightMode(int index, int mode) throws RemoteException;

    void GcSetArabMode(int index, int mode) throws RemoteException;

    void GcSetDefaultFonts(int index, int font) throws RemoteException;

    void GcSetFontSize(int index, int size, int widthScale, int heightScale, int flags) throws RemoteException;

    void GcGetPrnTemperature(int index) throws RemoteException;

    void GcGetPrnMissPaperStatus(int index) throws RemoteException;

    /**
     * bitmap may be null: the stub passes null when the sender's presence flag is 0.
     */
    boolean GcSetExtendCtrl(int index, int cmd, String value, int param, Bitmap bitmap) throws RemoteException;

    void GcSetLog(int index, boolean enabled) throws RemoteException;

    void GcSetFontType(int index, int fontType) throws RemoteException;

    /**
     * Text segments may be null, since Parcel strings carry null across.
     */
    int GcDrawText(int index, String leftText, int leftFormat, String middleText, int middleFormat, String rightText, int rightFormat) throws RemoteException;

    boolean GcPrintText(int index, boolean mode) throws RemoteException;

    boolean GcCleanBuff(int index) throws RemoteException;

    void GcSetQrCodeParam(int index, int size, int errorLevel, int version, int margin) throws RemoteException;

    boolean GcPrintBitmap(int index, Bitmap bitmap, int width, int height, boolean scale) throws RemoteException;

    boolean GcPrintBitmapLevel(int index, Bitmap bitmap, int width, int height, boolean scale, boolean dither, int level) throws RemoteException;

    boolean GcDrawBarcode(int index, String content, int type, int height, boolean showText) throws RemoteException;

    boolean GcWalkPaper(int index, int lines) throws RemoteException;

    boolean GcAutoWalkPaper(int index) throws RemoteException;

    void GcSetPrintMusic(int index, int music) throws RemoteException;

    void GcSetPopupWindow(int index, boolean enabled, boolean cancelable) throws RemoteException;

    void GcSetReprint(int index, int mode) throws RemoteException;

    /**
     * cmd may be null when the sender wrote a null array.
     */
    void GcEscPosCmd(int index, byte[] cmd) throws RemoteException;

    boolean GcSetExtendCtrlII(int index, int type, int msgCode, String msg, int valCode, String value, byte[] byData) throws RemoteException;

    /**
     * params may be null in the same way as byte arrays.
     */
    boolean GcPrintBitmapAuto(int index, Bitmap bitmap, int width, int height, int[] params) throws RemoteException;

    /**
     * descriptor may be null under the same presence-flag rule as Bitmap arguments.
     */
    boolean GcPrintBitmapM(int index, ParcelFileDescriptor descriptor, int width, int height, boolean scale) throws RemoteException;
}
