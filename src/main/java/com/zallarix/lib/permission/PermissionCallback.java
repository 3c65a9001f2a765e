package com.zallarix.lib.permission;

/**
 * Hears the end of a {@link PermissionRequest}: granted after the last permission passes,
 * denied when the user refuses.
 */
public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
