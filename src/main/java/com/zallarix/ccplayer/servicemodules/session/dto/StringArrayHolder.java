/*
 * Exposes a String array through getValues, which returns the stored array itself.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class StringArrayHolder {
    private String []       values;

    public String[] getValues() {
        return values;
    }
}
