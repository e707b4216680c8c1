package com.evsavex.gcprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evsavex.drv.print;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The printing core behind GcPrinterUtils. Drawing fills a pending job of PrintItem lines through
 * PrintConstants' markup, and printing renders the job into one bitmap. Simple print hands the
 * bitmap to the printer service through PrinterManager; otherwise the print loop sends it to the
 * driver.
 */
public class GCAndroidPrint {
    private static final String TAG = "GCAndroidPrint";
    /**
     * Lines walked after a print with auto-feed, as many as the driver's own walk.
     */
    private static final int FEED_LINES = 8;
    private static final int PRINT_TIMEOUT = 3000;

    private final boolean isSimplePrint;
    private final print driver = new print();
    private final List<PrintItem> pendingJob = new ArrayList<PrintItem>();
    private PrinterManager printerManager = null;
    private int barcodeType = GcPrinterUtils.barcodeUpca;
    private int barcodeHeight = 0;

    // Direct printing: the print loop and the state it runs on
    final print.GcRect printRect = new print.GcRect();
    final PrintLoop printLoop = new PrintLoop(this);
    private final GCThreadListener threadListener = new GCThreadListener();
    volatile boolean isBusy = false;
    volatile boolean isCancelled = false;
    volatile int printDelay = 0;
    volatile int nextDelay = 0;
    char[] charBuffer = null;
    byte[] bytesBuffer = null;
    PrintJob[] taskQueue = null;
    private int queueCount = 0;

    public GCAndroidPrint(boolean isSimplePrint) {
        this.isSimplePrint = isSimplePrint;
        driver.load();
    }

    public boolean isDeviceSupportPrint() {
        return print.isEvsavexDev;
    }

    public void GcStartService(Context context, ServiceCallback callback) {
        if (!isSimplePrint) {
            isCancelled = false;
        } else if (printerManager == null || printerManager.getContext() == null) {
            // None yet, or the last one was released.
            printerManager = new PrinterManager(context);
            printerManager.bindPrinterService(callback);
        } else if (printerManager.isDisconnected()) {
            printerManager.bindPrinterService(callback);
        }
    }

    public void GcStopService(boolean force) {
        if (isSimplePrint) {
            if (printerManager != null) {
                printerManager.release(force);
            }
        } else if (force) {
            isCancelled = true;
            synchronized (this) {
                notifyAll();
            }
        }
    }

    public void GcSetBarcodeType(int type) {
        barcodeType = type;
    }

    public void GcSetBarcodeHeight(int height) {
        barcodeHeight = height;
    }

    public void GcDrawText(String strLeft, int fontLeft, String strMid, int fontMid, String strRight, int fontRight) {
        StringBuilder markup = new StringBuilder();
        appendField(markup, null, strLeft, fontLeft);
        appendField(markup, PrintConstants.CMD_CODE_CENTER, strMid, fontMid);
        appendField(markup, PrintConstants.CMD_CODE_RIGHT, strRight, fontRight);
        addMarkup(markup, 0, 0);
    }

