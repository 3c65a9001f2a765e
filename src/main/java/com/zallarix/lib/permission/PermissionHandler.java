/*
 * On message 1, the value PermissionRequest sends, it checks the permission and rationale at the
 * request's current index; other messages go to the default Handler.
 */
package com.zallarix.lib.permission;

import android.os.Handler;
import android.os.Message;

class PermissionHandler extends Handler {

    final PermissionRequest request;

    PermissionHandler(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                request.checkPermission(request.permissions[request.index], request.rationales[request.index]);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
