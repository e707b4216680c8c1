package com.evsavex.gcprinter;

public interface PrintConstants {
    /**
     * Pixel width of a printed line. BitmapUtils scales and pads every image to it.
     */
    int PRINT_WIDTH = 384;
    int LINE_HEIGHT = 32;

    /**
     * BA/BB and BL/BM share values, so one switch cannot have separate cases for both codes of a
     * pair.
     */
    char CMD_CODE_BA = 0x2FF;
    char CMD_CODE_BB = 0x2FF;
    char CMD_CODE_BL = 0x2EF;
    char CMD_CODE_BM = 0x2EF;
    char CMD_CODE_BN = 0x2F0;
    char CMD_CODE_BO = 0x2F1;
    char CMD_CODE_BP = 0x2F2;
    char CMD_CODE_BQ = 0x2F3;
    char CMD_CODE_BR = 0x2F4;
    char CMD_CODE_BS = 0x2F7;
    char CMD_CODE_BT = 0x2F8;
    char CMD_CODE_BU = 0x2F9;
    char CMD_CODE_BV = 0x2FA;
    char CMD_CODE_BW = 0x2FB;
    char CMD_CODE_BX = 0x2FC;
    char CMD_CODE_BY = 0x2FD;
    char CMD_CODE_BZ = 0x2FE;

    int STATE_0 = 0x00;
    int STATE_1 = 0x01;
    int STATE_2 = 0x02;
    int STATE_3 = 0x03;
    int STATE_4 = 0x04;
    int STATE_5 = 0x05;
    int STATE_6 = 0x06;
    int STATE_7 = 0x07;
    int STATE_8 = 0x08;
    int STATE_9 = 0x09;
    int STATE_129 = 0x81;
}
