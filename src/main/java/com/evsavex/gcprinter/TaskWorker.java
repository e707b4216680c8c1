/*
 * Worker thread loop that runs until mStopped. When connected, it applies pending settings if
 * needed and drains the queue, logging any exception so the loop survives, then sleeps in
 * waitForTask until notified.
 */
package com.evsavex.gcprinter;

class TaskWorker implements Runnable {
    final PrinterManager mOwner;

    TaskWorker(PrinterManager manager) {
        mOwner = manager;
    }

    @Override
    public void run() {
        mOwner.mRunning = true;
        while (!mOwner.mStopped) {
            if (mOwner.mConnected) {
                if (!mOwner.mSettingsApplied) {
                    mOwner.applyPendingSettings();
                }
                try {
                    mOwner.processTasks();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!mOwner.mStopped) {
                mOwner.waitForTask();
            }
        }
    }
}
