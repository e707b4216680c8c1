package com.evsavex.administrator.generalprinter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Server side of ICallback. Subclasses implement the methods, and onTransact unpacks each incoming
 * call into them, reading the arguments in the order CallbackProxy writes them.
 */
public abstract class CallbackStub extends Binder implements ICallback {
    static final String DESCRIPTOR = "com.evsavex.administrator.generalprinter.ICallback";
    static final int TRANSACTION_onPrintResult = 1;
    static final int TRANSACTION_onPrintException = 2;
    static final int TRANSACTION_onCmdResult = 3;

    public CallbackStub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. Within the same process the object itself is returned, otherwise
     * the binder is wrapped in CallbackProxy.
     */
    public static ICallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        return iin instanceof ICallback ? (ICallback) iin : new CallbackProxy(obj);
    }

    public IBinder asBinder() {
        return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case TRANSACTION_onPrintResult:
                data.enforceInterface(DESCRIPTOR);
                this.onPrintResult(data.readInt(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_onPrintException:
                data.enforceInterface(DESCRIPTOR);
                this.onPrintException(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            case TRANSACTION_onCmdResult:
                data.enforceInterface(DESCRIPTOR);
                this.onCmdResult(data.readInt(), data.readInt(), data.readString(), data.readInt(), data.readString(), data.createByteArray());
                reply.writeNoException();
                return true;
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
