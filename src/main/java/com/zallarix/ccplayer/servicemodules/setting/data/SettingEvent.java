/*
 * Event with one int code; SettingFragment finishes a non-home host activity on code 2.
 */
package com.zallarix.ccplayer.servicemodules.setting.data;

public class SettingEvent {
    public int code;

    public SettingEvent(int code) {
        this.code = code;
    }
}
