/*
 * Lists the users who liked an item; the item's id and type come from the launch intent, and the
 * list supports pull-to-refresh paging. loadFavors sends that id and type plus a cursor. A
 * pull-down asks with load type 0 and cursor 0; a pull-up asks with load type 1 and the last
 * favor's id. onFavorsLoaded replaces the rows for type 0 and appends them otherwise, and it
 * enables pull-up only after a full page of 20. Tapping a row opens that user's profile.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.models.Game;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwFavor;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.ListUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallFavorsActivity extends BaseXListViewActivity<PwFavor> {

    /**
     * Total shown in the title. It comes from the launch extra, not from the number of rows
     * loaded.
     */
    private int count;
    /**
     * Backing list handed to FavorAdapter. It is changed in place and followed by
     * notifyDataSetChanged.
     */
    ArrayList<PwFavor> favors = new ArrayList<>();
    private int type;
    private int rid;

    /**
     * Pixel sizes computed in bindData from 46 dp and 36 dp. Each is used both to request a scaled
     * image url and as the display size.
     */
    private int avatarSize;
    private int iconSize;

    /**
     * loadType goes into the callback so the result can tell replace from append.
     */
    private void loadFavors(int loadType, int id) {
        ApiRequests.fetchFavorUsers(this, rid, type, id, new PhotoWallFavorsCallback(this, loadType));
    }

    public static void launch(Context context, int type, int id, int count) {
        Intent intent = new Intent(context, PhotoWallFavorsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("rid", id);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    /**
     * Adapter and title are set before super.bindData. The mode starts as pull-from-start, so
     * pull-up stays off until a full page arrives.
     */
    @Override
    protected void bindData() {
        avatarSize = ScreenUtil.dipToPx(46.0F);
        iconSize = ScreenUtil.dipToPx(36.0F);
        mTitleBar.setRightType(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE);
        setAdapter(new PhotoWallFavorsActivity.FavorAdapter(this, favors));
        mTitleBar.setTitle(count + "人觉得赞");
        super.bindData();
        getListView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    protected void findView() {
        super.findView();
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        type = intent.getIntExtra("type", 0);
        rid = intent.getIntExtra("rid", 0);
        count = intent.getIntExtra("count", 0);
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        PwFavor favor = ListUtil.getItem(favors, position);
        if (favor != null) {
            VisitUserActivity.startVisitUser(this, favor.getUid(), favor.getNickName(), favor.getAvatar());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_friend);
        // Starts a refresh right away so the first page is requested without user action.
        getRefreshListView().autoRefresh(true);
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        loadFavors(0, 0);
    }

    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        // The cursor is the id of the last loaded favor; after a first page of 20 it is the id of
        // entry 19.
        int id = favors.get(favors.size() > 0 ? favors.size() - 1 : 0).getId();
        loadFavors(1, id);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    /**
     * Marks the load as failed and shows the network error toast; rows already loaded stay in the
     * list.
     */
    public void onLoadFailed() {
        fail();
        ToastUtils.showToast(this, AppInfoUtil.getString(R.string.net_error_tips));
    }

    /**
     * A page shorter than 20 turns pull-up off: 12 results leave only pull-down, while exactly 20
     * enables both directions. Type 0 clears the list first, so a refresh does not duplicate rows.
     */
    public void onFavorsLoaded(int type, ArrayList<PwFavor> list) {
        succeed();
        if (type == 0) {
            favors.clear();
        }
        getListView().setMode(list.size() < 20 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
        favors.addAll(list);
        getAdapter().notifyDataSetChanged();
    }

    private class FavorAdapter extends BaseListAdapter<PwFavor> {

        public FavorAdapter(Context context, List<PwFavor> list) {
            super(context, list);
        }

        /**
         * Counts the activity's favors list directly.
         */
        @Override
        public int getCount() {
            return favors.size();
        }

        @Override
        public Object getItem(int position) {
            return ListUtil.getItem(favors, position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids change when rows shift after a
            // refresh.
            return position;
        }

        /**
         * Recycles rows. A reused view already holds its FavorViewHolder in the tag, so only bind
         * runs. A new row is inflated, wired and bound before the tag is set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView != null) {
                FavorViewHolder holder = (FavorViewHolder) convertView.getTag();
                holder.bind(position);
            } else {
                FavorViewHolder holder = new FavorViewHolder();
                convertView = LayoutInflater.from(PhotoWallFavorsActivity.this)
                        .inflate(R.layout.addressbook_nearby_item, parent, false);
                holder.findViews(convertView);
                holder.bind(position);
                convertView.setTag(holder);
            }
            return convertView;
        }

        private class FavorViewHolder {

            private ScaleImageView avatarView;
            private ImageView sexView;
            private ImageView plusvView;
            private TextView nameView;
            /**
             * Slots for at most two followed-game icons per row.
             */
            private ScaleImageView[] gameIcons = new ScaleImageView[2];

            private TextView manifestoView;
            private View dividerView;

            void bind(int position) {
                PwFavor ad = list.get(position);
                if (ad.getPlusv() == 1) {
                    plusvView.setVisibility(View.VISIBLE);
                } else {
                    plusvView.setVisibility(View.GONE);
                }
                nameView.setText(ad.getNickName());
                ImageUrlBuilder.displayImage(avatarView, ad.getPicUrl(), ad.getPicUrl().getUrlBySize(avatarSize, ImageUrlBuilder.PicType.HEADER),
                        R.drawable.icon_default_avatar_110, avatarSize, avatarSize);
                // Shows the first two followed games. A slot without a game becomes invisible but
                // keeps its space; for example, one followed game fills slot 0 and hides slot 1.
                for (int index = 0, size = 2; index < size; index++) {
                    if (ad.getFollowGameList() == null || ad.getFollowGameList().size() - 1 < index) {
                        gameIcons[index].setVisibility(View.INVISIBLE);
                    } else {
                        gameIcons[index].setVisibility(View.VISIBLE);
                        PicUrl url = ((Game) ad.getFollowGameList().get(index)).getGIconPicUrl();
                        ImageUrlBuilder.displayImage(gameIcons[index], url, url.getUrlBySize(iconSize, ImageUrlBuilder.PicType.GONGLIE),
                                R.drawable.img_default, iconSize, iconSize);
                    }
                }
                sexView.setVisibility(View.VISIBLE);
                // Sex 1 shows the boy icon, 0 the girl icon, and any other value hides the icon.
                if (ad.getSex() == 1) {
                    sexView.setImageResource(R.drawable.boy);
                } else if (ad.getSex() == 0) {
                    sexView.setImageResource(R.drawable.girl);
                } else {
                    sexView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(ad.getManifesto())) {
                    manifestoView.setVisibility(View.VISIBLE);
                    manifestoView.setText(ad.getManifesto());
                } else {
                    manifestoView.setVisibility(View.GONE);
                }

                // 是最后一条就去掉分割线
                if (position == list.size() - 1) {
                    dividerView.setVisibility(View.INVISIBLE);
                } else {
                    dividerView.setVisibility(View.VISIBLE);
                }

            }

            /**
             * Must run before bind, since bind writes to these views. Corner radii are set once
             * here, not on every bind.
             */
            void findViews(View v) {
                this.avatarView = (ScaleImageView) v.findViewById(R.id.nearby_head_iv);
                this.sexView = (ImageView) v.findViewById(R.id.nearby_sex_iv);
                this.gameIcons[0] = (ScaleImageView) v.findViewById(R.id.ioc1_iv);
                this.gameIcons[1] = (ScaleImageView) v.findViewById(R.id.ioc2_iv);
                this.avatarView.setCornerRadius(ScreenUtil.dipToPxFloat(5.0F));
                this.gameIcons[0].setCornerRadius(ScreenUtil.dipToPxFloat(2.5F));
                this.gameIcons[1].setCornerRadius(ScreenUtil.dipToPxFloat(2.5F));
                this.nameView = (TextView) v.findViewById(R.id.nearby_name_tv);
                this.manifestoView = (TextView) v.findViewById(R.id.manifesto_tv);
                this.dividerView = v.findViewById(R.id.list_divider);
                this.plusvView = (ImageView) v.findViewById(R.id.plusv_iv);
            }
        }
    }
}
