/*
 * Binds to a separate printing service and feeds it print and control jobs from a single worker
 * thread. Queue methods wrap their arguments in a holder, append a QueuedTask under sQueueLock and
 * call notifyWorker. TaskWorker then runs applyPendingSettings while mSettingsApplied is false,
 * followed by processTasks, which executes tasks in order and removes each one only after it
 * succeeds. Most setters only record values, with -1 meaning nothing pending, and those values
 * reach the service on the next applyPendingSettings pass. PrinterServiceConnection writes the
 * connection fields, service results come back through PrinterResultListener into mHandler and
 * mCallback, and release stops the worker and unbinds.
 */
package com.evsavex.gcprinter;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.evsavex.administrator.generalprinter.IGcPrintInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * PrinterManager - 印刷管理器
 *
 * 封装底层印刷服务通信，提供文本/位图打印和命令调度功能
 */
public class PrinterManager {

    // 内部任务类型
    private static final int TASK_BITMAP = 0;
    private static final int TASK_BITMAP_FULL = 1;
    private static final int TASK_BITMAP_ARRAY = 2;
    private static final int TASK_TEXT_CHARS = 3;
    private static final int TASK_RAW_OUT = 4;
    private static final int TASK_RAW_CMD = 5;
    private static final int TASK_FLAG = 6;
    private static final int TASK_STRING_CMD = 7;
    private static final int TASK_INT_CMD = 8;
    private static final int TASK_TEXT_CMD = 9;

    // 消息类型
    static final int MSG_CMD_RESULT = 10;

    /**
     * The codes that PrinterResultListener.onPrintResult reads: 11 updates mCharsPerLine and 12
     * updates mPaperStatus.
     */
    static final int MSG_PAPER_WIDTH = 11;

    static final int MSG_PAPER_STATUS = 12;

    // 扩展命令类型
    private static final int CMD_RAW_DATA = 10;
    /**
     * Extended command codes go as the second argument of GcSetExtendCtrlII.
     */
    private static final int CMD_SET_FLAG = 11;
    /**
     * Command 20 carries the underline mode as its first int and the reverse mode as its second,
     * and applyPendingSettings sends both together.
     */
    private static final int CMD_SET_UNDERLINE = 20;
    /**
     * Command 30 carries the key mode, and command 40 carries the string from queueString.
     */
    private static final int CMD_SET_KEY_MODE = 30;
    private static final int CMD_SET_STRING = 40;
    /**
     * Command 52 carries align, a PNG file path and a 1/0 lockPaper flag. Command 53 carries char
     * spacing and text. Command 54 carries char spacing and line spacing.
     */
    public static final int CMD_PRINT_BITMAP_FILE = 52;
    public static final int CMD_PRINT_TEXT = 53;
    public static final int CMD_SET_SPACING = 54;
    /**
     * Prefix of the temporary bitmap file names built in printBitmapDispatch.
     */
    private static final String PACKAGE_NAME = "com.evsavex.gcprinter";

    /**
     * PrinterResultListener treats result code 1 from the service as a finished print.
     */
    static final int GC_MSG_FINISH = 1;

    /**
     * release sets this to null, after which bindPrinterService returns false.
     */
    private Context mContext;
    private Handler mHandler = null;
    /**
     * Created in the constructor; RebindTask is posted to it.
     */
    private Handler mMainHandler = null;

    /**
     * TaskWorker.run sets this on its own thread. startWorker reads it to choose between starting
     * the thread and waking it.
     */
    boolean mRunning = false;
    /**
     * False at start and after every disconnect. The worker keeps calling applyPendingSettings
     * until a pass completes and sets it true.
     */
    boolean mSettingsApplied = false;
    /**
     * release writes this under mWaitSignal. Once it is true, the worker loop ends and waitForTask
     * no longer sleeps.
     */
    boolean mStopped = false;
    /**
     * Null before the first connection and after a disconnect. reconnectIfNeeded checks it before
     * any service call.
     */
    IGcPrintInterface mPrinter;
    /**
     * False both before the first connection and after a disconnect. mDisconnected is true only
     * after a disconnect, so isAvailable reports true while the first bind is still pending.
     */
    boolean mConnected = false;
    boolean mDisconnected = false;

    /**
     * Char spacing sent on every text print. TASK_TEXT_CMD reads it when the task runs, so a
     * change made after queuing still applies.
     */
    private int mCharSpacing = 8;
    private int mLineSpacing = 0;
    /**
     * PrinterResultListener overwrites this and mPaperStatus when the service reports codes 11 and
     * 12. Until then the value is 26.
     */
    int mCharsPerLine = 26;
    int mPaperStatus = 0;

