package com.evsavex.standin;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

/**
 * Stand-in for the paper, shared by the stand-ins of the printer service and of the native printer
 * library: an output folder in which each printed bitmap is a numbered PNG file and every other
 * call a line of printed.txt.
 */
public class PrintOutput {
    private final File folder;
    private int pages = 0;

    public PrintOutput(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    /**
     * Writes the PNG bytes as the next numbered file and notes it in printed.txt.
     */
    public synchronized void png(byte[] png) {
        String name = String.format("%03d.png", ++pages);
        try {
            Files.write(new File(folder, name).toPath(), png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        line("bitmap " + name);
    }

    public void bitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        png(out.toByteArray());
    }

    public synchronized void line(String text) {
        try {
            Files.write(new File(folder, "printed.txt").toPath(), (text + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String hex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b & 0xFF));
        }
        return text.toString();
    }
}
