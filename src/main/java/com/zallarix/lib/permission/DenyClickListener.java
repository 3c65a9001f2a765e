/*
 * Negative button of the rationale dialog; a click reports denial to the listener through
 * PermissionRequest.notifyDenied.
 */
package com.zallarix.lib.permission;

import android.content.DialogInterface;

class DenyClickListener implements DialogInterface.OnClickListener {

    final PermissionRequest request;

    DenyClickListener(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        request.notifyDenied();
    }
}
