/*
 * Wraps one String text set by of; a null argument is stored and returned as null.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class LabelHolder {
    private String text;

    public static LabelHolder of(String text) {
        LabelHolder output = new LabelHolder();
        output.text = text;
        return output;
    }

    public String getText() {
        return text;
    }
}
