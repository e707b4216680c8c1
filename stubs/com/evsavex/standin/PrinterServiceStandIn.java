package com.evsavex.standin;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.evsavex.administrator.generalprinter.GcPrintInterfaceStub;
import com.evsavex.administrator.generalprinter.ICallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the printer service app on the device, which PrinterManager binds by intent. It
 * prints into an output folder: each bitmap it receives as a numbered PNG, every other call that
 * client code makes as a line of printed.txt. After each print it reports onPrintResult(1, 0, ...)
 * to the registered listeners from its own thread, in order, once the paper is out. The calls
 * no client code makes do nothing.
 */
public class PrinterServiceStandIn extends GcPrintInterfaceStub {
    /** How long the paper takes to come out before the finished print is reported. */
    private static final long PAPER_OUT_MILLIS = 100;

    private final PrintOutput output;
    private final Map<Integer, ICallback> listeners = new ConcurrentHashMap<Integer, ICallback>();
    private int lastId = 0;
    /** Reports finished prints one after the other, in the order they were printed. */
    private final ExecutorService reporter = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "printer service");
        thread.setDaemon(true);
        return thread;
    });

    public PrinterServiceStandIn(File folder) {
        output = new PrintOutput(folder);
    }

    /** The listener registered under the id, as the service keeps it. */
    public ICallback listener(int id) {
        return listeners.get(id);
    }

    private void call(String name, Object... args) {
        StringBuilder text = new StringBuilder(name);
        for (Object arg : args) {
            text.append(' ').append(arg instanceof byte[] ? PrintOutput.hex((byte[]) arg) : arg);
        }
        output.line(text.toString());
    }

    private void printed() {
        reporter.execute(() -> {
            try {
                Thread.sleep(PAPER_OUT_MILLIS);
                for (ICallback listener : listeners.values()) {
                    listener.onPrintResult(1, 0, "print finished");
                }
            } catch (InterruptedException | RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    public synchronized int registerListener(ICallback callback) {
        listeners.put(++lastId, callback);
        call("registerListener", lastId);
        return lastId;
    }

    public void unRegisterListener(int listenerId) {
        listeners.remove(listenerId);
        call("unRegisterListener", listenerId);
    }

    public String getPrintVersion() {
        return null;
    }

    public void GcSetRealTimeMonitoringStatus(int index, boolean enabled) {
        call("GcSetRealTimeMonitoringStatus", index, enabled);
    }

    public void GcGetPrnStatus(int index) {
    }

    public void GcSetSpeed(int index, int speed) {
        call("GcSetSpeed", index, speed);
    }

    public int GcGetSpeed() {
        return 0;
    }

    public void GcSetDensity(int index, int density) {
        call("GcSetDensity", index, density);
    }

    public int GcGetDensity() {
        return 0;
    }

    public void GcSetLanguageType(int index, int languageType, int value) {
        call("GcSetLanguageType", index, languageType, value);
    }

    public void GcSetAlignMidMode(int index, int mode) {
        call("GcSetAlignMidMode", index, mode);
    }

    public void GcSetAlignRightMode(int index, int mode) {
        call("GcSetAlignRightMode", index, mode);
    }

    public void GcSetArabMode(int index, int mode) {
        call("GcSetArabMode", index, mode);
    }

    public void GcSetDefaultFonts(int index, int font) {
        call("GcSetDefaultFonts", index, font);
    }

    public void GcSetFontSize(int index, int size, int widthScale, int heightScale, int flags) {
        call("GcSetFontSize", index, size, widthScale, heightScale, flags);
    }

    public void GcGetPrnTemperature(int index) {
    }

    public void GcGetPrnMissPaperStatus(int index) {
    }

    public boolean GcSetExtendCtrl(int index, int cmd, String value, int param, Bitmap bitmap) {
        return false;
    }

    public void GcSetLog(int index, boolean enabled) {
    }

    public void GcSetFontType(int index, int fontType) {
        call("GcSetFontType", index, fontType);
    }

    public int GcDrawText(int index, String leftText, int leftFormat, String middleText, int middleFormat, String rightText, int rightFormat) {
        call("GcDrawText", index, leftText, leftFormat, middleText, middleFormat, rightText, rightFormat);
        return 0;
    }

    public boolean GcPrintText(int index, boolean mode) {
        call("GcPrintText", index, mode);
        printed();
        return true;
    }

    public boolean GcCleanBuff(int index) {
        return false;
    }

    public void GcSetQrCodeParam(int index, int size, int errorLevel, int version, int margin) {
        call("GcSetQrCodeParam", index, size, errorLevel, version, margin);
    }

    public boolean GcPrintBitmap(int index, Bitmap bitmap, int width, int height, boolean scale) {
        if (bitmap == null) {
            return false;
        }
        output.bitmap(bitmap);
        printed();
        return true;
    }

    public boolean GcPrintBitmapLevel(int index, Bitmap bitmap, int width, int height, boolean scale, boolean dither, int level) {
        return false;
    }

    public boolean GcDrawBarcode(int index, String content, int type, int height, boolean showText) {
        return false;
    }

    public boolean GcWalkPaper(int index, int lines) {
        call("GcWalkPaper", index, lines);
        printed();
        return true;
    }

    public boolean GcAutoWalkPaper(int index) {
        return false;
    }

    public void GcSetPrintMusic(int index, int music) {
        call("GcSetPrintMusic", index, music);
    }

    public void GcSetPopupWindow(int index, boolean enabled, boolean cancelable) {
    }

    public void GcSetReprint(int index, int mode) {
    }

    public void GcEscPosCmd(int index, byte[] cmd) {
    }

    /**
     * Command 52 prints the PNG file at msg and command 53 prints msg as text; the other commands
     * (raw bytes, flags, strings, spacing, underline, key mode) are noted.
     */
    public boolean GcSetExtendCtrlII(int index, int type, int msgCode, String msg, int valCode, String value, byte[] byData) {
        if (type == 52) {
            try {
                output.png(Files.readAllBytes(new File(msg).toPath()));
            } catch (IOException e) {
                return false;
            }
        } else {
            call("GcSetExtendCtrlII", index, type, msgCode, msg, valCode, value, byData);
        }
        if (type == 52 || type == 53) {
            printed();
        }
        return true;
    }

    public boolean GcPrintBitmapAuto(int index, Bitmap bitmap, int width, int height, int[] params) {
        return false;
    }

    /**
     * Reads as many PNG bytes as height says from the descriptor.
     */
    public boolean GcPrintBitmapM(int index, ParcelFileDescriptor descriptor, int width, int height, boolean scale) {
        if (descriptor == null) {
            return false;
        }
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(descriptor)) {
            byte[] png = in.readNBytes(height);
            if (png.length < height) {
                return false;
            }
            output.png(png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        printed();
        return true;
    }
}
