/*
 * Click handler for a strip's "more" link. It records the me_opt statistics event and then opens,
 * in WebActivity, the fixed URL that showExtendSection chose.
 */
package com.zallarix.ccplayer.servicemodules.setting.fragments;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.me.activities.WebActivity;
import com.zallarix.util.StatisticsUtil;

/**
 * 游戏列表的更多链接
 */
class GLMoreClickListener implements View.OnClickListener {

    final GLSettingFragment fragment;
    final String url;

    GLMoreClickListener(GLSettingFragment fragment, String url) {
        this.fragment = fragment;
        // The URL is empty for a section id that showExtendSection does not recognise.
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        StatisticsUtil.onEvent(fragment.getActivity(), "me_opt");
        WebActivity.start(fragment.getActivity(), url);
    }
}
