package com.zallarix.ccplayer.servicemodules.trends.fragments;

import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsCountEvent;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsChangedEvent;

import de.greenrobot.event.EventBus;

/**
 * One trend (pageType 3) with all its comments. Opened for a comment (commendId), it scrolls to
 * that comment and opens the reply box for it.
 */
public class TrendsDetailFragment extends GameTrendsFragment {
    /** The comment position the open reply box answers; -1 is the trend itself. */
    int replyType = -1;

    @Override
    protected void afterDataLoaded() {
        super.afterDataLoaded();
        if (commendId != -1 && !trendsList.isEmpty()) {
            getRefreshListView().postDelayed(new ScrollToReplyRunnable(this), 300);
        }
    }

    @Override
    protected void showSendBox(String tag, String input, int listTop, int position) {
        super.showSendBox(tag, input, listTop, position);
        replyType = position;
        if (sendView != null) {
            sendView.setSendListenter(new SendCommentClickListener(this));
        }
    }

    /** The keyboard height, used to keep the reply target above it. */
    public void setCommentOffset(int height) {
        keyboardHeight = height;
    }

    @Override
    protected void onTrendsDeleted(int id) {
        super.onTrendsDeleted(id);
        // The trend was deleted: lists drop it and the detail closes.
        EventBus.getDefault().post(TrendsCountEvent.create(id));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!changedTrendsList.isEmpty()) {
            EventBus.getDefault().post(new TrendsChangedEvent(changedTrendsList.get(0)));
        }
    }
}