    /**
     * Writes one field: its position code, the bold code for the bold fonts, the font code (fonts
     * 1 to 5; any other font is font 1), then the text. Small bold is the bold code alone: a font
     * code after it would drop the bold, as PrintLineBuilder lifts only fonts 2 to 5 to bold.
     */
    private static void appendField(StringBuilder markup, Character fieldCode, String text, int font) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (fieldCode != null) {
            markup.append(fieldCode.charValue());
        }
        if (font > GcPrinterUtils.fontDoubleWidth && font <= GcPrinterUtils.fontDoubleWidthBold) {
            markup.append(PrintConstants.CMD_CODE_BOLD);
            font -= GcPrinterUtils.fontDoubleWidth;
            if (font == GcPrinterUtils.fontSmall) {
                markup.append(text);
                return;
            }
        }
        if (font < GcPrinterUtils.fontSmall || font > GcPrinterUtils.fontDoubleWidth) {
            font = GcPrinterUtils.fontSmall;
        }
        markup.append((char) (PrintConstants.CMD_CODE_FONT_1 + font - GcPrinterUtils.fontSmall));
        markup.append(text);
    }

    public void GcDrawBarcode(char[] text, int align) {
        StringBuilder markup = new StringBuilder().append(text);
        if (align == GcPrinterUtils.alignCenter) {
            markup.append(PrintConstants.CMD_CODE_CENTER);
        } else if (align == GcPrinterUtils.alignRight) {
            markup.append(PrintConstants.CMD_CODE_RIGHT);
        }
        markup.append(PrintConstants.CMD_CODE_BITMAP);
        // Mode 0 switches bitmap mode off, so the linear types count from 1; 128 is the QR code.
        int mode = barcodeType == GcPrinterUtils.barcodeQrCode ? barcodeType : barcodeType + 1;
        addMarkup(markup, mode, barcodeHeight);
    }

    private void addMarkup(CharSequence markup, int bitWidth, int indent) {
        List<FormatSpec> root = PrintLineBuilder.parseMarkup(markup.toString().toCharArray(), PrintConstants.LINE_HEIGHT, bitWidth, indent);
        pendingJob.addAll(PrintLineBuilder.buildLineItems(driver, root));
    }

    public void GcPrintText(boolean isAutoFeed) {
        TextBitmapRenderer renderer = new TextBitmapRenderer();
        renderer.measureItems(pendingJob, false);
        renderer.setHeight(renderer.computeTotalHeight(pendingJob));
        Bitmap bitmap = renderer.renderBitmap(pendingJob, false);
        pendingJob.clear();
        printBitmap(bitmap, isAutoFeed);
    }

    public void GcPrintBitmap(Bitmap bitmap, int align, boolean isAutoFeed) {
        printBitmap(fitToPaper(bitmap, align), isAutoFeed);
    }

    /**
     * A wider bitmap is scaled to the paper; a narrower one is set on a white strip at the
     * alignment.
     */
    private static Bitmap fitToPaper(Bitmap bitmap, int align) {
        int free = PrintConstants.PRINT_WIDTH - bitmap.getWidth();
        int x = 0;
        if (align == GcPrinterUtils.alignCenter) {
            x = free / 2;
        } else if (align == GcPrinterUtils.alignRight) {
            x = free;
        }
        return BitmapUtils.fitToPrintWidth(bitmap, x, false);
    }

    /**
     * Draws the JSON layout into the pending job and prints it with auto-feed. JSON that does not
     * parse prints nothing.
     */
    public void GcPrintJson(String json) {
        PrintBlock root;
        try {
            root = readBlock(new JSONObject(json));
        } catch (JSONException e) {
            log("[JSON]" + e.getMessage());
            return;
        }
        drawBlock(root);
        GcPrintText(true);
    }

    private static PrintBlock readBlock(JSONObject object) throws JSONException {
        PrintBlock block = new PrintBlock();
        block.setType(object.optInt("type"));
        block.setContent(object.optString("content", null));
        block.setAlignment(object.optString("alignment", null));
        block.setFontFamily(object.optString("fontFamily", null));
        block.setImagePath(object.optString("imagePath", null));
        JSONArray elements = object.optJSONArray("elements");
        if (elements != null) {
            List<PrintBlock> list = new ArrayList<PrintBlock>();
            for (int i = 0; i < elements.length(); i++) {
                list.add(readBlock(elements.getJSONObject(i)));
            }
            block.setElements(list);
        }
        return block;
    }

    /**
     * A block with elements draws them top to bottom; one without draws itself: type 0 text, type
     * 1 an image file.
     */
    private void drawBlock(PrintBlock block) {
        List<PrintBlock> elements = block.getElements();
        for (PrintBlock element : elements) {
            drawBlock(element);
        }
        if (!elements.isEmpty()) {
            return;
        }
        int align = GcPrinterUtils.alignLeft;
        if ("center".equals(block.getAlignment())) {
            align = GcPrinterUtils.alignCenter;
        } else if ("right".equals(block.getAlignment())) {
            align = GcPrinterUtils.alignRight;
        }
        if (block.getType() == PrintItem.TYPE_STRING) {
            String text = block.getContent();
            int font = CharArrayUtils.parseInt(block.getFontFamily(), GcPrinterUtils.fontDefault);
            GcDrawText(align == GcPrinterUtils.alignLeft ? text : null, font,
                    align == GcPrinterUtils.alignCenter ? text : null, font,
                    align == GcPrinterUtils.alignRight ? text : null, font);
        } else if (block.getType() == PrintItem.TYPE_IMAGE) {
            Bitmap image = BitmapFactory.decodeFile(block.getImagePath());
            if (image != null) {
                PrintItem item = new PrintItem(fitToPaper(image, align));
                // A positive indent makes TextBitmapRenderer draw the item as an image.
                item.setIndent(1);
                pendingJob.add(item);
            }
        }
    }

    private void printBitmap(Bitmap bitmap, boolean isAutoFeed) {
        if (isSimplePrint) {
            printerManager.queueBitmap(bitmap, 0, 0, true);
            if (isAutoFeed) {
                printerManager.queueWalkPaper(FEED_LINES);
            }
        } else {
            queueJob(bitmap, isAutoFeed);
        }
    }

    // ==================== Direct printing on the print loop ====================

    /**
     * Puts a job on the queue, then starts the print loop or wakes the one that runs.
     */
    private synchronized void queueJob(Bitmap bitmap, boolean isAutoFeed) {
        PrintJob job = new PrintJob(this);
        job.obj = bitmap;
        job.width = bitmap.getWidth();
        job.height = bitmap.getHeight();
        job.type = isAutoFeed ? 1 : 0;
        boolean start = taskQueue == null;
        if (start) {
            taskQueue = new PrintJob[4];
        } else if (queueCount == taskQueue.length) {
            taskQueue = Arrays.copyOf(taskQueue, queueCount * 2);
        }
        taskQueue[queueCount++] = job;
        printDelay = 1;
        if (start) {
            new Handler(Looper.getMainLooper()).post(new StartThreadTask(this, threadListener));
        } else {
            notifyAll();
        }
    }

    synchronized void resetQueue() {
        queueCount = 0;
    }

    synchronized void waitMillis(int millis) {
        try {
            wait(millis);
        } catch (InterruptedException e) {
            log("[PRN]interrupted");
        }
    }

    /**
     * Waits until a print asks for the printer, or the loop is cancelled.
     */
    synchronized void waitForPrinter() {
        try {
            while (printDelay == 0 && nextDelay == 0 && !isCancelled) {
                wait();
            }
        } catch (InterruptedException e) {
            log("[PRN]interrupted");
        }
    }

    /**
     * Opens the device and reads its status. When it is ready the head job prints next; when it
     * is not, the loop waits for the next print.
     */
    void checkPrinterReady(int delay) {
        boolean ready = driver.openDevice() > 0 && driver.getStatus(PRINT_TIMEOUT) == 0;
        if (!ready) {
            log("[PRN]not ready after " + delay + " ms");
        }
        nextDelay = ready ? 1 : 0;
    }

    /**
     * Prints the head job, its rows packed one bit a pixel (1 is black), and feeds when it asks.
     * The loop ends when the queue is empty.
     */
    void runPrintState() {
        PrintJob job;
        synchronized (this) {
            job = queueCount > 0 ? taskQueue[0] : null;
        }
        if (job != null) {
            Bitmap bitmap = (Bitmap) job.obj;
            int lineBytes = (job.width + 7) >> 3;
            job.length = lineBytes * job.height;
            if (charBuffer == null || charBuffer.length < job.length) {
                charBuffer = new char[job.length];
            }
            CharArrayUtils.fillChar(charBuffer, (char) 0, job.length);
            int[] row = new int[job.width];
            for (int y = 0; y < job.height; y++) {
                bitmap.getPixels(row, 0, job.width, 0, y, job.width, 1);
                for (int x = 0; x < job.width; x++) {
                    int pixel = row[x];
                    if (Color.alpha(pixel) >= 128 && Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114 < 128000) {
                        charBuffer[y * lineBytes + (x >> 3)] |= (char) (0x80 >> (x & 7));
                    }
                }
            }
            job.status = driver.printBitmap(job.width, job.height, PRINT_TIMEOUT, job.length, charBuffer);
            driver.flushBuffer();
            if (job.type == 1) {
                driver.feedLines();
            }
            printRect.y += job.height;
            printRect.bottom = printRect.y;
        }
        synchronized (this) {
            if (queueCount > 0) {
                System.arraycopy(taskQueue, 1, taskQueue, 0, --queueCount);
                taskQueue[queueCount] = null;
            }
            if (queueCount > 0) {
                nextDelay = 1;
            } else {
                driver.close();
                isBusy = false;
            }
        }
    }

    void log(String msg) {
        Log.i(TAG, msg);
    }

    static void logDebug(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
