package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.cyrovel.kxzd.R;

/**
 * Title bar whose title view is a three-child layout with a text label and two indicator views.
 */
public class ChatTitleBar extends TitleBar {
    private View titleView3;
    private View earImageView;

    public ChatTitleBar(Context context) {
        super(context);
    }

    public ChatTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initTitleView() {
        // Inflated only once. Children are taken by position, 0 as the title text, 1 as titleView3
        // and 2 as the ear view, so the layout must keep that order. Right padding is 13dp.
        if (titleView == null) {
            titleView = LayoutInflater.from(getContext()).inflate((int) R.layout.title_bar_chat_rightview, null);
            titleView.setId(R.id.id_titleBar_title_view);
            titleTv = (TextView) ((ViewGroup) titleView).getChildAt(0);
            titleView3 = ((ViewGroup) titleView).getChildAt(1);
            earImageView = ((ViewGroup) titleView).getChildAt(2);
            titleView.setPadding(0, 0, ScreenUtil.dipToPx(13.0f), 0);
        }
    }

    /**
     * titleView3 is shown only when i is 1. i2 goes through the ear visibility rule below.
     */
    public void setRightViewState(int i, int i2) {
        if (i == 1) {
            titleView3.setVisibility(View.VISIBLE);
        } else {
            titleView3.setVisibility(View.GONE);
        }
        setEarImageViewVisibility(i2);
    }

    @Override
    protected void layoutRight(TitleBar.TitleBarViewType titleBarViewType) {
        super.layoutRight(titleBarViewType);
    }

    public void setEarImageViewVisibility(int i) {
        // Only 2 shows the ear view. 0 and 8 are View.VISIBLE and View.GONE.
        if (i == 2) {
            earImageView.setVisibility(0);
        } else {
            earImageView.setVisibility(8);
        }
    }
}
