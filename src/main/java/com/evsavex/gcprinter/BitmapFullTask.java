/*
 * Arguments of a TASK_BITMAP_FULL queue entry. queueBitmapFull stores its lockPaper and density
 * arguments in invert and threshold.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;

class BitmapFullTask {
    final int align;
    final Bitmap bitmap;
    final int type;
    final boolean enabled;
    final boolean invert;
    final int threshold;

    public BitmapFullTask(Bitmap bitmap, int align, int type, boolean enabled, boolean invert, int threshold) {
        this.bitmap = bitmap;
        this.align = align;
        this.type = type;
        this.enabled = enabled;
        this.invert = invert;
        this.threshold = threshold;
    }
}
