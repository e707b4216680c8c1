package com.evsavex.gcprinter;

public interface PrintConstants {
    /**
     * Pixel width of a printed line. BitmapUtils scales and pads every image to it.
     */
    int PRINT_WIDTH = 384;
    int LINE_HEIGHT = 32;

    /**
     * Markers in the markup that PrintLineBuilder.parseMarkup reads: bold for the next font, fonts
     * 1 to 5, underline, the centre and right fields, bitmap mode and the end of a line.
     */
    char CMD_CODE_LINE_END = 0x2FF;
    char CMD_CODE_BOLD = 0x2EF;
    char CMD_CODE_FONT_1 = 0x2F0;
    char CMD_CODE_FONT_2 = 0x2F1;
    char CMD_CODE_FONT_3 = 0x2F2;
    char CMD_CODE_FONT_4 = 0x2F3;
    char CMD_CODE_FONT_5 = 0x2F4;
    char CMD_CODE_BS = 0x2F7;
    char CMD_CODE_UNDERLINE = 0x2F8;
    char CMD_CODE_CENTER = 0x2F9;
    char CMD_CODE_RIGHT = 0x2FA;
    char CMD_CODE_BW = 0x2FB;
    char CMD_CODE_BX = 0x2FC;
    char CMD_CODE_BY = 0x2FD;
    char CMD_CODE_BITMAP = 0x2FE;
}
