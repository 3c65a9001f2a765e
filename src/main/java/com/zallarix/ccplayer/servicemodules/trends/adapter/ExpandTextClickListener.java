/*
 * Toggles a trend's text between a 5-line cap with the full_text label and unlimited lines with
 * the "收起" label, choosing by the trend's seeAll flag. It then flips that flag, so the next click
 * reverses it, in the same states that TextLineCountTask sets.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;
import com.cyrovel.kxzd.R;

class ExpandTextClickListener implements View.OnClickListener {
    final TrendsViewHolder holder;

    ExpandTextClickListener(TrendsViewHolder holder) {
        this.holder = holder;
    }

    public void onClick(View v) {
        boolean seeAll = this.holder.trends.isSeeAllContent();
        if (seeAll) {
            this.holder.contentText.setMaxLines(5);
            this.holder.seeAllText.setText(R.string.full_text);
        } else {
            this.holder.contentText.setMaxLines(Integer.MAX_VALUE);
            this.holder.seeAllText.setText("收起");
        }
        this.holder.trends.setSeeAllContent(!seeAll);
    }
}
