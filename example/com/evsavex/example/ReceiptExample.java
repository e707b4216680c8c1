/*
 * Drives the library end to end under Robolectric. The test marks the device as supported and
 * empties the output directory. It registers PrinterServiceStandIn as the binding for the service
 * intent, then prints a text receipt, a drawn bitmap and a JSON layout. It then polls the
 * service's log until the listener is released, idling the main looper on each turn so that posted
 * work such as the service connection can run.
 */
package com.evsavex.example;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.evsavex.drv.print;
import com.evsavex.gcprinter.GcPrinterUtils;
import com.evsavex.standin.PrinterServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The library's example, run by mvn -B test -Pexample: an app on the maker's device prints a
 * receipt, a bitmap and a JSON layout through GcPrinterUtils. The printer service is the stand-in
 * in stubs/, which leaves the printout in target/printed/.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptExample {
    /**
     * One string serves as the package, as the prefix of the action and as the prefix of the
     * service class name, so the intent registered below carries that package and action.
     */
    private static final String SERVICE = "com.evsavex.administrator.generalprinter";

    @Test
    public void printReceipt() throws Exception {
        // The host's part: the maker's device, and its printer service bound for the library's intent.
        print.isEvsavexDev = true;
        // Old output is removed first, so the log check cannot match a line written by an earlier
        // run.
        File printed = new File("target/printed");
        // listFiles gives null when the directory does not exist yet, as on a first run, so the
        // loop then walks an empty array.
        File[] old = printed.listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService call whose intent equals this one (same package and action) connects to
        // the given binder, so this must be registered before anything tries to bind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setPackage(SERVICE).setAction(SERVICE + ".PrinterService"),
                new ComponentName(SERVICE, SERVICE + ".PrinterService"), new PrinterServiceStandIn(printed));

        GcPrinterUtils.drawCustom("CORNER CAFE", GcPrinterUtils.fontBigBold, GcPrinterUtils.alignCenter);
        GcPrinterUtils.drawCustom("12 Harbour Street", GcPrinterUtils.fontSmall, GcPrinterUtils.alignCenter);
        GcPrinterUtils.drawNewLine();
        GcPrinterUtils.drawLeftRight("Espresso x2", GcPrinterUtils.fontSmall, "5.00", GcPrinterUtils.fontSmall);
        GcPrinterUtils.drawLeftRight("Croissant", GcPrinterUtils.fontSmall, "2.50", GcPrinterUtils.fontSmall);
        GcPrinterUtils.drawOneLine();
        GcPrinterUtils.drawLeftRight("TOTAL", GcPrinterUtils.fontMediumBold, "7.50", GcPrinterUtils.fontMediumBold);
        GcPrinterUtils.drawNewLine();
        // A Code 128 barcode is drawn with an explicit height of 60; the QR code on the next line
        // uses the overload without a height.
        GcPrinterUtils.drawBarcode("ORDER-1042", GcPrinterUtils.alignCenter, GcPrinterUtils.barcodeCode128, 60);
        GcPrinterUtils.drawBarcode("https://example.org/r/1042", GcPrinterUtils.alignCenter, GcPrinterUtils.barcodeQrCode);
        GcPrinterUtils.printText(app);

        // At 192 by 64 the logo is narrower than the paper, so right alignment sets it on a white
        // strip. A new Paint draws in black, which makes the rounded rectangle black, and the
        // white text then shows through it.
        Bitmap logo = Bitmap.createBitmap(192, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(logo);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(4, 4, 188, 60, 16, 16, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(32);
        canvas.drawText("THANKS", 36, 44, paint);
        GcPrinterUtils.printBitmap(app, logo, GcPrinterUtils.alignRight, true);

        // JSON image elements are loaded from a file path, so the logo is written out as a PNG
        // first; PNG is lossless and ignores the quality of 100.
        File logoFile = new File(app.getFilesDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(logoFile)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Type 0 entries are text with fontFamily as a font number, and type 1 is the image file.
        // GcPrintJson draws them in order and prints them with auto-feed.
        GcPrinterUtils.printJson(app, "{\"elements\": ["
                + "{\"type\": 0, \"content\": \"Loyalty card\", \"alignment\": \"center\", \"fontFamily\": \"3\"},"
                + "{\"type\": 0, \"content\": \"Stamps: 7 of 10\", \"alignment\": \"left\", \"fontFamily\": \"1\"},"
                + "{\"type\": 1, \"imagePath\": \"" + logoFile.getPath() + "\", \"alignment\": \"center\"}]}");

        // The service prints once bound; it lets go of the library when the last print is out.
        File log = new File(printed, "printed.txt");
        // A 30 second deadline turns a service that never finishes into a test failure instead of
        // a hang.
        long end = System.currentTimeMillis() + 30000;
        // The loop needs the exact line for listener id 1, which the service writes when the
        // library unregisters after its last print.
        while (!(log.exists() && Files.readAllLines(log.toPath()).contains("unRegisterListener 1"))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the printer service printed nothing");
            }
            // Each idle runs the tasks queued on the main looper; the short sleep lets other
            // threads move on between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // File.list returns names in no fixed order, so they are sorted to keep the printed
        // summary stable.
        String[] files = printed.list();
        Arrays.sort(files);
        System.out.println("Printed into " + printed.getAbsolutePath() + ": " + String.join(", ", files));
        System.out.println(new String(Files.readAllBytes(log.toPath())));
    }
}
