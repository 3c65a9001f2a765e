/*
 * Handles taps on comment rows of PhotoDetailView and writes its state straight into the view's
 * package fields. A tap on another user's comment makes that comment the reply target and opens
 * the input bar with a reply hint. A long tap opens a one-item list that offers delete for the
 * user's own comment or report for anyone else's, and CommentMenuClickListener handles the choice.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.photowall.adapter.CommentAdapter;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwComment;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.Locale;

class CommentActionListener implements CommentAdapter.CommentItemListener{
    final PhotoDetailView view;

    CommentActionListener(PhotoDetailView view) {
        this.view = view;
    }

    @Override
    public void onCommentClick(int position, View v) {
        PwComment comment = view.adapter.getComment(position);
        // Positions without a comment are ignored, and so are the user's own comments, so a user
        // cannot reply to themselves.
        if (comment != null && comment.getFromUid() != AppContext.getInstance().getAccount().getUid()) {

            view.replyComment = comment;
            view.replyView = v;
            view.sendView.setHintOrText(String.format(Locale.getDefault(), "回复%s:", view.replyComment.getFromName()), "");
            view.sendView.showInput();
        }
    }

    @Override
    public void onCommentLongClick(PwComment comment) {
        if (view.dialogManager != null) {
            // The menu list is created once and afterwards cleared and refilled, so the view keeps
            // one shared list across long taps.
            if (view.menuItems == null) {
                view.menuItems = new ArrayList<>();
            } else {
                view.menuItems.clear();
            }

            if (comment.getFromUid() ==  AppContext.getInstance().getAccount().getUid()) {
                view.menuItems.add(AppInfoUtil.getString(R.string.delete));
            } else {
                view.menuItems.add(AppInfoUtil.getString(R.string.report));
            }

            view.dialogManager.showImageList(view.menuItems, new CommentMenuClickListener(this, comment));
        }
    }
}
