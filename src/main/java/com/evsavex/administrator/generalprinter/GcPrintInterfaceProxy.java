/*
 * Turns each IGcPrintInterface call into a Parcel and sends it synchronously over the remote
 * binder. request() writes the interface token followed by the leading ints, and each method
 * appends its strings, flagged parcelables or arrays. transact() sends the parcel, checks the
 * reply's exception header and returns the reply, which call, callInt and callBoolean then read
 * and recycle. Booleans travel as the ints 1 or 0, so the write order in each method is the whole
 * wire contract; changing it on one side only shifts every field that follows.
 */
package com.evsavex.administrator.generalprinter;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import static com.evsavex.administrator.generalprinter.GcPrintInterfaceStub.*;

/**
 * Client side of IGcPrintInterface. Each call writes the interface token and then its arguments in
 * the order GcPrintInterfaceStub reads them under the same transaction code, then reads back the
 * exception header and the result.
 */
class GcPrintInterfaceProxy implements IGcPrintInterface {
    /**
     * The other side checks this token with enforceInterface, so it must match the descriptor
     * there exactly or every call is rejected.
     */
    private static final String DESCRIPTOR = "com.evsavex.administrator.generalprinter.IGcPrintInterface";
    /**
     * Must be non-null, since every call and asBinder use it without a check.
     */
    private IBinder mRemote;

    GcPrintInterfaceProxy(IBinder mRemote) {
        this.mRemote = mRemote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return DESCRIPTOR;
    }

