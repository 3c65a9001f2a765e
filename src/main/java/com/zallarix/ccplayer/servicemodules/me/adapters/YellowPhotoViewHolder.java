/*
 * Holds the views of one photo card. findViews looks them up by id in the item layout, and the
 * adapter reads these public fields directly when binding.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.photowall.adapter.ItemViewHolder;
import com.cyrovel.kxzd.R;

public class YellowPhotoViewHolder extends ItemViewHolder {

    /**
     * Container that the adapter shows only for super admin accounts; superText inside it receives
     * the read count.
     */
    public View superView;
    public TextView superText; //人气值
    public TextView titleText; //标题
    public ImageView photoView; //CoverImage

    public YellowPhotoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews(View view) {
        superView = view.findViewById(R.id.super_view);
        superText = (TextView) view.findViewById(R.id.super_text);
        titleText = (TextView) view.findViewById(R.id.title_tv);
        photoView = (ImageView) view.findViewById(R.id.photo_iv);
    }
}
