/*
 * Handles the action menu of one floor of the article, bound to that floor's Post: item 1 asks for
 * confirmation before FloorDeleteClickListener deletes the floor, item 2 opens the floor page and
 * item 4 opens the report screen. Unlike ArticleMenuListener it dismisses no menu itself, and
 * other ids do nothing.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.cyrovel.kxzd.R;

class FloorMenuListener implements ActionPopupMenu.ActionMenuListener {
    final WebSubjectArticleActivity activity;
    final Post floorPost;

    FloorMenuListener(WebSubjectArticleActivity activity, Post floorPost) {
        this.activity = activity;
        this.floorPost = floorPost;
    }

    @Override
    public void onItemClick(ActionPopupMenu menu, View view, int position, int actionId) {
        switch (actionId) {
            case 1: {
                this.activity.showCommonDialog(AppInfoUtil.getString(R.string.ask_delete_floor), AppInfoUtil.getString(R.string.hint_delete_all_tiezi_comments), AppInfoUtil.getString(R.string.cancel), null, AppInfoUtil.getString(R.string.delete), new FloorDeleteClickListener(this));
                break;
            }
            case 2: {
                // When checkUserPan returns true nothing happens here; otherwise the floor page
                // opens on this floor's pcId with the values 0 and 2.
                if (!this.activity.checkUserPan()) {
                    this.activity.startToFloorActivity(this.floorPost.getPcId(), 0, 2);
                }
                break;
            }
            case 4: {
                // A floor report uses type 5 with the floor's pcId and author. The article report
                // in ArticleMenuListener uses type 3 with tId instead.
                this.activity.reportType = 5;
                this.activity.reportId = this.floorPost.getPcId();
                this.activity.reportUid = this.floorPost.getAuthorUid();
                // The activity itself is passed as the context here, where ArticleMenuListener
                // passes getContext().
                ReportActivity.start(this.activity, this.activity.reportType, this.activity.reportId, this.activity.reportUid);
                break;
            }
            default: {
                break;
            }
        }
    }
}
