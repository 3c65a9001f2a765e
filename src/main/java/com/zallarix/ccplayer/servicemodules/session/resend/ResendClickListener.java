/*
 * Runs when a resend is confirmed. It turns the original Whisper into a new outgoing message from
 * the current account, stores it, and posts it on the default EventBus. The same Whisper object is
 * changed in place, so anyone else holding it sees the reset state.
 */
package com.zallarix.ccplayer.servicemodules.session.resend;

import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.dto.WhisperEvent;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.util.TimeUtil;

import de.greenrobot.event.EventBus;

/* package */final class ResendClickListener implements View.OnClickListener {
    final Whisper whisper;
    final int rId;
    final int sType;

    ResendClickListener(Whisper whisper, int rId, int sType) {
        this.whisper = whisper;
        this.rId = rId;
        this.sType = sType;
    }

    @Override
    public void onClick(View v) {
        // Resetting id and serviceid to -1 makes the message count as a new, unsent record before
        // it is inserted.
        whisper.id = -1;
        whisper.serviceid = -1;
        whisper.rId = rId;
        whisper.sender = AppContext.getInstance().getAccount().getUid();
        whisper.sType = sType;

        // One server-time value sets both localTime and stime. stime is later part of the fallback
        // lookup key.
        long stime = TimeUtil.getServerSeconds();
        whisper.localTime = stime;
        whisper.stime = stime;
        whisper.state = Whisper.STATE_POSTING;

        // A result of 0 or less from the insert falls back to finding the row by recipient,
        // session type and stime.
        whisper.id = WhisperDao.insertWhisper(whisper);
        if (whisper.id <= 0) {
            whisper.id = WhisperDao.findIdBySessionType(whisper.rId, whisper.sType, whisper.stime);
        }

        // Posts the stored message as a type-0 event so other parts of the app can pick it up.
        EventBus.getDefault().post(WhisperEvent.ofType0(whisper));
    }
}
