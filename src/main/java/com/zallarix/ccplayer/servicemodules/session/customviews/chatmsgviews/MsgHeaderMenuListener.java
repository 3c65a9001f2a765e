/*
 * Routes a tapped menu row to one of the header view's actions by matching the row's shown text
 * against the localized relay, copy and delete strings, falling back to recall for any other text.
 */
package com.zallarix.ccplayer.servicemodules.session.customviews.chatmsgviews;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

class MsgHeaderMenuListener implements AdapterView.OnItemClickListener {

    final MsgHeaderItemView headerView;

    MsgHeaderMenuListener(MsgHeaderItemView headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each item view must be a TextView; any other view type makes this cast throw.
        String text = ((TextView) view).getText().toString();
        if (text.equals(AppInfoUtil.getString(R.string.relay))) {
            headerView.onRelayAction();
        } else if (text.equals(AppInfoUtil.getString(R.string.copy))) {
            headerView.onCopyAction();
        } else if (text.equals(AppInfoUtil.getString(R.string.delete))) {
            headerView.onDeleteAction();
        } else {
            headerView.onRecallAction();
        }
    }
}
