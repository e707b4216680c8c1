/*
 * Tracks the binding to the printing service for one PrinterManager. On connect it stores the
 * interface, reports to the callback, registers a PrinterResultListener to get the client id, and
 * wakes the worker on the first connection. On disconnect it clears the interface and flags, so
 * the next service call schedules a rebind and settings are sent again.
 */
package com.evsavex.gcprinter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.evsavex.administrator.generalprinter.GcPrintInterfaceStub;

class PrinterServiceConnection implements ServiceConnection {
    final PrinterManager mOwner;

    PrinterServiceConnection(PrinterManager manager) {
        mOwner = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mOwner.mPrinter = GcPrintInterfaceStub.asInterface(service);

        if (mOwner.mCallback != null) {
            mOwner.mCallback.onServiceConnected();
        }

        try {
            mOwner.mClientId = mOwner.mPrinter.registerListener(new PrinterResultListener(this));
            // If bit 0x10000 is set, only the low 16 bits are kept: 0x10005 becomes 5, while 5
            // stays 5.
            if ((mOwner.mClientId & 0x10000) > 0) {
                mOwner.mClientId = mOwner.mClientId & 0xFFFF;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        mOwner.mDisconnected = false;
        if (!mOwner.mConnected) {
            mOwner.mConnected = true;
            // Only a change from not connected to connected wakes the worker.
            mOwner.GcPrintNotify(true);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mOwner.mPrinter = null;
        mOwner.mSettingsApplied = false;
        mOwner.mDisconnected = true;
        mOwner.mConnected = false;

        if (mOwner.mCallback != null) {
            mOwner.mCallback.onServiceDisconnected();
        }
    }
}
