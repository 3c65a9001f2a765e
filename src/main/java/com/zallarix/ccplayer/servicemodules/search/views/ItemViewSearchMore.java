/*
 * Shows a one-line "more" row: it inflates a single text layout into itself, gives it a press
 * background and a 36 dip list row height, and bind copies the model's title into the text.
 */
package com.zallarix.ccplayer.servicemodules.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.search.models.ISearchItemModel;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

public class ItemViewSearchMore extends RelativeLayout implements SearchItemView {

    private TextView titleView;

    public ItemViewSearchMore(Context context) {
        super(context);

        initView();
    }

    public ItemViewSearchMore(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        // Inflating with a root returns this row, so the background and params below apply to the
        // row itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_more_view, this);
        view.setBackgroundResource(R.drawable.session_item_press_bg);
        titleView = (TextView) view.findViewById(R.id.textview);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(36.0F)));

    }

    @Override
    public void bind(ISearchItemModel searchModel, int position) {
        // Only the title is used; position has no effect.
        titleView.setText(searchModel.getTitleText());
    }
}
