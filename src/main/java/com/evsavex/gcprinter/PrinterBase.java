package com.evsavex.gcprinter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

/**
 * 打印机基类
 *
 * 定义了打印机操作的基本方法，此处均为默认的空实现。
 */
public class PrinterBase {

    // ==================== 构造函数 ====================

    /**
     * 构造函数
     *
     * @param ctx Android上下文
     */
    public PrinterBase(Context ctx) {

    }

    // ==================== 设备状态检查 ====================

    /**
     * 检查打印机设备是否就绪
     *
     * @return true表示就绪
     */
    public boolean isReady() {
        // Always reports ready. A subclass that does not override this never blocks printing on
        // device state.
        return true;
    }

    /**
     * 检查打印机状态
     *
     * @param listener 数据监听对象
     * @return true表示成功，false表示失败
     */
    protected boolean checkDevice(ByteDataListener listener) {
        // Succeeds without touching the listener, so this default delivers no status data through
        // it.
        return true;
    }

    /**
     * 获取上下文对象
     *
     * @return Android上下文，此处为null
     */
    public Context getContext() {
        // Returns null even though the constructor receives a Context. The base keeps no reference
        // to it, so callers must handle null.
        return null;
    }

    // ==================== 打印机配置设置 ====================

    /**
     * 设置打印机对齐方式
     *
     * @param align 对齐方式
     */
    protected void setAlignment(int align) {

    }

    /**
     * 设定打印行距
     *
     * @param lineSpacing 设置行间距高度
     */
    protected void setLineSpacing(int lineSpacing) {

    }

    /**
     * 设置打印速度
     *
     * @param Speed 打印速度
     */
    protected void setPrintSpeed(int Speed) {

    }

    /**
     * 设置打印浓度
     *
     * @param densityVal 设置打印浓度
     */
    protected void setDensity(int densityVal) {

    }

    /**
     * 设定断纸后隔行距离
     *
     * @param distance 设置隔行的距离
     */
    protected void setPrintRange(int distance, int b) {

    }

    /**
     * 设置打印加热等级
     *
     * @param temperature 加热等级
     */
    protected void setHeatLevel(int temperature) {

    }

    /**
     * 画框
     *
     * @param left 点线到左边界距离
     * @param top 点线到上边界距离
     * @param right 点线绘制到右边界距离
     * @param bottom 点线绘制到上边距
     */
    protected void drawBox(int left, int top, int right, int bottom) {

    }

    /**
     * 设置打印停止时, 输出纸张可见部分
     *
     * @param feedLength 设置打印完成后走纸的长度
     */
    protected void setFeedLength(int feedLength) {

    }

    /**
     * 设置打印字体款式
     *
     * @param fontStyle 字体款式
     */
    protected void setFontStyle(int fontStyle) {

    }

    /**
     * 设置打印机条形码+二维码高度
     *
     * @param barcodeHeight 设置打印条形码的高度
     */
    protected void setBarcodeHeight(int barcodeHeight) {

    }

    /**
     * 设置打印条形码的宽度(条形码的线宽)
     *
     * @param barcodeWidth 设置打印机条形码/二维码的宽度
     */
    protected void setBarcodeWidth(int barcodeWidth) {

    }

    /**
     * 绘制线条
     *
     * @param left 横线距离左侧距离
     * @param top 横线距离顶部距离
     * @param right 横线距离右侧距离
     * @param bottom 横线距离底部距离
     */
    protected void drawLine(int left, int top, int right, int bottom) {

    }

    /**
     * 设置纸张类型
     *
     * @param paperType 设置打印纸张的类型
     */
    protected void setPaperType(int paperType) {

    }

    /**
     * 设置状态标志
     *
     * @param printer 打印机状态标志
     * @param paper 纸张状态标志
     */
    protected void setStatusFlags(boolean printer, boolean paper) {

    }

    /**
     * 设置打印超时时间
     *
     * @param timeout 超时时间
     */
    protected void setTimeout(int timeout) {

    }

    /**
     * 设置回调Handler
     */
    protected void setCallbackHandler(Handler handler) {

    }

    /**
     * 判断是否启用日志输出
     *
     * @param enable true=启用日志，false=关闭日志
     */
    protected void setLogEnabled(boolean enable) {

    }

    // ==================== 打印机状态查询 ====================

