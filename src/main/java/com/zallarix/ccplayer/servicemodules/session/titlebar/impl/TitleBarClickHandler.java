/*
 * Routes title-bar clicks and actions to a MessageStatusCallback: the left view calls
 * onFinishWith, the right view onCancelWith, and any other view is only logged, while onAction and
 * onSecondaryAction pick a callback by comparing sType with rId.
 */
package com.zallarix.ccplayer.servicemodules.session.titlebar.impl;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.session.callbacks.MessageActionListener;
import com.zallarix.ccplayer.servicemodules.session.callbacks.MessageStatusCallback;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.OnClickException;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.b.StringUtil;

public class TitleBarClickHandler implements MessageActionListener {

    @Override
    public void onViewAction(View clickView, String sType, String rId, MessageStatusCallback listener) {
        int viewId = clickView.getId();
        switch (viewId) {
            case R.id.id_titleBar_left_view: {
                listener.onFinishWith(sType, rId);
            }
            break;
            case R.id.id_titleBar_right_view: {
                listener.onCancelWith(sType, rId);
            }
            break;
            default: {
                try {
                    // The exception is thrown and caught at once so the unhandled click is logged
                    // with a stack trace; nothing leaves this method.
                    throw new OnClickException(String.format("未处理事件=%s", getClass().getSimpleName()));
                } catch (OnClickException e) {
                    if (AppLogger.isLogEnabled()) {
                        AppLogger.logDebug("HomeActivity", e);
                    }
                }
            }
        }
    }

    @Override
    public void onAction(String sType, String rId, MessageStatusCallback listener) {
        // e.g. sType "a" with rId "a" calls onStart, while rId "b" or a null sType calls
        // onStartWithId with rId.
        if (sType != null && sType.equals(rId)) {
            listener.onStart();
        } else {
            listener.onStartWithId(rId);
        }
    }

    @Override
    public void onSecondaryAction(String sType, String rId, MessageStatusCallback statusListener) {
        // Finish when isBlank(rId) holds or sType equals rId. Otherwise cancel.
        if (StringUtil.isBlank(rId) || sType != null && sType.equals(rId)) {
            // Since && binds tighter than ||, a blank rId finishes even when sType is null.
            statusListener.onFinish();
        } else {
            statusListener.onCancel();
        }
    }
}
