/*
 * Immutable outcome of one upload, filled once by ApiResponse.execute. A code of -1 means the
 * request failed, and body is then null.
 */
package com.zallarix.ccplayer.api;

/**
 * 上传的结果：code 是回复里的 code（无法解析时是 HTTP 状态码），请求失败时是 -1；body 是回复原文。
 */
public class ApiResult {
    private final int code;
    private final String body;
    private final String message;

    public ApiResult(int code, String body, String message) {
        this.code = code;
        this.body = body;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public String getMessage() {
        return message;
    }
}
