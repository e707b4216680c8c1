package com.evsavex.administrator.generalprinter;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * byData goes across as a Parcel byte array, so a null array arrives as null.
 */
public interface ICallback extends IInterface {
    void onPrintResult(int msgType, int value, String msg) throws RemoteException;

    void onPrintException(int code, String msg) throws RemoteException;

    void onCmdResult(int type, int msgCode, String msg, int valCode, String value, byte[] byData) throws RemoteException;
}
