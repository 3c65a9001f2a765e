/*
 * Callback that receives a code, an integer result and an untyped data object.
 */
package com.zallarix.util;

public interface ResultCallback {
    public void onResult(int code, int result, Object data);
}
