package com.evsavex.gcprinter;

/**
 * Posted after a disconnect to rebind with the manager's stored callback.
 */
class ApplySettingsTask implements Runnable {
    final PrinterManager mOwner;

    ApplySettingsTask(PrinterManager manager) {
        mOwner = manager;
    }

    @Override
    public void run() {
        mOwner.bindPrinterService(mOwner.mCallback);
    }
}
