package com.evsavex.gcprinter;

import com.evsavex.administrator.generalprinter.CallbackStub;

/**
 * Called on binder threads and writes manager fields directly.
 */
class PrinterResultListener extends CallbackStub {
    final PrinterServiceConnection mOwner;

    PrinterResultListener(PrinterServiceConnection connection) {
        mOwner = connection;
    }

    @Override
    public void onPrintResult(int cmd, int status, String msg) {
        switch (cmd) {
            // 每行字符数
            case 11:
                // Code 1 marks print finished: it sends result 0 and calls onStopRequested(false).
                mOwner.mOwner.mCharsPerLine = status;
                break;

            // 纸张状态
            case 12:
                mOwner.mOwner.mPaperStatus = status;
                break;

            // 打印完成
            case 1:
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
        mOwner.mOwner.sendResult(errorCode);
    }

    @Override
    public void onCmdResult(int msgType, int status, String msg, int length, String data, byte[] extData) {
        // Only msgType 10 is forwarded; extData is passed as is with a first argument of 0.
        if (msgType == 10 && mOwner.mOwner.mCmdCallback != null) {
            mOwner.mOwner.mCmdCallback.onBytes(0, extData);
        }
    }
}
