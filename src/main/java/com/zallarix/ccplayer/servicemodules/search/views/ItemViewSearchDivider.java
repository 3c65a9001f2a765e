/*
 * Shows a section header in the search results: a catalog title, a space view above it and a long
 * line that starts hidden. bind sets the title from the model and hides the space only at position
 * 0. The public setters let callers change the title's text, colour and text appearance and the
 * content background.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

public class ItemViewSearchDivider extends RelativeLayout implements SearchItemView {

    private TextView catalogTextView;
    private View spaceView;
    private View longLineView;
    private Context context;
    private View contentView;
    int dividerHeight = ScreenUtil.dipToPx(33.0F);


    public ItemViewSearchDivider(Context context) {
        super(context);
        initView(context);
    }

    public ItemViewSearchDivider(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent and then added, so the layout root's own layout_ attributes
        // are dropped and addView gives it default params.
        contentView = LayoutInflater.from(context).inflate(R.layout.item_search_divider, null);
        addView(contentView);
        spaceView = contentView.findViewById(R.id.space_view);
        catalogTextView = (TextView) contentView.findViewById(R.id.catalog_textview);
        longLineView = contentView.findViewById(R.id.long_line_view);
        // Starts hidden, and no method of this class makes it visible.
        longLineView.setVisibility(GONE);
        // Set disabled once at construction; bind does not enable it again.
        setEnabled(false);
    }

    @Override
    public void bind(ISearchItemModel searchModel, int position) {
        setTitleText(searchModel.getTitleText());
        // The first row gets no gap above it and every other position gets the space; both
        // branches set visibility because rows are reused.
        if (position == 0) {
            setSpaceViewVisibility(View.GONE);
        } else {
            setSpaceViewVisibility(View.VISIBLE);
        }

    }

    public TextView getTitleTextView() {
        return catalogTextView;
    }

    /**
     * Does the same as setTitleText.
     */
    public void setData(String title) {
        catalogTextView.setText(title);
    }

    public void setLayoutBackground(int resId) {

        contentView.setBackgroundResource(resId);
    }


    public void setSpaceViewVisibility(int visible) {
        spaceView.setVisibility(visible);
    }

    public void setTextStype(int textAppearence){
       // The compat helper applies a style resource on all API levels, including those where
       // TextView.setTextAppearance takes a Context.
       TextViewCompat.setTextAppearance(catalogTextView,textAppearence);
    }
    public void setTitleText(String title){
        catalogTextView.setText(title);
    }

    public void setTitleTextViewColor(int colorId){
        // Takes a colour resource id, not a colour value, and resolves it against this view's
        // context.
        catalogTextView.setTextColor(ContextCompat.getColor(getContext(),colorId));
    }
}
