/*
 * Client-side marshalling for the three callback methods. Each call packs its arguments into a
 * pooled Parcel after the interface token and sends it over the wrapped IBinder with the matching
 * CallbackStub transaction code. It then rethrows any exception the receiver wrote into the reply.
 * The only state is the remote binder given at construction.
 */
package com.evsavex.administrator.generalprinter;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class CallbackProxy implements ICallback {
    private IBinder mRemote;

    CallbackProxy(IBinder mRemote) {
        this.mRemote = mRemote;
    }

    public IBinder asBinder() {
        return this.mRemote;
    }

    public String getInterfaceDescriptor() {
        return CallbackStub.DESCRIPTOR;
    }

    public void onPrintResult(int msgType, int value, String msg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            // Fields after the token must follow the order the receiving side reads them, because
            // a Parcel carries no field names.
            _data.writeInterfaceToken(CallbackStub.DESCRIPTOR);
            _data.writeInt(msgType);
            _data.writeInt(value);
            _data.writeString(msg);
            // Flags 0 makes this a two-way call, so the calling thread blocks until the reply
            // Parcel is filled.
            this.mRemote.transact(CallbackStub.TRANSACTION_onPrintResult, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    public void onPrintException(int code, String msg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken(CallbackStub.DESCRIPTOR);
            _data.writeInt(code);
            _data.writeString(msg);
            this.mRemote.transact(CallbackStub.TRANSACTION_onPrintException, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    public void onCmdResult(int type, int msgCode, String msg, int valCode, String value, byte[] byData) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken(CallbackStub.DESCRIPTOR);
            _data.writeInt(type);
            _data.writeInt(msgCode);
            _data.writeString(msg);
            _data.writeInt(valCode);
            _data.writeString(value);
            _data.writeByteArray(byData);
            this.mRemote.transact(CallbackStub.TRANSACTION_onCmdResult, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }
}
