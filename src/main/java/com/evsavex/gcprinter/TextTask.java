/*
 * Queued text plus the flag that printTextNow passes to GcPrintText as isNote.
 */
package com.evsavex.gcprinter;

class TextTask {
    final String text;
    final boolean enabled;

    TextTask(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
