/*
 * Handles the article page's action menu by actionId. Nearly every item dismisses
 * subjectQuickAction first; the two sort items set orderType just before dismissing. Items that
 * read the first-floor post mLzPost return quietly while it is null, and the items that send a
 * request show a processing dialog first. The callbacks built here get this listener. An unknown
 * id does nothing.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.content.Intent;
import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.cyrovel.kxzd.R;

class ArticleMenuListener implements ActionPopupMenu.ActionMenuListener {
    final WebSubjectArticleActivity activity;

    ArticleMenuListener(WebSubjectArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(ActionPopupMenu menu, View view, int position, int actionId) {
        switch (actionId) {
            case 1:
                this.activity.subjectQuickAction.dismiss();
                // Flips floorType: 1 becomes 0, and 0 or any other value becomes 1; the page then
                // reloads through refresh(20, false) under a loading dialog.
                int newFloorType;
                if (this.activity.floorType == 1) {
                    newFloorType = 0;
                } else {
                    newFloorType = 1;
                }
                this.activity.floorType = newFloorType;
                this.activity.showProgressDialog(AppInfoUtil.getString(R.string.loading), true);
                this.activity.refresh(20, false);
                return;
            case 2:
                this.activity.subjectQuickAction.dismiss();
                // The delete request is started by the ArticleDeleteClickListener on the delete
                // button, not here.
                this.activity.showCommonDialog(AppInfoUtil.getString(R.string.hint_delete_tiezi), AppInfoUtil.getString(R.string.hint_delete_tiezi_desc), AppInfoUtil.getString(R.string.cancel), null, AppInfoUtil.getString(R.string.delete), new ArticleDeleteClickListener(this));
                return;
            case 4:
                this.activity.subjectQuickAction.dismiss();
                if (this.activity.mLzPost == null) {
                    return;
                }
                // Only opens a confirm dialog; ApplyEliteClickListener sends the application once
                // the apply button is tapped.
                this.activity.showCommonDialog(AppInfoUtil.getString(R.string.apply_elite), AppInfoUtil.getString(R.string.apply), new ApplyEliteClickListener(this));
                return;
            case 8:
                this.activity.subjectQuickAction.dismiss();
                if (this.activity.mLzPost == null) {
                    return;
                }
                // Action 8 toggles: an elite post is set back with setElite value 0 and
                // CancelEliteCallback, while a post that is not elite goes to SelectLabelActivity
                // with the first title, where a label is chosen.
                if (this.activity.mLzPost.isElite()) {
                    this.activity.showProcessingDialog(null, true);
                    ApiRequests.setElite(this.activity, this.activity.mLzPost.getTid(), 0, new CancelEliteCallback(this));
                    return;
                }
                SelectLabelActivity.startToMe(this.activity.getContext(), SelectLabelActivity.TITLE_STRINGS[0], this.activity.mLzPost.getGId(), this.activity.mLzPost.getTid(), null);
                return;
            case 32:
                this.activity.subjectQuickAction.dismiss();
                if (this.activity.mLzPost == null) {
                    return;
                }
                // Opens SelectLabelActivity with the second title, the board gId, tId and the
                // post's current elite value, for a result under request code 10006, sliding the
                // screen in from the bottom.
                Intent intent = new Intent(this.activity.getContext(), SelectLabelActivity.class);
                intent.putExtra("title", SelectLabelActivity.TITLE_STRINGS[1]);
                intent.putExtra("gId", this.activity.mLzPost.getGId());
                intent.putExtra("tId", this.activity.tId);
                intent.putExtra("elite", this.activity.mLzPost.getElite());
                this.activity.startActivityForResult(intent, 10006);
                this.activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
                return;
            case 64:
                this.activity.subjectQuickAction.dismiss();
                if (this.activity.mLzPost == null) {
                    return;
                }
                // Toggles the top state: a post on top sends topType 0, any other sends 1, with
                // false as the last argument, unlike items 16384 and 32768 which pass true.
                int topType = this.activity.mLzPost.isTop() ? 0 : 1;
                this.activity.showProcessingDialog(null, true);
                this.activity.dealTopPost(this.activity.tId, topType, false);
                return;
            case 256:
                this.activity.subjectQuickAction.dismiss();
                if (this.activity.mLzPost != null) {
                    this.activity.showProcessingDialog(null, true);
                    // A collected post is removed by its collectId and tid; otherwise a collection
                    // of type 5 is created for tId with the post's comment count. While mLzPost is
                    // null no dialog is shown and nothing is sent.
                    if (this.activity.mLzPost.isCollect()) {
                        ApiRequests.cancelCollection(this, this.activity.mLzPost.getCollectId(), this.activity.mLzPost.getTid(), new CancelCollectCallback(this));
                        return;
                    }
                    ApiRequests.createCollection(this, 5, this.activity.tId, this.activity.mLzPost.getCommentNum(), new CollectCallback(this));
                }
                return;
            case 1024:
                this.activity.subjectQuickAction.dismiss();
                this.activity.showShareDialog();
                return;
            case 2048:
                this.activity.subjectQuickAction.dismiss();
                // reportType and reportId are set before the null check, so they are written even
                // when no report screen opens; the report itself uses type 3, tId and the post
                // author's uid.
                this.activity.reportType = 3;
                this.activity.reportId = this.activity.tId;
                if (this.activity.mLzPost == null) {
                    return;
                }
                this.activity.reportUid = this.activity.mLzPost.getAuthorUid();
                ReportActivity.start(this.activity.getContext(), this.activity.reportType, this.activity.reportId, this.activity.reportUid);
                return;
            case 4096:
                // The two sort items set orderType to 0 or 1 and reload the list from the top
                // through pullDownToRefresh.
                this.activity.orderType = 0;
                this.activity.subjectQuickAction.dismiss();
                this.activity.pullDownToRefresh();
                return;
            case 8192:
                this.activity.orderType = 1;
                this.activity.subjectQuickAction.dismiss();
                this.activity.pullDownToRefresh();
                return;
            case 16384:
                this.activity.subjectQuickAction.dismiss();
                // Items 16384 and 32768 pass the fixed top types 2 and 1 with true instead of
                // reading the post's state, so they run even while mLzPost is null.
                this.activity.showProcessingDialog(null, true);
                this.activity.dealTopPost(this.activity.tId, 2, true);
                return;
            case 32768:
                this.activity.subjectQuickAction.dismiss();
                this.activity.showProcessingDialog(null, true);
                this.activity.dealTopPost(this.activity.tId, 1, true);
                return;
            default:
                break;
        }
    }
}
