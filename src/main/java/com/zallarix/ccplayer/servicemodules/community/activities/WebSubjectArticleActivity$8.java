package com.zallarix.ccplayer.servicemodules.community.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.cyrovel.kxzd.R;

/**
 * Menu for one floor post: 1 asks before deleting the floor, 2 opens the floor page and 4 reports
 * it.
 */
class WebSubjectArticleActivity$8 implements ActionPopupMenu.ActionMenuListener {
    final WebSubjectArticleActivity this$0;
    final Post val$floorPost;

    WebSubjectArticleActivity$8(WebSubjectArticleActivity webSubjectArticleActivity, Post floorPost) {
        this.this$0 = webSubjectArticleActivity;
        this.val$floorPost = floorPost;
    }

    @Override
    public void onItemClick(ActionPopupMenu menu, View view, int position, int actionId) {
        switch (actionId) {
            case 1: {
                this.this$0.showCommonDialog(AppInfoUtil.getString2(R.string.ask_delete_floor), AppInfoUtil.getString2(R.string.hint_delete_all_tiezi_comments), AppInfoUtil.getString2(R.string.cancel), null, AppInfoUtil.getString2(R.string.delete), new WebSubjectArticleActivity$8$1(this));
                break;
            }
            case 2: {
                // The floor page opens only when checkUserPan() returns false.
                if (!this.this$0.checkUserPan()) {
                    this.this$0.startToFloorActivity(this.val$floorPost.getPcId(), 0, 2);
                }
                break;
            }
            case 4: {
                // A floor report uses type 5 with the floor's pcId and author. The article report
                // in $5 uses type 3 with tId instead.
                this.this$0.reportType = 5;
                this.this$0.reportId = this.val$floorPost.getPcId();
                this.this$0.reportUid = this.val$floorPost.getAuthorUid();
                ReportActivity.start(this.this$0, this.this$0.reportType, this.this$0.reportId, this.this$0.reportUid);
                break;
            }
            default: {
                break;
            }
        }
    }
}
