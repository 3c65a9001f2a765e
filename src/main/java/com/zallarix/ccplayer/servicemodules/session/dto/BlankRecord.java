/*
 * Carries no data; create returns a new instance with no fields on each call.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class BlankRecord {

    public static BlankRecord create() {
        return new BlankRecord();
    }
}
