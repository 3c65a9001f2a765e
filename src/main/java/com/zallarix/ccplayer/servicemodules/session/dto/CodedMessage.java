/*
 * Carries a result code, a type and a message text, all set in one call to of.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class CodedMessage {
    private int             code;
    private int             type;
    private String          message;

    public static CodedMessage of(int code, int type, String message) {
        CodedMessage output = new CodedMessage();
        output.code = code;
        output.type = type;
        output.message = message;
        return output;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    /**
     * Success means a code of exactly 0; any other value, negative ones included, reports failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
