/*
 * Supplies banner pages to an auto-scrolling pager. Each page reuses one inflated layout through a
 * BannerHolder that shows a recommendation's picture and, for super-admin accounts, its read
 * count. Tapping the picture opens the recommendation detail screen. When looping is on, getCount
 * reports Integer.MAX_VALUE and each pager position is folded back onto the data by taking it
 * modulo pageCount, so pageCount has to match the size of the item list. setItems keeps the two in
 * step.
 */
package com.zallarix.ccplayer.servicemodules.home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.community.activities.RecommendDetailActivity;
import com.zallarix.ccplayer.servicemodules.home.models.RecommendData;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.autoscrollviewpager.RecyclingPagerAdapter;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;

public class BannerPagerAdapter extends RecyclingPagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * pageCount is held at 1 or more so the modulo in toRealPosition never divides by zero.
     */
    private int pageCount = 1;
    private ArrayList<RecommendData> items = new ArrayList<RecommendData>();

    private boolean looping = false;

    public BannerPagerAdapter(Context context, int pageCount, ArrayList<RecommendData> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.pageCount = pageCount <= 0 ? 1 : pageCount;
        this.items = items;
    }

    // Maps a (possibly looping) pager position onto the data range
    private int toRealPosition(int position) {
        // Example: with 3 banners, pager position 7 gives 7 % 3 = 1, the second banner. The
        // constructor takes pageCount and the list separately, so the caller must pass matching
        // values.
        return position % pageCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        BannerHolder bannerHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_yx_headview, container, false);
            bannerHolder = new BannerHolder();
            bannerHolder.initViews(convertView);
            convertView.setTag(bannerHolder);
        } else {
            bannerHolder = (BannerHolder) convertView.getTag();
        }
        // bind receives the data index, not the pager position, so a recycled page can show any
        // item.
        bannerHolder.bind(toRealPosition(position));
        return convertView;
    }

    private class BannerHolder implements View.OnClickListener {
        private ImageView image;
        int screenWidth = ScreenUtil.getMinScreenSize();
        /**
         * Multiplying before dividing keeps integer precision, and the height follows the 140:360
         * ratio of the two converted sizes. For example, a 1080px width with 1dp equal to 3px
         * gives 1080 × 420 / 1080 = 420px.
         */
        int imageHeight = screenWidth * ScreenUtil.dipToPx(140) / ScreenUtil.dipToPx(360);
        private View superView;
        private TextView superText;
        private RecommendData item;

        public void bind(int position) {
            // The holder keeps the bound item so that onClick opens whatever this page currently
            // shows. A null item only hides the admin view, and onClick then does nothing.
            item = items.get(position);
            if (item != null) {
                ImageUrlBuilder.displayImage(image, item.getPicUrl(), item.getPicUrl().getUrlBySize(screenWidth, ImageUrlBuilder.PicType.DYNAMIC), R.drawable.bg_artical, screenWidth, imageHeight);
                if (AppContext.getInstance().getAccount().isSuperAdmin()) {
                    superView.setVisibility(View.VISIBLE);
                    superText.setText(String.valueOf(item.getReadNum()));
                } else {
                    superView.setVisibility(View.GONE);
                }
            } else {
                superView.setVisibility(View.GONE);
            }
            // The listener is set again on every bind and reads the item field when the tap
            // happens, so it stays correct after the page is recycled.
            image.setOnClickListener(this);
        }

        public void initViews(View v) {
            image = (ImageView) v.findViewById(R.id.imageview);
            superView = v.findViewById(R.id.super_view);
            superText = (TextView) v.findViewById(R.id.super_text);
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                RecommendDetailActivity.startToMe(context, item.getId(), item.getTitle(), item.getPicUrl().getUrl(), item.getUrl(), item.getCollectid());
            }
        }
    }

    public void setItems(ArrayList<RecommendData> items) {
        // An empty list still leaves pageCount at 1. The adapter does not notify the pager here,
        // so pages refresh only after notifyDataSetChanged is called.
        this.pageCount = items.size() > 0 ? items.size() : 1;
        this.items = items;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public int getCount() {
        // Looping gives an effectively endless count for wrap-around scrolling. Without looping
        // there is exactly one page per item.
        return looping ? Integer.MAX_VALUE : items.size();
    }

    // Forces the pager to rebuild every page when the data changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
