/*
 * Adds a String label to the inherited CodeBase code; of sets both fields directly because
 * CodeBase.of would return a CodeBase, not a CodeLabel.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class CodeLabel extends CodeBase {
    private String          label;

    public static CodeLabel of(int code, String label) {
        CodeLabel output = new CodeLabel();
        output.code = code;
        output.label = label;
        return output;
    }

    public String getLabel() {
        return label;
    }
}
