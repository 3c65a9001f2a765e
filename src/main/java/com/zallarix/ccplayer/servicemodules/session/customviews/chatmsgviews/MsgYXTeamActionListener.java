/*
 * Handles a tapped sign in a team message by opening a screen chosen by its actType: 6 opens the
 * link URL given to the constructor in a web page, 8 opens an article and 9 a trends detail, both
 * for the sign's targetId. Other actType values do nothing.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsDetailActivity;

class MsgYXTeamActionListener implements MsgYXTeamItemView.SignClickListener {

    final MsgYXTeamItemView teamItemView;

    final String linkUrl;

    MsgYXTeamActionListener(MsgYXTeamItemView teamItemView, String linkUrl) {
        this.teamItemView = teamItemView;
        this.linkUrl = linkUrl;
    }

    @Override
    public void onSignClick(MsgYXTeamItemView.SignString info) {
        if (info.actType == 6) {
            WebActivity.start(teamItemView.getContext(), linkUrl);
        } else if (info.actType == 8) {
            WebSubjectArticleActivity.startToMe(teamItemView.getContext(), info.targetId);
        } else if (info.actType == 9) {
            TrendsDetailActivity.startIfLoggedIn(teamItemView.getContext(), info.targetId);
        }
    }
}
