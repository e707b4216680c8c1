package com.evsavex.gcprinter;

import android.graphics.Bitmap;

/**
 * 文件名: PrintItem.java
 * 功能: 打印项目数据类，封装打印输出的内容和格式信息。
 *       支持文本和图片两种类型的打印内容，可配置对齐方式、字体大小、缩进、
 *       加粗、反白等格式属性。
 */
public class PrintItem {
    /** 文本对齐方式：左对齐 */
    public static final int LEFT = 1;
    /** 文本对齐方式：居中对齐 */
    public static final int CENTER = 2;
    /** 文本对齐方式：右对齐 */
    public static final int RIGHT = 3;

    /** 打印项类型：文本类型 */
    public static final int TYPE_STRING = 0;
    /** 打印项类型：图片类型 */
    public static final int TYPE_IMAGE = 1;

    /** 文本类型名称标识 */
    public static final String TYPE_NAME_STRING = "string";
    /** 图片类型名称标识 */
    public static final String TYPE_NAME_IMAGE = "image";

    // ==================== 成员变量 ====================

    /** 打印内容文本 */
    private String info;
    /** 对齐方式，默认为左对齐 */
    private int align = LEFT;
    /** 字体大小等级，默认为1 */
    private int wordSize = 1;
    /** 行间距，默认50 */
    private int spacing = 50;

    /** 图片类型内容 */
    private Bitmap bitmap;
    /** 缩进距离，默认为0 */
    private int indent = 0;
    /** 打印项类型，默认为文本类型 */
    private int infoType;
    /** 是否加粗显示 */
    private boolean bold = false;
    /** 是否下划线 */
    private boolean underlined = false;
    /** 是否反白显示（黑底白字） */
    private boolean inverted = false;
    /** 自定义标签对象 */
    private Object tag;

    /**
     * 无参构造函数
     */
    public PrintItem() {
    }

    /**
     * 带内容的构造函数
     *
     * @param str 打印内容文本
     */
    public PrintItem(String str) {
        this(str, LEFT);
    }

    /**
     * 带内容和对齐方式的构造函数
     *
     * @param str  打印内容文本
     * @param align 对齐方式
     */
    public PrintItem(String str, int align) {
        this(str, align, 1);
    }

    /**
     * 带内容、对齐方式和字体大小的构造函数
     *
     * @param str     打印内容文本
     * @param align   对齐方式
     * @param wordSize 字体大小等级
     */
    public PrintItem(String str, int align, int wordSize) {
        this(str, align, wordSize, TYPE_STRING);
    }

    /**
     * 带内容、对齐方式、字体大小和类型的构造函数
     *
     * @param str     打印内容文本
     * @param align   对齐方式
     * @param wordSize 字体大小等级
     * @param type    打印项类型
     */
    public PrintItem(String str, int align, int wordSize, int type) {
        // Passes spacing 0, so every text constructor ends with spacing 0. Only new PrintItem()
        // keeps the field default of 50.
        this(str, align, wordSize, type, 0);
    }

    /**
     * 带所有核心参数的构造函数
     *
     * @param str     打印内容文本
     * @param align   对齐方式
     * @param wordSize 字体大小等级
     * @param type    打印项类型
     * @param spacing 行间距
     */
    public PrintItem(String str, int align, int wordSize, int type, int spacing) {
        // Only these five fields are set. Indent, bold, underlined, inverted and tag keep their
        // defaults, and bitmap stays null.
        this.wordSize = wordSize;
        this.info = str;
        this.align = align;
        this.spacing = spacing;
        this.infoType = type;
    }

    /**
     * 图片类型打印项构造函数
     *
     * @param bitmap 要打印的图片
     */
    public PrintItem(Bitmap bitmap) {
        this(bitmap, LEFT);
    }

    /**
     * 图片类型打印项构造函数（带对齐方式）
     *
     * @param bitmap 要打印的图片
     * @param align  对齐方式
     */
    public PrintItem(Bitmap bitmap, int align) {
        // The bitmap is stored as given; null is not rejected.
        this.bitmap = bitmap;
        this.align = align;
        // info stays null, wordSize stays 1 and spacing stays 50, the field defaults.
        this.infoType = TYPE_IMAGE;
    }

