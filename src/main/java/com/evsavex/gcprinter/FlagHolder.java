/*
 * Mutable boolean flag, false from construction, read and set through accessors.
 */
package com.evsavex.gcprinter;

class FlagHolder {
    private boolean enabled = false;

    public FlagHolder() {
        setEnabled(false);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
