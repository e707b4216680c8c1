/*
 * Receives callbacks from the printing service and writes them into the PrinterManager, reached
 * through the connection's mOwner. Codes 11 and 12 of onPrintResult update chars per line and
 * paper status. Exceptions reach the manager's handler as result codes, and command results of
 * type 10 go as bytes to the command listener.
 */
package com.evsavex.gcprinter;

import com.evsavex.administrator.generalprinter.CallbackStub;

class PrinterResultListener extends CallbackStub {
    final PrinterServiceConnection mOwner;

    PrinterResultListener(PrinterServiceConnection connection) {
        mOwner = connection;
    }

    @Override
    public void onPrintResult(int cmd, int status, String msg) {
        switch (cmd) {
            // 每行字符数
            case PrinterManager.MSG_PAPER_WIDTH:
                mOwner.mOwner.mCharsPerLine = status;
                break;

            // 纸张状态
            case PrinterManager.MSG_PAPER_STATUS:
                mOwner.mOwner.mPaperStatus = status;
                break;

            // 打印完成
            case PrinterManager.GC_MSG_FINISH:
                // Print finished: it sends result 0 and calls onStopRequested(false).
                mOwner.mOwner.sendResult(0);
                if (mOwner.mOwner.mCallback != null) {
                    mOwner.mOwner.mCallback.onStopRequested(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onPrintException(int errorCode, String msg) {
        // The service's error code becomes the what of the handler message.
        mOwner.mOwner.sendResult(errorCode);
    }

    @Override
    public void onCmdResult(int msgType, int status, String msg, int length, String data, byte[] extData) {
        // Other message types, or a missing listener, drop the data. Only extData is passed on,
        // with 0 as the first argument.
        if (msgType == PrinterManager.MSG_CMD_RESULT && mOwner.mOwner.mCmdCallback != null) {
            mOwner.mOwner.mCmdCallback.onBytes(0, extData);
        }
    }
}
