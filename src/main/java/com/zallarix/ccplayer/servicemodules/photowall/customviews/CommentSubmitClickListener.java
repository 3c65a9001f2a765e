/*
 * Turns the typed text into a new comment. Visitors are sent to login and banned users are
 * stopped. Otherwise a PwComment is filled from the current account, the optional reply target and
 * the input. It is shown in the list at once and then posted, after which the reply state and
 * input are reset.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import android.view.View;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwComment;

class CommentSubmitClickListener implements View.OnClickListener{
    final PhotoDetailView view;
    CommentSubmitClickListener(PhotoDetailView view){
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        if (LoginControlActivity.redirectIfVisitor(this.view.getContext())) {
            return;
        }
        if (this.view.checkBanned()) {
            return;
        }

        PwComment comment = new PwComment();
        // The id starts at -1 because no server id exists before the comment is posted.
        comment.setId(-1);
        comment.setPid(this.view.photoWall.getId());
        comment.setFromUid(AppContext.getInstance().getAccount().getUid());
        comment.setFromName(AppContext.getInstance().getAccount().getUserName());
        comment.setAvatar(AppContext.getInstance().getAccount().getAvatar());
        // With a reply target set, the comment also records the replied comment's id, author uid
        // and author name.
        if (this.view.replyComment != null) {
            comment.setToId(this.view.replyComment.getId());
            comment.setToUid(this.view.replyComment.getFromUid());
            comment.setToName(this.view.replyComment.getFromName());
        }
        comment.setContent(this.view.sendView.getSendText());
        comment.setPid(this.view.photoWall.getId());
        comment.setTime(System.currentTimeMillis());
        // The comment is added to both the wall and the adapter's list before the request, so it
        // appears without waiting for the server.
        this.view.photoWall.addComment(comment);
        this.view.comments.add(comment);
        this.view.adapter.notifyDataSetChanged();
        this.view.sendComment(comment);
        // Clearing the reply target makes the next comment a plain one unless another reply is
        // chosen.
        this.view.replyComment = null;
        this.view.replyView = null;
        this.view.sendView.clearInput();
        this.view.sendView.setHintOrText("评论", "");
        this.view.sendView.resetEmotion();
        this.view.sendView.showKeyboard();
    }
}
