/*
 * Exercises the print driver class in two modes, chosen by its static isEvsavexDev and isLoadOk
 * flags. With both flags false, load fails and every call returns a fixed fallback value. With
 * isEvsavexDev true and PrintDriverShadow.output pointed at a temporary folder, each driver call
 * is logged to printed.txt and each printed bitmap is saved as a numbered PNG, which the second
 * test reads back.
 */
package com.evsavex.drv;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.evsavex.standin.PrintDriverShadow;
import com.evsavex.standin.PrintOutput;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The driver wrapper's fallbacks off the device, and its calls reaching the native side on the
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintDriverTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void offTheDeviceEveryCallFallsBack() {
        // The flags are static, so they are set before the driver is built, and they carry over to
        // later tests.
        print.isEvsavexDev = false;
        print.isLoadOk = false;
        print driver = new print();
        driver.load();
        assertFalse(driver.isFirstLoadOk());
        assertEquals(0, driver.openDevice());
        assertEquals(-1, driver.setPower(1));
        assertNull(driver.getModelName());
        assertNull(driver.getDeviceId());
        assertEquals(0, driver.drawBarcode(new char[]{'1', 0}, new char[16], 8, 2, 1));
        assertEquals(0, driver.sendBuffer(5, new char[1], 3, 10));
        assertEquals(0, driver.sendFrame(new int[1], new byte[1], 10, 1, 1));
        assertEquals(0, driver.getStatus(10));
        assertEquals(0, driver.printBitmap(8, 1, 10, 1, new char[1]));

        // With 0x23 the density reads back as 3, the low nibble, and standard mode is off; 0x13
        // differs only in the high nibble and turns standard mode on.
        driver.setDensityAndSpeed(0x23);
        assertEquals(3, driver.getDensity());
        assertFalse(driver.isStandardMode());
        driver.setDensityAndSpeed(0x13);
        assertTrue(driver.isStandardMode());
    }

    @Test
    public void onTheStandInCallsReachTheNativeSide() throws Exception {
        File folder = temp.newFolder("printed");
        PrintDriverShadow.output = new PrintOutput(folder);
        print.isEvsavexDev = true;
        print driver = new print();
        driver.load();
        assertTrue(driver.isFirstLoadOk());
        int handle = driver.openDevice();
        assertTrue(handle > 0);
        // Opening again returns the same handle rather than a new one.
        assertEquals(handle, driver.openDevice());
        assertEquals(0, driver.getStatus(10));
        driver.printBitmap(16, 2, 10, 4, new char[]{0xF0, 0, 0, 0x01});
        driver.feedLines();
        driver.close();
        assertEquals(Arrays.asList("OpenPrnDev", "bitmap 001.png", "prnWalk8Line", "ClosePrnDev"),
                Files.readAllLines(new File(folder, "printed.txt").toPath()));
        Bitmap page = BitmapFactory.decodeFile(new File(folder, "001.png").getPath());
        // 0xF0: the first four pixels of row 0 are black; 0x01: the last pixel of row 1.
        int[] expected = {1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
        int[] pixels = new int[32];
        for (int i = 0; i < 32; i++) {
            // Index i maps to column i % 16 and row i / 16, so entries 16 to 31 are row 1.
            pixels[i] = page.getPixel(i % 16, i / 16) == Color.BLACK ? 1 : 0;
        }
        assertEquals(Arrays.toString(expected), Arrays.toString(pixels));

        // Sized as 384 * 80 / 8 = 3840 chars for the width 384 and height 80 passed next.
        char[] bars = new char[384 * 80 / 8];
        assertTrue(driver.drawBarcode(new char[]{'4', '2', 0}, bars, 384, 80, 5) > 0);
        // After suspendLoad, openDevice gives 0 as when the driver is not loaded, until
        // restoreLoad brings back a real handle.
        driver.suspendLoad();
        assertEquals(0, driver.openDevice());
        driver.restoreLoad();
        assertTrue(driver.openDevice() > 0);
        driver.close();
    }
}