    // ==================== Getter/Setter方法 ====================

    /**
     * 获取图片对象
     *
     * @return Bitmap对象
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 设置图片对象
     *
     * @param bitmap 要设置的图片
     */
    public void setBitmap(Bitmap bitmap) {
        // Does not change infoType, so a text item given a bitmap still reports "string".
        this.bitmap = bitmap;
    }

    /**
     * 获取行间距
     *
     * @return 行间距
     */
    public int getSpacing() {
        return spacing;
    }

    /**
     * 设置行间距
     *
     * @param spacing 行间距
     */
    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * 获取字体大小等级
     *
     * @return 字体大小等级
     */
    public int getWordSize() {
        return wordSize;
    }

    /**
     * 设置字体大小等级
     *
     * @param wordSize 字体大小等级
     */
    public void setWordSize(int wordSize) {
        this.wordSize = wordSize;
    }

    /**
     * 获取打印内容文本
     *
     * @return 打印内容字符串
     */
    public String getInfo() {
        return info;
    }

    /**
     * 设置打印内容文本
     *
     * @param info 打印内容字符串
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * 获取对齐方式
     *
     * @return 对齐方式
     */
    public int getAlign() {
        return align;
    }

    /**
     * 设置对齐方式
     *
     * @param align 对齐方式
     */
    public void setAlign(int align) {
        this.align = align;
    }

    /**
     * 获取打印类型名称
     *
     * @return 类型名称："string" 或 "image"
     */
    public String getInfoTypeName() {
        // Any value other than TYPE_STRING, including unknown ones, is named "image".
        if (infoType == TYPE_STRING) {
            return TYPE_NAME_STRING;
        }
        return TYPE_NAME_IMAGE;
    }

    /**
     * 获取打印类型
     *
     * @return 类型标识（TYPE_STRING 或 TYPE_IMAGE）
     */
    public int getInfoType() {
        return infoType;
    }

    /**
     * 设置打印类型
     *
     * @param infoType 类型标识（TYPE_STRING 或 TYPE_IMAGE）
     */
    public void setInfoType(int infoType) {
        // The value is not checked against TYPE_STRING or TYPE_IMAGE.
        this.infoType = infoType;
    }

    /**
     * 获取缩进距离
     *
     * @return 缩进距离
     */
    public int getIndent() {
        return indent;
    }

    /**
     * 设置缩进距离
     *
     * @param indent 缩进距离
     */
    public void setIndent(int indent) {
        this.indent = indent;
    }

    /**
     * 获取加粗状态
     *
     * @return true表示加粗，false表示正常
     */
    public boolean isBold() {
        return bold;
    }

    /**
     * 设置加粗状态
     *
     * @param bold true表示加粗，false表示正常
     */
    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * 设置反白状态
     *
     * @param inverted true表示反白，false表示正常
     */
    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    /**
     * 获取反白状态
     *
     * @return true表示反白，false表示正常
     */
    public boolean isInverted() {
        return inverted;
    }

    /**
     * 判断当前打印项是否仅包含一个空格
     *
     * @return true表示仅包含一个空格，false表示包含其他内容
     */
    public boolean isSpaceOnly() {
        // 检查内容是否仅包含一个字符且为空格
        if (info != null && info.length() == 1) {
            // True only for exactly one ' '. Null, empty, two spaces or a tab all give false.
            return info.charAt(0) == ' ';
        }
        return false;
    }

    /**
     * 设置自定义标签
     *
     * @param tag 自定义标签对象
     */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 获取自定义标签
     *
     * @return 自定义标签对象
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 获取下划线状态
     *
     * @return true表示下划线，false表示无下划线
     */
    public boolean isUnderlined() {
        return underlined;
    }

    /**
     * 设置下划线状态
     *
     * @param underlined true表示下划线，false表示无下划线
     */
    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }
}
