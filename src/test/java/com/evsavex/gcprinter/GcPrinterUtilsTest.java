/*
 * Prints through the static GcPrinterUtils helpers against ServiceHost, which logs every printer
 * call as a line and keeps each printed page as a bitmap. Each print binds, registers a listener
 * numbered from 1 within a test, prints and then unregisters. awaitPrinted waits for the matching
 * unRegisterListener line, and host.page(n) is the n-th page. Layout is checked from ink boxes
 * {left, top, right, bottom} and from bands, the runs of inked rows, rather than from exact
 * pixels.
 */
package com.evsavex.gcprinter;

import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.evsavex.drv.print;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evsavex.gcprinter.ServiceHost.ink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text, barcodes, bitmaps, JSON layouts, the device check and the service connection through
 * GcPrinterUtils, on the printer service and driver stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GcPrinterUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private ServiceHost host;
    /**
     * The number of finished prints in the current test, which is also the listener id and page
     * number of the last print.
     */
    private int prints = 0;

    @Before
    public void bindStandIn() throws Exception {
        host = new ServiceHost(temp.newFolder("printed"));
    }

    /** Waits until the service has printed and been let go, as it is after every print. */
    private void awaitPrinted() {
        // Pre-increment, so the first call waits for unRegisterListener 1.
        host.awaitLine("unRegisterListener " + ++prints);
    }

    /** The runs of inked rows, {top, bottom} each. */
    private static List<int[]> bands(Bitmap page) {
        List<int[]> bands = new ArrayList<>();
        for (int y = 0; y < page.getHeight(); y++) {
            if (ink(page, y, y + 1) == null) {
                continue;
            }
            // A row extends the last band only when it sits directly below that band's bottom;
            // inked rows 3, 4, 5 and 9 give {3, 5} and {9, 9}.
            if (!bands.isEmpty() && bands.get(bands.size() - 1)[1] == y - 1) {
                bands.get(bands.size() - 1)[1] = y;
            } else {
                bands.add(new int[]{y, y});
            }
        }
        return bands;
    }

    @Test
    public void textReceiptPrintsOneBitmapThenWalksThePaper() {
        // Four rows are drawn, but the blank one from drawNewLine has no ink, which is why three
        // bands are expected.
        GcPrinterUtils.drawCustom("TOTAL", GcPrinterUtils.fontBigBold, GcPrinterUtils.alignCenter);
        GcPrinterUtils.drawLeftRight("Tea", GcPrinterUtils.fontSmall, "2.00", GcPrinterUtils.fontSmall);
        GcPrinterUtils.drawNewLine();
        GcPrinterUtils.drawOneLine();
        GcPrinterUtils.printText(host.app);
        awaitPrinted();
        // printText(context) feeds paper, which is logged as GcWalkPaper 1 8 after the single
        // page.
        assertEquals(Arrays.asList("registerListener 1", "bitmap 001.png", "GcWalkPaper 1 8", "unRegisterListener 1"), host.lines());

        Bitmap page = host.page(1);
        assertEquals(384, page.getWidth());
        List<int[]> bands = bands(page);
        assertEquals(3, bands.size());
        int[] title = ink(page, bands.get(0)[0], bands.get(0)[1] + 1);
        int[] item = ink(page, bands.get(1)[0], bands.get(1)[1] + 1);
        int[] line = ink(page, bands.get(2)[0], bands.get(2)[1] + 1);
        // On a 384-dot page a centred run has left + right close to 383.
        assertTrue("centred title", Math.abs(title[0] + title[2] - 383) < 12);
        assertTrue("big font is taller", title[3] - title[1] > item[3] - item[1]);
        assertTrue("left and right fields", item[0] < 10 && item[2] > 373);
        assertTrue("separator stretched", line[0] < 4 && line[2] > 379);

        GcPrinterUtils.drawCustom("no feed", GcPrinterUtils.fontDefault, GcPrinterUtils.alignRight);
        GcPrinterUtils.printText(host.app, false);
        awaitPrinted();
        // The first print took four log lines, so the second print's lines start at index 4, with
        // no walk line because feed was off.
        assertEquals(Arrays.asList("registerListener 2", "bitmap 002.png", "unRegisterListener 2"), host.lines().subList(4, 7));
        int[] right = ink(host.page(2), 0, host.page(2).getHeight());
        // Short right-aligned text starts past the middle at 192 and ends near the right edge.
        assertTrue("right aligned", right[0] > 192 && right[2] > 373);
    }

    @Test
    public void smallBoldPrintsHeavierThanSmall() {
        int[] inked = new int[2];
        int[] fonts = {GcPrinterUtils.fontSmall, GcPrinterUtils.fontSmallBold};
        for (int i = 0; i < fonts.length; i++) {
            GcPrinterUtils.drawText("Bold 123", fonts[i], null, 0, null, 0);
            GcPrinterUtils.printText(host.app, false);
            awaitPrinted();
            Bitmap page = host.page(prints);
            for (int y = 0; y < page.getHeight(); y++) {
                for (int x = 0; x < page.getWidth(); x++) {
                    inked[i] += ServiceHost.dark(page, x, y) ? 1 : 0;
                }
            }
        }
        // The bold page needs more than 10 percent more dark pixels, in integer maths: with 500
        // small pixels, bold needs more than 550.
        assertTrue(Arrays.toString(inked), inked[1] > inked[0] * 11 / 10);
    }

    @Test
    public void everyBarcodeTypeDrawsCentredAtLeastItsHeight() {
        Object[][] codes = {{GcPrinterUtils.barcodeUpca, "01234567890"}, {GcPrinterUtils.barcodeUpce, "0123456"},
                {GcPrinterUtils.barcodeEan8, "1234567"}, {GcPrinterUtils.barcodeEan13, "590123412345"},
                {GcPrinterUtils.barcodeCode128, "No. 42"}, {GcPrinterUtils.barcodeCode39, "CODE39"},
                {GcPrinterUtils.barcodeCodeBar, "A1234B"}, {GcPrinterUtils.barcodeItf, "123456"},
                {GcPrinterUtils.barcodeCode93, "CODE93"}, {GcPrinterUtils.barcodeQrCode, "https://example.org/r/42"}};
        for (Object[] code : codes) {
            // Every type gets the same centre alignment and height 90, the QR code included.
            GcPrinterUtils.drawBarcode((String) code[1], GcPrinterUtils.alignCenter, (Integer) code[0], 90);
            GcPrinterUtils.printText(host.app, false);
            awaitPrinted();
            Bitmap page = host.page(prints);
            int[] box = ink(page, 0, page.getHeight());
            assertNotNull("type " + code[0], box);
            assertTrue("type " + code[0] + " height", box[3] - box[1] + 1 >= 90);
            // Barcode widths differ by type, so centring is allowed 16 dots of slack.
            assertTrue("type " + code[0] + " centred", Math.abs(box[0] + box[2] - 383) <= 16);
        }

        // An empty string still sets the type and height but draws nothing, so the printed page
        // has no ink.
        GcPrinterUtils.drawBarcode("", GcPrinterUtils.alignCenter, GcPrinterUtils.barcodeCode128, 100);
        GcPrinterUtils.printText(host.app, false);
        awaitPrinted();
        assertNull(ink(host.page(prints), 0, host.page(prints).getHeight()));
    }

    @Test
    public void bitmapIsScaledOrSetOnAWhiteStripAtItsAlignment() {
        Bitmap wide = Bitmap.createBitmap(768, 200, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLACK);
        GcPrinterUtils.printBitmap(host.app, wide, GcPrinterUtils.alignCenter, true);
        awaitPrinted();
        assertEquals(384, host.page(1).getWidth());
        // The 768-wide bitmap is scaled to the 384-dot width, which halves its 200 rows to 100.
        assertEquals(100, host.page(1).getHeight());
        assertTrue(host.lines().contains("GcWalkPaper 1 8"));

        Bitmap narrow = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        narrow.eraseColor(Color.BLACK);
        GcPrinterUtils.printBitmap(host.app, narrow, GcPrinterUtils.alignRight, false);
        awaitPrinted();
        assertFalse(host.lines().contains("GcWalkPaper 2 8"));
        assertEquals(384, host.page(2).getWidth());
        // The 100x50 bitmap is not scaled; right alignment puts it at columns 384 - 100 = 284 to
        // 383 of a white 384-wide strip.
        assertEquals(Arrays.toString(new int[]{284, 0, 383, 49}), Arrays.toString(ink(host.page(2), 0, 50)));
    }

    @Test
    public void jsonLayoutPrintsItsBlocksAsOneReceipt() throws Exception {
        // The truncated JSON adds nothing to the log or the pages, so the full layout below is
        // still print 1.
        GcPrinterUtils.printJson(host.app, "{\"elements\": [");

        File image = temp.newFile("logo.png");
        Bitmap logo = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        try (FileOutputStream out = new FileOutputStream(image)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GcPrinterUtils.printJson(host.app, "{\"elements\": ["
                + "{\"type\": 0, \"content\": \"Hello\", \"alignment\": \"center\", \"fontFamily\": \"3\"},"
                + "{\"type\": 1, \"imagePath\": \"" + image.getPath() + "\", \"alignment\": \"right\"}]}");
        awaitPrinted();
        assertEquals(Arrays.asList("registerListener 1", "bitmap 001.png", "GcWalkPaper 1 8", "unRegisterListener 1"), host.lines());
        Bitmap page = host.page(1);
        List<int[]> bands = bands(page);
        assertEquals(2, bands.size());
        int[] text = ink(page, bands.get(0)[0], bands.get(0)[1] + 1);
        assertTrue("centred text", Math.abs(text[0] + text[2] - 383) < 12);
        // The right-aligned 100x40 logo fills the bottom 40 rows, at columns 284 to 383.
        assertEquals(Arrays.toString(new int[]{284, page.getHeight() - 40, 383, page.getHeight() - 1}),
                Arrays.toString(ink(page, bands.get(1)[0], page.getHeight())));
    }

    @Test
    public void deviceSupportFollowsTheDriversCheck() {
        assertTrue(GcPrinterUtils.isDeviceSupport());
        // The driver flag is static, so it is put back to true for later tests.
        print.isEvsavexDev = false;
        assertFalse(GcPrinterUtils.isDeviceSupport());
        print.isEvsavexDev = true;
    }

    @Test
    public void queuedWorkWaitsForTheServiceAndADroppedServiceIsBoundAgain() {
        // Even unparseable JSON makes printJson bind the service, once.
        GcPrinterUtils.printJson(host.app, "not json");
        assertEquals(1, shadowOf(host.app).getBoundServiceConnections().size());
        host.awaitLine("registerListener 1");
        ServiceConnection connection = shadowOf(host.app).getBoundServiceConnections().get(0);
        // Simulates the service dropping after its first listener was registered.
        connection.onServiceDisconnected(ServiceHost.COMPONENT);

        GcPrinterUtils.drawCustom("after the drop", GcPrinterUtils.fontMedium, GcPrinterUtils.alignLeft);
        GcPrinterUtils.printText(host.app, false);
        // While the service is unbound nothing has printed, so page 1 does not exist yet.
        assertNull("waits while unbound", host.page(1));
        host.awaitLine("unRegisterListener 2");
        // After the rebind, listener 2 is registered before the queued text prints on the single
        // page.
        assertEquals(Arrays.asList("registerListener 1", "registerListener 2", "bitmap 001.png", "unRegisterListener 2"), host.lines());
        // The original connection object is the only one that unbinding was called with.
        assertEquals(Arrays.asList(connection), shadowOf(host.app).getUnboundServiceConnections());
    }
}
