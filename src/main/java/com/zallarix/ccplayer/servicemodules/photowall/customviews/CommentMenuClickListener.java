/*
 * Handles a tap in a comment's option menu by looking up the tapped text by position in the detail
 * view's menuItems and matching it against the localized delete and report strings.
 */
package com.zallarix.ccplayer.servicemodules.photowall.customviews;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.photowall.models.PwComment;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ListUtil;
import com.cyrovel.kxzd.R;

class CommentMenuClickListener implements AdapterView.OnItemClickListener{
    final CommentActionListener view;
    final PwComment comment;
    CommentMenuClickListener(CommentActionListener view, PwComment comment){
        this.view = view;
        this.comment = comment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Matching is by displayed text, so only items that use exactly these string resources
        // trigger an action; any other text does nothing.
        String option = ListUtil.getItem(this.view.view.menuItems, i);
        if(TextUtils.equals(AppInfoUtil.getString(R.string.delete), option)){
            this.view.view.deleteComment(comment);
        }else if(TextUtils.equals(AppInfoUtil.getString(R.string.report), option)){
            // Opens the report screen with the fixed first argument 8, this comment's id and its
            // author's uid.
            ReportActivity.start(this.view.view.getContext(), 8,
                    comment.getId(), comment.getFromUid());
        }
    }
}
