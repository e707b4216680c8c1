/*
 * Turns a list of PrintItem text and image entries into one white-backed ARGB bitmap for a
 * 384-pixel print width. measureItems prepares each item: it cleans the text, keeps a text layout
 * in the tag, stores the height as spacing and scales the image. computeTotalHeight adds up row
 * heights from that data, and renderBitmap draws onto a canvas of the width and height set
 * beforehand. Drawing moves the canvas origin from row to row: each text draw method either starts
 * a new row or places its text beside the previous item, and returns a LineParams the loop feeds
 * into the next call. selectPaint and createPaint build every paint from the shared font sizes,
 * default size and typefaces.
 */
package com.evsavex.gcprinter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.os.Build;
import android.text.BidiFormatter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class TextBitmapRenderer {
    /**
     * Every fit test, separator trim and image scale compares against this 384-pixel width; the
     * width field is separate and only falls back to it.
     */
    private static final int MAX_WIDTH = 384;
    private static final int MIN_HEIGHT = 8;
    /**
     * Bitmap size used by renderBitmap. A value below 1 is replaced there by MAX_WIDTH or
     * MIN_HEIGHT, and the replacement stays in the field.
     */
    private int width;
    private int height;
    private Bitmap bitmap;
    /**
     * Copied into every paint made after it is set; renderBitmap turns 0 back into black.
     */
    private int textColor = Color.BLACK;
    /**
     * In selectPaint, 1 picks the large size, 2 the bold normal size and 3 the medium size for
     * word sizes that have no case of their own. createPaint also compares it with the pixel size
     * when choosing the normal typeface.
     */
    private int defaultFontSize;
    /**
     * Pixel text sizes for the normal, medium, large and huge word sizes; setFontSizes replaces
     * all four.
     */
    private int fontSizeNormal = 27;
    private int fontSizeMedium = 35;
    private int fontSizeLarge = 40;
    private int fontSizeHuge = 50;
    /**
     * Last StaticLayout built by a draw method. Each draw call overwrites it, so it only holds
     * within that call.
     */
    private StaticLayout layout;
    /**
     * All null until setTypefaces. createPaint tests only typefaceNormal: when it is null, every
     * paint uses sans serif.
     */
    private Typeface typefaceNormal = null;
    private Typeface typefaceNormalBold = null;
    private Typeface typefaceMedium = null;
    private Typeface typefaceMediumBold = null;
    private Typeface typefaceLarge = null;
    private Typeface typefaceLargeBold = null;

    //普通字号且横向放大时使用的字体
    private Typeface typefaceWide = null;
    private Typeface typefaceWideBold = null;

    private Typeface typefaceXLarge = null;
    private Typeface typefaceXLargeBold = null;

    /**
     * createPaint also matches these sizes by equality to pick a typeface, so if two sizes are
     * equal, the check that comes first wins (normal, medium, huge, large).
     */
    public void setFontSizes(int fontSizeNormal, int fontSizeMedium, int fontSizeLarge, int fontSizeHuge) {
        this.fontSizeNormal = fontSizeNormal;
        this.fontSizeMedium = fontSizeMedium;
        this.fontSizeLarge = fontSizeLarge;
        this.fontSizeHuge = fontSizeHuge;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    /**
     * In createPaint the huge size takes the large pair and the large size takes the xlarge pair.
     * The wide pair is used only for normal-size text stretched wider than 1.0.
     */
    public void setTypefaces(Typeface normal, Typeface normalBold,
                            Typeface medium, Typeface mediumBold,
                            Typeface large, Typeface largeBold,
                            Typeface wideNormal, Typeface wideNormalBold,
                            Typeface xlarge, Typeface xlargeBold) {
        this.typefaceNormal = normal;
        this.typefaceNormalBold = normalBold;
        this.typefaceMedium = medium;
        this.typefaceMediumBold = mediumBold;
        this.typefaceLarge = large;
        this.typefaceLargeBold = largeBold;
        this.typefaceWide = wideNormal;
        this.typefaceWideBold = wideNormalBold;
        this.typefaceXLarge = xlarge;
        this.typefaceXLargeBold = xlargeBold;
    }

    public void setDefaultFontSize(int fontSize){
        this.defaultFontSize = fontSize;
    }

    /**
     * Draws the measured items top to bottom onto a new bitmap, which stays in the bitmap field
     * and is returned. The canvas origin marks the top-left of the current row. Images and some
     * text items translate it down by currentY, the height of the previous row, to start a new
     * row; others leave it in place to share the row. indent tracks the horizontal translation
     * currently applied.
     */
    public Bitmap renderBitmap(List<PrintItem> items, boolean isArabic) {
        if (width < 1) {
            width = MAX_WIDTH;
        }

        if (height < 1) {
            height = MIN_HEIGHT;
        }

        // Create the bitmap and canvas we'll use to draw
        bitmap = createBitmap(width, height);
        Canvas canvas = createCanvas(bitmap);
        Bitmap stampBitmap = null;
        Bitmap image = null;

        // Colour 0 is fully transparent, which would draw invisible text, so it counts as unset.
        if (textColor == 0) {
            textColor = Color.BLACK;
        }

        int currentY = 0;
        // The previous text item's last-line width, style code and line count. The starting values
        // act like an empty one-line left item at the top.
        float prevLineWidth = 0;
        int prevStyle = 1;
        int prevLineCount = 1;
        float indent = 0;

        for (int i = 0; i < items.size(); i++) {
            PrintItem item = items.get(i);
            // A new paint for each item, because the draw methods change its colour and transfer
            // mode.
            TextPaint paint = selectPaint(item.getWordSize(), item.isSpaceOnly());
            // Any item with a positive indent is drawn as an image, whatever its kind, and so is
            // every non-text item. If the item has no bitmap, it is skipped.
            if (item.getIndent() > 0 || item.getInfoType() != PrintItem.TYPE_STRING) {
                image = item.getBitmap();
                if (image != null) {
                    // Images are placed from column 0, so the offset that right-aligned text left
                    // on the canvas is undone first.
                    canvas.translate(-indent, 0);
                    indent = 0;
                    stampBitmap = image;
                    int imageWidth = stampBitmap.getWidth();
                    int x = 0;
                    // With width 384 and a 200-pixel image, CENTER gives x 92 and RIGHT gives 184;
                    // any other alignment draws at 0.
                    int align = item.getAlign();
                    if (align == PrintItem.CENTER) {
                        x = (width - imageWidth) / 2;
                    } else if (align == PrintItem.RIGHT) {
                        x = width - imageWidth;
                    }
                    drawBitmapItem(stampBitmap, canvas, paint, x, 0, currentY);
                    // drawBitmapItem has already moved the origin below the image, so the next
                    // item has no row height left to skip.
                    currentY = 0;
                }
            } else if (item.getInfoType() == PrintItem.TYPE_STRING) {
                String text = item.getInfo();
                boolean reverse = item.isInverted();
                // The underline flag turns the text white and is passed as the draw methods'
                // isInverted argument. That paints a grey SRC_OUT rectangle over the item's rows
                // before the text.
                if (item.isUnderlined()) {
                    paint.setColor(Color.WHITE);
                }
                LineParams lp;
                // The first item gets the same values the loop variables start with: top of the
                // canvas, left style, zero width, one line.
                if (i == 0) {
                    if (item.getAlign() == PrintItem.CENTER) {
                        lp = drawCenteredText(text, canvas, paint, indent, 0, 1, 0, 1, item.isBold(), item.isUnderlined());
                    } else if (item.getAlign() == PrintItem.LEFT) {
                        // reverse goes in as fillLine, so a separator line flagged by measureItems
                        // is stretched or trimmed to the full width.
                        lp = drawLeftText(text, canvas, paint, indent, 0, 1, 0, 1, reverse, isArabic, item.isUnderlined());
                    } else {
                        lp = drawRightText(text, canvas, paint, indent, 0, 1, 0, 1, isArabic, item.isBold(), item.isUnderlined());
                    }
                } else {
                    if (item.getAlign() == PrintItem.CENTER) {
                        lp = drawCenteredText(text, canvas, paint, indent, currentY, prevStyle, prevLineWidth, prevLineCount, item.isBold(), item.isUnderlined());
                    } else if (item.getAlign() == PrintItem.LEFT) {
                        lp = drawLeftText(text, canvas, paint, indent, currentY, prevStyle, prevLineWidth, prevLineCount, reverse, isArabic, item.isUnderlined());
                    } else {
                        lp = drawRightText(text, canvas, paint, indent, currentY, prevStyle, prevLineWidth, prevLineCount, isArabic, item.isBold(), item.isUnderlined());
                    }
                }

                // prevStyle receives the style code of the item just drawn (1 left, 2 centre, 3
                // right). The draw methods compare that code to decide whether the next item fits
                // on the same line.
                currentY = lp.getHeight();
                //将本次宽度和行数背压到下次循环
                prevLineWidth = lp.getLastLineWidth();
                prevStyle = lp.getStyle();
                prevLineCount = lp.getLineCount();
                // The canvas now carries this horizontal offset; the next draw subtracts it before
                // applying its own.
                indent = lp.getX();
            }
        }
        canvas.save();
        canvas.restore();
        // Recycles the bitmap of the last image item drawn and the last bitmap read from an item,
        // which can be the same object. Those items' bitmaps cannot be drawn again afterwards.
        if (stampBitmap != null) {
            stampBitmap.recycle();
        }
        if (image != null) {
            image.recycle();
        }
        return bitmap;
    }

    /**
     * Frees the bitmap last returned by renderBitmap, so the caller's reference to it becomes
     * unusable. A second call does nothing, because the field is cleared.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Must run before computeTotalHeight and renderBitmap. It stores each item's height with
     * setSpacing, stores the text layout with setTag, and may rewrite the item's text, or a
     * non-text item's bitmap.
     */
    public void measureItems(List<PrintItem> items, boolean isArabic) {
        if (items == null) {
            return;
        }
        Bitmap block = null;
        for (int i = 0; i < items.size(); i++) {
            PrintItem item = items.get(i);
            String data = item.getInfo();
            int fontSize = item.getWordSize();
            int itemHeight = 0;
            // Indented items are measured as images only: their text is not cleaned or laid out
            // and no tag is set. renderBitmap and computeTotalHeight treat them the same way.
            if (item.getIndent() > 0) {
                Bitmap image = item.getBitmap();
                if (image != null) {
                    itemHeight = image.getHeight();
                }
            } else {
                int textAlign = item.getAlign();
                if (item.getInfoType() == PrintItem.TYPE_STRING) {
                    // Carriage returns become line breaks so StaticLayout counts them as lines,
                    // and every character with code 63743 is removed. The cleaned text is what
                    // gets measured, but it is written back to the item only in the RTL and
                    // trimmed-separator cases.
                    data = item.getInfo().replace("\r", "\n");
                    data = data.replaceAll(String.valueOf((char) 63743), "");
                    // 打印阿拉伯语时，将字符串包裹为从右到左（RTL）的字符串
                    if (isArabic) {
                        BidiFormatter bidiFormatter = BidiFormatter.getInstance();
                        data = bidiFormatter.unicodeWrap(data, TextDirectionHeuristics.RTL);
                        item.setInfo(data);
                    }
                    TextPaint paint = selectPaint(fontSize, item.isSpaceOnly());
                    // A left-aligned separator line is flagged inverted, which renderBitmap later
                    // passes to drawLeftText as fillLine.
                    if ((textAlign == PrintItem.LEFT) && (SeparatorUtils.isSeparatorLine(data))) {
                        item.setInverted(true);
                        StringBuilder content = new StringBuilder();
                        content.append(data);
                        float textWidth = paint.measureText(data);
                        // A line wider than 384 pixels loses one character from the end per
                        // measurement until it fits, and the shorter text is stored on the item.
                        if (textWidth > MAX_WIDTH) {
                            while (textWidth > MAX_WIDTH) {
                                int length = content.toString().length();
                                content.delete(length - 1, length);
                                textWidth = paint.measureText(content.toString());
                            }
                            data = content.toString();
                            item.setInfo(data);
                        } else if (textWidth < MAX_WIDTH) {
                            char c = data.charAt(0);
                            while (textWidth <= MAX_WIDTH) {
                                content.append(c);
                                int end = content.toString().length();
                                textWidth = paint.measureText(content.toString());
                                if (textWidth > MAX_WIDTH) {
                                    content.delete(end - 1, end);
                                    break;
                                }
                            }
                        }
                    }
                    // The layout is kept in the tag for computeTotalHeight, and its full
                    // multi-line height becomes the item height.
                    LineParams lp = layoutText(data, paint, textAlign);
                    itemHeight = lp.getHeight();
                    item.setTag(lp);
                } else {
                    // For other kinds the info string is read as an image file path. If it is
                    // empty or fails to decode, the item's own bitmap is used.
                    if (!TextUtils.isEmpty(data)) {
                        block = BitmapFactory.decodeFile(data);
                    }
                    if (block == null) {
                        block = item.getBitmap();
                    }
                    if (block != null) {
                        int imageWidth = block.getWidth();
                        // Images wider than 384 are scaled to 384 with the same aspect ratio: 768
                        // x 200 gives ratio 0.5, so 384 x 100. Narrower images keep their size.
                        if (imageWidth > MAX_WIDTH) {
                            float ratio = (float) MAX_WIDTH / imageWidth;
                            itemHeight = Math.round(block.getHeight() * ratio);
                            block = Bitmap.createScaledBitmap(block, MAX_WIDTH, itemHeight, true);
                        } else {
                            itemHeight = block.getHeight();
                        }
                        // The measured image becomes the item's bitmap, which renderBitmap draws.
                        item.setBitmap(block);
                    }
                }
            }
            // computeTotalHeight reads this height back through getSpacing. Items with neither
            // text nor a bitmap get 0.
            item.setSpacing(itemHeight);
            // Cleared so the fallback check of the next non-text item cannot pick up this item's
            // image.
            block = null;
        }
    }

    /**
     * Lays the text out 384 pixels wide and left-aligned to get its height, line count and
     * last-line width, and measures it as one unbroken line. The style code passed is always 1.
     * Empty text still lays out as one line, so lineCount - 1 stays a valid index.
     */
    public LineParams layoutText(String text, TextPaint paint, int align) {
        StaticLayout staticLayout = new StaticLayout(text, paint, MAX_WIDTH, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
        int layoutHeight = staticLayout.getHeight();
        int lineCount = staticLayout.getLineCount();
        float lineWidth = staticLayout.getLineWidth(lineCount - 1);
        float textWidth = paint.measureText(text);
        return new LineParams(layoutHeight, lineWidth, textWidth, 1, lineCount);
    }

    // Sums the heights of all items; items sharing a line with the previous one add their height only once
    public int computeTotalHeight(List<PrintItem> items) {
        // totalHeight holds closed rows. lineHeight is the height of the row still open: it is
        // added when a later item starts a new row, and once more at the end. A style of 0 means
        // no text item has been seen yet.
        int totalHeight = 0;
        int lineHeight = 0;
        float prevLineWidth = 0.0f;
        int style = 0;
        int lines = 1;
        for (int i = 0; i < items.size(); i++) {
            PrintItem item = items.get(i);
            int nowAlign = item.getAlign();
            // As in renderBitmap, an item with a positive indent counts as an image.
            if (item.getInfoType() == PrintItem.TYPE_STRING && item.getIndent() <= 0) {
                boolean curBold = item.isBold();
                switch (nowAlign) {
                    case PrintItem.CENTER: {
                        boolean sameLine = true;
                        LineParams lp = (LineParams) item.getTag();
                        float textWidth = lp.getTextWidth();
                        int line = lp.getLineCount();
                        // Same new-row test as drawCenteredText. Example: a left item ending 100
                        // pixels wide and a 150-pixel centred item give (384 - 150) / 2 = 117.
                        // Since 100 < 117, the centred text shares the row, which takes the larger
                        // of the two heights.
                        if ((style == 1 && prevLineWidth >= (MAX_WIDTH - textWidth) / 2.0d) || lines > 1 || style >= 2 || curBold) {
                            // After a multi-line item whose last line is only partly filled, the
                            // centred text can share just that last line. The earlier lines are
                            // closed as n-1 of n shares of the height and one share stays open: 3
                            // lines of 90 pixels add 60 and leave 30.
                            if (lines > 1 && style < 2 && !curBold) {
                                if (prevLineWidth % MAX_WIDTH != 0.0f) {
                                    int prevLines = lines - 1;
                                    if (prevLineWidth >= (MAX_WIDTH - textWidth) / 2.0d) {
                                        totalHeight += lineHeight;
                                        sameLine = false;
                                    } else {
                                        totalHeight += lineHeight * prevLines / lines;
                                        lineHeight /= lines;
                                    }
                                } else {
                                    totalHeight += lineHeight;
                                    sameLine = false;
                                }
                            } else {
                                totalHeight += lineHeight;
                                sameLine = false;
                            }
                        }
                        if (sameLine) {
                            if (lineHeight < item.getSpacing()) {
                                lineHeight = item.getSpacing();
                            }
                        } else {
                            lineHeight = item.getSpacing();
                        }
                        style = 2;
                        prevLineWidth = lp.getLastLineWidth();
                        lines = line;
                        break;
                    }
                    case PrintItem.RIGHT: {
                        boolean sameLine = true;
                        LineParams lp = (LineParams) item.getTag();
                        float textWidth = lp.getTextWidth();
                        int line = lp.getLineCount();
                        // Right text starts a new row when it is bold, follows a right item or a
                        // multi-line item, or does not fit beside the previous item. Beside a left
                        // item the two widths must sum below 384; beside a centred item it must be
                        // narrower than the centred text's right margin. A 150-pixel left item and
                        // 200-pixel right text sum to 350, so they share the row.
                        if ((style == 1 && prevLineWidth + textWidth >= MAX_WIDTH) || lines > 1 || (style == 2 && (MAX_WIDTH - prevLineWidth) / 2.0d <= textWidth) || style == 3 || curBold) {
                            // Same last-line split as in the centre case.
                            if (lines > 1 && style < 3 && !curBold) {
                                if (prevLineWidth % MAX_WIDTH != 0.0f) {
                                    int prevLines = lines - 1;
                                    if ((style == 1 && prevLineWidth + textWidth >= MAX_WIDTH) || (style == 2 && (MAX_WIDTH - prevLineWidth) / 2.0d <= textWidth)) {
                                        totalHeight += lineHeight;
                                        sameLine = false;
                                    } else {
                                        totalHeight += lineHeight * prevLines / lines;
                                        lineHeight /= lines;
                                    }
                                } else {
                                    totalHeight += lineHeight;
                                    sameLine = false;
                                }
                            } else {
                                totalHeight += lineHeight;
                                sameLine = false;
                            }
                        }
                        if (sameLine) {
                            if (lineHeight < item.getSpacing()) {
                                lineHeight = item.getSpacing();
                            }
                        } else {
                            lineHeight = item.getSpacing();
                        }
                        prevLineWidth = lp.getLastLineWidth();
                        style = 3;
                        lines = line;
                        break;
                    }
                    default: {
                        // Left text always starts a new row, closing the open one.
                        totalHeight += lineHeight;
                        LineParams lp = (LineParams) item.getTag();
                        int line = lp.getLineCount();
                        style = 1;
                        prevLineWidth = lp.getLastLineWidth();
                        lines = line;
                        lineHeight = item.getSpacing();
                        break;
                    }
                }
            } else {
                // An image closes the open row and forms its own. Width MAX_WIDTH with style 3
                // forces the next centred or right item onto a new row.
                totalHeight += lineHeight;
                lineHeight = item.getSpacing();
                prevLineWidth = MAX_WIDTH;
                lines = 1;
                style = 3;
            }
        }
        // The last open row is never closed inside the loop, so it is added here; an empty list
        // gives 0.
        return totalHeight + lineHeight;
    }

    public Bitmap createBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * ARGB_8888 bitmaps start transparent, so filling with white gives the printout a white
     * background wherever nothing is drawn.
     */
    public Canvas createCanvas(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        return canvas;
    }

    /**
     * Moves the origin down past the previous row, draws the image, then moves down by the image
     * height. Nothing is restored, so later items land below the image.
     */
    private void drawBitmapItem(Bitmap bitmap, Canvas canvas, TextPaint paint, int x, int y, int currentY) {
        canvas.translate(0, currentY);
        canvas.drawBitmap(bitmap, x, y, paint);
        canvas.translate(0, bitmap.getHeight());
    }

    // Draws centred text; it stays on the current line only if it fits beside the previous item
    private LineParams drawCenteredText(String text, Canvas canvas, TextPaint paint, float indent, int currentY, int prevStyle, float prevLineWidth, int prevLineCount, boolean isBold, boolean isInverted) {
        // prevStyle, prevLineWidth and prevLineCount are the previous item's style code, last-line
        // width and line count. indent is the horizontal offset currently applied to the canvas.
        layout = new StaticLayout(text, paint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
        float textWidth = paint.measureText(text);
        int layoutHeight = layout.getHeight();
        int lineCount = layout.getLineCount();
        boolean sameLine = true;
        canvas.save();
        if (isInverted) {
            paint.setColor(Color.GRAY);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawRect(0f, currentY, canvas.getWidth(), layoutHeight + currentY, paint);
            paint.setColor(Color.WHITE);
        }
        float tmp = -indent;
        float nowIndent = 0f;
        //此处判断为true，说明本次居中元素必须另起一行
        if ((prevStyle == 1 && prevLineWidth >= ((MAX_WIDTH - textWidth) / 2d)) || prevLineCount > 1 || prevStyle >= 2 || isBold) {
            int partHeight = 0;
            if (prevLineCount > 1 && prevStyle < 2 && !isBold) {
                if (prevLineWidth % MAX_WIDTH != 0) {
                    int fullLines = prevLineCount - 1;
                    if (prevLineWidth >= ((MAX_WIDTH - textWidth) / 2d)) {
                        canvas.translate(tmp, currentY);
                    } else {
                        partHeight = currentY / prevLineCount;//当前行中的，占比高度
                        currentY = currentY * fullLines / prevLineCount;
                        canvas.translate(tmp, currentY);
                    }
                } else {
                    canvas.translate(tmp, currentY);
                }
            } else {
                canvas.translate(tmp, currentY);
            }
            if (partHeight > layoutHeight) {
                layoutHeight = partHeight;
            }
            sameLine = false;
        } else {
            // Same row: only the horizontal offset is undone, and the saved state comes back after
            // drawing.
            canvas.translate(tmp, 0f);
        }
        layout.draw(canvas);
        // Restoring undoes the translation, so the origin and offset stay as before and the row
        // keeps the taller height. On a new row the translation stays and the returned offset is
        // 0.
        if (sameLine) {
            nowIndent = indent;
            canvas.restore();
            if (layoutHeight < currentY) {
                layoutHeight = currentY;
            }
        }
        float lastLineWidth = layout.getLineWidth(lineCount - 1);
        return new LineParams(nowIndent, layoutHeight, lastLineWidth, 2, lineCount);
    }

    // Draws left-aligned text at the current offset; a fill line is repeated or trimmed to the full width
    private LineParams drawLeftText(String text, Canvas canvas, TextPaint paint, float indent, int currentY, int prevStyle, float prevLineWidth, int prevLineCount, boolean fillLine, boolean isArabic, boolean isInverted) {
        float textWidth = paint.measureText(text);
        // Left text always moves down by currentY. x returns to 0 unless an Arabic branch sets a
        // right-aligned offset.
        float tmp = 0.0f - indent;
        float nowIndent = 0;
        // Text narrower than 384 gets a layout exactly its measured width so it stays on one line;
        // wider text wraps at the canvas width.
        if (textWidth >= MAX_WIDTH) {
            layout = new StaticLayout(text, paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
        } else {
            layout = new StaticLayout(text, paint, (int) textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
        }
        int lineCount = layout.getLineCount();
        int layoutHeight = layout.getHeight();
        canvas.save();
        if (isInverted) {
            paint.setColor(Color.GRAY);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawRect(0f, currentY, canvas.getWidth(), layoutHeight + currentY, paint);
            paint.setColor(Color.WHITE);
        }
        if (fillLine) {
            char[] c = text.toCharArray();
            StringBuilder stringBuilder = new StringBuilder(text);
            float filledWidth;
            // One line: the first character is appended until the text is wider than 384, then the
            // last one is dropped, so the text ends just inside the width. Several lines:
            // characters come off the end until the text is narrower than 384.
            if (lineCount == 1) {
                int length;
                do {
                    stringBuilder.append(c[0]);
                    length = stringBuilder.toString().length();
                } while (!(paint.measureText(stringBuilder.toString()) > MAX_WIDTH));
                stringBuilder.delete(length - 1, length);
                filledWidth = paint.measureText(stringBuilder.toString());
            } else {
                do {
                    int size = stringBuilder.toString().length();
                    stringBuilder.delete(size - 1, size);
                    filledWidth = paint.measureText(stringBuilder.toString());
                } while (!(filledWidth < MAX_WIDTH));
            }
            String newText = stringBuilder.toString();
            layout = new StaticLayout(newText, paint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
            // For Arabic the filled line is pushed to the right edge: 300 filled pixels give x 84,
            // which becomes the returned offset.
            if (isArabic) {
                tmp = (MAX_WIDTH - filledWidth) - indent;
                nowIndent = MAX_WIDTH - filledWidth;
            }
        } else if (isArabic) {
            // Single-line Arabic text sits against the right edge at offset 384 minus its width;
            // wrapped Arabic text starts at 0.
            if (lineCount == 1) {
                tmp = (MAX_WIDTH - textWidth) - indent;
                nowIndent = MAX_WIDTH - textWidth;
            } else {
                nowIndent = 0.0f;
                tmp = -indent;
            }
        }
        canvas.translate(tmp, currentY);
        layout.draw(canvas);
        float lastLineWidth = layout.getLineWidth(lineCount - 1);
        return new LineParams(nowIndent, layoutHeight, lastLineWidth, 1, lineCount);
    }

    // Draws right-aligned text; Arabic text is laid out from the line start instead
    private LineParams drawRightText(String text, Canvas canvas, TextPaint paint, float indent, int currentY, int prevStyle, float prevLineWidth, int prevLineCount, boolean isArabic, boolean isBold, boolean isInverted) {
        // Parameters as in drawCenteredText.
        float textWidth = paint.measureText(text);
        // The default offset puts the text flush with the 384-pixel right edge: 100 pixels of text
        // start at x 284.
        float tmp = (MAX_WIDTH - textWidth) - indent;
        float nowIndent = MAX_WIDTH - textWidth;
        if (textWidth >= MAX_WIDTH) {
            layout = new StaticLayout(text, paint, MAX_WIDTH, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0, false);
        } else {
            layout = new StaticLayout(text, paint, (int) textWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0, false);
        }
        int layoutHeight = layout.getHeight();
        int lineCount = layout.getLineCount();
        boolean sameLine = true;
        if (isInverted) {
            paint.setColor(Color.GRAY);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            canvas.drawRect(0f, currentY, canvas.getWidth(), layoutHeight + currentY, paint);
            paint.setColor(Color.WHITE);
        }
        // For Arabic the layout is rebuilt left-aligned and drawn from x 0. Otherwise wrapped text
        // also starts at 0, because its layout already fills the width.
        if (isArabic) {
            layout = new StaticLayout(text, paint, (int) (textWidth >= MAX_WIDTH ? MAX_WIDTH : textWidth), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
            tmp = 0.0f - indent;
            nowIndent = 0.0f;
        } else if (lineCount == 1) {
            tmp = (MAX_WIDTH - textWidth) - indent;
            nowIndent = MAX_WIDTH - textWidth;
        } else {
            tmp = -indent;
            nowIndent = 0.0f;
        }
        canvas.save();
        // Same new-row test as computeTotalHeight's right case. Beside a centred item 200 pixels
        // wide the margin is (384 - 200) / 2 = 92, so 80-pixel text shares the row and 100-pixel
        // text does not.
        if ((prevStyle == 1 && prevLineWidth + textWidth >= MAX_WIDTH) || prevLineCount > 1 || (prevStyle == 2 && (MAX_WIDTH - prevLineWidth) / 2d <= textWidth) || prevStyle == 3 || isBold) {
            int partHeight = 0;
            if (prevLineCount > 1 && prevStyle < 3 && !isBold) {
                if (prevLineWidth % MAX_WIDTH != 0.0f) {
                    int fullLines = prevLineCount - 1;
                    if ((prevStyle == 1 && prevLineWidth + textWidth >= MAX_WIDTH) || (prevStyle == 2 && (MAX_WIDTH - prevLineWidth) / 2d <= textWidth)) {
                        canvas.translate(tmp, currentY);
                    } else {
                        partHeight = currentY / prevLineCount;//当前行中的，占比高度
                        currentY = currentY * fullLines / prevLineCount;
                        canvas.translate(tmp, currentY);
                    }
                } else {
                    canvas.translate(tmp, currentY);
                }
            } else {
                canvas.translate(tmp, currentY);
            }
            sameLine = false;
            // Height and line count are read again because the Arabic branch may have replaced the
            // layout.
            layoutHeight = layout.getHeight();
            lineCount = layout.getLineCount();
            if (partHeight > layoutHeight) {
                layoutHeight = partHeight;
            }
        } else {
            canvas.translate(tmp, 0.0f);
        }
        layout.draw(canvas);
        // As in drawCenteredText, sharing the row restores the canvas and keeps the taller height.
        if (sameLine) {
            nowIndent = indent;
            canvas.restore();
            if (layoutHeight < currentY) {
                layoutHeight = currentY;
            }
        }
        float lastLineWidth = layout.getLineWidth(lineCount - 1);
        return new LineParams(nowIndent, layoutHeight, lastLineWidth, 3, lineCount);
    }

    // Word sizes 6-9 are the bold variants of 2-5
    private TextPaint selectPaint(int fontSize, boolean isSpaceOnly) {
        boolean bold = false;
        TextPaint p;
        switch (fontSize) {
            // Size 0 is the normal size drawn with fake bold.
            case 0:
                p = createPaint(textColor, fontSizeNormal, 1.0f, true);
                break;
            // Each bold case has no break: it sets bold and falls into its plain case, so 6 gives
            // the medium size in bold.
            case 6:
                bold = true;
            case 2:
                p = createPaint(textColor, fontSizeMedium, 1.0f, bold);
                break;
            case 7:
                bold = true;
            case 3:
                p = createPaint(textColor, fontSizeLarge, 1.0f, bold);
                break;
            case 8:
                bold = true;
            case 4:
                // Huge text is squeezed to 0.4 of its width and sizes 5 and 9 are stretched to
                // double width. createPaint picks the wide typeface only for a scale above 1.
                p = createPaint(textColor, fontSizeHuge, 0.4f, bold);
                break;
            case 9:
                bold = true;
            case 5:
                p = createPaint(textColor, fontSizeNormal, 2.0f, bold);
                break;
            default:
                // Items made only of spaces get about half the normal size: 13 pixels with the
                // default 27.
                if (isSpaceOnly) {
                    p = createPaint(textColor, (fontSizeNormal - 1) / 2, 1.0f, false);
                } else {
                    if (defaultFontSize == 3) {
                        p = createPaint(textColor, fontSizeMedium, 1.0f, false);
                    } else if (defaultFontSize == 1) {
                        p = createPaint(textColor, fontSizeLarge, 1.0f, false);
                    } else if (defaultFontSize == 2) {
                        p = createPaint(textColor, fontSizeNormal, 1.0f, true);
                    } else {
                        p = createPaint(textColor, fontSizeNormal, 1.0f, false);
                    }
                }
                break;
        }
        return p;
    }

    private TextPaint createPaint(int color, int fontSize, float textScaleX, boolean bold) {
        // EMBEDDED_BITMAP_TEXT_FLAG lets fonts that carry embedded bitmap glyphs draw with them.
        TextPaint paint = new TextPaint(TextPaint.EMBEDDED_BITMAP_TEXT_FLAG);
        paint.setStrokeWidth(1f);
        paint.setTextSize(fontSize);
        paint.setTextScaleX(textScaleX);
        paint.setColor(color);
        // setTextLocale exists only from API 17 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            paint.setTextLocale(Locale.getDefault());
        }
        paint.setFakeBoldText(bold);
        // 根据字号判断使用哪种字体
        if (typefaceNormal != null) {

            // Sizes are matched by equality in this order. A size that matches none of them keeps
            // the paint's default typeface, such as the half size for space-only items unless it
            // equals defaultFontSize.
            if (fontSizeNormal == fontSize || defaultFontSize == fontSize) {
                if (textScaleX > 1.0) { //横向放大的情况
                    if (bold) {
                        paint.setTypeface(typefaceWideBold);
                    } else {
                        paint.setTypeface(typefaceWide);
                    }
                } else {
                    if (bold) {
                        paint.setTypeface(typefaceNormalBold);
                    } else {
                        paint.setTypeface(typefaceNormal);
                    }
                }
            } else if (fontSizeMedium == fontSize) {
                if (bold) {
                    paint.setTypeface(typefaceMediumBold);
                } else {
                    paint.setTypeface(typefaceMedium);
                }
            } else if (fontSizeHuge == fontSize) {
                if (bold) {
                    paint.setTypeface(typefaceLargeBold);
                } else {
                    paint.setTypeface(typefaceLarge);
                }
            } else if (fontSizeLarge == fontSize) {
                if (bold) {
                    paint.setTypeface(typefaceXLargeBold);
                } else {
                    paint.setTypeface(typefaceXLarge);
                }
            }
        } else {
            paint.setTypeface(Typeface.SANS_SERIF);
        }
        return paint;
    }
}
