package com.evsavex.gcprinter;

/**
 * 打印机常量定义接口
 * 提供打印机参数的默认值和常用配置
 *
 */
public interface PrinterConstants {
    // ==================== 默认值常量 ====================

    /** 默认行间距 */
    int DEFAULT_SPACING = 50;

    /** 默认行高 */
    int DEFAULT_LINE_HEIGHT = 40;

    /** 默认字体大小 */
    int DEFAULT_FONT_SIZE = 35;

    /** 默认字符高度 */
    int DEFAULT_CHAR_HEIGHT = 27;

    /** 纸张可打印宽度（点） */
    int PAPER_WIDTH_DOTS = 384;

    /** 对齐方式：居中 */
    int CENTER = 2;

    /** 对齐方式：居左 */
    int LEFT = 1;

    /** 对齐方式：居右 */
    int RIGHT = 3;

    /** 打印浓度：高 */
    int DENSITY_HIGH = 3;

    /** 打印浓度：中 */
    int DENSITY_MEDIUM = 2;

    /** 打印浓度：低 */
    int DENSITY_LOW = 1;

    /** 等级：4 */
    int PRINT_LEVEL_4 = 4;

    /** 等级：5 */
    int PRINT_LEVEL_5 = 5;

    /** 等级：0 */
    int PRINT_LEVEL_NONE = 0;

    /** 等级：6 */
    int PRINT_LEVEL_6 = 6;

    /** 等级：7 */
    int PRINT_LEVEL_7 = 7;

    /** 等级：8 */
    int PRINT_LEVEL_8 = 8;

    /** 等级：9 */
    int PRINT_LEVEL_9 = 9;

    /** 等级：10 */
    int PRINT_LEVEL_10 = 10;
}
