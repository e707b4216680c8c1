package com.evsavex.gcprinter;

/**
 * 该工具类用于检测打印内容中的分割线
 *
 */
public class SeparatorUtils {
    /**
     * 检查一个字符串是否为分隔线
     *
     * <p>分隔线特征：</p>
     * <ul>
     *   <li>字符串长度必须 >= 30</li>
     *   <li>所有字符必须是统一的分隔符</li>
     * </ul>
     *
     * <p>支持的分隔符：- = * # + _ . ~</p>
     *
     * @param pLine 要检查的字符串
     * @return 如果是分隔线返回 true，否则返回 false
     */
    public static boolean isSeparatorLine(String pLine) {
        // 长度限定为大于等于30位
        if (pLine.length() < 30) {
            // A null line throws NullPointerException here. This length check also guarantees that
            // chars[0] below exists.
            return false;
        }

        // 支持的分隔线符号
        final char[] SUPPORTED_CHARS = {'-', '=', '*', '#', '+', '_', '.', '~'};

        // 确定分隔符类型
        char targetChar = '0';
        char[] chars = pLine.toCharArray();
        for (char c : SUPPORTED_CHARS) {
            if (chars[0] == c) {
                targetChar = c;
                break;
            }
        }

        // '0' marks "no match". It is not a supported symbol, so it can never be mistaken for a
        // real separator.
        if (targetChar == '0') {
            return false;
        }

        // 检查所有字符是否都符合条件
        for (char c : chars) {
            // The first character sets the symbol. For example, 30 '-' followed by one '=' is
            // rejected.
            if (c != targetChar) {
                return false;
            }
        }

        return true;
    }
}
