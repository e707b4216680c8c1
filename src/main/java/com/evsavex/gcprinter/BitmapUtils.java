/*
 * Scales, crops and pads bitmaps to the printer's fixed print width, PrintConstants.PRINT_WIDTH.
 * fitToPrintWidth either scales a bitmap to that width or pads a narrow one onto a white
 * full-width canvas through overlayBitmap. fitToHeight enlarges short bitmaps towards a target
 * height but never past the print width, and hands over-wide ones to fitToPrintWidth.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

public class BitmapUtils {
    
    /**
     * right and bottom are inclusive, and only they are clamped to the bitmap's last column and
     * row. The crop is scaled back up to the source width: w=384, left=0, right=191 gives a
     * 192-wide crop, scale 2.0, output 384 wide.
     */
    public static Bitmap cropBitmap(Bitmap inBitmap, int left, int right, int top, int bottom) {
        int w = inBitmap.getWidth();
        int h = inBitmap.getHeight();
        if (right >= w) right = w - 1;
        if (bottom >= h) bottom = h - 1;
        // The same factor is applied to both axes, so the crop keeps its aspect ratio and its
        // height grows with its width.
        float scale = (float)w / (float) (right - left + 1);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(inBitmap, left, top, (right - left + 1), (bottom - top + 1), matrix, true);
    }

    /**
     * Returns null if either bitmap is null or recycled. Otherwise it draws the overlay at its own
     * size, top edge at y=0 and left edge at xPosition, onto an ARGB_8888 copy, leaving the base
     * bitmap unchanged.
     */
    private static Bitmap overlayBitmap(Bitmap baseBitmap, Bitmap overlayBitmap, int xPosition) {
        if (baseBitmap == null || baseBitmap.isRecycled() || overlayBitmap == null || overlayBitmap.isRecycled())return null;
        
        // Canvas can only draw into a mutable bitmap, hence the mutable copy.
        Bitmap bmpOverlayed = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
        
        Canvas canvas = new Canvas(bmpOverlayed);
        Rect rect = new Rect(xPosition, 0, xPosition + overlayBitmap.getWidth(), overlayBitmap.getHeight());

        canvas.drawBitmap(overlayBitmap, new Rect(0, 0, overlayBitmap.getWidth(), overlayBitmap.getHeight()), rect, null);
        return bmpOverlayed;
    }

    /**
     * Example: w=200 with minFix true gives scale 1.92 and a 384-wide result. With minFix false it
     * is padded instead. When w equals the print width, the input instance itself is returned.
     */
    public static Bitmap fitToPrintWidth(Bitmap inBitmap, int alignment, boolean minFix) {
        Bitmap outBitmap = inBitmap;
        int w = inBitmap.getWidth();
        if (w > PrintConstants.PRINT_WIDTH || (w < PrintConstants.PRINT_WIDTH && minFix)) {
            float scale = (float)PrintConstants.PRINT_WIDTH / w;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            outBitmap = Bitmap.createBitmap(inBitmap,0,0,inBitmap.getWidth(),inBitmap.getHeight(),matrix,true);
        }
        else if(w < PrintConstants.PRINT_WIDTH)
        {
            // pad narrow bitmaps onto a white canvas of full print width
            Bitmap fillBitmap = Bitmap.createBitmap(PrintConstants.PRINT_WIDTH, inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            fillBitmap.eraseColor(Color.parseColor("#ffffff"));
          
            // alignment is the left offset in pixels, so 0 left-aligns. The result is null if
            // inBitmap was recycled.
            outBitmap = overlayBitmap(fillBitmap, inBitmap, alignment);
        }
        return outBitmap;
    }

    /**
     * Returns null for null input and the input itself if it already reaches targetHeight.
     * Example: h=100, target=200, w=300 gives scale 2.0, but 600 > 384, so scale becomes 1.28 and
     * the output is 384x128.
     */
    public static Bitmap fitToHeight(Bitmap inBitmap, int targetHeight) {

        if (inBitmap == null) return null;
        int h = inBitmap.getHeight();
        int w = inBitmap.getWidth();
        if (h >= targetHeight) return inBitmap;
        // A wide bitmap is only shrunk to the print width, and targetHeight is ignored.
        if (w > PrintConstants.PRINT_WIDTH) {
            return fitToPrintWidth(inBitmap, 0, false);
        }
        float scale = (float)targetHeight / h;
        if (scale * w > PrintConstants.PRINT_WIDTH)
            scale = (float)PrintConstants.PRINT_WIDTH / w;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(inBitmap, 0, 0, inBitmap.getWidth(), inBitmap.getHeight(), matrix, true);
    }
}
