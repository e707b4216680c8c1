/*
 * Mutable holder for one formatting entry. It keeps text pieces (prefix, value, suffix, keyword,
 * separator), a font name and a string flag, plus integer font size, line spacing, mode, indent
 * and count. Its fields are package-private, so code in the same package can read them without the
 * accessors. Only isEnabled holds any logic.
 */
package com.evsavex.gcprinter;

import android.text.TextUtils;

public class FormatSpec {

    /**
     * Strings start as empty rather than null, so getters return "" until a setter runs; the
     * setters store whatever they get, null included.
     */
    String prefix = "";
    String value = "";
    String suffix = "";
    String keyword = "";
    String separator = "";
    String font = "";
    String flag = "";
    int fontSize = 0;
    int lineSpacing = 0;
    int mode = 0;
    int indent = 0;
    int count = 0;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setSeparator(String separator) {
        this.separator = separator;
    }

    public String getSeparator() {
        return separator;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * Gives true only when the flag is exactly "1". A null or empty flag, and any other text such
     * as "true" or " 1", gives false.
     */
    public boolean isEnabled() {
        if (TextUtils.isEmpty(flag)) {
            return false;
        } else {
            return "1".equals(flag);
        }
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    public int getIndent() {
        return indent;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