    /**
     * The ints follow the token in argument order: GcSetSpeed(2, 5) sends the token, then 2, then
     * 5, and a call with no ints sends the token alone.
     */
    private static Parcel request(int... values) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (int value : values) {
            data.writeInt(value);
        }
        return data;
    }

    /**
     * A presence flag goes ahead of the object, 0 for null.
     */
    private static void writeFlagged(Parcel data, Parcelable value) {
        // The receiver reads this int first and reads an object only when it is 1, so the flag and
        // the object must stay together and in this order.
        if (value != null) {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    /**
     * Sends a blocking call and returns its reply after the exception header, which rethrows an
     * exception reported by the remote side. The data parcel is recycled; the caller recycles the
     * reply.
     */
    private Parcel transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // A flags value of 0 makes this a two-way call, which blocks until the remote side
            // returns and the reply is filled.
            this.mRemote.transact(code, data, reply, 0);
            // When the header reports an exception from the remote side, it is rethrown here;
            // otherwise the reply is left at the first result field.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private void call(int code, Parcel data) throws RemoteException {
        // Even calls with no result read the exception header, so a failure on the remote side
        // still reaches the caller.
        transact(code, data).recycle();
    }

    private int callInt(int code, Parcel data) throws RemoteException {
        Parcel reply = transact(code, data);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private boolean callBoolean(int code, Parcel data) throws RemoteException {
        // Any nonzero int counts as true.
        return callInt(code, data) != 0;
    }

    public int registerListener(ICallback callback) throws RemoteException {
        Parcel data = request();
        // A null callback goes out as a null binder. The int that comes back is the listener id
        // that unRegisterListener takes later.
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        return callInt(TRANSACTION_registerListener, data);
    }

    public void unRegisterListener(int listenerId) throws RemoteException {
        call(TRANSACTION_unRegisterListener, request(listenerId));
    }

    public String getPrintVersion() throws RemoteException {
        // The version string is read right after the exception header and may be null if the
        // remote side wrote none.
        Parcel reply = transact(TRANSACTION_getPrintVersion, request());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    public void GcSetRealTimeMonitoringStatus(int index, boolean enabled) throws RemoteException {
        // The index comes first, then enabled encoded as 1 or 0.
        call(TRANSACTION_GcSetRealTimeMonitoringStatus, request(index, enabled ? 1 : 0));
    }

    public void GcGetPrnStatus(int index) throws RemoteException {
        call(TRANSACTION_GcGetPrnStatus, request(index));
    }

    public void GcSetSpeed(int index, int speed) throws RemoteException {
        call(TRANSACTION_GcSetSpeed, request(index, speed));
    }

    public int GcGetSpeed() throws RemoteException {
        return callInt(TRANSACTION_GcGetSpeed, request());
    }

    public void GcSetDensity(int index, int density) throws RemoteException {
        call(TRANSACTION_GcSetDensity, request(index, density));
    }

    public int GcGetDensity() throws RemoteException {
        return callInt(TRANSACTION_GcGetDensity, request());
    }

    public void GcSetLanguageType(int index, int languageType, int value) throws RemoteException {
        call(TRANSACTION_GcSetLanguageType, request(index, languageType, value));
    }

    public void GcSetAlignMidMode(int index, int mode) throws RemoteException {
        call(TRANSACTION_GcSetAlignMidMode, request(index, mode));
    }

    public void GcSetAlignRightMode(int index, int mode) throws RemoteException {
        call(TRANSACTION_GcSetAlignRightMode, request(index, mode));
    }

    public void GcSetArabMode(int index, int mode) throws RemoteException {
        call(TRANSACTION_GcSetArabMode, request(index, mode));
    }

    public void GcSetDefaultFonts(int index, int font) throws RemoteException {
        call(TRANSACTION_GcSetDefaultFonts, request(index, font));
    }

    public void GcSetFontSize(int index, int size, int widthScale, int heightScale, int flags) throws RemoteException {
        // The five ints go out in parameter order: index, size, widthScale, heightScale, flags.
        call(TRANSACTION_GcSetFontSize, request(index, size, widthScale, heightScale, flags));
    }

    public void GcGetPrnTemperature(int index) throws RemoteException {
        call(TRANSACTION_GcGetPrnTemperature, request(index));
    }

    public void GcGetPrnMissPaperStatus(int index) throws RemoteException {
        call(TRANSACTION_GcGetPrnMissPaperStatus, request(index));
    }

    public boolean GcSetExtendCtrl(int index, int cmd, String value, int param, Bitmap bitmap) throws RemoteException {
        // The wire order is index, cmd, value, param and then the flagged bitmap, matching the
        // parameter order.
        Parcel data = request(index, cmd);
        data.writeString(value);
        data.writeInt(param);
        writeFlagged(data, bitmap);
        return callBoolean(TRANSACTION_GcSetExtendCtrl, data);
    }

    public void GcSetLog(int index, boolean enabled) throws RemoteException {
        call(TRANSACTION_GcSetLog, request(index, enabled ? 1 : 0));
    }

    public void GcSetFontType(int index, int fontType) throws RemoteException {
        call(TRANSACTION_GcSetFontType, request(index, fontType));
    }

    /**
     * Each text is followed by its format, left to right, and a null string is written as null.
     */
    public int GcDrawText(int index, String leftText, int leftFormat, String middleText, int middleFormat, String rightText, int rightFormat) throws RemoteException {
        Parcel data = request(index);
        data.writeString(leftText);
        data.writeInt(leftFormat);
        data.writeString(middleText);
        data.writeInt(middleFormat);
        data.writeString(rightText);
        data.writeInt(rightFormat);
        return callInt(TRANSACTION_GcDrawText, data);
    }

    public boolean GcPrintText(int index, boolean mode) throws RemoteException {
        return callBoolean(TRANSACTION_GcPrintText, request(index, mode ? 1 : 0));
    }

    public boolean GcCleanBuff(int index) throws RemoteException {
        return callBoolean(TRANSACTION_GcCleanBuff, request(index));
    }

    public void GcSetQrCodeParam(int index, int size, int errorLevel, int version, int margin) throws RemoteException {
        call(TRANSACTION_GcSetQrCodeParam, request(index, size, errorLevel, version, margin));
    }

    public boolean GcPrintBitmap(int index, Bitmap bitmap, int width, int height, boolean scale) throws RemoteException {
        // The same layout serves a Bitmap here and a ParcelFileDescriptor in GcPrintBitmapM, since
        // both are Parcelable.
        return printFlagged(TRANSACTION_GcPrintBitmap, index, bitmap, width, height, scale);
    }

    /**
     * GcPrintBitmap and GcPrintBitmapM: the index, the flagged bitmap or descriptor, then width,
     * height and scale.
     */
    private boolean printFlagged(int code, int index, Parcelable image, int width, int height, boolean scale) throws RemoteException {
        Parcel data = request(index);
        writeFlagged(data, image);
        data.writeInt(width);
        data.writeInt(height);
        data.writeInt(scale ? 1 : 0);
        return callBoolean(code, data);
    }

    public boolean GcPrintBitmapLevel(int index, Bitmap bitmap, int width, int height, boolean scale, boolean dither, int level) throws RemoteException {
        // This is the printFlagged layout with dither and level added after scale, so it cannot
        // share that helper.
        Parcel data = request(index);
        writeFlagged(data, bitmap);
        data.writeInt(width);
        data.writeInt(height);
        data.writeInt(scale ? 1 : 0);
        data.writeInt(dither ? 1 : 0);
        data.writeInt(level);
        return callBoolean(TRANSACTION_GcPrintBitmapLevel, data);
    }

    public boolean GcDrawBarcode(int index, String content, int type, int height, boolean showText) throws RemoteException {
        Parcel data = request(index);
        data.writeString(content);
        data.writeInt(type);
        data.writeInt(height);
        data.writeInt(showText ? 1 : 0);
        // showText travels as 1 or 0 after the content, type and height.
        return callBoolean(TRANSACTION_GcDrawBarcode, data);
    }

    public boolean GcWalkPaper(int index, int lines) throws RemoteException {
        return callBoolean(TRANSACTION_GcWalkPaper, request(index, lines));
    }

    public boolean GcAutoWalkPaper(int index) throws RemoteException {
        return callBoolean(TRANSACTION_GcAutoWalkPaper, request(index));
    }

    public void GcSetPrintMusic(int index, int music) throws RemoteException {
        call(TRANSACTION_GcSetPrintMusic, request(index, music));
    }

    public void GcSetPopupWindow(int index, boolean enabled, boolean cancelable) throws RemoteException {
        call(TRANSACTION_GcSetPopupWindow, request(index, enabled ? 1 : 0, cancelable ? 1 : 0));
    }

    public void GcSetReprint(int index, int mode) throws RemoteException {
        call(TRANSACTION_GcSetReprint, request(index, mode));
    }

    public void GcEscPosCmd(int index, byte[] cmd) throws RemoteException {
        Parcel data = request(index);
        // writeByteArray writes the length and then the bytes; a null array is written as length
        // -1.
        data.writeByteArray(cmd);
        call(TRANSACTION_GcEscPosCmd, data);
    }

    public boolean GcSetExtendCtrlII(int index, int type, int msgCode, String msg, int valCode, String value, byte[] byData) throws RemoteException {
        // type and msgCode follow the index as leading ints, and the strings, valCode and byte
        // array come after them.
        Parcel data = request(index, type, msgCode);
        data.writeString(msg);
        data.writeInt(valCode);
        data.writeString(value);
        data.writeByteArray(byData);
        return callBoolean(TRANSACTION_GcSetExtendCtrlII, data);
    }

    public boolean GcPrintBitmapAuto(int index, Bitmap bitmap, int width, int height, int[] params) throws RemoteException {
        Parcel data = request(index);
        writeFlagged(data, bitmap);
        data.writeInt(width);
        data.writeInt(height);
        // The array is length-prefixed like the byte arrays, so a null params writes -1.
        data.writeIntArray(params);
        return callBoolean(TRANSACTION_GcPrintBitmapAuto, data);
    }

    public boolean GcPrintBitmapM(int index, ParcelFileDescriptor descriptor, int width, int height, boolean scale) throws RemoteException {
        // The descriptor is written with flags 0, so writing it into the parcel does not close the
        // caller's descriptor.
        return printFlagged(TRANSACTION_GcPrintBitmapM, index, descriptor, width, height, scale);
    }
}
