/*
 * Mutable record of one job's payload, size, status and type, bound to its printer.
 */
package com.evsavex.gcprinter;

class PrintJob {
    Object obj;
    int length;
    int width;
    int height;
    int status;
    int type;
    final GCAndroidPrint printer;

    PrintJob(GCAndroidPrint printer) {
        this.printer = printer;
    }
}
