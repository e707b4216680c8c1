/*
 * Relays print-service connection events into one shared GcPrinterUtils instance. Connecting and
 * disconnecting set or clear its serviceStarted flag. A stop request shuts the service down only
 * when that flag is set and the request is not forced.
 */
package com.evsavex.gcprinter;

/**
 * 服务连接回调实现类
 * <p>
 * 处理打印服务连接状态事件，包括连接成功、断开连接和停止请求。
 * 在连接状态变化时更新GcPrinterUtils的状态，并处理停止请求以关闭服务。
 * </p>
 */
class ServiceConnectionListener implements ServiceCallback {
    /**
     * 关联的打印工具实例，用于状态更新和服务管理
     */
    final GcPrinterUtils printer;

    /**
     * 构造函数，初始化监听器并关联打印实例
     *
     * @param gcprinterUtils 关联的GcPrinterUtils实例
     */
    ServiceConnectionListener(GcPrinterUtils gcprinterUtils) {
        this.printer = gcprinterUtils;
    }

    /**
     * 服务连接成功回调，标记服务已启动
     */
    @Override
    public void onServiceConnected() {
        this.printer.serviceStarted = true;
    }

    /**
     * 服务断开连接回调，标记服务已停止
     */
    @Override
    public void onServiceDisconnected() {
        this.printer.serviceStarted = false;
    }

    /**
     * 停止请求回调，关闭打印服务
     * <p>
     * 当收到非强制停止请求且服务已启动时，停止服务。
     * 使用同步锁确保线程安全。
     * </p>
     *
     * @param force 是否强制停止服务
     */
    @Override
    public void onStopRequested(boolean force) {
        // A forced request (force true), or one made before the service has started, does nothing
        // here.
        if (this.printer.serviceStarted && !force) {
            // This stop runs one at a time with any other code that holds GcPrinterUtils.lock.
            synchronized (GcPrinterUtils.lock) {
                this.printer.androidPrinter.GcStopService(false);
            }
        }
    }
}
