/*
 * Feeds an expandable list grouped by title, with each group's videos taken from childLists. Group
 * rows show the title beside a block tinted with the home tab theme color. Child rows show a cover
 * sized for two columns, the title, and the read count for super-admin accounts only. Each child
 * row gets a click listener that passes its RecommendData to itemListener. Child views are
 * recycled, with their ViewHolder stored under the item layout id as the tag key.
 */
package com.zallarix.ccplayer.servicemodules.videos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.GroupedListAdapter;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.zallarix.ccplayer.servicemodules.ResultCallback;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.List;
import java.util.Map;

/**
 * 视频分类适配器
 *
 */
public class VideoCatalogAdapter extends GroupedListAdapter<RecommendData> {

    private int itemWidth;
    private int itemHeight;
    ResultCallback<RecommendData> itemListener;

    public VideoCatalogAdapter(Context context,
                               ResultCallback<RecommendData> itemListener,
                               List<String> groupTitles, Map<String, List<RecommendData>> childLists) {
        super(context, groupTitles, childLists);
        this.itemListener = itemListener;
        // Two columns fit across the short screen side after 26dp of margins. If that side is 1080
        // px and dipToPx(26) is 78 px, each cell is (1080 - 78) / 2 = 501 px wide.
        this.itemWidth = (ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(26)) / 2;
        // The height keeps a 110:165 ratio to the width. At the same density, 501 * 330 / 495 =
        // 334 px.
        this.itemHeight = itemWidth * ScreenUtil.dipToPx(110) / ScreenUtil.dipToPx(165);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             final boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_video, parent, false);
            ImageView video_iv = (ImageView) convertView.findViewById(R.id.video_iv);
            // The size is applied only when a row is inflated, because recycled rows already carry
            // it. The cast requires video_iv to sit inside a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) video_iv.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            holder = new ViewHolder();
            holder.bindViews(convertView);
            // Keying the tag by the layout id leaves the view's plain tag free for other uses.
            convertView.setTag(R.layout.item_video,holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.layout.item_video);
        }
        // A fresh listener is set on every bind, recycled or not, so a click always refers to the
        // row's current positions.
        convertView.setOnClickListener(new VideoItemClickListener(this, groupPosition, childPosition));
        holder.bindData((RecommendData) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_video_catolog, parent, false);
            // The theme color is applied only when a group view is inflated, so recycled group
            // views keep the color they got when created.
            convertView.findViewById(R.id.title_color_block).setBackgroundColor(
                    HomeTabManager.getInstance().getThemeColor());
        }

        TextView title_tv = (TextView) convertView.findViewById(R.id.title_tv);
        title_tv.setText(groupTitles.get(groupPosition));
        return convertView;
    }

    private class ViewHolder {
        private TextView superText,contentText;
        private ImageView videoImage;
        private View superView;

        public void bindViews(View convertView){
            superView = convertView.findViewById(R.id.super_view);
            superText = (TextView) convertView.findViewById(R.id.super_text);
            contentText = (TextView) convertView.findViewById(R.id.content_tv);
            videoImage = (ImageView) convertView.findViewById(R.id.video_iv);
        }

        public void bindData(RecommendData item){
            // Checked on each bind, so a recycled row never keeps the read-count visibility set
            // for an earlier item.
            if(AppContext.getInstance().getAccount().isSuperAdmin()){
                superView.setVisibility(View.VISIBLE);
                superText.setText(String.valueOf(item.getReadNum()));
            }else {
                superView.setVisibility(View.GONE);
            }
            contentText.setText(item.getTitle());
            // The requested image URL is sized to itemWidth, and the view is drawn at itemWidth by
            // itemHeight.
            ImageUrlBuilder.displayImage(videoImage,item.getPicUrl(),
                    item.getPicUrl().getUrlBySize(itemWidth, ImageUrlBuilder.PicType.DYNAMIC),
                    R.drawable.bg_artical,itemWidth,itemHeight);
        }
    }
}
