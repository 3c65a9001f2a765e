/*
 * Delivers HandlerBase messages to a BaseFragment's handleMessage unless isActivityFinish reports
 * the host activity as finished. Any Exception or Error thrown while handling is caught so
 * onMessage never throws, and it is logged only when debug logging is on.
 */
package com.zallarix.ccplayer.base;

import android.os.Message;

import com.zallarix.util.AppLogger;
import com.zallarix.util.HandlerBase;

class FragmentMessageHandler extends HandlerBase {

    FragmentMessageHandler(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(Message msg) {
        try {
            // The host activity is looked up through getActivity() on each message rather than
            // stored, so the check always uses the fragment's current host.
            if (!fragment.isActivityFinish(fragment.getActivity())) {
                fragment.handleMessage(msg);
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

    final BaseFragment fragment;
}
