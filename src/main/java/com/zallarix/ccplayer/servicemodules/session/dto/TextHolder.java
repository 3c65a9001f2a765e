/*
 * Wraps one String text, stored by of and returned unchanged by getText.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class TextHolder {
    private String text;

    public static TextHolder of(String text) {
        TextHolder output = new TextHolder();
        output.text = text;
        return output;
    }

    public String getText() {
        return text;
    }
}
