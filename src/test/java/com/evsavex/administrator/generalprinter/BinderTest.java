/*
 * Checks that IGcPrintInterface and ICallback calls survive the trip through their proxy and stub
 * classes. Recorder extends GcPrintInterfaceStub and logs each call as its name followed by every
 * argument rendered by describe. Its return values are computed from those arguments, so a swapped
 * or dropped argument shows up in the log or in a result. The first test wraps a Recorder in
 * GcPrintInterfaceProxy, calls every method once in a fixed order and compares the whole log at
 * the end. The second test does the same for ICallback through CallbackProxy, then checks what
 * asInterface returns for a local stub, a plain Binder and null.
 */
package com.evsavex.administrator.generalprinter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Binder;
import android.os.ParcelFileDescriptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Calls through GcPrintInterfaceProxy and CallbackProxy arrive in the stubs through onTransact
 * with each argument in its place, and their results come back.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderTest {
    /**
     * Supplies the file behind the descriptor sent to GcPrintBitmapM; JUnit deletes it after each
     * test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Turns an argument into text that can be compared in the log. A bitmap becomes its width,
     * height and top-left pixel in hex, so the 3x2 red bitmap gives 3x2#ffff0000 and a lost pixel
     * payload would change the text. Byte and int arrays go through Arrays.toString, because their
     * own toString shows only identity. Anything else, null included, goes through String.valueOf,
     * which yields "null".
     */
    private static String describe(Object value) {
        if (value instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) value;
            return bitmap.getWidth() + "x" + bitmap.getHeight() + "#" + Integer.toHexString(bitmap.getPixel(0, 0));
        }
        if (value instanceof byte[]) {
            return Arrays.toString((byte[]) value);
        }
        if (value instanceof int[]) {
            return Arrays.toString((int[]) value);
        }
        return String.valueOf(value);
    }

    /** Records each call with its arguments; results are worked out from the arguments. */
    static class Recorder extends GcPrintInterfaceStub {
        final List<String> calls = new ArrayList<>();
        /**
         * Kept so the test can check that the very object passed to registerListener reached the
         * stub.
         */
        ICallback callback;
        /**
         * The descriptor is held here instead of being described, so the test can read the file
         * through it afterwards.
         */
        ParcelFileDescriptor descriptor;

        /**
         * Appends the name and each described argument to calls, separated by spaces. The result
         * is true only when the first argument is the Integer 1, so the boolean methods report
         * which first argument arrived: GcPrintText(2, true) gives false and GcCleanBuff(1) gives
         * true. With no arguments, or a first argument that is not an Integer, the result is
         * false.
         */
        boolean rec(String name, Object... args) {
            StringBuilder call = new StringBuilder(name);
            for (Object arg : args) {
                call.append(' ').append(describe(arg));
            }
            calls.add(call.toString());
            return args.length > 0 && Integer.valueOf(1).equals(args[0]);
        }

        public int registerListener(ICallback callback) {
            this.callback = callback;
            rec("registerListener");
            // A fixed value the test expects back from the proxy, which shows that the int reply
            // is read.
            return 77;
        }

        public void unRegisterListener(int id) { rec("unRegisterListener", id); }
        public String getPrintVersion() { rec("getPrintVersion"); return "v2"; }
        public void GcSetRealTimeMonitoringStatus(int i, boolean e) { rec("GcSetRealTimeMonitoringStatus", i, e); }
        public void GcGetPrnStatus(int i) { rec("GcGetPrnStatus", i); }
        public void GcSetSpeed(int i, int s) { rec("GcSetSpeed", i, s); }
        public int GcGetSpeed() { rec("GcGetSpeed"); return 5; }
        public void GcSetDensity(int i, int d) { rec("GcSetDensity", i, d); }
        public int GcGetDensity() { rec("GcGetDensity"); return 6; }
        public void GcSetLanguageType(int i, int t, int v) { rec("GcSetLanguageType", i, t, v); }
        public void GcSetAlignMidMode(int i, int m) { rec("GcSetAlignMidMode", i, m); }
        public void GcSetAlignRightMode(int i, int m) { rec("GcSetAlignRightMode", i, m); }
        public void GcSetArabMode(int i, int m) { rec("GcSetArabMode", i, m); }
        public void GcSetDefaultFonts(int i, int f) { rec("GcSetDefaultFonts", i, f); }
        public void GcSetFontSize(int i, int s, int w, int h, int f) { rec("GcSetFontSize", i, s, w, h, f); }
        public void GcGetPrnTemperature(int i) { rec("GcGetPrnTemperature", i); }
        public void GcGetPrnMissPaperStatus(int i) { rec("GcGetPrnMissPaperStatus", i); }
        public boolean GcSetExtendCtrl(int i, int c, String v, int p, Bitmap b) { return rec("GcSetExtendCtrl", i, c, v, p, b); }
        public void GcSetLog(int i, boolean e) { rec("GcSetLog", i, e); }
        public void GcSetFontType(int i, int t) { rec("GcSetFontType", i, t); }
        /**
         * Returns the sum of the three font arguments, so all three must arrive: the test passes
         * 1, 2 and 3 and expects 6.
         */
        public int GcDrawText(int i, String l, int lf, String m, int mf, String r, int rf) { rec("GcDrawText", i, l, lf, m, mf, r, rf); return lf + mf + rf; }
        public boolean GcPrintText(int i, boolean m) { return rec("GcPrintText", i, m); }
        public boolean GcCleanBuff(int i) { return rec("GcCleanBuff", i); }
        public void GcSetQrCodeParam(int i, int s, int e, int v, int m) { rec("GcSetQrCodeParam", i, s, e, v, m); }
        public boolean GcPrintBitmap(int i, Bitmap b, int w, int h, boolean s) { return rec("GcPrintBitmap", i, b, w, h, s); }
        public boolean GcPrintBitmapLevel(int i, Bitmap b, int w, int h, boolean s, boolean d, int l) { return rec("GcPrintBitmapLevel", i, b, w, h, s, d, l); }
        public boolean GcDrawBarcode(int i, String c, int t, int h, boolean s) { return rec("GcDrawBarcode", i, c, t, h, s); }
        public boolean GcWalkPaper(int i, int l) { return rec("GcWalkPaper", i, l); }
        public boolean GcAutoWalkPaper(int i) { return rec("GcAutoWalkPaper", i); }
        public void GcSetPrintMusic(int i, int m) { rec("GcSetPrintMusic", i, m); }
        public void GcSetPopupWindow(int i, boolean e, boolean c) { rec("GcSetPopupWindow", i, e, c); }
        public void GcSetReprint(int i, int m) { rec("GcSetReprint", i, m); }
        public void GcEscPosCmd(int i, byte[] c) { rec("GcEscPosCmd", i, c); }
        public boolean GcSetExtendCtrlII(int i, int t, int c, String m, int v, String s, byte[] d) { return rec("GcSetExtendCtrlII", i, t, c, m, v, s, d); }
        public boolean GcPrintBitmapAuto(int i, Bitmap b, int w, int h, int[] p) { return rec("GcPrintBitmapAuto", i, b, w, h, p); }
        /**
         * The descriptor is left out of rec, so this log entry holds only the id, width, height
         * and flag.
         */
        public boolean GcPrintBitmapM(int i, ParcelFileDescriptor d, int w, int h, boolean s) { descriptor = d; return rec("GcPrintBitmapM", i, w, h, s); }
    }

    @Test
    public void everyPrinterCallArrivesWithItsArgumentsAndItsResult() throws Exception {
        Recorder service = new Recorder();
        IGcPrintInterface proxy = new GcPrintInterfaceProxy(service);
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = temp.newFile();
        Files.write(file.toPath(), "png".getBytes());
        // The file holds the bytes of "png", which are read back later through the descriptor the
        // stub received.
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        RecordingCallback callback = new RecordingCallback();

        // The Recorder's 77 comes back as the reply, and the next line checks that the callback
        // object arrived in the stub unchanged.
        assertEquals(77, proxy.registerListener(callback));
        assertSame(callback, service.callback);
        proxy.unRegisterListener(77);
        assertEquals("v2", proxy.getPrintVersion());
        proxy.GcSetRealTimeMonitoringStatus(1, true);
        proxy.GcGetPrnStatus(2);
        proxy.GcSetSpeed(1, 3);
        assertEquals(5, proxy.GcGetSpeed());
        proxy.GcSetDensity(1, 4);
        assertEquals(6, proxy.GcGetDensity());
        proxy.GcSetLanguageType(1, 2, 936);
        proxy.GcSetAlignMidMode(1, 7);
        proxy.GcSetAlignRightMode(1, 8);
        proxy.GcSetArabMode(1, 9);
        proxy.GcSetDefaultFonts(1, 10);
        proxy.GcSetFontSize(1, 24, 12, 24, 30);
        proxy.GcGetPrnTemperature(3);
        proxy.GcGetPrnMissPaperStatus(4);
        assertTrue(proxy.GcSetExtendCtrl(1, 5, null, 6, bitmap));
        proxy.GcSetLog(1, false);
        proxy.GcSetFontType(1, 11);
        assertEquals(6, proxy.GcDrawText(1, "left", 1, null, 2, "right", 3));
        // The first argument is 2, so rec returns false; this checks that a false reply also comes
        // back as false.
        assertFalse(proxy.GcPrintText(2, true));
        assertTrue(proxy.GcCleanBuff(1));
        proxy.GcSetQrCodeParam(1, 5, 6, 7, 8);
        assertTrue(proxy.GcPrintBitmap(1, bitmap, 3, 2, true));
        // A null bitmap travels as null and is logged as "null"; the first argument 0 gives false.
        assertFalse(proxy.GcPrintBitmap(0, null, 4, 5, false));
        assertTrue(proxy.GcPrintBitmapLevel(1, bitmap, 3, 2, false, true, 9));
        assertTrue(proxy.GcDrawBarcode(1, "123", 4, 80, true));
        assertTrue(proxy.GcWalkPaper(1, 8));
        assertFalse(proxy.GcAutoWalkPaper(3));
        proxy.GcSetPrintMusic(1, 2);
        proxy.GcSetPopupWindow(1, true, false);
        proxy.GcSetReprint(1, 3);
        proxy.GcEscPosCmd(1, new byte[]{27, 64});
        // Null string and null byte array arguments pass through and are logged as null.
        assertTrue(proxy.GcSetExtendCtrlII(1, 52, 0, "/tmp/a.png", 1, null, null));
        assertTrue(proxy.GcPrintBitmapAuto(1, bitmap, 3, 2, new int[]{1, 2}));
        assertTrue(proxy.GcPrintBitmapM(1, descriptor, 0, 3, true));
        // Robolectric lets only one of the two descriptors work at a time.
        descriptor.close();
        // Reading the received descriptor yields "png", so it refers to the same file that was
        // sent.
        try (FileInputStream in = new ParcelFileDescriptor.AutoCloseInputStream(service.descriptor)) {
            assertEquals("png", new String(in.readAllBytes()));
        }

        // The log must match in call order. A method mapped to another transaction, or arguments
        // read in another order, would fail here even where the result matched.
        assertEquals(Arrays.asList("registerListener", "unRegisterListener 77", "getPrintVersion",
                "GcSetRealTimeMonitoringStatus 1 true", "GcGetPrnStatus 2", "GcSetSpeed 1 3", "GcGetSpeed", "GcSetDensity 1 4",
                "GcGetDensity", "GcSetLanguageType 1 2 936", "GcSetAlignMidMode 1 7", "GcSetAlignRightMode 1 8",
                "GcSetArabMode 1 9", "GcSetDefaultFonts 1 10", "GcSetFontSize 1 24 12 24 30", "GcGetPrnTemperature 3",
                "GcGetPrnMissPaperStatus 4", "GcSetExtendCtrl 1 5 null 6 3x2#ffff0000", "GcSetLog 1 false",
                "GcSetFontType 1 11", "GcDrawText 1 left 1 null 2 right 3", "GcPrintText 2 true", "GcCleanBuff 1",
                "GcSetQrCodeParam 1 5 6 7 8", "GcPrintBitmap 1 3x2#ffff0000 3 2 true", "GcPrintBitmap 0 null 4 5 false",
                "GcPrintBitmapLevel 1 3x2#ffff0000 3 2 false true 9", "GcDrawBarcode 1 123 4 80 true", "GcWalkPaper 1 8",
                "GcAutoWalkPaper 3", "GcSetPrintMusic 1 2", "GcSetPopupWindow 1 true false", "GcSetReprint 1 3",
                "GcEscPosCmd 1 [27, 64]", "GcSetExtendCtrlII 1 52 0 /tmp/a.png 1 null null",
                "GcPrintBitmapAuto 1 3x2#ffff0000 3 2 [1, 2]", "GcPrintBitmapM 1 0 3 true"), service.calls);
    }

    /**
     * Logs each ICallback call with its arguments; a null byte array is logged as "null" by
     * Arrays.toString.
     */
    static class RecordingCallback extends CallbackStub {
        final List<String> calls = new ArrayList<>();

        public void onPrintResult(int msgType, int value, String msg) {
            calls.add("onPrintResult " + msgType + " " + value + " " + msg);
        }

        public void onPrintException(int code, String msg) {
            calls.add("onPrintException " + code + " " + msg);
        }

        public void onCmdResult(int type, int msgCode, String msg, int valCode, String value, byte[] byData) {
            calls.add("onCmdResult " + type + " " + msgCode + " " + msg + " " + valCode + " " + value + " " + Arrays.toString(byData));
        }
    }

    @Test
    public void callbacksArriveWithTheirArgumentsAndAsInterfaceWrapsOnlyRemoteBinders() throws Exception {
        RecordingCallback callback = new RecordingCallback();
        // The proxy wraps the local stub, so each call is marshalled and then dispatched back into
        // callback.
        ICallback proxy = new CallbackProxy(callback);
        proxy.onPrintResult(1, 0, "done");
        proxy.onPrintException(3, null);
        proxy.onCmdResult(10, 2, "ok", 4, "val", new byte[]{1, 2});
        // Null strings and a null byte array must arrive as null, not as empty values.
        proxy.onCmdResult(10, 0, null, 0, null, null);
        assertEquals(Arrays.asList("onPrintResult 1 0 done", "onPrintException 3 null", "onCmdResult 10 2 ok 4 val [1, 2]",
                "onCmdResult 10 0 null 0 null null"), callback.calls);

        // For an object that is itself the stub, asInterface returns that object without a proxy.
        assertSame(callback, CallbackStub.asInterface(callback));
        // A plain Binder has no local ICallback, so it is wrapped in a CallbackProxy; a null input
        // gives null.
        assertTrue(CallbackStub.asInterface(new Binder()) instanceof CallbackProxy);
        assertNull(CallbackStub.asInterface(null));
        // The printer interface's stub follows the same rule for a plain Binder.
        assertTrue(GcPrintInterfaceStub.asInterface(new Binder()) instanceof GcPrintInterfaceProxy);
    }
}
