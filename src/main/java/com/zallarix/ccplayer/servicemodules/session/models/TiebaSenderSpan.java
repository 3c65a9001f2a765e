package com.zallarix.ccplayer.servicemodules.session.models;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;

/**
 * Link over the sender name of a tieba notice. It reads whisper.tiebaMessage when clicked to open
 * that user's profile.
 */
class TiebaSenderSpan extends ClickableSpan {
    final Whisper whisper;

    TiebaSenderSpan(Whisper whisper) {
        this.whisper = whisper;
    }

    @Override
    public void onClick(View view) {
        VisitUserActivity.startVisitUser(view.getContext(), whisper.tiebaMessage.fromuid, whisper.tiebaMessage.fromName, whisper.tiebaMessage.fromAvatar, null, null, null, null, null);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(Color.parseColor("#46608c"));
        textPaint.setUnderlineText(false);
    }
}
