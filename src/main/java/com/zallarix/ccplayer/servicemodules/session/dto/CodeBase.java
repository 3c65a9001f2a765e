/*
 * Holds a single int code, kept protected so that subclasses such as CodeLabel can set it in their
 * own factories.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class CodeBase {
    protected int               code;

    public static CodeBase of(int code) {
        CodeBase output = new CodeBase();
        output.code = code;
        return output;
    }

    public int getCode() {
        return code;
    }
}
