/*
 * Expandable list adapter for discovery entries. Group headers are reduced to blank, transparent
 * 15dp spacers, and each child row shows a title, an icon, a description, an indicator and a red
 * dot. Rows are recycled through a holder kept in the view tag, and bindViews must run once before
 * bind. The group names and the item map go to the base adapter, which getChild reads from.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.base.GroupedListAdapter;
import com.zallarix.ccplayer.servicemodules.config.AppDynamicConfig;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: DiscoveryExpandableAdapter
 * 
 */
public class DiscoveryExpandableAdapter extends GroupedListAdapter<AppDynamicConfig.DiscoveryItem> {
    /**
     * Created once and shared by every group spacer view: full width, with a height of 15dp
     * converted to pixels.
     */
    AbsListView.LayoutParams layoutParams;
    LayoutInflater inflater;
    
    public DiscoveryExpandableAdapter(Context context, List<String> groupNames,
            Map<String, List<AppDynamicConfig.DiscoveryItem>> groupItems) {
        super(context, groupNames, groupItems);
        inflater = LayoutInflater.from(context);
        layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,ScreenUtil.dipToPx(15));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        DiscoveryItemHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_setting, parent, false);
            holder = new DiscoveryItemHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DiscoveryItemHolder) convertView.getTag();
        }
        // The cast assumes the base adapter returns the discovery item stored at that group and
        // child index.
        AppDynamicConfig.DiscoveryItem discoveryItem = (AppDynamicConfig.DiscoveryItem) getChild(groupPosition,
                childPosition);
        holder.bind(discoveryItem);
        return convertView;
    }

    /**
     * groupPosition and isExpanded are not used, so every group header looks the same whether it
     * is expanded or not.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 去掉分组的view
        if (convertView == null) {
            convertView = new View(context);
            // Being clickable, the spacer handles taps itself rather than leaving them to the
            // list.
            convertView.setClickable(true);
            convertView.setBackgroundResource(R.color.transparent);
            convertView.setLayoutParams(layoutParams);
        }
        return convertView;
    }

    private class DiscoveryItemHolder {
   
        private TextView nameTv;
        private ImageView picIv;
        private ImageView indicator;
        private ImageView redPoint;
        private TextView descTv;
        
        public void bindViews(View view){
            nameTv = (TextView)view.findViewById(R.id.name_tv);
            picIv = (ImageView)view.findViewById(R.id.pic_iv);
            indicator = (ImageView)view.findViewById(R.id.indicaror);
            redPoint = (ImageView)view.findViewById(R.id.red_point_iv);
            descTv = (TextView)view.findViewById(R.id.desc_text_view);
        }
        
        /**
         * A null item leaves the row showing whatever the recycled view showed before.
         */
        public void bind(AppDynamicConfig.DiscoveryItem discoveryItem){
            if(null == discoveryItem){
                return;
            }
            nameTv.setText(discoveryItem.getTitle());
            
            // The local resource is set first so the row has an icon right away. displayImage is
            // then given the picture URL, the image and the same resource id.
            picIv.setImageResource(discoveryItem.getNormalImageId());

            // The target size is 24dp converted to pixels and is used for both width and height.
            int picSize = ScreenUtil.dipToPx(24);
            ImageUrlBuilder.displayImage(picIv,discoveryItem.getNormalPicUrl(),
                            discoveryItem.getNormalImage(),
                            discoveryItem.getNormalImageId(),
                            picSize,picSize);

            
            indicator.setVisibility(discoveryItem.isShowIndicator()? View.VISIBLE : View.GONE);
            redPoint.setVisibility(discoveryItem.isShowRedPoint()? View.VISIBLE : View.GONE);
            descTv.setText(discoveryItem.getDesc());
        }
        
    }
}
