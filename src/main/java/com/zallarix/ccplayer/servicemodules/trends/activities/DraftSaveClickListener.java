/*
 * Saves the given text as the trends draft on click, writing it to the account and to the
 * "trendsdraft" config entry, then closes the publish screen.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.dao.TableConfigDao;

class DraftSaveClickListener implements View.OnClickListener {
    final TrendsPublishActivity activity;
    /**
     * Captured when the listener is built, so edits made to the text afterwards are not what this
     * click saves.
     */
    final String content;

    DraftSaveClickListener(TrendsPublishActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        activity.account.setTrendsContent(content);
        TableConfigDao.saveValue("trendsdraft", content);
        activity.finish();
    }
}
