package com.zallarix.ccplayer.servicemodules.community.activities;

import android.content.Intent;
import android.view.View;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.cyrovel.kxzd.R;

/**
 * Handles the article menu. Action ids are single bits (1, 2, 4 ... 32768). Every handled action
 * closes subjectQuickAction, and ids not listed do nothing.
 */
class WebSubjectArticleActivity$5 implements ActionPopupMenu.ActionMenuListener {
    final WebSubjectArticleActivity this$0;

    WebSubjectArticleActivity$5(WebSubjectArticleActivity webSubjectArticleActivity) {
        this.this$0 = webSubjectArticleActivity;
    }

    @Override
    public void onItemClick(ActionPopupMenu menu, View view, int position, int actionId) {
        switch (actionId) {
            case 1:
                this.this$0.subjectQuickAction.dismiss();
                int newFloorType;
                // Toggles floorType between 1 and 0. Any value other than 1 becomes 1, so 1 gives
                // 0, 0 gives 1, and 3 gives 1.
                if (this.this$0.floorType == 1) {
                    newFloorType = 0;
                } else {
                    newFloorType = 1;
                }
                // floorType is stored before refresh, so the reload uses the new value.
                this.this$0.floorType = newFloorType;
                this.this$0.showProcessingDialog2(AppInfoUtil.getString2(R.string.loading), true);
                this.this$0.refresh(20, false);
                return;
            case 2:
                this.this$0.subjectQuickAction.dismiss();
                // The delete request is started by the $5$1 listener on the delete button, not
                // here.
                this.this$0.showCommonDialog(AppInfoUtil.getString2(R.string.hint_delete_tiezi), AppInfoUtil.getString2(R.string.hint_delete_tiezi_desc), AppInfoUtil.getString2(R.string.cancel), null, AppInfoUtil.getString2(R.string.delete), new WebSubjectArticleActivity$5$1(this));
                return;
            case 4:
                this.this$0.subjectQuickAction.dismiss();
                // The actions from here on need the loaded post. While mLzPost is null they only
                // close the menu.
                if (this.this$0.mLzPost == null) {
                    return;
                }
                this.this$0.showCommonDialog(AppInfoUtil.getString2(R.string.apply_elite), AppInfoUtil.getString2(R.string.apply), new WebSubjectArticleActivity$5$2(this));
                return;
            case 8:
                this.this$0.subjectQuickAction.dismiss();
                if (this.this$0.mLzPost == null) {
                    return;
                }
                // An elite post sends tag 0 to the server at once. Otherwise the user first picks
                // a label in SelectLabelActivity.
                if (this.this$0.mLzPost.isElite()) {
                    this.this$0.showProcessingDialog(null, true);
                    ApiRequests.addTiebaTag(this.this$0, this.this$0.mLzPost.getTid(), 0, new WebSubjectArticleActivity$5$3(this));
                    return;
                }
                SelectLabelActivity.startToMe(this.this$0.getContext(), SelectLabelActivity.TITLE_STRINGS[0], this.this$0.mLzPost.getGId(), this.this$0.mLzPost.getTid(), null);
                return;
            case 32:
                this.this$0.subjectQuickAction.dismiss();
                if (this.this$0.mLzPost == null) {
                    return;
                }
                // The result comes back to the activity's onActivityResult under request code
                // 10006, so both places must use the same code.
                Intent intent = new Intent(this.this$0.getContext(), SelectLabelActivity.class);
                intent.putExtra("title", SelectLabelActivity.TITLE_STRINGS[1]);
                intent.putExtra("gId", this.this$0.mLzPost.getGId());
                intent.putExtra("tId", this.this$0.tId);
                intent.putExtra("elite", this.this$0.mLzPost.getElite());
                this.this$0.startActivityForResult(intent, 10006);
                this.this$0.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_top_out);
                return;
            case 64:
                this.this$0.subjectQuickAction.dismiss();
                if (this.this$0.mLzPost == null) {
                    return;
                }
                // Toggles pinning: a post with isTop() true is sent type 0, otherwise type 1.
                int topType = this.this$0.mLzPost.isTop() ? 0 : 1;
                this.this$0.showProcessingDialog(null, true);
                this.this$0.dealTopPost(this.this$0.tId, topType, false);
                return;
            case 256:
                this.this$0.subjectQuickAction.dismiss();
                if (this.this$0.mLzPost != null) {
                    this.this$0.showProcessingDialog(null, true);
                    // Toggles the collection: an existing one is cancelled by its collect id,
                    // otherwise a new one is created with kind 5.
                    if (this.this$0.mLzPost.isCollect()) {
                        ApiRequests.cancelCollection(this, this.this$0.mLzPost.getCollectId(), this.this$0.mLzPost.getTid(), new WebSubjectArticleActivity$5$4(this));
                        return;
                    }
                    ApiRequests.createCollection(this, 5, this.this$0.tId, this.this$0.mLzPost.getCommentNum(), new WebSubjectArticleActivity$5$5(this));
                }
                return;
            case 1024:
                this.this$0.subjectQuickAction.dismiss();
                this.this$0.showShareDialog();
                return;
            case 2048:
                this.this$0.subjectQuickAction.dismiss();
                // reportType and reportId are set even when mLzPost is null. Only opening the
                // report screen needs the post.
                this.this$0.reportType = 3;
                this.this$0.reportId = this.this$0.tId;
                if (this.this$0.mLzPost == null) {
                    return;
                }
                this.this$0.reportUid = this.this$0.mLzPost.getAuthorUid();
                ReportActivity.start(this.this$0.getContext(), this.this$0.reportType, this.this$0.reportId, this.this$0.reportUid);
                return;
            case 4096:
                // orderType must be set before pullDownToRefresh so that the reload uses the new
                // order.
                this.this$0.orderType = 0;
                this.this$0.subjectQuickAction.dismiss();
                this.this$0.pullDownToRefresh();
                return;
            case 8192:
                this.this$0.orderType = 1;
                this.this$0.subjectQuickAction.dismiss();
                this.this$0.pullDownToRefresh();
                return;
            case 16384:
                this.this$0.subjectQuickAction.dismiss();
                this.this$0.showProcessingDialog(null, true);
                // Unlike case 64, these pass type 2 or 1 directly with the last flag true,
                // whatever the post's current state.
                this.this$0.dealTopPost(this.this$0.tId, 2, true);
                return;
            case 32768:
                this.this$0.subjectQuickAction.dismiss();
                this.this$0.showProcessingDialog(null, true);
                this.this$0.dealTopPost(this.this$0.tId, 1, true);
                return;
            default:
                break;
        }
    }
}
