// Stand-in for AMap location SDK's AMapException: the error code of a location fix (0 = success).
package com.amap.api.location.core;

public class AMapException {
    private final int errorCode;

    public AMapException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
