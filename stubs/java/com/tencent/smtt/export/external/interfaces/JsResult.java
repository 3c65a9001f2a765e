// Stand-in for the Tencent browser core's JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {
    void confirm();

    void cancel();
}
