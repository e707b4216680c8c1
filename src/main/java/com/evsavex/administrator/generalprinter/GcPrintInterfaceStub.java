/*
 * Server-side dispatch for the printer service's Binder interface. A client's transaction code
 * selects one case in onTransact. That case checks the interface token, unpacks the arguments in
 * the order they were written, calls the matching abstract IGcPrintInterface method, and writes a
 * no-exception header plus any result into the reply. asInterface is the entry point for callers
 * holding a raw IBinder: it hands back the local object in-process and a GcPrintInterfaceProxy
 * otherwise. Subclasses supply every printer operation.
 */
package com.evsavex.administrator.generalprinter;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/**
 * Concrete services extend this class and implement the IGcPrintInterface methods, and onTransact
 * routes remote calls to them.
 */
public abstract class GcPrintInterfaceStub extends Binder implements IGcPrintInterface {
    /**
     * enforceInterface compares each incoming token with this string, so callers must write
     * exactly the same descriptor or the call is rejected.
     */
    private static final String DESCRIPTOR = "com.evsavex.administrator.generalprinter.IGcPrintInterface";
    /**
     * Each value from 1 to 36 is used exactly once. The sending side must use the same number for
     * the same method, otherwise a call's bytes are decoded as a different method's arguments.
     */
    static final int TRANSACTION_GcAutoWalkPaper = 29;
    static final int TRANSACTION_GcCleanBuff = 23;
    static final int TRANSACTION_GcDrawBarcode = 27;
    static final int TRANSACTION_GcDrawText = 21;
    static final int TRANSACTION_GcEscPosCmd = 33;
    static final int TRANSACTION_GcGetDensity = 9;
    static final int TRANSACTION_GcGetPrnMissPaperStatus = 17;
    static final int TRANSACTION_GcGetPrnStatus = 5;
    static final int TRANSACTION_GcGetPrnTemperature = 16;
    static final int TRANSACTION_GcGetSpeed = 7;
    static final int TRANSACTION_GcPrintBitmap = 25;
    static final int TRANSACTION_GcPrintBitmapAuto = 35;
    static final int TRANSACTION_GcPrintBitmapLevel = 26;
    static final int TRANSACTION_GcPrintBitmapM = 36;
    static final int TRANSACTION_GcPrintText = 22;
    static final int TRANSACTION_GcSetAlignMidMode = 11;
    static final int TRANSACTION_GcSetAlignRightMode = 12;
    static final int TRANSACTION_GcSetArabMode = 13;
    static final int TRANSACTION_GcSetDefaultFonts = 14;
    static final int TRANSACTION_GcSetDensity = 8;
    static final int TRANSACTION_GcSetExtendCtrl = 18;
    static final int TRANSACTION_GcSetExtendCtrlII = 34;
    static final int TRANSACTION_GcSetFontSize = 15;
    static final int TRANSACTION_GcSetFontType = 20;
    static final int TRANSACTION_GcSetLanguageType = 10;
    static final int TRANSACTION_GcSetLog = 19;
    static final int TRANSACTION_GcSetPopupWindow = 31;
    static final int TRANSACTION_GcSetPrintMusic = 30;
    static final int TRANSACTION_GcSetQrCodeParam = 24;
    static final int TRANSACTION_GcSetRealTimeMonitoringStatus = 4;
    static final int TRANSACTION_GcSetReprint = 32;
    static final int TRANSACTION_GcSetSpeed = 6;
    static final int TRANSACTION_GcWalkPaper = 28;
    static final int TRANSACTION_getPrintVersion = 1;
    static final int TRANSACTION_registerListener = 2;
    static final int TRANSACTION_unRegisterListener = 3;

