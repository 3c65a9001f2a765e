/*
 * Shows one search result as a list row. Each constructor inflates the layout returned by
 * createItemView, sizes and styles it as a list row, looks up the image, title, count and sub text
 * views, and then passes the inflated view to onItemViewCreated so a subclass can restyle it. bind
 * fills the row from a model: it calls loadImage for the picture and trims the title and sub text
 * to snippets around the keywords given to setKeywords. Subclasses replace createItemView,
 * onItemViewCreated, loadImage or bind, and every instance shares the static search key and header
 * image size.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.SearchTextView;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class ItemViewSearchBase extends RelativeLayout implements SearchItemView {
    protected static final int zeroPadding = ScreenUtil.dipToPx(0.0F);
    /**
     * Static, so each row built afterwards rewrites it, and all rows use the size from the most
     * recent construction.
     */
    protected static ImageSize headerImageSize;

    protected View imageView;
    protected SearchTextView titleTextView;
    protected TextView countTextView;
    protected SearchTextView subTextView;
    /**
     * Static, so setSearchkey changes the highlight term for every row; bind uses it only when a
     * model id is not positive.
     */
    private static String searchKey;
    /**
     * Null until setKeywords is called, and passed as is to snippet and highlight calls.
     */
    protected String[] keywords;

    public ItemViewSearchBase(Context context) {
        super(context);

        initViews();
    }

    public ItemViewSearchBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Returns the same drawable whatever kind is passed.
     */
    private int getDefaultAvatarRes(int kind) {
        return R.drawable.icon_default_avatar_110;
    }

    /**
     * Runs inside the superclass constructor, so subclass overrides of createItemView and
     * onItemViewCreated run before the subclass's own field initializers; any initializer on a
     * field set in those hooks would overwrite it afterwards.
     */
    private void initViews() {
        int headerImageSizeInt = (int) getResources().getDimension(R.dimen.header_image_size);
        headerImageSize = new ImageSize(headerImageSizeInt, headerImageSizeInt);

        // Inflating with a root and attaching returns the root, so view is this row itself and the
        // params, background and padding below apply to it.
        View view = createItemView();

        // Fixed 63 dip row height in AbsListView params, so the row is sized for a list view.
        view.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(63.0F)));
        view.setBackgroundResource(R.drawable.session_item_press_bg);
        view.setPadding(0, 0, (int) getResources().getDimension(R.dimen.common_margin), 0);

        // Kept as a plain View because each loadImage casts it to the widget its layout holds,
        // such as ImageView or GroupAvatarView.
        imageView = view.findViewById(R.id.imageview);
        titleTextView = (SearchTextView) view.findViewById(R.id.title_textview);
        countTextView = (TextView) view.findViewById(R.id.num_textview);
        subTextView = (SearchTextView) findViewById(R.id.sub_textview);

        onItemViewCreated(view);
    }

    public static void setSearchkey(String searchkey) {
        searchKey = searchkey;
    }

    protected View createItemView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_child_search_session, this);
    }

    protected void onItemViewCreated(View itemView) {
        // sub override
    }

    @Override
    public void bind(ISearchItemModel searchModel, int position) {
        loadImage(searchModel,imageView);
        // Rows are reused, so both anchoring rules are reset on every bind; addRule with 0 clears
        // a rule.
        RelativeLayout.LayoutParams layoutTitleParams = (LayoutParams) titleTextView
                .getLayoutParams();
        // With no sub text the title is centred vertically, and otherwise it aligns to the top of
        // the image.
        if (TextUtils.isEmpty(searchModel.getSubText())) {
            layoutTitleParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            layoutTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            layoutTitleParams.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
            layoutTitleParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }

        countTextView.setText(searchModel.getCountText());

        int countTextViewLength = (int) countTextView.getPaint().measureText(countTextView.getText().toString());

        // Title width is the smaller screen side minus 90 dip minus the count text width; e.g.
        // 1080 px with 90 dip at 270 px and a 120 px count gives 690 px.
        int titleTextLength = ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(90.0F) - countTextViewLength;
      // On lower API levels this block is skipped and the title view's text is not touched here.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The model keeps the full text, so binding the same model again starts from it.
            if(searchModel.getId()>0){
                String tempTitle =SearchTextView.getSnippet(titleTextLength,titleTextView.getMaxLines(),
                        searchModel.getTitleText(), keywords, titleTextView.getPaint());
                titleTextView.setHighlightKeywords(tempTitle,keywords);
            }else{
                titleTextView.setHighlightedText(searchModel.getTitleText(), searchKey);
            }



        }
        String subText = searchModel.getSubText();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The sub text width subtracts only the 90 dip, not the count text width.
            subText = SearchTextView.getSnippet(ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(90.0F),
                    subTextView.getMaxLines(), searchModel.getSubText(), keywords, subTextView.getPaint());
        }
        subTextView.setHighlightKeywords(subText,keywords);
    }

    protected void loadImage(ISearchItemModel searchModel,View imageView){
        PicUrl picUrl = searchModel.getImageUrl();
        int errorBitmapRes = 0;
        // Only a negative id with a non-empty url takes this branch; id 0 or an empty url falls to
        // the default-avatar branch.
        if(searchModel.getId()<0&&!TextUtils.isEmpty(picUrl.getUrl())){
            // built-in entries carry a drawable resource id as their url
            int resId = Integer.valueOf(picUrl.getUrl());
            String imageUrl = "drawable://" + resId;
            ((ImageView) imageView).setImageResource(resId);
            // The same resource id is also the error image, so a failed load still shows the
            // built-in picture.
            ImageUrlBuilder.displayImage((ImageView) imageView, searchModel.getImageUrl(), imageUrl, resId, headerImageSize);
        } else {
            errorBitmapRes =getDefaultAvatarRes(searchModel.getSearchType());
            ((ImageView) imageView).setImageResource(getDefaultAvatarRes(searchModel.getSearchType()));
            String smallImageUrl = picUrl.getUrlBySize(ImageUrlBuilder.SMALL_AVATAR_SIZE.getWidth(), ImageUrlBuilder.PicType.HEADER);
            ImageUrlBuilder.displayImage((ImageView) imageView, searchModel.getImageUrl(), smallImageUrl, errorBitmapRes, headerImageSize);
        }
    }


    /**
     * The array is stored by reference, so changes the caller makes to it show on the next bind.
     */
    public void setKeywords(String keywords[]){
        this.keywords =keywords;
    }
}
