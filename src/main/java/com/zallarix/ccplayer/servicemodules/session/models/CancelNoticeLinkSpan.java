/*
 * Clickable span placed over the linked middle part of a cancel notice. A tap opens the stored url
 * in WebActivity, and drawing uses the url_color resource with no underline.
 * Whisper.getMsgSpannableString creates it only when the notice JSON carries a non-empty url.
 */
package com.zallarix.ccplayer.servicemodules.session.models;

import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.cyrovel.kxzd.R;

class CancelNoticeLinkSpan extends ClickableSpan {
    final Whisper whisper;
    final String url;

    CancelNoticeLinkSpan(Whisper whisper, String url) {
        this.whisper = whisper;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        WebActivity.start(view.getContext(), url);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(false);
        textPaint.setColor(ContextCompat.getColor(AppContext.getInstance(), R.color.url_color));
    }
}
