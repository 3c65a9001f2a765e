/*
 * Pairs an integer code with a text; the static create fills both fields in one call.
 */
package com.zallarix.ccplayer.servicemodules.setting.data;

public class Notice {

    public int code;

    public String text;

    public static Notice create(int code, String text) {
        Notice notice = new Notice();
        notice.code = code;
        notice.text = text;
        return notice;
    }

}
