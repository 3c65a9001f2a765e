package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavor;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsFavorList;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the users who liked a trend. It starts from the list handed over by the caller and pages
 * further rows from the server.
 */
public class TrendsFavorActivity extends BaseXListViewActivity<TrendsFavor> {
    ArrayList<TrendsFavor> favorList = new ArrayList<>();
    FavorAdapter adapter;
    int pageSize = 20;
    int trendsId;
    int totalCount;

    private void loadPage(int page) {
        ApiRequests.fetchTrendsFavorList(this, ApiUrls.trendsFavorUrl(), trendsId, page, pageSize, new TrendsFavorCallback(this, page));
    }

    /**
     * The extra keys here must match those read in getIntentData. The caller gets the result back
     * under request code 1.
     */
    public static void start(Activity activity, ArrayList<TrendsFavor> favorList, int trendsId, int totalCount) {
        Intent intent = new Intent(activity, TrendsFavorActivity.class);
        intent.putExtra("data", favorList);
        intent.putExtra("cid", trendsId);
        intent.putExtra("count", totalCount);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * An empty refresh leaves only pull-down enabled and ends loading through done().
     */
    public void onRefreshEmpty() {
        setModel(PullToRefreshBase.Mode.PULL_FROM_START);
        done();
    }

    /**
     * Load-more result. A null result keeps the rows, leaves only pull-down enabled and does not
     * call succeed(). An empty page also turns load-more off.
     */
    public void onFavorListLoaded(TrendsFavorList favorList) {
        if (favorList == null) {
            setModel(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            List<TrendsFavor> tempList = favorList.getFavorList();
            if (tempList.size() > 0) {
                this.favorList.addAll(tempList);
                if (tempList.size() >= pageSize) {
                    setModel(PullToRefreshBase.Mode.BOTH);
                } else {
                    setModel(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                adapter.setData(this.favorList);
            } else {
                setModel(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            succeed();
        }
    }

    public void onLoadEmpty() {
        setModel(PullToRefreshBase.Mode.PULL_FROM_START);
        done();
    }

    /**
     * Refresh result. Rows are replaced only when the new page is non-empty; an empty page keeps
     * the old rows on screen.
     */
    public void onFavorListRefreshed(TrendsFavorList favorList) {
        if (favorList == null) {
            setModel(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            List<TrendsFavor> tempList = favorList.getFavorList();
            if (tempList.size() > 0) {
                // Clearing and refilling keeps the same list object the adapter was built with.
                this.favorList.clear();
                this.favorList.addAll(tempList);
                if (tempList.size() >= pageSize) {
                    setModel(PullToRefreshBase.Mode.BOTH);
                } else {
                    setModel(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                adapter.setData(this.favorList);
            } else {
                setModel(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            succeed();
        }
    }

    @Override
    protected void bindData() {
        adapter = new FavorAdapter(this, favorList);
        setAdapter(adapter);
        // The count comes from the intent, not the list size, so paging does not change the title.
        mTitleBar.setTitle(totalCount + "人觉得赞");
        super.bindData();
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // Replaces the initial empty list with the caller's list; this is null when the "data"
        // extra is missing.
        favorList = intent.getParcelableArrayListExtra("data");
        trendsId = intent.getIntExtra("cid", 0);
        totalCount = intent.getIntExtra("count", 0);
    }

    @Override
    protected void handleLeftButtonClicked() {
        finish();
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        VisitUserActivity.startVisitUser(TrendsFavorActivity.this, favorList.get(position).getUid(), favorList.get(position).getNickname(),
                favorList.get(position).getAvatar().getUrl(), "", null, null,null,null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_friend);
        getRefreshListView().autoRefresh(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        // Page 0 reloads from the top.
        loadPage(0);
    }

    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        // The id of the last loaded row goes in as the page value, so loading continues after that
        // row rather than by page number.
        loadPage(favorList.get(favorList.size() > 0 ? favorList.size() - 1 : 0).getId());
    }

    @Override
    protected void setListener() {
        super.setListener();

    }

    public class FavorAdapter extends BaseListAdapter<TrendsFavor> {
        private LayoutInflater inflater;
        private int avatarSize;
        private int gameIconSize;

        public FavorAdapter(Context context, List<TrendsFavor> list) {
            super(context, list);
            inflater = LayoutInflater.from(context);
            // Pixel sizes are computed once per adapter, not per row.
            avatarSize = ScreenUtil.dipToPx(46.0F);
            gameIconSize = ScreenUtil.dipToPx(36.0F);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows take their holder from the tag. New rows are inflated, have their
            // views looked up, get bound and are then tagged.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
                holder.bind(position);
            } else {
                holder = new ViewHolder();
                // With a null parent, the layout params on the item layout's root are not applied.
                convertView = inflater.inflate(R.layout.addressbook_nearby_item, null);
                holder.findViews(convertView);
                holder.bind(position);
                convertView.setTag(holder);
            }
            return convertView;
        }


        private class ViewHolder {
            private ScaleImageView avatarView;
            private TextView nameView;
            private ImageView sexView;
            private ScaleImageView[] gameIcons = new ScaleImageView[2];
            private TextView manifestoView;
            private View dividerView;
            private ImageView plusvView;//加加v标志

            void bind(int position) {
                TrendsFavor user = list.get(position);
                // Only a value of 1 shows the badge; every other value hides it.
                if(user.getPlusv() ==1){
                    plusvView.setVisibility(View.VISIBLE);
                }else {
                    plusvView.setVisibility(View.GONE);
                }
                nameView.setText(user.getNickname());
                ImageUrlBuilder.displayImage(avatarView,
                        user.getAvatar(),
                        user.getAvatar().getUrlBySize(avatarSize, ImageUrlBuilder.PicType.HEADER),
                        R.drawable.icon_default_avatar_110,
                        avatarSize,
                        avatarSize);

                // Shows at most two game icons; slot i shows only when the user has more than i
                // games. Unused slots stay INVISIBLE, so the row keeps its width.
                for (int i = 0; i < 2; i++) {
                    if (user.getGameArrayList() != null && (user.getGameArrayList().size() - 1) >= i) {
                        gameIcons[i].setVisibility(View.VISIBLE);
                        PicUrl picUrl = ((Game) user.getGameArrayList().get(i)).getGIconPicUrl();
                        ImageUrlBuilder.displayImage(gameIcons[i],
                                picUrl,
                                picUrl.getUrlBySize(gameIconSize, ImageUrlBuilder.PicType.GONGLIE),
                                R.drawable.img_default,
                                gameIconSize,
                                gameIconSize);
                    } else {
                        gameIcons[i].setVisibility(View.INVISIBLE);
                    }

                }
                // Reset to visible first, because a recycled row may have hidden it. 1 shows the
                // boy icon, 0 the girl icon, and any other value hides it.
                sexView.setVisibility(View.VISIBLE);
                if (user.getSex() == 1) {
                    sexView.setImageResource(R.drawable.boy);
                } else if (user.getSex() == 0) {
                    sexView.setImageResource(R.drawable.girl);
                } else {
                    sexView.setVisibility(View.GONE);
                }

                // A null or empty manifesto hides the line.
                if (user.getManifesto() != null && !user.getManifesto().isEmpty()) {
                    manifestoView.setVisibility(View.VISIBLE);
                    manifestoView.setText(user.getManifesto());
                } else {
                    manifestoView.setVisibility(View.GONE);
                }
                if (position == (list.size() - 1)) {
                    dividerView.setVisibility(View.INVISIBLE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }

            }

            void findViews(View view) {
                avatarView = (ScaleImageView) view.findViewById(R.id.nearby_head_iv);
                sexView = (ImageView) view.findViewById(R.id.nearby_sex_iv);
                gameIcons[0] = (ScaleImageView) view.findViewById(R.id.ioc1_iv);
                gameIcons[1] = (ScaleImageView) view.findViewById(R.id.ioc2_iv);
                // Corner radii are set once, when the row is inflated, not on every bind.
                avatarView.setCornerRadius(ScreenUtil.dipToPxFloat(5.0F));
                gameIcons[0].setCornerRadius(ScreenUtil.dipToPxFloat(2.5f));
                gameIcons[1].setCornerRadius(ScreenUtil.dipToPxFloat(2.5f));
                nameView = (TextView) view.findViewById(R.id.nearby_name_tv);
                manifestoView = (TextView) view.findViewById(R.id.manifesto_tv);
                dividerView = view.findViewById(R.id.list_divider);
                plusvView = (ImageView) view.findViewById(R.id.plusv_iv);
            }
        }
    }

}
