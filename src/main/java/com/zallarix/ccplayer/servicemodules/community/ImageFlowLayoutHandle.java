/*
 * Fills a FlowLayout with square image thumbnails from a list of PicUrl, reusing child views
 * already in the layout. setFlowLayoutViewContent stores the layout, list, limit and author uid in
 * fields. It then binds the first min(size, limit) children, inflating any that are missing, and
 * hides any leftover children. Every image view shares imageViewOnClickListener, which reads the
 * view's position tag and passes the stored list and uid to
 * TiebaControlUtil.toShowImageWindowActvt, so a listener set with setImageViewOnClickListener
 * applies to views bound after that call.
 */
package com.zallarix.ccplayer.servicemodules.community;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.FlowLayout;
import com.zallarix.widget.ScaleImageView;
import com.cyrovel.kxzd.R;

import java.util.List;

public class ImageFlowLayoutHandle {

    /**
     * Screen minimum side, less 10dp padding on each edge and three 5dp gaps, split four ways so
     * four thumbnails fit per row; e.g. 1080 px at density 3 gives (1080 - 60 - 45) / 4 = 243 px
     * by integer division.
     */
    public static final int SIDE = (ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(10.0F) * 2 - ScreenUtil.dipToPx(5.0F) * 3) / 4;
    /**
     * Gap placed left of every thumbnail except the first, one pixel under 5dp.
     */
    public static final int LEFT_MARGIN = ScreenUtil.dipToPx(5.0F) - 1;

    /**
     * Read by ViewHolder.setViewContent to pick the slot that shows the total count; overwritten
     * by setFlowLayoutViewContent and setMaxImageCount.
     */
    private int maxImageCount = 4;
    public FlowLayout imageFlowLayout;
    public List<PicUrl> imageList;
    public Context context;
    public int authorUid;

    public ImageFlowLayoutHandle(Context context) {
        this.context = context;
    }

    /**
     * Stored as the tag of each inflated child so a rebind skips the view lookups; being an inner
     * class it reads maxImageCount and the click listener from the enclosing handle.
     */
    protected class ViewHolder {

        public ImageView gifIv;
        public ScaleImageView imageView;
        public TextView imageCountTv;

        /**
         * Runs once per inflated child; the position stored as the image tag is what the click
         * listener sends on, and it stays right on reuse because children are always addressed by
         * that same index.
         */
        public void findView(View view, int position) {
            gifIv = (ImageView) view.findViewById(R.id.gif_iv);
            imageView = (ScaleImageView) view.findViewById(R.id.image);
            imageView.setPressEnabled(true);
            imageView.setCornerRadius(0);
            imageCountTv = (TextView) view.findViewById(R.id.image_count_tv);
            imageView.setTag(position);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            params.width = SIDE;
            params.height = SIDE;
            // The GIF badge gets the same left margin so it stays aligned over its shifted image.
            if (position > 0) {
                params.leftMargin = LEFT_MARGIN;
                FrameLayout.LayoutParams gifParams = (FrameLayout.LayoutParams)gifIv.getLayoutParams();
                gifParams.leftMargin =  LEFT_MARGIN;
            }
            imageView.setLayoutParams(params);
        }

        public void setListener(int position) {
            imageView.setOnClickListener(imageViewOnClickListener);
        }

        public void setViewContent(List<PicUrl> imageList, int position) {
            // The count label appears only on the last allowed slot and only when images were cut
            // off; with a limit of 4 and 7 images, position 3 shows "7张" and all others hide it.
            if ((position + 1) == maxImageCount && imageList.size() > maxImageCount) {
                imageCountTv.setVisibility(View.VISIBLE);
                String temp = imageList.size() + "张";
                imageCountTv.setText(temp);
            } else {
                imageCountTv.setVisibility(View.GONE);
            }
            PicUrl picUrl = imageList.get(position);
            // GIFs load from their url unchanged, other images from a url sized to imageSize, with
            // lose_img as the fallback drawable.
            String defaultUrl = picUrl.isGif()?picUrl.getUrl():picUrl.getUrlBySize(imageSize, ImageUrlBuilder.PicType.TIEBA);
            ImageUrlBuilder.displayImage(imageView, picUrl, defaultUrl, R.drawable.lose_img, imageSize, imageSize);
            if(picUrl.isGif()){
                gifIv.setVisibility(View.VISIBLE);
            }else{
                gifIv.setVisibility(View.GONE);
            }
        }
    }

    public void setFlowLayoutViewContent(FlowLayout imageFlowLayout, List<PicUrl> imageList, int maxImageCount, int authorUid) {
        // A null list leaves the layout and all stored fields untouched.
        if (imageList != null) {
            this.imageFlowLayout = imageFlowLayout;
            this.imageList = imageList;
            this.maxImageCount = maxImageCount;
            this.authorUid = authorUid;

            ViewHolder holder = null;
            View view;
            int myMinimum = Math.min(imageList.size(), maxImageCount);
            // Counted before the first loop, so children appended there are never hidden by the
            // second loop.
            int imageCount = imageFlowLayout.getChildCount();
            int position = 0;
            while (position < myMinimum) {
                view = imageFlowLayout.getChildAt(position);
                // A missing child means position is past the current child count; appending puts
                // the new view at exactly this index.
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.tieba_small_pic_image_layout, null);
                    holder = new ViewHolder();
                    holder.findView(view, position);
                    view.setTag(holder);
                    imageFlowLayout.addView(view);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                // Needed because an earlier call with fewer images may have set this child to
                // GONE.
                view.setVisibility(View.VISIBLE);
                holder.setViewContent(imageList, position);
                holder.setListener(position);
                position++;
            }
            // E.g. 4 existing children and a new list of 2 hide positions 2 and 3; the views stay
            // in the layout for later reuse.
            int rest = imageCount;
            while (position < rest) {
                view = imageFlowLayout.getChildAt(position);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                position++;
            }
        }
    }

    public void setImageViewOnClickListener(View.OnClickListener listener){
        this.imageViewOnClickListener = listener;
    }

    public void setImageViewOnClickListener(View.OnClickListener listener, int dbId){
        this.imageViewOnClickListener = listener;
        this.authorUid = dbId;
    }

    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }

    /**
     * Used both for the sized url and the display width and height of every thumbnail.
     */
    static final int imageSize = ScreenUtil.dipToPx(69.0F);

    View.OnClickListener imageViewOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TiebaControlUtil.toShowImageWindowActvt(context, view, (Integer) view.getTag(), imageList, authorUid);
        }
    };

}
