/*
 * Sets up the host side of each test: it marks the device and loads the driver, routes the printer
 * service intent to a PrinterServiceStandIn that writes into a given folder, and reads back what
 * that service wrote. Its static helpers wait on the main looper and inspect output bitmaps pixel
 * by pixel.
 */
package com.evsavex.gcprinter;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.evsavex.drv.print;
import com.evsavex.standin.PrinterServiceStandIn;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: the maker's device with the driver loaded, the printer service
 * stand-in bound for the library's intent, and what it printed.
 */
class ServiceHost {
    static final String SERVICE_PACKAGE = "com.evsavex.administrator.generalprinter";
    /**
     * The component that bind calls resolve to, also passed by tests that report a disconnect.
     */
    static final ComponentName COMPONENT = new ComponentName(SERVICE_PACKAGE, SERVICE_PACKAGE + ".PrinterService");

    final Application app = RuntimeEnvironment.getApplication();
    final File folder;
    final PrinterServiceStandIn service;

    ServiceHost(File folder) {
        // The flag is set before the driver is loaded and before the service is created.
        print.isEvsavexDev = true;
        new print().load();
        this.folder = folder;
        service = new PrinterServiceStandIn(folder);
        // Binding works from construction, so a test's first bindPrinterService reaches this
        // service.
        serve(service);
    }

    /** Binds the library's intent to this service from now on. */
    void serve(PrinterServiceStandIn printerService) {
        // Only package and action are set, the intent PrinterManager binds with; a later call with
        // another service replaces the mapping.
        Intent intent = new Intent().setPackage(SERVICE_PACKAGE).setAction(SERVICE_PACKAGE + ".PrinterService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, COMPONENT, printerService);
    }

    List<String> lines() {
        File file = new File(folder, "printed.txt");
        try {
            // Before the service writes anything the file is missing, which reads as no lines.
            return file.exists() ? Files.readAllLines(file.toPath()) : Collections.<String>emptyList();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void await(BooleanSupplier condition) {
        // The deadline fails the test after 10 s; idling the main looper runs its posted messages,
        // such as bind callbacks and Handler messages, and the 5 ms sleep gives other threads time
        // between checks.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    void awaitLine(String line) {
        await(() -> lines().contains(line));
    }

    static Bitmap page(File folder, int number) {
        // Page 2 is read from 002.png.
        return BitmapFactory.decodeFile(new File(folder, String.format("%03d.png", number)).getPath());
    }

    Bitmap page(int number) {
        return page(folder, number);
    }

    static boolean dark(Bitmap bitmap, int x, int y) {
        int pixel = bitmap.getPixel(x, y);
        // Dark means mostly opaque with an RGB sum under 384: black (sum 0) is dark, while white
        // (765) and a mid grey of 128 per channel (384) are not.
        return Color.alpha(pixel) > 127 && Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 384;
    }

    /** The inked box of the rows from top to bottom: {left, top, right, bottom}, or null. */
    static int[] ink(Bitmap bitmap, int top, int bottom) {
        int[] box = null;
        // Example: a black 100 by 10 image drawn at x 50 over rows 0 to 9 gives {50, 0, 149, 9};
        // top is the first dark row found and bottom the last.
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (dark(bitmap, x, y)) {
                    if (box == null) {
                        box = new int[]{x, y, x, y};
                    }
                    box[0] = Math.min(box[0], x);
                    box[2] = Math.max(box[2], x);
                    box[3] = y;
                }
            }
        }
        return box;
    }
}
