/*
 * Sends the text in the send box as a reply when the user check passes and canSend accepts it,
 * then hides the box and resets its emoji state.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.view.View;

class SendCommentClickListener implements View.OnClickListener {
    final TrendsDetailFragment fragment;

    SendCommentClickListener(TrendsDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing is sent while checkUserPan returns true.
        if (!fragment.checkUserPan()) {
            final String comment = fragment.sendView.getSendText();
            if (fragment.canSend(comment)) {

                fragment.isCommentReply = true;
                fragment.sendComment(comment, fragment.replyType);
                fragment.hideSendBox();

                fragment.sendView.resetEmotion();
            }
        }
    }
}
