/*
 * Holds the string or int argument of flag, string and paper-walk tasks.
 */
package com.evsavex.gcprinter;

/**
 * 命令任务参数
 */
class CommandHolder {
    final int type;
    final String string;

    CommandHolder(String str, int type) {
        string = str;
        this.type = type;
    }
}
