package com.zallarix.ccplayer.servicemodules.session.models;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;

/**
 * Link over the sender name of a tieba notice. It reads this$0.tiebaMessage when clicked to open
 * that user's profile.
 */
class Whisper$2 extends ClickableSpan {
    final /* synthetic */ Whisper this$0;

    Whisper$2(Whisper whisper) {
        this$0 = whisper;
    }

    @Override
    public void onClick(View view) {
        VisitUserActivity.startVisitUser(view.getContext(), this$0.tiebaMessage.fromuid, this$0.tiebaMessage.fromName, this$0.tiebaMessage.fromAvatar, null, null, null, null, null);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(Color.parseColor("#46608c"));
        textPaint.setUnderlineText(false);
    }
}
