/*
 * Binds YellowPhotoSet items into photo cards inflated from item_yellow and held by
 * YellowPhotoViewHolder. Each bind sizes the image view to the set's real width and height, then
 * loads the picture at a URL requested for itemWidth. The read count is shown only to super admin
 * accounts. Each card gets a YellowPhotoClickListener that forwards taps to itemListener.
 */
package com.zallarix.ccplayer.servicemodules.me.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.photowall.adapter.FooterRecyclerAdapter;
import com.zallarix.ccplayer.servicemodules.photowall.adapter.ItemViewHolder;
import com.zallarix.ccplayer.servicemodules.photowall.models.YellowPhotoSet;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

public class YellowPhotoAdapter extends FooterRecyclerAdapter<YellowPhotoSet> {
    public int itemWidth; //Item图宽

    public YellowPhotoAdapter(Context context, ArrayList<YellowPhotoSet> pictureList) {
        super(context, pictureList);
        // Half of what is left of the smaller screen side after 25 dp; e.g. 1080 px with 25 dp =
        // 75 px gives (1080 - 75) / 2 = 502 after integer division.
        itemWidth = (ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(25.0F)) / 2;
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_yellow, parent, false);
        return new YellowPhotoViewHolder(view);
    }

    @Override
    public void bindItem(ItemViewHolder viewHolder, final int position) {
        YellowPhotoViewHolder holder = (YellowPhotoViewHolder) viewHolder;
        final YellowPhotoSet photoSet = getItem(position);

        // Checked on every bind, so a recycled holder always gets its admin view shown or hidden
        // again.
        if (AppContext.getInstance().getAccount().isSuperAdmin()) {
            holder.superView.setVisibility(View.VISIBLE);
            holder.superText.setText(String.valueOf(photoSet.getReadNum()));
        } else {
            holder.superView.setVisibility(View.GONE);
        }
        holder.titleText.setText(photoSet.getTitle());
        // The layout params are changed in place before the image loads, so the cell already has
        // the photo's size.
        holder.photoView.getLayoutParams().width = photoSet.getRealWidth();
        holder.photoView.getLayoutParams().height = photoSet.getRealHeight();
        ImageUrlBuilder.displayImage(holder.photoView, photoSet.getPicUrl(), photoSet.getPicUrl().getUrlBySize(itemWidth, ImageUrlBuilder.PicType.YELLOW), R.drawable.lose_img, photoSet.getRealWidth(), photoSet.getRealHeight());

        // A new listener is made on each bind, so it carries the position and set from this bind.
        holder.itemView.setOnClickListener(new YellowPhotoClickListener(this, position, photoSet));
    }
}
