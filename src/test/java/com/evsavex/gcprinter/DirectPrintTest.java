/*
 * Drives a GCAndroidPrint built with false, started with a null callback, while PrintDriverShadow
 * writes its output into a temporary folder. Drawn text and bitmaps are only queued and are
 * printed later on the print loop. The first test therefore checks that nothing is written at
 * first, then waits until the loop is idle and inspects the log and pages. The second test stops
 * the printer before the loop gets a chance to run.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.evsavex.drv.print;
import com.evsavex.standin.PrintDriverShadow;
import com.evsavex.standin.PrintOutput;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * new GCAndroidPrint(false) prints through the driver on the print loop.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectPrintTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File folder;
    private GCAndroidPrint printer;

    @Before
    public void loadDriver() throws Exception {
        folder = temp.newFolder("printed");
        PrintDriverShadow.output = new PrintOutput(folder);
        print.isEvsavexDev = true;
        printer = new GCAndroidPrint(false);
        printer.GcStartService(RuntimeEnvironment.getApplication(), null);
    }

    private List<String> lines() throws Exception {
        File file = new File(folder, "printed.txt");
        // printed.txt appears only once the driver writes something, so a missing file means
        // nothing has printed yet.
        return file.exists() ? Files.readAllLines(file.toPath()) : Arrays.<String>asList();
    }

    @Test
    public void drawnReceiptAndBitmapPrintOnTheLoopInOrder() throws Exception {
        printer.GcDrawText("Tea", GcPrinterUtils.fontSmall, null, 0, "2.00", GcPrinterUtils.fontSmall);
        printer.GcPrintText(true);
        Bitmap block = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        block.eraseColor(Color.BLACK);
        printer.GcPrintBitmap(block, GcPrinterUtils.alignCenter, false);
        assertTrue("nothing prints before the loop starts", lines().isEmpty());

        // Done only when the printer is not busy, its task queue has been dropped and the second
        // page exists.
        ServiceHost.await(() -> !printer.isBusy && printer.taskQueue == null && new File(folder, "002.png").exists());
        assertEquals(Arrays.asList("OpenPrnDev", "bitmap 001.png", "prnFlushToDrv", "prnWalk8Line",
                "bitmap 002.png", "prnFlushToDrv", "ClosePrnDev"), lines());
        Bitmap receipt = ServiceHost.page(folder, 1);
        int[] ink = ServiceHost.ink(receipt, 0, receipt.getHeight());
        assertEquals(384, receipt.getWidth());
        // ink gives {left, top, right, bottom}; the item sits at the left edge and the price near
        // the right edge of the 384-dot page.
        assertTrue(ink[0] < 10 && ink[2] > 373);
        // The 10x10 black block centred on 384 dots spans columns (384 - 10) / 2 = 187 to 196 and
        // rows 0 to 9.
        assertEquals(Arrays.toString(new int[]{187, 0, 196, 9}), Arrays.toString(ServiceHost.ink(ServiceHost.page(folder, 2), 0, 10)));
    }

    @Test
    public void aCancelledLoopPrintsNothing() throws Exception {
        printer.GcDrawText("void", GcPrinterUtils.fontSmall, null, 0, null, 0);
        printer.GcPrintText(false);
        // Stopping before the main looper runs cancels the queued job; idling and then sleeping
        // give any loop work time to show up.
        printer.GcStopService(true);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        assertFalse(printer.isBusy);
        assertTrue(lines().isEmpty());
    }
}
