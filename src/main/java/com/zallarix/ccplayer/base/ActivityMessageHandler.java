/*
 * Delivers HandlerBase messages to a BaseActivity's handleMessage, but only while isActivityFinish
 * reports false. Any Exception or Error thrown while handling is caught, so it never propagates
 * out of onMessage, and it is logged only when debug logging is on.
 */
package com.zallarix.ccplayer.base;

import android.os.Message;

import com.zallarix.util.AppLogger;
import com.zallarix.util.HandlerBase;

class ActivityMessageHandler extends HandlerBase {
    ActivityMessageHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMessage(Message msg) {
        try {
            // A message that was posted before the activity finished but is delivered afterwards
            // is dropped here instead of being handled.
            if (!activity.isActivityFinish()) {
                activity.handleMessage(msg);
            }
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarn("HomeActivity", "handleMessage cause a exception : " + e.getMessage());
            }
        } catch (Error e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarn("HomeActivity", "handleMessage cause a error : " + e.getMessage());
            }
        }

    }

    final BaseActivity activity;
}
