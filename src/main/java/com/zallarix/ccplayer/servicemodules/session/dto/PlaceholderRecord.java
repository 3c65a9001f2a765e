/*
 * Has no fields or behavior; create returns a new empty instance on each call.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class PlaceholderRecord {

    public static PlaceholderRecord create() {
        return new PlaceholderRecord();
    }
}
