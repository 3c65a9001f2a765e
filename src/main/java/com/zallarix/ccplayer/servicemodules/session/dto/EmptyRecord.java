/*
 * Holds no fields; create returns a fresh instance on every call.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class EmptyRecord {

    public static EmptyRecord create() {
        return new EmptyRecord();
    }
}
