/*
 * Supplies ViewPager pages for a list of photo walls: one PhotoDetailView per wall, plus an
 * optional extra last page. That last page reuses one container built in the constructor, holding
 * a walking animation with a loading label, an empty view and an error view. It picks among them
 * by network state and showLoading. The error view's RetryClickListener reads and changes the same
 * package-visible fields. getItemPosition returns POSITION_NONE, so every data change makes the
 * pager rebuild all pages.
 */
package com.zallarix.ccplayer.servicemodules.photowall.adapter;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallDetailActivity;
import com.zallarix.ccplayer.servicemodules.photowall.customviews.PhotoDetailView;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.xlistview.DrawablePool;
import com.cyrovel.kxzd.R;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class PhotoWallPagerAdapter extends PagerAdapter {
    private List<PhotoWall> walls;
    /**
     * Looked up by wall id in instantiateItem; removeCached deletes by the key it is given.
     */
    private SparseArray<PhotoDetailView> detailViews = new SparseArray<>();
    private PhotoWallDetailActivity activity;
    private LayoutInflater inflater;
    /**
     * When true, getCount adds one page after the walls.
     */
    private boolean showFooter;
    /**
     * On the footer page with a network, true shows the loading animation and false shows the
     * empty view.
     */
    private boolean showLoading = true;

    View emptyView, errorView;
    LinearLayout loadingLayout;
    private GifImageView loadingGif;
    private ViewGroup loadingContainer;

    public PhotoWallPagerAdapter(PhotoWallDetailActivity activity, List<PhotoWall> walls, boolean showFooter) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;

        loadingLayout = new LinearLayout(activity);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);

        // Inflated without a parent; this one container is added to the pager each time the footer
        // page is created.
        loadingContainer = (ViewGroup) inflater.inflate(R.layout.view_pw_loading, null);

        loadingGif = new GifImageView(activity);
        loadingGif.setId(R.id.loading_iv);
        // The shared walking drawable is started here, so the animation is already running when
        // the footer first appears.
        GifDrawable walkingDrawable = (GifDrawable) DrawablePool.obtainWalkingDrawable();
        loadingGif.setImageDrawable(walkingDrawable);
        walkingDrawable.start();

        LinearLayout.LayoutParams gifIvLP = new LinearLayout.LayoutParams(
                ScreenUtil.dipToPx(135), ScreenUtil.dipToPx(135));
        loadingLayout.addView(loadingGif, gifIvLP);

        TextView loadingTv = new TextView(activity);
        loadingTv.setText(R.string.loading);
        loadingTv.setTextColor(Color.parseColor("#999999"));
        loadingTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        loadingTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams loadingTvLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingLayout.addView(loadingTv, loadingTvLP);

        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The animation and label are centered inside the container.
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingContainer.addView(loadingLayout, loadingParams);

        emptyView = loadingContainer.findViewById(R.id.empty_view);

        errorView = loadingContainer.findViewById(R.id.error_view);
        errorView.setOnClickListener(new RetryClickListener(this, activity));

        this.walls = walls;
        this.showFooter = showFooter;

    }

    public void removeCached(int position) {
        detailViews.remove(position);
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Five walls with the footer give six pages, and index 5 is the footer.
        int size = walls.size();
        return showFooter ? size + 1 : size;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;

        // the extra last page shows the loading, empty or error state
        if (showFooter && position >= (getCount() - 1)) {
            view = loadingContainer;
            // With a network the footer shows either loading or empty, as showLoading says;
            // without one it shows only the error view.
            if (NetworkUtils.isWifiOrMobile()) {
                loadingLayout.setVisibility(showLoading ? View.VISIBLE : View.GONE);
                emptyView.findViewById(R.id.empty_view).setVisibility(showLoading ? View.GONE : View.VISIBLE);
                errorView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
            container.addView(loadingContainer);

        } else {

            // A null wall skips the cache and gets a new PhotoDetailView given null data.
            PhotoWall wall = walls.get(position);
            if (wall != null) {
                view = detailViews.get(wall.getId());
            } else {
                view = null;
            }

            // On a cache miss a new view is built and filled from the wall.
            if (view == null) {
                view = new PhotoDetailView(activity);
                ((PhotoDetailView)view).setData(wall);
            }

            container.addView(view);

        }


        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
