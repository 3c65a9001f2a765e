/*
 * Binds RecommendData items into a list whose rows show a cover image, a title and, for
 * super-admin accounts, the read count. Cell sizes are computed once in the constructor from the
 * short screen side, two per row with a 110:165 image ratio. onViewHolderCreated applies those
 * sizes to each new row, and convert rebinds data on every reuse.
 */
package com.zallarix.ccplayer.servicemodules.videos.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.adapter.helper.QuickListAdapter;
import com.base.adapter.helper.ViewHolderHelper;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.List;

/**
 * 视频列表Adapter
 *
 */
public class VideoListAdapter extends QuickListAdapter {

    private int itemWidth;
    private int itemHeight;

    public VideoListAdapter(Context context, int layout,
                            List adapterData) {
        super(context, layout, adapterData);
        this.itemWidth = (ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(26)) / 2;
        // Same arithmetic as the catalog adapter. When one dip is 3 px on a 1080 px side, cells
        // are (1080 - 78) / 2 = 501 px wide and 501 * 330 / 495 = 334 px tall.
        this.itemHeight = itemWidth * ScreenUtil.dipToPx(110) / ScreenUtil.dipToPx(165);
    }

    protected void bindVideoItem(ViewHolderHelper holder, RecommendData item, int position) {
        TextView content_tv = (TextView) holder.getView(R.id.content_tv);
        content_tv.setText(item.getTitle());

        ImageView video_image = (ImageView) holder.getView(R.id.video_iv);
        ImageUrlBuilder.displayImage(video_image,item.getPicUrl(),
                item.getPicUrl().getUrlBySize(itemWidth, ImageUrlBuilder.PicType.DYNAMIC),
                R.drawable.bg_artical,itemWidth,itemHeight);
        View super_view = holder.getView(R.id.super_view);
        // Visibility is set in both branches, so a reused row never keeps an earlier item's state.
        if(AppContext.getInstance().getAccount().isSuperAdmin()){
            super_view.setVisibility(View.VISIBLE);
            TextView super_text = (TextView) holder.getView(R.id.super_text);
            super_text.setText(String.valueOf(item.getReadNum()));
        }else {
            super_view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convert(ViewHolderHelper holder, Object o, int position) {
        // Every element of adapterData must be a RecommendData; anything else throws
        // ClassCastException here.
        bindVideoItem(holder, (RecommendData) o, position);
    }

    @Override
    public void onViewHolderCreated(ViewHolderHelper holder, View itemView) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("VideoListAdapter", itemWidth + "," + itemHeight);
        }
        View image = holder.getView(R.id.video_iv);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;

        // -2 is WRAP_CONTENT, so each row is fixed at itemWidth wide and takes its content's
        // height.
        itemView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, -2));
    }
}