    public GcPrintInterfaceStub() {
        // Registering this object under DESCRIPTOR is what lets queryLocalInterface find it when
        // caller and service share a process.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. A binder whose local interface is an IGcPrintInterface is returned
     * as is, so in-process calls skip parceling. Any other binder, such as one from another
     * process, is wrapped in a GcPrintInterfaceProxy that marshals calls.
     */
    public static IGcPrintInterface asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        } else {
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin != null && iin instanceof IGcPrintInterface ? (IGcPrintInterface) iin : new GcPrintInterfaceProxy(obj);
        }
    }

    public IBinder asBinder() {
        return this;
    }

    /**
     * Arguments are read in parameter order because Java evaluates call arguments left to right,
     * so nested readInt calls consume fields in sequence. Booleans travel as ints, both ways.
     * Handled codes return true.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_getPrintVersion:
                // Parcel.enforceInterface throws SecurityException when the token does not match
                // DESCRIPTOR, before any argument is read.
                data.enforceInterface(DESCRIPTOR);
                String printVersion = this.getPrintVersion();
                reply.writeNoException();
                reply.writeString(printVersion);
                return true;
            case TRANSACTION_registerListener:
                data.enforceInterface(DESCRIPTOR);
                // The received binder is turned into an ICallback through
                // CallbackStub.asInterface, and the int from registerListener goes back to the
                // caller.
                ICallback arg = CallbackStub.asInterface(data.readStrongBinder());
                int result = this.registerListener(arg);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            case TRANSACTION_unRegisterListener:
                data.enforceInterface(DESCRIPTOR);
                // Nothing is returned here beyond the no-exception header.
                this.unRegisterListener(data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcSetRealTimeMonitoringStatus:
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int becomes true, so a sender writing 1 or 5 enables the same way.
                this.GcSetRealTimeMonitoringStatus(data.readInt(), 0 != data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcGetPrnStatus:
                data.enforceInterface(DESCRIPTOR);
                // Void methods like this one reply with only the no-exception header, so the
                // client reads no value.
                this.GcGetPrnStatus(data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcSetSpeed:
                data.enforceInterface(DESCRIPTOR);
                // The first readInt becomes index and the second becomes speed.
                this.GcSetSpeed(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcGetSpeed:
                data.enforceInterface(DESCRIPTOR);
                // This getter takes no index, so nothing follows the token in the data Parcel.
                int speed = this.GcGetSpeed();
                reply.writeNoException();
                reply.writeInt(speed);
                return true;
            case TRANSACTION_GcSetDensity:
                data.enforceInterface(DESCRIPTOR);
                this.GcSetDensity(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcGetDensity:
                data.enforceInterface(DESCRIPTOR);
                int density = this.GcGetDensity();
                reply.writeNoException();
                reply.writeInt(density);
                return true;
            case TRANSACTION_GcSetLanguageType:
                data.enforceInterface(DESCRIPTOR);
                // Three ints map in order to index, languageType and value.
                this.GcSetLanguageType(data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcSetAlignMidMode:
                data.enforceInterface(DESCRIPTOR);
                this.GcSetAlignMidMode(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcSetAlignRightMode:
                data.enforceInterface(DESCRIPTOR);
                this.GcSetAlignRightMode(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcSetArabMode:
                data.enforceInterface(DESCRIPTOR);
                this.GcSetArabMode(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcSetDefaultFonts:
                data.enforceInterface(DESCRIPTOR);
                this.GcSetDefaultFonts(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcSetFontSize:
                data.enforceInterface(DESCRIPTOR);
                // Five ints in order: for example, data holding 0, 24, 2, 2, 1 gives index 0, size
                // 24, widthScale 2, heightScale 2, flags 1.
                this.GcSetFontSize(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcGetPrnTemperature:
                data.enforceInterface(DESCRIPTOR);
                this.GcGetPrnTemperature(data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcGetPrnMissPaperStatus:
                data.enforceInterface(DESCRIPTOR);
                this.GcGetPrnMissPaperStatus(data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcSetExtendCtrl:
                data.enforceInterface(DESCRIPTOR);
                // Locals are read one by one so the bitmap's presence flag can be checked in the
                // middle of the argument list.
                int printer_index = data.readInt();
                int code1 = data.readInt();
                String cmd_val = data.readString();
                int code2 = data.readInt();
                Bitmap bitmap;
                // A 0 flag means null with no bitmap bytes following. Any other value means a
                // flattened Bitmap follows and CREATOR consumes it. Skipping this read would shift
                // every later field.
                if (0 != data.readInt()) {
                    bitmap = Bitmap.CREATOR.createFromParcel(data);
                } else {
                    bitmap = null;
                }

                boolean ctrlResult = this.GcSetExtendCtrl(printer_index, code1, cmd_val, code2, bitmap);
                reply.writeNoException();
                // The boolean result is sent as 1 or 0.
                reply.writeInt(ctrlResult ? 1 : 0);
                return true;
            case TRANSACTION_GcSetLog:
                data.enforceInterface(DESCRIPTOR);
                this.GcSetLog(data.readInt(), 0 != data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcSetFontType:
                data.enforceInterface(DESCRIPTOR);
                this.GcSetFontType(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcDrawText:
                data.enforceInterface(DESCRIPTOR);
                int textIndex = data.readInt();
                String leftText = data.readString();
                int leftFormat = data.readInt();
                String middleText = data.readString();
                int middleFormat = data.readInt();
                String rightText = data.readString();
                int rightFormat = data.readInt();
                // Left, middle and right texts each arrive as a string followed by its format int.
                int drawResult = this.GcDrawText(textIndex, leftText, leftFormat, middleText, middleFormat, rightText, rightFormat);
                reply.writeNoException();
                // The int from GcDrawText goes back as is.
                reply.writeInt(drawResult);
                return true;
            case TRANSACTION_GcPrintText:
                data.enforceInterface(DESCRIPTOR);
                // The second field is decoded as the boolean mode.
                boolean printed = this.GcPrintText(data.readInt(), 0 != data.readInt());
                reply.writeNoException();
                reply.writeInt(printed ? 1 : 0);
                return true;
            case TRANSACTION_GcCleanBuff:
                data.enforceInterface(DESCRIPTOR);
                boolean cleaned = this.GcCleanBuff(data.readInt());
                reply.writeNoException();
                reply.writeInt(cleaned ? 1 : 0);
                return true;
            case TRANSACTION_GcSetQrCodeParam:
                data.enforceInterface(DESCRIPTOR);
                this.GcSetQrCodeParam(data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcPrintBitmap:
                data.enforceInterface(DESCRIPTOR);
                int bitmapIndex = data.readInt();
                Bitmap printBitmap;
                // Same presence-flag layout as the GcSetExtendCtrl bitmap.
                if (0 != data.readInt()) {
                    printBitmap = Bitmap.CREATOR.createFromParcel(data);
                } else {
                    printBitmap = null;
                }

                // Width, height and scale come after the bitmap, so the bitmap bytes must be fully
                // consumed first.
                int bitmapWidth = data.readInt();
                int bitmapHeight = data.readInt();
                boolean bitmapScale = 0 != data.readInt();
                boolean bitmapPrinted = this.GcPrintBitmap(bitmapIndex, printBitmap, bitmapWidth, bitmapHeight, bitmapScale);
                reply.writeNoException();
                reply.writeInt(bitmapPrinted ? 1 : 0);
                return true;
            case TRANSACTION_GcPrintBitmapLevel:
                data.enforceInterface(DESCRIPTOR);
                int levelIndex = data.readInt();
                Bitmap levelBitmap;
                if (0 != data.readInt()) {
                    levelBitmap = Bitmap.CREATOR.createFromParcel(data);
                } else {
                    levelBitmap = null;
                }

                int levelWidth = data.readInt();
                int levelHeight = data.readInt();
                boolean levelScale = 0 != data.readInt();
                // Dither is a flag int and level a plain int, read after scale.
                boolean levelDither = 0 != data.readInt();
                int level = data.readInt();
                boolean levelPrinted = this.GcPrintBitmapLevel(levelIndex, levelBitmap, levelWidth, levelHeight, levelScale, levelDither, level);
                reply.writeNoException();
                reply.writeInt(levelPrinted ? 1 : 0);
                return true;
            case TRANSACTION_GcDrawBarcode:
                data.enforceInterface(DESCRIPTOR);
                // Field order is index, content string, type, height, then a flag int for
                // showText.
                boolean barcodeDrawn = this.GcDrawBarcode(data.readInt(), data.readString(), data.readInt(), data.readInt(), 0 != data.readInt());
                reply.writeNoException();
                reply.writeInt(barcodeDrawn ? 1 : 0);
                return true;
            case TRANSACTION_GcWalkPaper:
                data.enforceInterface(DESCRIPTOR);
                // The second int becomes lines.
                boolean walked = this.GcWalkPaper(data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeInt(walked ? 1 : 0);
                return true;
            case TRANSACTION_GcAutoWalkPaper:
                data.enforceInterface(DESCRIPTOR);
                boolean autoWalked = this.GcAutoWalkPaper(data.readInt());
                reply.writeNoException();
                reply.writeInt(autoWalked ? 1 : 0);
                return true;
            case TRANSACTION_GcSetPrintMusic:
                data.enforceInterface(DESCRIPTOR);
                this.GcSetPrintMusic(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcSetPopupWindow:
                data.enforceInterface(DESCRIPTOR);
                // Two flag ints follow the index: enabled first, then cancelable.
                this.GcSetPopupWindow(data.readInt(), 0 != data.readInt(), 0 != data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcSetReprint:
                data.enforceInterface(DESCRIPTOR);
                this.GcSetReprint(data.readInt(), data.readInt());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcEscPosCmd:
                data.enforceInterface(DESCRIPTOR);
                // createByteArray reads a length-prefixed array and yields null when the sender
                // wrote a null array.
                this.GcEscPosCmd(data.readInt(), data.createByteArray());
                reply.writeNoException();
                return true;
            case TRANSACTION_GcSetExtendCtrlII:
                data.enforceInterface(DESCRIPTOR);
                // Seven values in order: three ints, a string, an int, a string, then a byte array
                // that may be null.
                boolean ctrlIIResult = this.GcSetExtendCtrlII(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readInt(), data.readString(), data.createByteArray());
                reply.writeNoException();
                reply.writeInt(ctrlIIResult ? 1 : 0);
                return true;
            case TRANSACTION_GcPrintBitmapAuto:
                data.enforceInterface(DESCRIPTOR);
                int autoIndex = data.readInt();
                Bitmap autoBitmap;
                if (0 != data.readInt()) {
                    autoBitmap = Bitmap.CREATOR.createFromParcel(data);
                } else {
                    autoBitmap = null;
                }

                int autoWidth = data.readInt();
                int autoHeight = data.readInt();
                // The trailing int array is read with createIntArray, which handles a null array
                // the same way as byte arrays.
                int[] autoParams = data.createIntArray();
                boolean autoPrinted = this.GcPrintBitmapAuto(autoIndex, autoBitmap, autoWidth, autoHeight, autoParams);
                reply.writeNoException();
                reply.writeInt(autoPrinted ? 1 : 0);
                return true;
            case TRANSACTION_GcPrintBitmapM:
                data.enforceInterface(DESCRIPTOR);
                int descriptorIndex = data.readInt();
                ParcelFileDescriptor descriptor;
                // A ParcelFileDescriptor uses the same presence flag before its flattened form as
                // a Bitmap does.
                if (0 != data.readInt()) {
                    descriptor = ParcelFileDescriptor.CREATOR.createFromParcel(data);
                } else {
                    descriptor = null;
                }

                int descriptorWidth = data.readInt();
                int descriptorHeight = data.readInt();
                boolean descriptorScale = 0 != data.readInt();
                boolean descriptorPrinted = this.GcPrintBitmapM(descriptorIndex, descriptor, descriptorWidth, descriptorHeight, descriptorScale);
                reply.writeNoException();
                reply.writeInt(descriptorPrinted ? 1 : 0);
                return true;
            // The framework's descriptor query is answered with the descriptor string alone, with
            // no token check and no exception header.
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                // Binder's own handling covers other framework codes and returns false for codes
                // it does not know.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
