/*
 * Replaces the base title bar's title area with an inflated layout that also holds an avatar
 * image, and loads a rounded picture into it on request. initTitleView fills the inherited
 * titleView and titleTv fields and keeps the avatar view in its own field.
 */
package com.zallarix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

/*
 *  带头像的titlebar
 */
public class HeadTitleBar extends TitleBar{

    private ScaleImageView headImage;

    public HeadTitleBar(Context context) {
        super(context);
    }

    public HeadTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void initTitleView() {
        // Inflates only when titleView is still unset, so repeated calls keep the same views; if
        // titleView was set some other way, headImage stays null.
        if (titleView == null) {
            titleView = LayoutInflater.from(getContext()).inflate(R.layout.view_head_title, null);
            titleView.setId(R.id.id_titleBar_title_view);
            titleTv = (TextView) titleView.findViewById(R.id.title_tv);
            headImage=  (ScaleImageView)titleView.findViewById(R.id.head_iv);

        }
    }



    public void setHeadImg(PicUrl picUrl){
        // Needs initTitleView to have inflated the layout first. Each call makes the avatar
        // visible and loads the image at 26dp.
        headImage.setVisibility(VISIBLE);
        ImageUrlBuilder.displayRoundedImage(headImage,picUrl,picUrl.getUrl(),
                R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(26.0F),ScreenUtil.dipToPx(26.0F),ScreenUtil.dipToPx(26.0F));

    }

}
