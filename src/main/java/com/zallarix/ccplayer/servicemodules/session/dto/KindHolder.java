/*
 * Wraps a single int kind, set by of and read back through getKind.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class KindHolder {
    private int         kind;

    public static KindHolder of(int kind) {
        KindHolder output = new KindHolder();
        output.kind = kind;
        return output;
    }

    public int getKind() {
        return kind;
    }
}
