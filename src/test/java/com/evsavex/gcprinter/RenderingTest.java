/*
 * Checks the rendering helpers on Robolectric bitmaps: TextBitmapRenderer lays PrintItems out in
 * lines on a 384-pixel-wide bitmap, TextBitmapRenderer2 draws barcodes and QR codes through the
 * driver, BitmapUtils scales and crops images to the print width, and SeparatorUtils recognises
 * separator lines. Layout is checked through measured heights and through the inked box that
 * ServiceHost.ink finds in a band of rows.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.evsavex.drv.print;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evsavex.gcprinter.ServiceHost.dark;
import static com.evsavex.gcprinter.ServiceHost.ink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Rendering: TextBitmapRenderer, TextBitmapRenderer2, BitmapUtils and SeparatorUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderingTest {

    private static PrintItem text(String info, int align, boolean bold) {
        PrintItem item = new PrintItem(info, align);
        item.setBold(bold);
        return item;
    }

    /**
     * Measures and sums the heights without drawing, so sharing a line shows up as one line height
     * instead of two.
     */
    private static int height(PrintItem... items) {
        List<PrintItem> list = new ArrayList<>(Arrays.asList(items));
        TextBitmapRenderer renderer = new TextBitmapRenderer();
        renderer.measureItems(list, false);
        return renderer.computeTotalHeight(list);
    }

    /** Measures the items, sizes the bitmap to their total height and renders them. */
    private static Bitmap render(PrintItem... items) {
        List<PrintItem> list = new ArrayList<>(Arrays.asList(items));
        TextBitmapRenderer renderer = new TextBitmapRenderer();
        renderer.measureItems(list, false);
        // renderBitmap draws into the height set here, so that height comes from the same
        // measurement.
        renderer.setHeight(renderer.computeTotalHeight(list));
        return renderer.renderBitmap(list, false);
    }

    @Test
    public void itemsShareALineOnlyWhenTheyFitAndTheBitmapHoldsThemAll() {
        int line = height(text("Tea", 1, true));
        assertTrue(line > 0);
        assertEquals("right beside left", line, height(text("Tea", 1, true), text("2.00", 3, false)));
        assertEquals("left after left", 2 * line, height(text("Tea", 1, true), text("Cake", 1, false)));
        // A left item followed by a bold centred item takes two lines even though both texts are
        // short.
        assertEquals("bold centre breaks", 2 * line, height(text("Tea", 1, false), text("Sum", 2, true)));

        // The thirty underscores are enough to count as a separator line.
        Bitmap bitmap = render(text("Tea", 1, true), text("2.00", 3, false), text("______________________________", 1, false));
        assertEquals(384, bitmap.getWidth());
        assertEquals(2 * line, bitmap.getHeight());
        int[] first = ink(bitmap, 0, line);
        int[] separator = ink(bitmap, line, 2 * line);
        // The first line's ink starts within 10 pixels of the left edge and ends past 373, since
        // the right item sits against the right edge.
        assertTrue(first[0] < 10 && first[2] > 373);
        assertTrue("separator stretched to the full width", separator[0] < 4 && separator[2] > 379);
    }

    @Test
    public void imagesFillTheBandsMeasuredForThemFromTheLeftEdge() {
        int line = height(text("5.00", 3, true));
        PrintItem stamp = new PrintItem("stamp");
        stamp.setIndent(1);
        stamp.setBitmap(solid(100, 30));
        // Expected bands: the text line, then the 768 by 60 image halved to 384 by 30, then the
        // 100 by 30 stamp, so the height is line + 60.
        Bitmap bitmap = render(text("5.00", 3, true), new PrintItem(solid(768, 60)), stamp);
        assertEquals(line + 60, bitmap.getHeight());
        assertEquals("image after right text, scaled to the width", Arrays.toString(new int[]{0, line, 383, line + 29}),
                Arrays.toString(ink(bitmap, line, line + 30)));
        // The stamp's ink starts at x 0 despite its indent of 1, and it keeps its 100-pixel width.
        assertEquals("stamp", Arrays.toString(new int[]{0, line + 30, 99, line + 59}),
                Arrays.toString(ink(bitmap, line + 30, line + 60)));
    }

    @Test
    public void barcodeKeepsItsWholeWidthFromTheFirstInkedByte() {
        print.isEvsavexDev = true;
        print driver = new print();
        driver.load();
        // Mode 5 picks CODE_128 from PrintDriverShadow's format table, which counts modes from 1.
        Bitmap code = TextBitmapRenderer2.renderText(driver, "CODE-128", 5);
        assertEquals(80, code.getHeight());
        int[] box = ink(code, 0, 1);
        // Eight pixels per byte, so an x below 8 lies in the first byte.
        assertTrue("starts in the first byte", box[0] < 8);
        assertTrue("ends in the last byte", box[2] >= code.getWidth() - 8);

        // Mode 128 is a QR code, returned square at 240 pixels.
        Bitmap qr = TextBitmapRenderer2.renderText(driver, "https://example.org", 128);
        assertEquals(240, qr.getWidth());
        assertEquals(240, qr.getHeight());
        // Empty text or mode 0 gives null.
        assertNull(TextBitmapRenderer2.renderText(driver, "", 5));
        assertNull(TextBitmapRenderer2.renderText(driver, "123", 0));
    }

    private static Bitmap solid(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    @Test
    public void bitmapsAreFittedToThePrintWidthAndHeight() {
        // A 768-wide image is halved to fit 384, so its 100 rows become 50.
        Bitmap wide = BitmapUtils.fitToPrintWidth(solid(768, 100), 0, false);
        assertEquals(Arrays.asList(384, 50), Arrays.asList(wide.getWidth(), wide.getHeight()));
        // Already narrow enough, the strip is not scaled; the offset 50 moves its ink to x 50
        // through 149.
        Bitmap strip = BitmapUtils.fitToPrintWidth(solid(100, 10), 50, false);
        assertEquals(Arrays.toString(new int[]{50, 0, 149, 9}), Arrays.toString(ink(strip, 0, 10)));
        // With the last argument true, a 192-wide image is doubled to fill the width, and its 10
        // rows become 20.
        Bitmap enlarged = BitmapUtils.fitToPrintWidth(solid(192, 10), 0, true);
        assertEquals(Arrays.asList(384, 20), Arrays.asList(enlarged.getWidth(), enlarged.getHeight()));

        Bitmap tall = solid(100, 50);
        // An image already 50 high meets the 40 minimum and comes back as the same object.
        assertSame(tall, BitmapUtils.fitToHeight(tall, 40));
        // Doubling 16 rows to reach 32 would make it 600 wide, so the scale stops at 384/300 =
        // 1.28, giving 20 rows.
        Bitmap capped = BitmapUtils.fitToHeight(solid(300, 16), 32);
        assertEquals(Arrays.asList(384, 20), Arrays.asList(capped.getWidth(), capped.getHeight()));
        // These crop arguments still give a full 384 by 10 result whose bottom-right pixel is
        // dark.
        Bitmap crop = BitmapUtils.cropBitmap(solid(384, 10), 0, 191, 0, 4);
        assertEquals(Arrays.asList(384, 10), Arrays.asList(crop.getWidth(), crop.getHeight()));
        assertTrue(dark(crop, 383, 9));
        Bitmap whole = BitmapUtils.cropBitmap(solid(384, 10), 0, 384, 0, 10);
        assertEquals(Arrays.asList(384, 10), Arrays.asList(whole.getWidth(), whole.getHeight()));
    }

    @Test
    public void separatorIsThirtyOrMoreOfOneSupportedSymbol() {
        String dashes = "------------------------------";
        // Exactly thirty dashes are a separator, as are thirty-one tildes; twenty-nine dashes, a
        // trailing other symbol or letters are not.
        assertTrue(SeparatorUtils.isSeparatorLine(dashes));
        assertTrue(SeparatorUtils.isSeparatorLine(dashes.replace('-', '~') + "~"));
        assertFalse(SeparatorUtils.isSeparatorLine(dashes.substring(1)));
        assertFalse(SeparatorUtils.isSeparatorLine(dashes + "="));
        assertFalse(SeparatorUtils.isSeparatorLine(dashes.replace('-', 'a')));
    }
}
