/*
 * Callback that receives a byte array together with an integer code.
 */
package com.evsavex.gcprinter;

public interface ByteDataListener {
    void onBytes(int code, byte[] bytes);
}
