/*
 * Handles a click on the news entry of the game hub fragment. If the tab pager's hint holds the
 * send-failure text, the click clears the hint, switches to the first tab and resends the pending
 * trends of that tab's sub-fragment. Otherwise it opens TrendsNewsActivity with the current unread
 * count.
 */
package com.zallarix.ccplayer.servicemodules.trends.fragments;

import android.content.Intent;
import android.view.View;

import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsNewsActivity;
import com.zallarix.util.KeyboardUtil;

class NewsClickListener implements View.OnClickListener {
    final GameHubFragment fragment;

    NewsClickListener(GameHubFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            KeyboardUtil.hideKeyboardForActivity(fragment.getActivity());
            // getHintText must not return null here, or contains throws.
            if (fragment.tabPager.getHintText().contains("发送失败")) {
                fragment.tabPager.showHint(null, 0);
                fragment.tabPager.selectTab(0, false);
                // The resend always goes to index 0, which must hold a SubGameHubFragment or the
                // cast throws.
                SubGameHubFragment frag = (SubGameHubFragment) fragment.fragments.get(0);
                frag.resendPendingTrends();
            } else {
                Intent newsIntent = new Intent(fragment.getActivity(), TrendsNewsActivity.class);
                newsIntent.putExtra("UNREAD_NEWS_COUNT", fragment.unreadCount);
                fragment.startActivity(newsIntent);
            }
        }
    }
}
