/*
 * Builds and shows the long-press menu for a trends or one of its comments. The fragment's shared
 * menuItems list is rebuilt on each press, and the id argument picks the entries: id 2 leaves out
 * copy, and id 3 acts on the comment at position instead of the whole trends. When any entry was
 * added and the fragment has an activity, a new CommentMenuListener for this press is stored on
 * the fragment and passed to the middle dialog.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsComment;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BaseGameHubRefreshListViewFragment fragment;

    ItemLongClickListener(BaseGameHubRefreshListViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // The row's tag must be the Trends it shows, or this cast fails.
        final Trends tag = (Trends) view.getTag();
        // The list is reused and cleared each time, so entries from the previous press do not
        // remain.
        if (fragment.menuItems == null) {
            fragment.menuItems = new ArrayList<>();
        } else {
            fragment.menuItems.clear();
        }
        // With id 2 on one's own trends no entry is added at all, so no dialog appears.
        if (id != 2L) {
            fragment.menuItems.add(fragment.getStringIfAdded(R.string.copy));
        }
        // For any id but 3, report is offered only when the trends belongs to another user.
        if (id != 3L) {
            if (tag.getUid() != fragment.currentAccount.getUid()) {
                fragment.menuItems.add(fragment.getStringIfAdded(R.string.report));
            }
        } else {
            // An out-of-range position adds nothing here, which leaves only the copy entry.
            if (tag.getComments() != null && tag.getComments().size() > position) {
                TrendsComment comment = tag.getComments().get(position);
                // Records the owning trends id on the comment; MenuItemClickListener later passes
                // getTrendsId() when removing it from CommonData.
                comment.setTrendsId(tag.getId());
                // The comment's author gets delete; anyone else gets report.
                if (comment.getFromUid() == fragment.currentAccount.getUid()) {
                    fragment.menuItems.add(fragment.getStringIfAdded(R.string.delete));
                } else {
                    fragment.menuItems.add(fragment.getStringIfAdded(R.string.report));
                }
            }
        }
        //可弹出菜单栏的数量是通过menuItems个数变化而决定的
        if (!fragment.menuItems.isEmpty() && fragment.getActivity() != null) {
            // Each long click builds the callback for its own trends, position and id.
            fragment.menuListener = fragment.new CommentMenuListener(tag, position, (int) id);
            // Passes the comment at position when one exists and null otherwise, so the listener
            // never keeps a comment from an earlier press.
            if (tag.getComments() != null && position < tag.getComments().size()) {
                fragment.menuListener.setComment(tag.getComments().get(position));
            } else {
                fragment.menuListener.setComment(null);
            }
            fragment.showMiddleDialog(fragment.menuItems, fragment.menuListener);
        }
        // Always consumes the long press, even when no menu is shown, so the ordinary item click
        // does not also fire.
        return true;
    }
}
