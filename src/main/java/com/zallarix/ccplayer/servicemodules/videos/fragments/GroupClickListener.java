/*
 * Opens the topic list screen for a tapped group, finding its YXVideo by position in the
 * fragment's videos list, which is in the order refreshTopicData uses to build the group names.
 */
package com.zallarix.ccplayer.servicemodules.videos.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import com.zallarix.ccplayer.servicemodules.videos.activities.VideoListActivity;
import com.zallarix.ccplayer.servicemodules.videos.models.YXVideo;
import com.zallarix.util.ListUtil;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final VideoFragment fragment;

    GroupClickListener(VideoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        YXVideo video = ListUtil.getItem(fragment.videos, groupPosition);
        // A null item opens nothing.
        if (video != null) {
            VideoListActivity.start(fragment.getActivity(), video.getId(), video.getTopicName());
        }
        // Returning true marks the tap as handled, so the group is not toggled by it.
        return true;
    }
}
