/*
 * Text span that hands a click to the listener in its sign's sysInfo, passing the sign itself, and
 * draws the linked text in the sign's color with no underline.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

final class MsgYXTeamClickableSpan extends ClickableSpan {

    final MsgYXTeamItemView.SignString itemInfo;

    MsgYXTeamClickableSpan(MsgYXTeamItemView.SignString itemInfo) {
        this.itemInfo = itemInfo;
    }

    @Override
    public void onClick(View view) {
        itemInfo.sysInfo.onSignClick(itemInfo);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(itemInfo.color);
        ds.setUnderlineText(false);
    }
}
