/*
 * Runs the printer's work loop on a worker thread, driven by delay fields shared with
 * GCAndroidPrint. Each pass sleeps for printDelay or nextDelay, or blocks in waitForPrinter until
 * one of them is set. It then consumes a pending printDelay through checkPrinterReady, or else
 * consumes nextDelay through runPrintState. Once isBusy is cleared or isCancelled is set, it drops
 * the buffers and the task queue.
 */
package com.evsavex.gcprinter;

class PrintLoop implements Runnable {
    final GCAndroidPrint printer;

    PrintLoop(GCAndroidPrint printer) {
        this.printer = printer;
    }

    @Override
    public void run() {

        GCAndroidPrint.logDebug("[PRN]start");
        // Resets the print rectangle so each run starts from the top.
        printer.printRect.bottom = 0;
        printer.printRect.y = 0;
        printer.printRect.right = 0;
        printer.printRect.font_h = 0;
        printer.isBusy = true;
        while (printer.isBusy && !printer.isCancelled) {
            if (printer.printDelay > 0) {
                printer.waitMillis(printer.printDelay);
            } else if (printer.nextDelay > 0) {
                // A nextDelay of 1 means it is due at once, so the sleep is skipped.
                if (printer.nextDelay > 1) {
                    printer.waitMillis(printer.nextDelay);
                }
            } else {
                printer.log("[PRN]wait");
                printer.waitForPrinter();
                printer.log("[PRN]continue");
                // If the wake-up set a delay, the loop goes round again to sleep for it before
                // acting.
                if (printer.printDelay > 0 || printer.nextDelay > 0) continue;
            }
            if (printer.isCancelled) break;
            if (printer.printDelay > 0) {
                if (printer.nextDelay > 0) {
                    // nextDelay counts from the same start, so the printDelay just slept is taken
                    // off it. Example: 50 - 20 leaves 30. Otherwise it drops to 1, which keeps it
                    // pending.
                    if (printer.nextDelay > printer.printDelay) printer.nextDelay -= printer.printDelay;
                    else printer.nextDelay = 1;
                }
                int delay = printer.printDelay;
                printer.printDelay = 0;
                printer.checkPrinterReady(delay);
            } else if (printer.nextDelay > 0) {
                printer.nextDelay = 0;
                printer.runPrintState();
            }
        }

        GCAndroidPrint.logDebug("[PRN]end");
        printer.charBuffer = null;
        printer.bytesBuffer = null;
        printer.resetQueue();
        if (printer.taskQueue != null) {
            int N = printer.taskQueue.length;
            // Clears each slot before the array reference is dropped.
            for (int n = 0; n < N; n++) {
                printer.taskQueue[n] = null;
            }
            printer.taskQueue = null;
        }
    }
}
