package com.zallarix.pushservice.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives a push response sent as a service start (BroadcastUtil.sendBroadcastResponseAsService)
 * and delivers it inside this package as the broadcast named by BROADCAST_ACTION.
 */
public class ResponseService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("BROADCAST_ACTION") != null) {
            Intent broadcast = new Intent(intent.getStringExtra("BROADCAST_ACTION"));
            broadcast.putExtras(intent);
            broadcast.removeExtra("BROADCAST_ACTION");
            broadcast.setPackage(getPackageName());
            sendBroadcast(broadcast);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
