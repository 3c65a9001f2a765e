/*
 * Carries no data; create returns a new instance every time.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class NullRecord {

    public static NullRecord create() {
        return new NullRecord();
    }
}
