package com.evsavex.gcprinter;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands bytes to another process through a read-only descriptor.
 */
class TempFileHelper {

    /**
     * Writes the bytes to a temporary file and opens it read-only. The file is unlinked at once, so
     * it lives only as long as the descriptor. Returns null when no file can be made.
     */
    static ParcelFileDescriptor createDescriptor(String name, byte[] bytes) {
        File file = null;
        try {
            file = File.createTempFile(name, ".tmp");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Closes whatever it is given; either may be null.
     */
    static void closeDescriptor(Closeable source, ParcelFileDescriptor descriptor) {
        for (Closeable closeable : new Closeable[]{source, descriptor}) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