    /**
     * 根据给定的状态值检查是否出错
     *
     * @param pFeedback 状态值
     * @return true表示出错，false表示正常
     */
    protected boolean hasError(int pFeedback) {
        // Every feedback value, including unknown ones, counts as no error here.
        return false;
    }

    /**
     * 获取打印机状态
     *
     * @return 打印机状态码
     */
    protected int getPrinterStatus() {
        // This 0 comes from no device query, so it cannot be told apart from a real status code of
        // 0.
        return 0;
    }

    /**
     * 获取纸张状态
     *
     * @return 纸张状态码
     */
    protected int getPaperStatus() {
        // Like the printer status, this is a fixed 0 rather than a reading.
        return 0;
    }

    /**
     * 获取电池状态
     *
     * @return 电池状态值
     */
    protected int getBatteryLevel() {
        // A fixed 0, which a caller may read as an empty battery rather than an unknown level.
        return 0;
    }

    // ==================== 打印内容输出 ====================

    /**
     * 裸数据打印
     *
     * @param pData 要打印的数据
     * @param pLength 数据长度
     * @param pHasEnd 是否在末尾添加结束标记
     * @return 是否打印成功
     */
    protected boolean writeChars(char[] pData, int pLength, boolean pHasEnd) {
        // Defaults to failure, unlike printText and printBitmapPixels, which default to success
        // without producing output.
        return false;
    }

    /**
     * 直接输出像素数据到打印机
     * 将像素数组直接转换为打印数据
     *
     * @param pBitmap 原始位图
     * @param pPixels 像素颜色数组
     * @return 是否输出成功
     */
    protected boolean printBitmapPixels(Bitmap pBitmap, int[] pPixels) {
        // Reports success even though no pixels are sent.
        return true;
    }

    /**
     * 打印文本内容
     *
     * @param pText 要打印的文本
     * @return 是否打印成功
     */
    protected boolean printText(String pText) {
        // Reports success even though no text is sent. A caller checking the result sees a print
        // that produced nothing.
        return true;
    }

    /**
     * 在指定位置打印图像
     *
     * @param bitmap    要打印的图像
     * @param xPosition X轴偏移位置
     * @param yPosition Y轴偏移位置
     * @param pageBreak 是否分页打印
     * @return 是否打印成功
     */
    protected boolean printBitmap(Bitmap bitmap, int xPosition, int yPosition, boolean pageBreak,
                                  boolean extraFlag, int extraValue) {
        // Defaults to failure. extraFlag and extraValue are ignored, like every other argument.
        return false;
    }

    /**
     * 在指定位置打印图像（简化版）
     *
     * @param bitmap    要打印的图像
     * @param xPosition X轴偏移位置
     * @param yPosition Y轴偏移位置
     * @return 是否打印成功
     */
    protected boolean printBitmapAt(Bitmap bitmap, int xPosition, int yPosition, boolean pageBreak) {
        // Defaults to failure, like printBitmap.
        return false;
    }

    // ==================== 原始指令输出 ====================

    /**
     * 写入原始字节数据
     *
     * @param data 要写入的完整字节数组
     */
    protected void writeBytes(byte[] data) {
    }

    /**
     * 发送打印机指令字节数组
     *
     * @param command 打印机指令数组
     */
    protected void sendCommand(byte[] command) {
    }

    // ==================== 条形码输出 ====================

    /**
     * 打印条形码
     *
     * @param pBarcode 条形码/二维码内容
     */
    protected void printBarcode(String pBarcode) {
    }

    // ==================== 自动切纸设置 ====================

    /**
     * 设置自动切纸
     *
     * @param flag true = 开启自动切纸, false = 关闭自动切纸
     */
    protected void setAutoCut(boolean flag) {
    }

    /**
     * 设置自动走纸
     *
     * @return 是否设置成功
     */
    public boolean setAutoFeed(boolean flag) {
        // Reports that auto feed could not be set, whatever flag is passed.
        return false;
    }

    // ==================== 服务连接回调 ====================

    /**
     * 接收服务连接信息
     *
     * @param callback 服务连接回调对象
     * @return true表示成功接收，false表示失败
     */
    protected boolean acceptCallback(ServiceCallback callback) {
        // Accepts any callback, null included, and reports success without keeping it.
        return true;
    }
}
