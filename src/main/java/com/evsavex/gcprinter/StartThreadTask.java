/*
 * Hands the printer's PrintLoop to the listener to be started on a thread, unless the printer was
 * cancelled first.
 */
package com.evsavex.gcprinter;

class StartThreadTask implements Runnable {
    final GCAndroidPrint printer;
    private final GCThreadListener listener;

    StartThreadTask(GCAndroidPrint printer, GCThreadListener listener) {
        this.printer = printer;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!printer.isCancelled) {
            listener.onStartThread(printer.printLoop);
        }
    }
}
