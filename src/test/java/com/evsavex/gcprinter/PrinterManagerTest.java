/*
 * Drives PrinterManager against PrinterServiceStandIn through ServiceHost, reading what reached
 * the service from the lines it writes to printed.txt. Settings and tasks are queued before
 * bindPrinterService and checked in the order the service received them once it connects, while
 * the callback records connection and stop events in one list. Other tests cover how a bitmap
 * reaches the service, by file or by descriptor, and how release treats queued work. The number
 * after each service call grows with each binding: 1 for the first, 2 after a reconnect.
 */
package com.evsavex.gcprinter;

import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.evsavex.administrator.generalprinter.ICallback;
import com.evsavex.standin.PrinterServiceStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PrinterManager's own surface against the printer service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterManagerTest {
    /**
     * Gives each test a fresh folder, so printed.txt and page files never carry over.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private ServiceHost host;
    private PrinterManager manager;
    /**
     * Wrapped so the callback's adds and the copy in connections() go through one lock.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final ServiceCallback callback = new ServiceCallback() {
        public void onServiceConnected() {
            events.add("connected");
        }

        public void onServiceDisconnected() {
            events.add("disconnected");
        }

        public void onStopRequested(boolean force) {
            events.add("stop " + force);
        }
    };

    /**
     * A copy without stop requests, so the order of connects and disconnects can be compared on
     * its own.
     */
    private List<String> connections() {
        List<String> connections = new ArrayList<>(events);
        connections.removeIf(event -> event.startsWith("stop"));
        return connections;
    }

    @Before
    public void createManager() throws Exception {
        host = new ServiceHost(temp.newFolder("printed"));
        manager = new PrinterManager(host.app);
    }

    @Test
    public void pendingSettingsGoOutOnEachConnect() {
        manager.setSpeed(2);
        manager.setDensity(3);
        manager.setLanguage(1, 936);
        manager.setFontType(4);
        manager.setQrCodeParam(5, 6, 7, 8);
        manager.setAlignMid(1);
        manager.setAlignRight(2);
        manager.setArabMode(1);
        manager.setDefaultFont(2);
        manager.setFontSize(24, 12, 24, 30);
        manager.setPrintMusic(1);
        manager.setOptions(true, false);
        manager.setKeyMode(3);
        assertTrue(manager.setRealTimeMonitoring(true));
        assertTrue(manager.bindPrinterService(callback));
        // Service calls arrive asynchronously, so the test waits for the last expected line before
        // reading the file.
        host.awaitLine("GcSetRealTimeMonitoringStatus 1 true");
        // Listener registration comes first, then the settings in a fixed order, with setOptions
        // and setKeyMode sent as GcSetExtendCtrlII types 20 and 30 and real-time monitoring last:
        // fifteen lines in all.
        assertEquals(Arrays.asList("registerListener 1", "GcSetSpeed 1 2", "GcSetDensity 1 3", "GcSetLanguageType 1 1 936",
                "GcSetFontType 1 4", "GcSetQrCodeParam 1 5 6 7 8", "GcSetAlignMidMode 1 1", "GcSetAlignRightMode 1 2",
                "GcSetArabMode 1 1", "GcSetDefaultFonts 1 2", "GcSetFontSize 1 24 12 24 30", "GcSetPrintMusic 1 1",
                "GcSetExtendCtrlII 1 20 1 null 0 null null", "GcSetExtendCtrlII 1 30 3 null 0 null null",
                "GcSetRealTimeMonitoringStatus 1 true"), host.lines());
        assertEquals(Arrays.asList("connected"), connections());

        // Takes the connection Robolectric recorded for the binding and reports a disconnect
        // through it.
        ServiceConnection connection = shadowOf(host.app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(ServiceHost.COMPONENT);
        assertTrue(manager.isDisconnected());
        manager.setDensity(5);
        manager.bindPrinterService(callback);
        host.awaitLine("GcSetDensity 2 5");
        // The first connect wrote fifteen lines, so the second starts at index 15; only the
        // density set while disconnected goes out again, not the earlier settings.
        assertEquals(Arrays.asList("registerListener 2", "GcSetDensity 2 5"), host.lines().subList(15, 17));
        assertEquals(Arrays.asList("connected", "disconnected", "connected"), connections());
    }

    @Test
    public void tasksReachTheServiceInOrderAndResultsComeBack() throws Exception {
        List<Integer> results = new ArrayList<>();
        // Each finished print or exception arrives as a message whose what is recorded.
        manager.setHandler(new Handler(Looper.getMainLooper(), msg -> results.add(msg.what)));
        List<byte[]> bytes = new ArrayList<>();
        manager.setCmdCallback((code, data) -> bytes.add(data));
        manager.queueRawBytes(new byte[]{1, 2});
        manager.queueRawCommand(new byte[]{(byte) 0xAB});
        manager.queueString("hello");
        manager.queueText("text");
        // With a count of 3 only "abc" is drawn, as the GcDrawText line below shows.
        assertTrue(manager.printChars("abcdef".toCharArray(), 3, true));
        manager.queueWalkPaper(2);
        manager.bindPrinterService(callback);
        host.awaitLine("GcWalkPaper 1 2");
        // With no settings queued the connect still sends print music 0 and type 20 as 0. Raw
        // bytes go as type 1 with hex 0102, a raw command as type 10 with ab, a string as type 40,
        // queueText as type 54 then type 53 with the text, and printChars as GcDrawText, type 54
        // and GcPrintText.
        assertEquals(Arrays.asList("registerListener 1", "GcSetPrintMusic 1 0", "GcSetExtendCtrlII 1 20 0 null 0 null null",
                "GcSetExtendCtrlII 1 11 1 null 0 null null", "GcSetExtendCtrlII 1 1 0 null 0 null 0102",
                "GcSetExtendCtrlII 1 10 0 null 0 null ab", "GcSetExtendCtrlII 1 40 0 hello 0 null null",
                "GcSetExtendCtrlII 1 54 8 null 0 null null", "GcSetExtendCtrlII 1 53 8 text 0 null null",
                "GcDrawText 1 abc 0 null 0 null 0", "GcSetExtendCtrlII 1 54 8 null 0 null null", "GcPrintText 1 true",
                "GcWalkPaper 1 2"), host.lines());

        ICallback listener = host.service.listener(1);
        listener.onCmdResult(10, 0, "ok", 2, null, new byte[]{7, 8});
        listener.onCmdResult(3, 0, "other", 1, null, new byte[]{9});
        // Only the result with code 10 reaches the command callback; code 3 is dropped.
        assertEquals(1, bytes.size());
        assertArrayEquals(new byte[]{7, 8}, bytes.get(0));

        // Result code 11 carries the characters per line in its second argument and code 12 the
        // paper status.
        listener.onPrintResult(11, 42, null);
        listener.onPrintResult(12, 1, null);
        assertEquals(42, manager.getCharsPerLine());
        assertEquals(1, manager.getPaperStatus());
        // Three finished prints (text, text, walk), then the exception.
        ServiceHost.await(() -> results.size() == 3);
        listener.onPrintException(5, "no paper");
        ServiceHost.await(() -> results.size() == 4);
        // Finished prints report what 0; the exception's code 5 becomes the last message's what.
        assertEquals(Arrays.asList(0, 0, 0, 5), results);
        assertTrue(events.contains("stop false"));
    }

    @Test
    public void aBitmapGoesByFileOrElseByDescriptor() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(384, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        manager.queueBitmap(bitmap, 0, 0, true);
        manager.bindPrinterService(callback);
        host.awaitLine("bitmap 001.png");

        // Without the files folder the PNG cannot be saved, so it goes through a descriptor.
        PrinterManager noFiles = new PrinterManager(host.app);
        // Empties and removes the external files folder, so the second manager cannot save its PNG
        // there.
        for (java.io.File file : host.app.getExternalFilesDir(null).listFiles()) {
            file.delete();
        }
        host.app.getExternalFilesDir(null).delete();
        noFiles.queueBitmap(bitmap, 0, 0, true);
        noFiles.bindPrinterService(callback);
        host.awaitLine("bitmap 002.png");
        // The page sent by descriptor keeps its full 384 by 20 size, and its bottom-right pixel is
        // dark, so no rows or columns were lost.
        assertEquals(384, host.page(2).getWidth());
        assertEquals(20, host.page(2).getHeight());
        assertTrue(ServiceHost.dark(host.page(2), 383, 19));
    }

    @Test
    public void aBitmapStaysQueuedUntilAPathPrintsIt() {
        // Only type 52 throws, so the file path fails while every other call goes through.
        PrinterServiceStandIn fileFails = new PrinterServiceStandIn(host.folder) {
            @Override
            public boolean GcSetExtendCtrlII(int index, int type, int msgCode, String msg, int valCode, String value, byte[] byData) {
                if (type == 52) {
                    throw new IllegalStateException("the file cannot be read");
                }
                return super.GcSetExtendCtrlII(index, type, msgCode, msg, valCode, value, byData);
            }
        };
        // From here on binding reaches this service instead of the host's default one.
        host.serve(fileFails);
        Bitmap bitmap = Bitmap.createBitmap(384, 20, Bitmap.Config.ARGB_8888);
        manager.queueBitmapData(bitmap, null);
        // A worker pass while the service is not connected leaves the task queued.
        manager.processTasks();
        manager.bindPrinterService(callback);
        // The service fails on the file, so the bitmap goes through a descriptor.
        host.awaitLine("bitmap 001.png");
    }

    @Test
    public void releaseWaitsForQueuedWorkUnlessForced() {
        manager.bindPrinterService(callback);
        manager.queueWalkPaper(1);
        // An unforced release with a walk still queued leaves the service bound.
        manager.release(false);
        assertTrue(shadowOf(host.app).getUnboundServiceConnections().isEmpty());
        // A forced release unbinds once, and the only event recorded is the disconnect.
        manager.release(true);
        assertEquals(1, shadowOf(host.app).getUnboundServiceConnections().size());
        assertEquals(Arrays.asList("disconnected"), events);
        // After a release, binding is refused.
        assertFalse(manager.bindPrinterService(callback));
    }
}
