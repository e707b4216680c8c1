/*
 * Arguments of a TASK_BITMAP queue entry. printBitmap receives enabled as its lockPaper flag.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;

/**
 * 任务 - 位图打印
 */
class BitmapTask {
    final Bitmap bitmap;
    final int align;
    final int type;
    final boolean enabled;

    public BitmapTask(Bitmap bitmap, int align, int type, boolean enabled) {
        this.bitmap = bitmap;
        this.align = align;
        this.type = type;
        this.enabled = enabled;
    }
}
