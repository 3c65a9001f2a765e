package com.zallarix.ccplayer.servicemodules.session.models;

import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.cyrovel.kxzd.R;

/**
 * Link over the middle segment of a cancel-a-message notice. A click opens the url in WebActivity.
 * Drawn without underline in url_color.
 */
class Whisper$1 extends ClickableSpan {
    final /* synthetic */ Whisper this$0;
    final /* synthetic */ String val$url;

    Whisper$1(Whisper whisper, String str) {
        this$0 = whisper;
        val$url = str;
    }

    @Override
    public void onClick(View view) {
        WebActivity.start(view.getContext(), val$url);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(false);
        textPaint.setColor(ContextCompat.getColor(AppContext.getInstance(), R.color.url_color));
    }
}
