/*
 * Shows a game strategy search result. It uses the base row with its own layout, restyled in
 * onItemViewCreated to wrap its content with a 71 dip minimum and equal padding. bind casts the
 * model to GameStrategy, loads the picture itself, shares three lines between the title and the
 * brief, trims both to keyword snippets and puts the search time in the count view.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.GameStrategy;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.SearchTextView;
import com.cyrovel.kxzd.R;

public class ItemViewSearchStrategy  extends ItemViewSearchBase  {
    public ItemViewSearchStrategy(Context context) {
        super(context);
    }

    public ItemViewSearchStrategy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItemView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_search_strategy_layout, this);
    }

    @Override
    protected void onItemViewCreated(View itemView) {
        super.onItemViewCreated(itemView);
        // Replaces the base's fixed 63 dip height, so a strategy row grows with its text but stays
        // at least 71 dip tall.
        itemView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        itemView.setMinimumHeight(ScreenUtil.dipToPx(71.0F));
        int padding = (int) getContext().getResources().getDimension(R.dimen.common_margin);
        // Replaces the base padding, which set only the right side, with common_margin on all four
        // sides.
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setBackgroundResource(R.drawable.bg_tiezi_item);
    }

    @Override
    public void bind(ISearchItemModel searchModel, int position) {
        // Any model that is not a GameStrategy throws ClassCastException here.
        GameStrategy strategy = (GameStrategy) searchModel;
        PicUrl picUrl = strategy.getImageUrl();
        String smallImageUrl = picUrl.getUrlBySize(ScreenUtil.dipToPx(75.0F),ImageUrlBuilder.PicType.GONGLIE);
        // The URL is requested at 75 dip wide and shown at 75 by 50 dip, with pic_default_logo on
        // failure.
        ImageUrlBuilder.displayImage((ImageView) imageView, picUrl, smallImageUrl, R.drawable.pic_default_logo, ScreenUtil.dipToPx(75.0F), ScreenUtil.dipToPx(50.0F));
        // A title that fits gets one line and the brief two; otherwise the title gets two and the
        // brief one, so together they always take three lines.
        if (titleTextView.fitsWidth(strategy.getTitle())) {
            titleTextView.setSingleLine(true);
            titleTextView.setMaxLines(1);
            subTextView.setSingleLine(false);
            subTextView.setMaxLines(2);
        } else {
            titleTextView.setSingleLine(false);
            titleTextView.setMaxLines(2);
            subTextView.setSingleLine(true);
            subTextView.setMaxLines(1);
        }
        // Below Jelly Bean the full title is highlighted without trimming.
        String title = strategy.getTitle();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // getSnippet reads the max lines just chosen, so the line split must come first. The
            // result replaces the shown title.
            title = SearchTextView.getSnippet(ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(105.0F), titleTextView.getMaxLines(), strategy.getTitle(), keywords, titleTextView.getPaint());

        }
        titleTextView.setHighlightKeywords(title, keywords);
        String description = strategy.getBrief();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reads the sub view's max lines, set just above, so the brief gets whatever the title
            // left over.
            description = SearchTextView.getSnippet(ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(105.0F), subTextView.getMaxLines(), strategy.getBrief(), keywords, subTextView.getPaint());
        }
        subTextView.setHighlightKeywords(description, keywords);
        // The count view shows the search time in this row.
        countTextView.setText(strategy.getSearchTime());
    }

    @Override
    protected void loadImage(ISearchItemModel searchModel, View imageView) {

    }


}
