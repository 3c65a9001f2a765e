/*
 * Maps a tab click on the visited user's profile to a section: 0 photo wall, 1 article comments, 2
 * personal trends, 3 TieZi and 4 followed games. Any other position is ignored.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.view.View;

import com.zallarix.widget.ProfileTabLayout;

class VisitUserTabSelectListener implements ProfileTabLayout.OnTabClickListener {

    final VisitUserActivity activity;

    VisitUserTabSelectListener(VisitUserActivity visitUserActivity) {
        this.activity = visitUserActivity;
    }

    @Override
    public void onTabClick(View v, int tabPosition) {
        // The positions come from ProfileTabLayout, so reordering the tabs there means changing
        // these cases too.
        switch (tabPosition) {
            case 0:
                this.activity.openPhotoWall();
                break;
            case 1:
                this.activity.openArticleComments();
                break;
            case 2:
                this.activity.openPersonalTrends();
                break;
            case 3:
                this.activity.openTieZi();
                break;
            case 4:
                this.activity.openFollowGames();
                break;
            default:
                break;
        }
    }
}
