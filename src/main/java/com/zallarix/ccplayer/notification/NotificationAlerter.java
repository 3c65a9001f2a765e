package com.zallarix.ccplayer.notification;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.util.AppLogger;

/**
 * Sound and vibration for a new message or notice, as the message settings allow (sound:
 * isVoiceMode, vibration: isShake). Alerts closer than a second apart are merged into one.
 */
public class NotificationAlerter {
    private static final long MIN_INTERVAL = 1000L;
    private static final NotificationAlerter sInstance = new NotificationAlerter();
    private long lastAlertTime;

    private NotificationAlerter() {
    }

    public static NotificationAlerter getInstance() {
        return sInstance;
    }

    /**
     * @param rId the session the message belongs to; -1 for a notice
     */
    public void alert(int rId) {
        long now = System.currentTimeMillis();
        if (now - lastAlertTime < MIN_INTERVAL) {
            return;
        }
        lastAlertTime = now;
        Context context = AppContext.getInstance();
        try {
            if (AppSettings.isVoiceMode()) {
                Ringtone ringtone = RingtoneManager.getRingtone(context,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                if (ringtone != null) {
                    ringtone.play();
                }
            }
            if (AppSettings.isShake()) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(new long[]{0, 200, 100, 200}, -1);
                }
            }
        } catch (Exception e) {
            AppLogger.logWarnWithTrace("NotificationAlerter", e);
        }
    }
}
