/*
 * A delayed callback that carries a key and a payload and runs on TimeoutManager's shared Handler.
 * schedule posts it after delayMillis and cancel withdraws it. When it runs, it first unregisters
 * its key from TimeoutManager and then hands the key and payload to the listener, if one is set.
 */
package com.zallarix.ccplayer.socket.core;

public class NamedTimeoutTask implements Runnable {

    private int delayMillis = 0;
    private String key;
    private Object payload;
    private NamedTimeoutTask.TimeoutListener listener;

    public NamedTimeoutTask(String key, Object payload, int delayMillis) {
        this.key = key;
        this.payload = payload;
        this.delayMillis = delayMillis;
    }

    public static NamedTimeoutTask create(String namespace, Object payload, int delayMillis) {
        return new NamedTimeoutTask(namespace, payload, delayMillis);
    }

    private void fire(String key, Object payload) {
        // 触发超时后释放自己
        TimeoutManager.unregister(key);
        // 检测listener是否存在，不存在不能触发
        if(null != listener)
            listener.onTimeOut(key, payload);
    }

    public final void schedule() {
        TimeoutManager.getHandler().postDelayed(this, delayMillis);
    }

    public void setListener(NamedTimeoutTask.TimeoutListener listener) {
        this.listener = listener;
    }

    /**
     * The new payload is used if the task has not fired yet, because run reads the field when it
     * fires, not when it is scheduled.
     */
    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public final void cancel() {
        TimeoutManager.getHandler().removeCallbacks(this);
    }

    @Override
    public final void run() {
        fire(key, payload);
    }

    /**
     * 超时回调定义
     *
     */
    public interface TimeoutListener {
        void onTimeOut(String namespace, Object payload);
    }

}