    /**
     * Id returned by registerListener, passed as the first argument of every service call.
     */
    int mClientId = 0;

    // 待应用设置
    private int mSpeed = -1;
    /**
     * From mSpeed through mRealTimeMonitor, -1 means nothing pending. applyPendingSettings sends
     * each value that is 0 or more, then stores -1.
     */
    private int mDensity = -1;
    private int mDefaultFont = -1;
    private int mLanguageType = -1;
    /**
     * Sent only together with mLanguageType.
     */
    private int mCodePage = 0;
    private int mFontType = -1;
    private int mAlignMid = -1;
    private int mAlignRight = -1;
    private int mArabMode = -1;
    private int mMusic = -1;
    private int mUnderlineMode = -1;
    /**
     * Starts at 1 but is only sent inside the underline command. It therefore has no effect until
     * setOptions or setHandler makes mUnderlineMode pending.
     */
    private int mReverseMode = 1;
    private int mKeyMode = -1;
    private int mRealTimeMonitor = -1;

    private int mQrCodeParam = -1;
    /**
     * Sent only together with mQrCodeParam.
     */
    private int mQrSize = 0, mQrEcc = 1, mQrVersion = -1;

    /**
     * Tested with > 0 rather than >= 0, so both 0 and -1 mean nothing pending. The char width,
     * char height and line height go out with it.
     */
    private int mFontSize = 0;
    private int mCharWidth = 35, mCharHeight = 40, mLineHeight = 50;

    /**
     * Static, so all managers share one counter; it stays in 0..255.
     */
    private static int sFileCounter = 0;
    /**
     * Stays null when getExternalFilesDir returned null.
     */
    private String mCacheDir = null;

    /**
     * FIFO shared with the worker. Producers append under sQueueLock, and processTasks removes the
     * head only after it succeeds.
     */
    private final List<QueuedTask> mTaskQueue = new ArrayList<QueuedTask>();
    private TaskWorker mWorker = new TaskWorker(this);

    ServiceCallback mCallback = null;
    /**
     * Receives the bytes from command results; set through setCmdCallback.
     */
    ByteDataListener mCmdCallback = null;

    private final ServiceConnection mServiceConnection = new PrinterServiceConnection(this);

    /**
     * Static, so every PrinterManager instance serialises queue access on the same lock.
     */
    private static final Object sQueueLock = new Object();
    /**
     * The worker sleeps on this monitor in waitForTask, and GcPrintNotify signals it. release also
     * writes mStopped under it.
     */
    private final WaitSignal mWaitSignal = new WaitSignal();

    /**
     * Created on the first startWorker and reused afterwards.
     */
    private Thread mWorkerThread = null;

    public PrinterManager(Context context) {
        mContext = context;
        // getExternalFilesDir returns null when shared storage is unavailable, and mCacheDir then
        // stays null.
        File cacheDir = mContext.getExternalFilesDir(null);
        if (cacheDir != null) {
            mCacheDir = cacheDir.getPath();
        }
        // new Handler() binds to the calling thread's Looper, so the manager must be built on a
        // thread that has one. Rebinds are posted there.
        mMainHandler = new Handler();
    }

    /**
     * 获取上下文
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 绑定印刷服务
     */
    protected boolean bindPrinterService(ServiceCallback callback) {
        // The context is null after release, so a released manager cannot rebind.
        if (mContext == null) {
            return false;
        }
        // Stored before binding so that onServiceConnected and RebindTask can reach it.
        mCallback = callback;
        Intent intent = new Intent();
        intent.setPackage("com.evsavex.administrator.generalprinter");
        intent.setAction("com.evsavex.administrator.generalprinter.PrinterService");
        // Explicit intent by package and action. BIND_AUTO_CREATE creates the service if it is not
        // running.
        mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        // The worker starts at once and sleeps in waitForTask until onServiceConnected wakes it.
        startWorker();
        return true;
    }

    /**
     * 设置命令回调
     */
    protected boolean setCmdCallback(ByteDataListener listener) {
        mCmdCallback = listener;
        // Queues a TASK_FLAG with 1 for a listener and 0 for null, which sendFlag sends as command
        // 11. It runs in queue order with the other tasks.
        queueFlag(mCmdCallback != null);
        return true;
    }

