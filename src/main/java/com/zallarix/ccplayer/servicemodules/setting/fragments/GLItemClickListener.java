/*
 * Handles taps on an item in the app strip or the mini-game strip. It records a statistics event
 * named after the strip, looks up the tapped app in the list that backs the adapter, and opens
 * that app's URL in WebActivity.
 */
package com.zallarix.ccplayer.servicemodules.setting.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.servicemodules.discovery.models.Apps;
import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.zallarix.util.ListUtil;
import com.zallarix.util.StatisticsUtil;
import com.cyrovel.kxzd.R;

import java.util.List;

/**
 * 游戏列表条目监听器
 */
class GLItemClickListener implements AdapterView.OnItemClickListener {

    final GLSettingFragment fragment;
    final int viewId;
    final List apps;

    GLItemClickListener(GLSettingFragment fragment, int viewId, List apps) {
        this.fragment = fragment;
        this.viewId = viewId;
        this.apps = apps;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // viewId is the section resource id passed by showExtendSection, and any id other than
        // game_view counts as the app strip.
        final String StatisticsName = viewId == R.id.game_view ? "me_set_game" : "me_set_gl";
        StatisticsUtil.onEvent(fragment.getActivity(), StatisticsName);
        // The position indexes the same list given to the adapter, and a null item opens nothing.
        Apps app = (Apps) ListUtil.getItem(apps, position);
        if (app != null) {
            WebActivity.start(fragment.getActivity(), app.getUrl());
        }
    }
}
