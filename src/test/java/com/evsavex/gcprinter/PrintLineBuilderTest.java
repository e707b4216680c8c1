/*
 * Checks PrintLineBuilder in two steps: parseMarkup turns a char array of markup codes into
 * FormatSpec nodes, and buildLineItems turns those nodes into PrintItems for a print driver. Both
 * helpers flatten their results into one string each, so every test compares whole lists of
 * strings. A node reads as prefix, value and suffix (left, middle and right text), then font,
 * count, mode and indent.
 */
package com.evsavex.gcprinter;

import com.evsavex.drv.print;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.evsavex.gcprinter.PrintConstants.CMD_CODE_BOLD;
import static com.evsavex.gcprinter.PrintConstants.CMD_CODE_FONT_1;
import static com.evsavex.gcprinter.PrintConstants.CMD_CODE_FONT_2;
import static com.evsavex.gcprinter.PrintConstants.CMD_CODE_FONT_4;
import static com.evsavex.gcprinter.PrintConstants.CMD_CODE_UNDERLINE;
import static com.evsavex.gcprinter.PrintConstants.CMD_CODE_CENTER;
import static com.evsavex.gcprinter.PrintConstants.CMD_CODE_RIGHT;
import static com.evsavex.gcprinter.PrintConstants.CMD_CODE_BITMAP;
import static com.evsavex.gcprinter.PrintConstants.CMD_CODE_LINE_END;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Markup to syntax nodes, and nodes to printed lines.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintLineBuilderTest {

    /**
     * Every parse passes 32 as the second argument; only the bit width and indent differ between
     * tests.
     */
    private static List<FormatSpec> parse(String markup, int bitWidth, int indent) {
        return PrintLineBuilder.parseMarkup(markup.toCharArray(), 32, bitWidth, indent);
    }

    /** Each node as prefix|value|suffix font count mode indent. */
    private static List<String> nodes(List<FormatSpec> root) {
        List<String> nodes = new ArrayList<>();
        for (FormatSpec n : root) {
            // Example: "L|M|R 164 0 0 0" is prefix L, value M, suffix R, font 164, then a zero
            // count, mode and indent.
            nodes.add(n.getPrefix() + "|" + n.getValue() + "|" + n.getSuffix() + " " + n.getFont() + " " + n.getCount()
                    + " " + n.getMode() + " " + n.getIndent());
        }
        return nodes;
    }

    /** Each item as info align wordSize bold underlined type. */
    private static List<String> items(List<PrintItem> items) {
        List<String> lines = new ArrayList<>();
        for (PrintItem i : items) {
            lines.add(i.getInfo() + " " + i.getAlign() + " " + i.getWordSize() + " " + (i.isBold() ? "b" : "-")
                    + (i.isUnderlined() ? "u" : "-") + " " + i.getInfoType());
        }
        return lines;
    }

    @Test
    public void fieldsFontsAndBoldMakeOneLineOfThreeItems() {
        // The font holds one digit per field, traced here as 1 for L, 6 for M (font 2 after the
        // bold code) and 4 for R, which are the word sizes the three items get below.
        List<FormatSpec> root = parse(CMD_CODE_FONT_1 + "L" + CMD_CODE_CENTER + CMD_CODE_BOLD + CMD_CODE_FONT_2 + "M" + CMD_CODE_RIGHT + CMD_CODE_FONT_4 + "R", 0, 0);
        assertEquals(List.of("L|M|R 164 0 0 0"), nodes(root));
        // Items come out left to right with align 1, 2 and 3.
        assertEquals(List.of("L 1 1 b- 0", "M 2 6 -- 0", "R 3 4 -- 0"), items(PrintLineBuilder.buildLineItems(new print(), root)));
    }

    @Test
    public void lineEndsUnderlineNulAndCentreAfterRightRules() {
        // 0xff ends a node with font 3 (7 after bold); a NUL drops the rest of its line; lines split on LF and CRLF.
        assertEquals(List.of("A|| 311 0 0 0", "|B| 171 0 0 0", "C|| 111 0 0 0", "D|| 111 0 0 0"),
                nodes(parse("A" + CMD_CODE_LINE_END + CMD_CODE_CENTER + CMD_CODE_BOLD + CMD_CODE_LINE_END + "B\nC\0ignored\r\n\nD", 0, 0)));
        // A centre code after the right field closes the line.
        assertEquals(List.of("||R 111 0 0 0", "|M| 111 0 0 0"), nodes(parse(CMD_CODE_RIGHT + "R" + CMD_CODE_CENTER + "M", 0, 0)));
        // Underline marks the items of its own line only.
        List<FormatSpec> root = parse(CMD_CODE_UNDERLINE + "U" + CMD_CODE_RIGHT + "V\nW", 0, 0);
        assertEquals(List.of("U 1 1 bu 0", "V 3 1 -u 0", "W 1 1 b- 0"), items(PrintLineBuilder.buildLineItems(new print(), root)));
    }

    @Test
    public void bitmapMarkerMakesAnImageItemOnlyWithABitWidth() {
        String markup = "12345678" + CMD_CODE_CENTER + CMD_CODE_BITMAP;
        // With a bit width of 0 the text stays an ordinary middle field with the default font 111.
        assertEquals(List.of("|12345678| 111 0 0 0"), nodes(parse(markup, 0, 90)));
        List<FormatSpec> root = parse(markup, 5, 90);
        // A bit width of 5 gives an image node: empty font, mode 5 and indent 90.
        assertEquals(List.of("|12345678|  0 5 90"), nodes(root));

        // Marks the device and loads the driver, as ServiceHost's constructor does, before the
        // bitmap item is drawn.
        print.isEvsavexDev = true;
        new print().load();
        List<PrintItem> items = PrintLineBuilder.buildLineItems(new print(), root);
        // The item has align 2 and type 1; the node's mode 5 reappears as the item's indent and
        // its indent 90 as the bitmap's height.
        assertEquals(List.of("12345678 2 1 b- 1"), items(items));
        PrintItem item = items.get(0);
        assertEquals(5, item.getIndent());
        assertEquals("stretched to the minimum height", 90, item.getBitmap().getHeight());
        // A null node list yields an empty item list.
        assertTrue(PrintLineBuilder.buildLineItems(new print(), null).isEmpty());
    }
}
