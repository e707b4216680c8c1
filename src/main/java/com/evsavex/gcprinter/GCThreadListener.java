package com.evsavex.gcprinter;

/**
 * Receives the print loop from StartThreadTask and runs it on a thread of its own.
 */
class GCThreadListener {

    void onStartThread(Runnable printLoop) {
        new Thread(printLoop, "GCAndroidPrint").start();
    }
}
