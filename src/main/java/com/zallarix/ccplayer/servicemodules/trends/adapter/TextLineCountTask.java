/*
 * Sizes a trend's text from its measured line count, and acts only when the adapter's context is
 * exactly a TrendsActivity or a GameTrendsActivity. Long text in TrendsActivity collapses to a
 * single line that opens the full text. Text longer than 5 lines gets a 5-line cap or the full
 * length, depending on the trend's seeAll flag. Each branch records a line limit under the trend
 * id in TrendsAdapter.maxLinesCache.
 */
package com.zallarix.ccplayer.servicemodules.trends.adapter;

import android.view.View;

import com.zallarix.ccplayer.servicemodules.trends.activities.GameTrendsActivity;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsActivity;
import com.zallarix.ccplayer.servicemodules.trends.adapter.TrendsAdapter.TrendsViewHolder;
import com.cyrovel.kxzd.R;

class TextLineCountTask implements Runnable {
    final TrendsViewHolder holder;

    TextLineCountTask(TrendsViewHolder holder) {
        this.holder = holder;
    }

    public void run() {
        // getClass equality means a subclass of either activity does not match, and the task then
        // does nothing.
        if (this.holder.adapter.context.getClass() == TrendsActivity.class || this.holder.adapter.context.getClass() == GameTrendsActivity.class) {
            int lines = this.holder.contentText.getLineCount();
            // Only TrendsActivity collapses: 40 lines in GameTrendsActivity fall through to the
            // 5-line handling below.
            if (lines >= 30 && this.holder.adapter.context.getClass() == TrendsActivity.class) {
                this.holder.trends.setIsVeryLong(true);
                this.holder.contentText.setBackgroundResource(R.color.whitesmoke);
                this.holder.contentText.setText(this.holder.trends.getContentSpannableStringBuilder());
                this.holder.contentText.setMaxLines(1);
                this.holder.contentText.setOnClickListener(this.holder.seeAllClickListener);
                TrendsAdapter.maxLinesCache.append(this.holder.trends.getId(), 1);
            } else {
                this.holder.contentText.setBackgroundResource(R.drawable.bg_selector_textview);
                // For example, 12 lines with seeAll off show 5 lines and the full_text toggle, and
                // the trend is marked too long. With 5 lines or fewer, the toggle is hidden and
                // nothing is cached.
                if (lines > 5) {
                    if (!this.holder.trends.isSeeAllContent()) {
                        this.holder.contentText.setMaxLines(5);
                        this.holder.seeAllText.setText(R.string.full_text);
                        this.holder.trends.setIsTooLong(true);
                    } else {
                        this.holder.contentText.setMaxLines(Integer.MAX_VALUE);
                        this.holder.seeAllText.setText("收起");
                    }
                    TrendsAdapter.maxLinesCache.append(this.holder.trends.getId(), 5);
                    this.holder.seeAllText.setVisibility(View.VISIBLE);
                    return;
                }
                this.holder.seeAllText.setVisibility(View.GONE);
            }
        }
    }
}
