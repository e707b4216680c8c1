package com.evsavex.gcprinter;

/**
 * 服务连接回调接口。定义打印服务的连接和断开连接事件处理方法。
 * 实现此接口的类需要实现服务连接、断开连接以及停止请求的回调处理逻辑。
 */
public interface ServiceCallback {

    /**
     * 服务连接成功回调方法。
     */
    public abstract void onServiceConnected();

    /**
     * 服务断开连接回调方法。
     */
    public abstract void onServiceDisconnected();

    /**
     * 服务停止请求回调方法。
     *
     * @param pStop 指示停止请求状态的标志
     */
    public abstract void onStopRequested(boolean pStop);
}
