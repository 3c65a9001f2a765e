/*
 * Opens the web page behind a tapped option entry. Each tap first logs a me_opt statistics event,
 * then casts the entry at that position in fragment.extend's option list to Options and passes its
 * url to WebActivity.start.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.discovery.models.Options;
import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.zallarix.util.AppLogger;
import com.zallarix.util.StatisticsUtil;

class OptionClickListener implements AdapterView.OnItemClickListener {
    final GLMeFragment fragment;

    OptionClickListener(GLMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception, such as a position beyond the option list or extend still being null, is
        // swallowed here. It is logged with its trace only when logging is enabled.
        try {
            StatisticsUtil.onEvent(fragment.getActivity(), "me_opt");
            Options opts = (Options) fragment.extend.getOpts().get(position);
            String headUrl = opts.url;

            WebActivity.start(fragment.getActivity(), headUrl);

        } catch (Exception e) {
            if (AppLogger.isLogEnabled())
                AppLogger.logWarnWithTrace(fragment.getClassSimpleName(), e);
        }
    }
}