    /**
     * 检查服务是否可用
     */
    public boolean isAvailable() {
        // Only a disconnect makes this false, so it is true before the first connection.
        return !mDisconnected;
    }

    /**
     * 检查是否断开连接
     */
    public boolean isDisconnected() {
        return mDisconnected;
    }

    /**
     * 尝试重新连接
     */
    private boolean reconnectIfNeeded() {
        // Returns true when there is no service interface, telling the caller to stop. In that
        // case it also posts a RebindTask to the main handler if the service has disconnected.
        // False means mPrinter is ready.
        if (mPrinter != null) {
            return false;
        }
        if (mDisconnected) {
            mMainHandler.post(new RebindTask(this));
        }
        return true;
    }

    /**
     * 应用待处理设置
     */
    final void applyPendingSettings() {
        // Returning here leaves mSettingsApplied false, so the worker retries on its next pass.
        if (reconnectIfNeeded()) {
            return;
        }

        try {
            // Each value is cleared right after its call succeeds, so if a later call throws, the
            // earlier ones are not resent. Example: speed, density and language are sent, then
            // GcSetFontType throws; the next pass starts again at the font type.
            if (mSpeed >= 0) {
                mPrinter.GcSetSpeed(mClientId, mSpeed);
                mSpeed = -1;
            }
            if (mDensity >= 0) {
                mPrinter.GcSetDensity(mClientId, mDensity);
                mDensity = -1;
            }
            if (mLanguageType >= 0) {
                mPrinter.GcSetLanguageType(mClientId, mLanguageType, mCodePage);
                mLanguageType = -1;
            }
            if (mFontType >= 0) {
                mPrinter.GcSetFontType(mClientId, mFontType);
                mFontType = -1;
            }
            if (mQrCodeParam >= 0) {
                mPrinter.GcSetQrCodeParam(mClientId, mQrCodeParam, mQrSize, mQrEcc, mQrVersion);
                mQrCodeParam = -1;
            }
            if (mAlignMid >= 0) {
                mPrinter.GcSetAlignMidMode(mClientId, mAlignMid);
                mAlignMid = -1;
            }
            if (mAlignRight >= 0) {
                mPrinter.GcSetAlignRightMode(mClientId, mAlignRight);
                mAlignRight = -1;
            }
            if (mArabMode >= 0) {
                mPrinter.GcSetArabMode(mClientId, mArabMode);
                mArabMode = -1;
            }
            if (mDefaultFont >= 0) {
                mPrinter.GcSetDefaultFonts(mClientId, mDefaultFont);
                mDefaultFont = -1;
            }
            // Only a size above 0 counts as pending; it is set to -1 after sending.
            if (mFontSize > 0) {
                mPrinter.GcSetFontSize(mClientId, mFontSize, mCharWidth, mCharHeight, mLineHeight);
                mFontSize = -1;
            }
            if (mMusic >= 0) {
                mPrinter.GcSetPrintMusic(mClientId, mMusic);
                mMusic = -1;
            }
            if (mUnderlineMode >= 0) {
                // The underline and reverse modes go out in one extended command and are cleared
                // together.
                mPrinter.GcSetExtendCtrlII(mClientId, CMD_SET_UNDERLINE, mUnderlineMode, null, mReverseMode, null, null);
                mReverseMode = -1;
                mUnderlineMode = -1;
            }
            if (mKeyMode >= 0) {
                mPrinter.GcSetExtendCtrlII(mClientId, CMD_SET_KEY_MODE, mKeyMode, null, 0, null, null);
                mKeyMode = -1;
            }
            if (mRealTimeMonitor >= 0) {
                // The stored 1 or 0 becomes the boolean the service takes.
                mPrinter.GcSetRealTimeMonitoringStatus(mClientId, mRealTimeMonitor == 1);
                mRealTimeMonitor = -1;
            }
            // Reached only when every call above finished without an exception.
            mSettingsApplied = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理任务队列
     */
    final void processTasks() {
        // Peeks at the head, runs it, and removes it only on success. Example: with queue [A, B]
        // and A failing, both stay queued and the pass ends; the next wake tries A again before B.
        while (true) {
            QueuedTask task = null;
            // Only the peek holds the lock, so queue methods can add tasks while a slow service
            // call is running.
            synchronized (sQueueLock) {
                if (mTaskQueue.size() > 0) {
                    task = mTaskQueue.get(0);
                }
            }
            if (task == null) {
                break;
            }

            boolean success = false;
            // Each case casts getObject() to the holder type that the matching queue method
            // stored.
            switch (task.getId()) {
                case TASK_BITMAP:
                    BitmapTask bitmapTask = (BitmapTask) task.getObject();
                    success = printBitmap(bitmapTask.bitmap, bitmapTask.align, bitmapTask.type, bitmapTask.enabled);
                    break;

                case TASK_BITMAP_FULL:
                    BitmapFullTask fullTask = (BitmapFullTask) task.getObject();
                    success = printBitmapFull(fullTask.bitmap, fullTask.align, fullTask.type, fullTask.enabled, fullTask.invert, fullTask.threshold);
                    break;

                case TASK_BITMAP_ARRAY:
                    BitmapArrayTask arrayTask = (BitmapArrayTask) task.getObject();
                    success = printBitmapData(arrayTask.bitmap, arrayTask.pixels);
                    break;

                case TASK_TEXT_CHARS:
                    TextTask textTask = (TextTask) task.getObject();
                    success = printTextNow(textTask.text, textTask.enabled);
                    break;

                case TASK_RAW_OUT:
                    RawDataHolder rawHolder = (RawDataHolder) task.getObject();
                    success = sendRawBytes(rawHolder.data);
                    break;

                case TASK_RAW_CMD:
                    RawDataHolder cmdHolder = (RawDataHolder) task.getObject();
                    success = sendRawCommand(cmdHolder.data);
                    break;

                case TASK_FLAG:
                    CommandHolder flagHolder = (CommandHolder) task.getObject();
                    success = sendFlag(flagHolder.type == 1);
                    break;

                case TASK_STRING_CMD:
                    CommandHolder strHolder = (CommandHolder) task.getObject();
                    success = sendString(strHolder.string);
                    break;

                case TASK_INT_CMD:
                    CommandHolder intHolder = (CommandHolder) task.getObject();
                    success = walkPaper(intHolder.type);
                    break;

                case TASK_TEXT_CMD:
                    TextTask textCmdTask = (TextTask) task.getObject();
                    // Uses the current mCharSpacing rather than a value stored with the task.
                    success = printText(textCmdTask.text, mCharSpacing);
                    break;

                default:
                    // An unknown id is treated as done and removed.
                    success = true;
                    break;
            }

            if (!success) {
                break;
            }

            synchronized (sQueueLock) {
                mTaskQueue.remove(task);
            }
        }
        // An empty queue tells the callback, through onStopRequested(true), that the work is
        // finished.
        if (mTaskQueue.size() == 0 && mCallback != null) {
            mCallback.onStopRequested(true);
        }
    }

    /**
     * 发送结果消息
     */
    final void sendResult(int msgType) {
        // mHandler is read once, so a release that sets it to null between the check and the send
        // cannot break this call.
        Handler handler = mHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // The message's what carries the code: 0 for a finished print, or the error code from
            // onPrintException.
            msg.what = msgType;
            handler.sendMessage(msg);
        }
    }

    // ==================== 公共 API ====================

    /**
     * 设置字符间距
     */
    protected void setCharSpacing(int spacing) {
        // Not pending: it is used directly on each text print.
        mCharSpacing = spacing;
    }

    /**
     * 设置行间距
     */
    protected void setLineSpacing(int spacing) {
        // Used by sendSpacing for every text print.
        mLineSpacing = spacing;
    }

    /**
     * 设置打印速度
     */
    protected void setSpeed(int speed) {
        // Only stored here. It reaches the service in the next applyPendingSettings pass, which
        // the worker runs while mSettingsApplied is false (at first and after each disconnect).
        // The other setters in this section work the same way unless noted.
        mSpeed = speed;
    }

    /**
     * 设置打印浓度
     */
    protected void setDensity(int density) {
        mDensity = density;
    }

    /**
     * 设置语言类型
     */
    protected void setLanguage(int type, int codePage) {
        mLanguageType = type;
        // The code page is sent only when a language type of 0 or more is also pending.
        mCodePage = codePage;
    }

    /**
     * 设置字体类型
     */
    protected void setFontType(int type) {
        mFontType = type;
    }

    /**
     * 设置QR码参数
     */
    protected void setQrCodeParam(int param, int size, int ecc, int version) {
        // The size, ecc and version are sent only with a param of 0 or more.
        mQrCodeParam = param;
        mQrSize = size;
        mQrEcc = ecc;
        mQrVersion = version;
    }

    /**
     * 设置居中对齐
     */
    protected void setAlignMid(int mode) {
        mAlignMid = mode;
    }

    /**
     * 设置右对齐
     */
    protected void setAlignRight(int mode) {
        mAlignRight = mode;
    }

    /**
     * 设置阿拉伯模式
     */
    protected void setArabMode(int mode) {
        mArabMode = mode;
    }

    /**
     * 设置默认字体
     */
    protected void setDefaultFont(int font) {
        mDefaultFont = font;
    }

    /**
     * 设置字体大小
     */
    protected void setFontSize(int size, int charW, int charH, int lineH) {
        // A size of 0 or less is never sent.
        mFontSize = size;
        mCharWidth = charW;
        mCharHeight = charH;
        mLineHeight = lineH;
    }

    /**
     * 设置打印提示音
     */
    protected void setPrintMusic(int model) {
        mMusic = model;
    }

    /**
     * 设置下划线和反显模式
     */
    protected void setOptions(boolean underline, boolean reverse) {
        // Both values become pending as 1 or 0, so the next pass sends the underline command.
        mUnderlineMode = 0;
        if (underline) {
            mUnderlineMode = 1;
        }
        mReverseMode = 0;
        if (reverse) {
            mReverseMode = 1;
        }
    }

    /**
     * 设置按键模式
     */
    protected void setKeyMode(int mode) {
        mKeyMode = mode;
    }

    /**
     * 设置结果处理器
     */
    protected void setHandler(Handler handler) {
        mHandler = handler;
        // A non-null handler also makes underline off, reverse off and music 0 pending for the
        // next pass.
        if (mHandler != null) {
            mUnderlineMode = 0;
            mReverseMode = 0;
            mMusic = 0;
        }
    }

    /**
     * 释放资源
     */
    protected void release(boolean force) {
        // When force is false and tasks remain, nothing happens and the manager stays bound.
        if (force || mTaskQueue.size() <= 0) {
            // Set under mWaitSignal so that the worker sees it in waitForTask and does not go back
            // to sleep.
            synchronized (mWaitSignal) {
                mStopped = true;
            }
            // Wakes a sleeping worker so it sees mStopped and leaves its loop.
            GcPrintNotify(true);

            if (mPrinter != null) {
                try {
                    mPrinter.unRegisterListener(mClientId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mCallback != null) {
                // The callback hears of the disconnect here directly and is then dropped.
                mCallback.onServiceDisconnected();
                mCallback = null;
            }
            if (mContext != null) {
                mContext.unbindService(mServiceConnection);
            }
            // Nulling the context makes later bindPrinterService calls return false.
            mContext = null;
            mHandler = null;
        }
    }

    /**
     * 排队走纸操作
     */
    protected boolean queueWalkPaper(int lines) {
        // The line count travels in CommandHolder.type.
        CommandHolder holder = new CommandHolder(null, lines);
        synchronized (sQueueLock) {
            mTaskQueue.add(new QueuedTask(TASK_INT_CMD, holder));
        }
        notifyWorker();
        return true;
    }

    /**
     * 执行走纸
     */
    private boolean walkPaper(int lines) {
        // Not being connected counts as success, so the task is dropped rather than kept.
        if (!mConnected) {
            return true;
        }
        boolean result = false;
        if (reconnectIfNeeded()) {
            return false;
        }
        try {
            result = mPrinter.GcWalkPaper(mClientId, lines);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取每行字符数
     */
    protected int getCharsPerLine() {
        return mCharsPerLine;
    }

    /**
     * 获取默认状态
     */
    protected int getDefaultStatus() {
        return 0;
    }

    /**
     * 获取纸张状态
     */
    protected int getPaperStatus() {
        return mPaperStatus;
    }

    /**
     * 打印文本
     */
    protected boolean printChars(char[] chars, int length, boolean isNote) {
        // Null chars or a length below 1 queue nothing and still return true. Every queue method
        // reports only that it queued, not that it printed.
        if (chars == null || length < 1) {
            return true;
        }
        // The text is copied when queued, so later changes to the caller's array do not affect it.
        char[] copy = new char[length];
        CharArrayUtils.copyChars(copy, chars, length);
        TextTask task = new TextTask(new String(copy), isNote);
        synchronized (sQueueLock) {
            mTaskQueue.add(new QueuedTask(TASK_TEXT_CHARS, task));
        }
        notifyWorker();
        return true;
    }

    /**
     * 立即打印文本
     */
    private boolean printTextNow(String text, boolean isNote) {
        // Text tasks return true when not connected, so they are dropped. Bitmap and raw tasks
        // return false instead and stay queued.
        if (!mConnected) {
            return true;
        }
        if (reconnectIfNeeded()) {
            return false;
        }
        if (text == null || text.length() < 1) {
            return true;
        }
        boolean result = false;
        try {
            // GcDrawText returning 0 or more means the service took the text. Spacing is then sent
            // and GcPrintText prints with isNote passed through. The sendSpacing result is not
            // checked here.
            if (mPrinter.GcDrawText(mClientId, text, 0, null, 0, null, 0) >= 0) {
                sendSpacing(mCharSpacing, mLineSpacing);
                result = mPrinter.GcPrintText(mClientId, isNote);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 排队位图数据
     */
    protected boolean queueBitmapData(Bitmap bitmap, int[] data) {
        BitmapArrayTask task = new BitmapArrayTask(bitmap, data);
        synchronized (sQueueLock) {
            mTaskQueue.add(new QueuedTask(TASK_BITMAP_ARRAY, task));
        }
        notifyWorker();
        return true;
    }

    /**
     * 打印位图数据
     */
    private boolean printBitmapData(Bitmap bitmap, int[] data) {
        // Not being connected returns false, so the task stays queued for the next pass.
        if (!mConnected) {
            return false;
        }
        if (reconnectIfNeeded()) {
            return false;
        }
        // Prints the bitmap with align 0, type 0 and lockPaper true.
        return printBitmapDispatch(bitmap, 0, 0, true);
    }

    /**
     * 排队完整位图
     */
    protected boolean queueBitmapFull(Bitmap bitmap, int align, int type, boolean enabled, boolean lockPaper, int density) {
        // The lockPaper and density arguments land in the task's invert and threshold fields.
        BitmapFullTask task = new BitmapFullTask(bitmap, align, type, enabled, lockPaper, density);
        synchronized (sQueueLock) {
            mTaskQueue.add(new QueuedTask(TASK_BITMAP_FULL, task));
        }
        notifyWorker();
        return true;
    }

    /**
     * 打印完整位图
     */
    private boolean printBitmapFull(Bitmap bitmap, int align, int type, boolean enabled, boolean lockPaper, int density) {
        if (!mConnected) {
            return false;
        }
        if (reconnectIfNeeded()) {
            return false;
        }
        // Prints through the same dispatch as printBitmap.
        return printBitmapDispatch(bitmap, align, type, enabled);
    }

    /**
     * 排队位图
     */
    protected boolean queueBitmap(Bitmap bitmap, int align, int type, boolean lockPaper) {
        BitmapTask task = new BitmapTask(bitmap, align, type, lockPaper);
        synchronized (sQueueLock) {
            mTaskQueue.add(new QueuedTask(TASK_BITMAP, task));
        }
        notifyWorker();
        return true;
    }

    /**
     * 打印位图
     */
    private boolean printBitmap(Bitmap bitmap, int align, int type, boolean lockPaper) {
        if (!mConnected) {
            return false;
        }
        if (reconnectIfNeeded()) {
            return false;
        }
        return printBitmapDispatch(bitmap, align, type, lockPaper);
    }

    /**
     * 排队文本
     */
    protected boolean queueText(String text) {
        TextTask task = new TextTask(text, false);
        synchronized (sQueueLock) {
            mTaskQueue.add(new QueuedTask(TASK_TEXT_CMD, task));
        }
        notifyWorker();
        return true;
    }

    /**
     * 打印文本扩展命令
     */
    private boolean printText(String text, int spacing) {
        if (!mConnected) {
            return true;
        }
        if (reconnectIfNeeded()) {
            return false;
        }
        if (text == null || text.length() < 1) {
            return true;
        }
        // Spacing goes first. If it fails, returning false keeps the task queued and the text is
        // not sent.
        boolean result = sendSpacing(spacing, mLineSpacing);
        if (!result) {
            return false;
        }
        try {
            // Command 53 with the spacing as its first int and the text as its string.
            result = mPrinter.GcSetExtendCtrlII(mClientId, CMD_PRINT_TEXT, spacing, text, 0, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发送间距设置
     */
    private boolean sendSpacing(int charSpacing, int lineSpacing) {
        // Uses mPrinter without a null check, so callers must have passed reconnectIfNeeded first.
        boolean result = false;
        try {
            result = mPrinter.GcSetExtendCtrlII(mClientId, CMD_SET_SPACING, charSpacing, null, lineSpacing, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置实时监控
     */
    public boolean setRealTimeMonitoring(boolean enabled) {
        // The value is recorded as pending first, so even when the call below is skipped it
        // reaches the service on the next settings pass.
        mRealTimeMonitor = 0;
        if (enabled) {
            mRealTimeMonitor = 1;
        }
        // Not being connected still returns true, since the pending value will be sent later.
        if (!mConnected) {
            return true;
        }
        if (reconnectIfNeeded()) {
            return false;
        }
        boolean result = true;
        try {
            // Unlike the other setters, this also sends at once when the service is ready. The
            // pending value stays set and is sent again on the next settings pass.
            mPrinter.GcSetRealTimeMonitoringStatus(mClientId, enabled);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 分发位图打印
     */
    private boolean printBitmapDispatch(Bitmap bitmap, int align, int type, boolean lockPaper) {
        // A null bitmap counts as done. Three paths are tried in order, and the first success
        // wins: a file path via command 52, a shared descriptor, then the bitmap passed directly.
        // Timestamp 123456 with counter 7 gives "com.evsavex.gcprinter_1234567"; after 255 the
        // counter wraps to 0.
        if (bitmap == null) {
            return true;
        }
        long timestamp = System.currentTimeMillis();
        String filename = PACKAGE_NAME + "_" + timestamp + sFileCounter;

        sFileCounter++;
        sFileCounter = sFileCounter & 255;

        // saveBitmapToFile both writes the PNG and sends command 52. It returns false if either
        // step fails, and then the next path is tried.
        if (saveBitmapToFile(bitmap, filename, align, type, lockPaper)) {
            return true;
        }
        // Second path: the PNG bytes go through a file descriptor.
        if (printBitmapViaDescriptor(bitmap, filename, align, type, lockPaper)) {
            return true;
        }
        boolean result = false;
        try {
            // Last path: the Bitmap object itself goes to GcPrintBitmap.
            result = mPrinter.GcPrintBitmap(mClientId, bitmap, align, type, lockPaper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保存位图到文件并打印
     */
    private boolean saveBitmapToFile(Bitmap bitmap, String filename, int align, int type, boolean lockPaper) {
        boolean result = true;
        // With directory d and name n, the path is d + File.separator + n + ".png".
        String filePath = mCacheDir + File.separator + filename + ".png";
        File file = new File(filePath);
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            // Bitmap.compress ignores the quality value for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            // A file that cannot be opened makes this path fail before any service call.
            result = false;
            e.printStackTrace();
        }

        // Closing runs whether or not opening succeeded; a close error is only logged.
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (result) {
            try {
                // lockPaper becomes 1 or 0, the second int of command 52.
                int flag = 1;
                if (!lockPaper) {
                    flag = 0;
                }
                result = mPrinter.GcSetExtendCtrlII(mClientId, CMD_PRINT_BITMAP_FILE, align, filePath, flag, null, null);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 通过FileDescriptor打印位图
     */
    private boolean printBitmapViaDescriptor(Bitmap bitmap, String filename, int align, int type, boolean lockPaper) {
        boolean result = true;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The whole PNG is built in memory for this path.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] data = bos.toByteArray();
        // A null descriptor makes this path fail without a service call.
        ParcelFileDescriptor fd = TempFileHelper.createDescriptor(filename, data);

        if (fd != null) {
            try {
                // The byte count tells the service how much to read from the descriptor.
                result = mPrinter.GcPrintBitmapM(mClientId, fd, align, data.length, lockPaper);
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
            // The descriptor is closed after the call, whatever its result.
            TempFileHelper.closeDescriptor(null, fd);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 发送原始字节数据
     */
    protected void queueRawBytes(byte[] data) {
        // Returns nothing; the bytes are queued as given.
        RawDataHolder holder = new RawDataHolder(data);
        synchronized (sQueueLock) {
            mTaskQueue.add(new QueuedTask(TASK_RAW_OUT, holder));
        }
        notifyWorker();
    }

    /**
     * 执行发送原始字节
     */
    private boolean sendRawBytes(byte[] data) {
        // Not being connected returns false, so the task stays queued.
        if (!mConnected) {
            return false;
        }
        if (reconnectIfNeeded()) {
            return false;
        }
        boolean result = false;
        try {
            // Extended command 1 with the bytes as the last argument.
            mPrinter.GcSetExtendCtrlII(mClientId, 1, 0, null, 0, null, data);
            // Success means only that no exception was thrown; the service's boolean is not
            // checked.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 发送原始命令
     */
    protected void queueRawCommand(byte[] data) {
        RawDataHolder holder = new RawDataHolder(data);
        synchronized (sQueueLock) {
            mTaskQueue.add(new QueuedTask(TASK_RAW_CMD, holder));
        }
        notifyWorker();
    }

    /**
     * 执行发送原始命令
     */
    private boolean sendRawCommand(byte[] data) {
        if (!mConnected) {
            return false;
        }
        if (reconnectIfNeeded()) {
            return false;
        }
        boolean result = false;
        try {
            // Command 10 with the bytes as the last argument. As in sendRawBytes, only the absence
            // of an exception counts as success.
            mPrinter.GcSetExtendCtrlII(mClientId, CMD_RAW_DATA, 0, null, 0, null, data);
            result = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置标志
     */
    protected void queueFlag(boolean enabled) {
        // enabled travels as 1 or 0 in CommandHolder.type.
        CommandHolder holder = new CommandHolder(null, enabled ? 1 : 0);
        synchronized (sQueueLock) {
            mTaskQueue.add(new QueuedTask(TASK_FLAG, holder));
        }
        notifyWorker();
    }

    /**
     * 发送标志命令
     */
    private boolean sendFlag(boolean enabled) {
        if (!mConnected) {
            return false;
        }
        if (reconnectIfNeeded()) {
            return false;
        }
        int flag = enabled ? 1 : 0;
        boolean result = false;
        try {
            // Command 11 with the flag as its first int.
            mPrinter.GcSetExtendCtrlII(mClientId, CMD_SET_FLAG, flag, null, 0, null, null);
            result = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 设置字符串命令
     */
    protected void queueString(String text) {
        CommandHolder holder = new CommandHolder(text, 0);
        synchronized (sQueueLock) {
            mTaskQueue.add(new QueuedTask(TASK_STRING_CMD, holder));
        }
        notifyWorker();
    }

    /**
     * 发送字符串命令
     */
    private boolean sendString(String text) {
        if (!mConnected) {
            return false;
        }
        if (reconnectIfNeeded()) {
            return false;
        }
        boolean result = false;
        try {
            // Command 40 with the text as its string.
            mPrinter.GcSetExtendCtrlII(mClientId, CMD_SET_STRING, 0, text, 0, null, null);
            result = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 通知工作线程
     */
    private void notifyWorker() {
        // Without a connection or service interface the task simply stays queued.
        // onServiceConnected wakes the worker when the service comes up.
        if (!mConnected) {
            return;
        }
        if (reconnectIfNeeded()) {
            return;
        }
        // A notify with no waiting thread has no effect. The worker still finds the task because
        // waitForTask checks the queue before sleeping.
        GcPrintNotify(true);
    }

    /**
     * 启动工作线程
     */
    private void startWorker() {
        // The worker and its thread are created lazily and reused on later binds.
        if (mWorker == null) {
            mWorker = new TaskWorker(this);
        }
        if (mWorkerThread == null) {
            mWorkerThread = new Thread(mWorker);
        }
        // mRunning is set inside the thread's run, so a later bind after the thread has started
        // only wakes it.
        if (!mRunning) {
            mWorkerThread.start();
        } else {
            GcPrintNotify(true);
        }
    }

    /**
     * 发送通知
     */
    public boolean GcPrintNotify(boolean force) {
        // With force set, it notifies whether or not the worker is waiting and returns true.
        // Otherwise it notifies only when the worker is waiting and returns that flag.
        if (force) {
            synchronized (mWaitSignal) {
                mWaitSignal.notify();
            }
            return true;
        }
        boolean waiting;
        synchronized (mWaitSignal) {
            waiting = mWaitSignal.isWaiting();
            if (waiting) {
                mWaitSignal.notify();
            }
        }
        return waiting;
    }

    /**
     * 等待任务
     */
    final void waitForTask() {
        synchronized (mWaitSignal) {
            try {
                // A stopped manager never sleeps here, so the worker loop can exit.
                if (!mStopped) {
                    mWaitSignal.setWaiting(true);
                    // The queue is checked while holding mWaitSignal, the same monitor notify
                    // needs. A task added after the check still wakes the worker, because its
                    // notify cannot run until wait releases the monitor.
                    if (mTaskQueue.size() == 0) {
                        mWaitSignal.wait();
                    }
                }
            } catch (InterruptedException e) {
            }
            // Cleared after waking, after an interrupt (which just ends the wait), or when no wait
            // was needed.
            mWaitSignal.setWaiting(false);
        }
    }
}
