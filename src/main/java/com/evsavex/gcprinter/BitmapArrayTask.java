/*
 * Bitmap and int array carried by a TASK_BITMAP_ARRAY queue entry.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;

class BitmapArrayTask {
    final Bitmap bitmap;
    final int[] pixels;

    BitmapArrayTask(Bitmap bitmap, int[] pixels) {
        this.bitmap = bitmap;
        this.pixels = pixels;
    }
}
