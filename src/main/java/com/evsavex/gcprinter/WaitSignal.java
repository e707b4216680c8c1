/*
 * Object whose monitor the worker sleeps on; its waiting flag lets GcPrintNotify skip an unneeded
 * notify.
 */
package com.evsavex.gcprinter;

class WaitSignal {
    private boolean waiting;

    public WaitSignal() {
        waiting = false;
        setWaiting(false);
    }

    public void setWaiting(boolean bWaiting) {
        waiting = bWaiting;
    }

    public boolean isWaiting() {
        return waiting;
    }
}
