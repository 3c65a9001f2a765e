/*
 * Forwards push intents to services instead of sending them as broadcasts. Requests go to
 * RequestService in the caller's own package. Responses go to ResponseService in the package named
 * by the intent, and fall back to broadcasting the original intent if that service is missing,
 * unexported or fails to start. Each rewritten intent copies the extras and keeps the original
 * action in the BROADCAST_ACTION extra.
 */
package com.zallarix.pushservice.sdk.shared;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.zallarix.pushservice.sdk.ResponseService;
import com.zallarix.pushservice.sdk.global.RequestService;

import org.slf4j.Logger;

public class BroadcastUtil {

    private static final Logger mLogger = LogProxy.getLogger(BroadcastUtil.class);

    public static void sendBroadcastRequestAsService(Context context, Intent intent) {
        Intent i = new Intent();
        i.setClass(context, RequestService.class);
        i.setPackage(context.getPackageName());
        i.putExtras(intent.getExtras());
        i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        i.putExtra("BROADCAST_ACTION", intent.getAction());
        try {
            // A start failure is only logged, since this path has no broadcast fallback.
            context.startService(i);
        } catch (Exception exp) {
            mLogger.error("Cannot start push service.", exp);
        }
    }

    public static void sendBroadcastResponseAsService(Context context, Intent intent) {
        Intent i = new Intent();
        // The target package is read from the incoming intent, so callers must set it with
        // setPackage.
        i.setComponent(new ComponentName(intent.getPackage(), ResponseService.class.getName()));
        i.putExtras(intent.getExtras());
        i.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        i.putExtra("BROADCAST_ACTION", intent.getAction());
        PackageManager pm = context.getPackageManager();
        try {
            ServiceInfo info = pm.getServiceInfo(i.getComponent(), 0);
            if(info.exported) {
                context.startService(i);
            } else {
                mLogger.error("ResponseService is not exported and cannot be called. Now will fallback to broadcast approach.");
                // Throwing here sends the not-exported case into the same broadcast fallback as a
                // missing service.
                throw new PackageManager.NameNotFoundException("ResponseService is not exported.");
            }
        } catch(PackageManager.NameNotFoundException | IllegalStateException exp) {
            // Broadcasts the untouched original intent, not the rewritten one; an
            // IllegalStateException from startService also ends here.
            context.sendBroadcast(intent);
        }
    }
}
