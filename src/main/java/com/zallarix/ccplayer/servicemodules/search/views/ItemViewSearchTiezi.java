/*
 * Shows a SearchTieziModel result with an author avatar and name, a game name, favour and comment
 * counts, a title and content. onItemViewCreated restyles the inflated layout and finds these
 * extra views. bind casts the model, fills each view, shares three lines between the title and
 * content, and trims both to keyword snippets. bind does not call the base bind, so the base
 * image, title and count handling does not run for this row.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.ccplayer.servicemodules.search.models.SearchTieziModel;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.SearchTextView;
import com.cyrovel.kxzd.R;

public class ItemViewSearchTiezi extends ItemViewSearchBase  {
    public ItemViewSearchTiezi(Context context) {
        super(context);
    }

    public ItemViewSearchTiezi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * These fields have no initializers because onItemViewCreated assigns them during the
     * superclass constructor; adding initializers such as = null would erase those assignments.
     */
    private ScaleImageView headImage;
    private TextView userView;
    private TextView commentNumView;
    private TextView favorNumView;
    private SearchTextView contentView;
    private TextView gameNameView;
    private SearchTextView titleView;

    @Override
    protected View createItemView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_search_tiezi_layout, this);
    }

    @Override
    protected void onItemViewCreated(View itemView) {
        super.onItemViewCreated(itemView);
        // Same wrap-content height and 71 dip minimum as strategy rows, but with no padding.
        itemView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        itemView.setMinimumHeight(ScreenUtil.dipToPx(71.0F));
        itemView.setPadding(0, 0, 0, 0);
        itemView.setBackgroundResource(R.drawable.bg_tiezi_item);

        headImage = (ScaleImageView) itemView.findViewById(R.id.tiezi_item_head_image);
        userView = (TextView) itemView.findViewById(R.id.user);
        titleView = (SearchTextView) itemView.findViewById(R.id.tiezi_title);
        contentView = (SearchTextView) itemView.findViewById(R.id.tiezi_content);
        gameNameView = (TextView) itemView.findViewById(R.id.tiezi_gameName);
        favorNumView = (TextView) itemView.findViewById(R.id.tiezi_favor_num);
        commentNumView = (TextView) itemView.findViewById(R.id.tiezi_comment_num);
    }

    @Override
    public void bind(ISearchItemModel searchModel, int position) {
        // Any other model type throws ClassCastException here.
        SearchTieziModel model = (SearchTieziModel)searchModel;


        String url = model.getAuthorAvatar();
        PicUrl imageUrl = model.getImageUrl();
        // The author avatar string is the URL loaded, with the model's PicUrl passed beside it; it
        // is shown at 40 by 45 dip with the default avatar on failure.
        ImageUrlBuilder.displayImage(headImage, imageUrl, url, R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(40.0F), ScreenUtil.dipToPx(45.0F));

        userView.setText(model.getAuthorNickname());
        gameNameView.setText(model.getgName());
        // The counts are turned into strings, because setText with an int would treat the number
        // as a string resource id.
        favorNumView.setText(String.valueOf(model.getFavourNum()));
        commentNumView.setText(String.valueOf(model.getCommentNum()));

        // If the title fits on one line, the content gets two lines; otherwise the title takes two
        // and the content one.
        if (titleView.fitsWidth(model.getTitle())) {
            titleView.setSingleLine(true);
            titleView.setMaxLines(1);
            contentView.setSingleLine(false);
            contentView.setMaxLines(2);
        } else {
            titleView.setSingleLine(false);
            titleView.setMaxLines(2);
            contentView.setSingleLine(true);
            contentView.setMaxLines(1);
        }
        // Below Jelly Bean the full title is shown and highlighted as is.
        String title = model.getTitle();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Uses the max lines chosen above; the model keeps the full text, so rebinding
            // starts from it again.
            title = SearchTextView.getSnippet(ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(105.0F), titleView.getMaxLines(), title, keywords, titleView.getPaint());

        }
        titleView.setHighlightKeywords(title, keywords);
        String content = model.getContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Same 105 dip margin as the title; e.g. a 720 px smaller side with 105 dip at 210 px
            // leaves 510 px.
            content = SearchTextView.getSnippet(ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(105.0F), contentView.getMaxLines(), content, keywords, contentView.getPaint());
        }
        contentView.setHighlightKeywords(content, keywords);

    }
}
