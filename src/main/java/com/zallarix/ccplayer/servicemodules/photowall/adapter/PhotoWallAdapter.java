/*
 * Staggered-grid adapter for photo wall posts, built on FooterRecyclerAdapter. Each bind sets the
 * post's caption, send-state overlays, sized photo, like icon and like count. Rows are created by
 * createItemViewHolder and their views are looked up in PhotoWallViewHolder. Each bind attaches
 * fresh click and long-click listeners carrying the position and the post. Like icons and a bitmap
 * are loaded once in the constructor, and the thumbnail size is computed on first use and then
 * cached.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.Locale;

public class PhotoWallAdapter extends FooterRecyclerAdapter<PhotoWall> {

    private Bitmap placeholderBitmap;
    /**
     * Zero means not yet computed. See getThumbnailSize.
     */
    private int thumbnailSize = 0;
    private Drawable unfavorIcon;
    private Drawable favorIcon;

    public PhotoWallAdapter(Context context, ArrayList<PhotoWall> list) {
        super(context, list);
        favorIcon = ContextCompat.getDrawable(context, R.drawable.photo_wall_icon_zan_s);
        unfavorIcon = ContextCompat.getDrawable(context, R.drawable.photo_wall_icon_zan_x);
        placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lose_img);
    }

    /**
     * Half the screen's shorter side minus 40dp, capped at 200 pixels. Example: a 1080px side at
     * density 3 gives (1080 - 120) / 2 = 480, so 200 is used. A result of zero is recomputed on
     * each call.
     */
    private int getThumbnailSize() {
        if (thumbnailSize == 0) {
            thumbnailSize = Math.min(200, (ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(40)) / 2);
        }
        return thumbnailSize;
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position) {
        PhotoWallViewHolder viewHolder = (PhotoWallViewHolder) holder;
        final PhotoWall photoWall = getItem(position);
        SpannableStringBuilder contentString = photoWall.getContent();

        // An empty or null caption hides the title view instead of leaving a blank line.
        if (TextUtils.isEmpty(contentString)) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(contentString, TextView.BufferType.SPANNABLE);
        }
        // Each overlay shows only for its own state, and any other state hides both.
        viewHolder.failView.setVisibility(photoWall.getState() == PhotoWall.FAIL ? View.VISIBLE : View.GONE);
        viewHolder.sendingView.setVisibility(photoWall.getState() == PhotoWall.SENDING ? View.VISIBLE : View.GONE);
        // The photo view takes the post's own dimensions before loading, so the cell has its final
        // size before the image arrives. requestLayout is needed because the params are changed in
        // place.
        viewHolder.photoView.getLayoutParams().width = photoWall.getRealWidth();
        viewHolder.photoView.getLayoutParams().height = photoWall.getRealHeight();
        viewHolder.photoView.requestLayout();

        // The URL requests a thumbnail of getThumbnailSize, and the same value is passed as the
        // target width and height.
        ImageUrlBuilder.displayImage(viewHolder.photoView, photoWall.getPicUrl(), photoWall.getPicUrl().getUrlBySize(getThumbnailSize(), ImageUrlBuilder.PicType.YELLOW),
                R.drawable.lose_img, getThumbnailSize(), getThumbnailSize());
        // Read counts appear only for a super admin account, and this is checked on every bind.
        if (AppContext.getInstance().getAccount().isSuperAdmin()) {
            viewHolder.superView.setVisibility(View.VISIBLE);
            viewHolder.superText.setText(String.valueOf(photoWall.getReadNum()));
        } else {
            viewHolder.superView.setVisibility(View.GONE);
        }

        viewHolder.favorView.setImageDrawable(photoWall.isFavor() ? favorIcon : unfavorIcon);
        // The like count is formatted with the default locale into fixed surrounding text.
        viewHolder.numView.setText(String.format(Locale.getDefault(), "%d人喜欢", photoWall.getFavorCount()));

        // One listener serves both the whole cell and the fail overlay, and the receiver tells
        // them apart by the view passed. The position is captured at bind time.
        final PhotoWallClickListener listener = new PhotoWallClickListener(this, position, photoWall);
        viewHolder.itemView.setOnClickListener(listener);
        viewHolder.failView.setOnClickListener(listener);
        viewHolder.itemView.setOnLongClickListener(new PhotoWallLongClickListener(this, position, photoWall));
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.item_photo_wall, parent, false);
        return new PhotoWallViewHolder(contentView);
    }

    /**
     * Its fields are filled by findViews, an override from ItemViewHolder. The constructor only
     * hands the item view to the base class.
     */
    private class PhotoWallViewHolder extends ItemViewHolder {
        public ImageView photoView;
        public ImageView failView;
        public ImageView sendingView;
        public TextView titleView;
        public TextView numView;
        public ImageView favorView;
        public TextView superText;
        public View superView;

        public PhotoWallViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void findViews(View contentView) {
            photoView = (ImageView) contentView.findViewById(R.id.photo_iv);
            failView = (ImageView) contentView.findViewById(R.id.ly_state_fail);
            sendingView = (ImageView) contentView.findViewById(R.id.ly_state_sending);
            titleView = (TextView) contentView.findViewById(R.id.title_tv);
            favorView = (ImageView) contentView.findViewById(R.id.favor_iv);
            numView = (TextView) contentView.findViewById(R.id.num_tv);
            superView = contentView.findViewById(R.id.super_view);
            superText = (TextView) contentView.findViewById(R.id.super_text);
        }
    }
}
