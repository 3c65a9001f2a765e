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
    private View disturbIconView;
    private View earImageView;

    public ChatTitleBar(Context context) {
        super(context);
    }

    public ChatTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initTitleView() {
        // Inflated only once. Children are taken by position, 0 as the title text, 1 as
        // disturbIconView and 2 as the ear view, so the layout must keep that order. Right padding
        // is 13dp.
        if (titleView == null) {
            titleView = LayoutInflater.from(getContext()).inflate(R.layout.title_bar_chat_rightview, null);
            titleView.setId(R.id.id_titleBar_title_view);
            titleTv = (TextView) ((ViewGroup) titleView).getChildAt(0);
            disturbIconView = ((ViewGroup) titleView).getChildAt(1);
            earImageView = ((ViewGroup) titleView).getChildAt(2);
            titleView.setPadding(0, 0, ScreenUtil.dipToPx(13.0f), 0);
        }
    }

    /**
     * disturbIconView is shown only when disturbType is 1. playType goes through the ear
     * visibility rule below.
     */
    public void setRightViewState(int disturbType, int playType) {
        if (disturbType == 1) {
            disturbIconView.setVisibility(View.VISIBLE);
        } else {
            disturbIconView.setVisibility(View.GONE);
        }
        setEarImageViewVisibility(playType);
    }

    @Override
    protected void layoutRight(TitleBar.TitleBarViewType titleBarViewType) {
        super.layoutRight(titleBarViewType);
    }

    public void setEarImageViewVisibility(int playType) {
        // Only 2 shows the ear view.
        if (playType == 2) {
            earImageView.setVisibility(View.VISIBLE);
        } else {
            earImageView.setVisibility(View.GONE);
        }
    }
}
