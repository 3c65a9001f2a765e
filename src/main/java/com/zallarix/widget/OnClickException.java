package com.zallarix.widget;

/**
 * Thrown when a click reaches a handler that does not handle it.
 */
public class OnClickException extends Exception {

    public OnClickException(String message) {
        super(message);
    }
}
