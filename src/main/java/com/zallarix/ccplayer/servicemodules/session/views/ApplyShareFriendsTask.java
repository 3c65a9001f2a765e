/*
 * Runs on the UI thread after LoadShareFriendsTask has read the friends, filling the activity's
 * list and installing a fresh adapter on its list view.
 */
package com.zallarix.ccplayer.servicemodules.session.views;

import com.zallarix.ccplayer.servicemodules.session.models.ShareFriend;

import java.util.ArrayList;

class ApplyShareFriendsTask implements Runnable {
    final LoadShareFriendsTask owner;
    final ArrayList friends;

    ApplyShareFriendsTask(LoadShareFriendsTask owner, ArrayList friends) {
        this.owner=owner;
        this.friends = friends;
    }

    @Override
    public void run() {
        // placeholder entry for the menu row at position 0
        owner.activity.shareFriends.add(new ShareFriend());
        owner.activity.shareFriends.addAll(friends);

        // Runs after the list is filled so each loaded entry that is a group gets its cache URL
        // set up.
        owner.activity.cacheGroupUrls();

        owner.activity.shareAdapter = new ShareFriendAdapter(owner.activity.shareFriends, owner.activity);
        owner.activity.recentListView.setAdapter(owner.activity.shareAdapter);
    }
}
