/*
 * Callback base whose four hooks all do nothing by default, so a subclass overrides only those its
 * request reports.
 */
package com.zallarix.ccplayer.api;

/**
 * 异步结果回调：callback 收到数据；上传时 onProgress 报进度，onFinish 收到结果，onError 报失败。
 */
public abstract class ResponseCallback<T> {

    public void callback(T data) {
    }

    public void onProgress(com.lzy.okserver.c.a info) {
    }

    public void onFinish(ApiResult result) {
    }

    public void onError(com.lzy.okserver.c.a info, String state, Exception exception) {
    }
}
