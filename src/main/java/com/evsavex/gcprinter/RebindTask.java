/*
 * Runnable posted to the main handler that binds the service again with the current callback.
 */
package com.evsavex.gcprinter;

class RebindTask implements Runnable {
    final PrinterManager mOwner;

    RebindTask(PrinterManager manager) {
        mOwner = manager;
    }

    @Override
    public void run() {
        mOwner.bindPrinterService(mOwner.mCallback);
    }
}
