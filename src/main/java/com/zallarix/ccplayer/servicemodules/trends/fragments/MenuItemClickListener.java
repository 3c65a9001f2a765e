/*
 * Acts on the chosen menu entry for the fragment's selectedComment: entry 0 copies its text and
 * entry 1 deletes it. For a delete, the fragment is told first, and then CommonData tries to drop
 * it as an unsent comment. Only if that finds nothing is the fragment told to remove it as a sent
 * comment.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.cache.CommonData;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final BaseGameHubRefreshListViewFragment fragment;

    MenuItemClickListener(BaseGameHubRefreshListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both branches read selectedComment, which must be set before the menu shows; positions
        // other than 0 and 1 do nothing.
        if (position == 0) {
            fragment.copyText(fragment.selectedComment.getContent());
        }
        if (position == 1) {
            fragment.onCommentDeleted(fragment.selectedComment);
            if (!CommonData.getInstance().removeComment(fragment.selectedComment,
                    fragment.selectedComment.getTrendsId())) { //移除未发送出去的评论
                //删除已经发送的评论
                fragment.onCommentRemoved(fragment.selectedComment);
            }
        }
    }
}
