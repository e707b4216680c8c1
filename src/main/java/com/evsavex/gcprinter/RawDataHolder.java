/*
 * Holds the bytes for raw-output and raw-command queue tasks.
 */
package com.evsavex.gcprinter;

class RawDataHolder {
    final byte[] data;

    RawDataHolder(byte[] bytes) {
        data = bytes;
    }
}
