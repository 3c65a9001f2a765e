/*
 * Shows plugin-tool posts as a sectioned list with up to two sections: posts for the games the
 * user follows (gameType 0), then posts for other games (gameType 1). A pull-down refresh always
 * fetches the followed-games section first. When that page comes back short, a second request
 * fetches the first page of other games. Every response goes through loadPluginTiezi, which routes
 * it to one of four handlers by a type code. Those handlers and the delete-event callback all
 * change the shared tieziCategories list and the two category fields, then notify the adapter.
 * loadType decides which section the next pull-up continues.
 */
package com.zallarix.ccplayer.servicemodules.community.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.activities.SearchAuxiliaryToolTieziActivity;
import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.community.adapers.CategoryBaseAdapter;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTiezi;
import com.zallarix.ccplayer.servicemodules.community.models.Category;
import com.zallarix.ccplayer.servicemodules.community.models.PluginToolTiezi;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;

public class AuxiliaryToolFragment extends BaseXListViewFragment<PluginToolTiezi> {

    /**
     * Page size for every request. A page with fewer than 20 posts is treated as the last page of
     * its section.
     */
    public static final int REFRESH_LOAD_COUNT = 20;

    // 0：我关注的游戏，1：其他游戏
    private int loadType = 0;
    /**
     * Holds tieziCategories by reference, so handlers change that list in place and then call
     * notifyDataSetChanged.
     */
    private AuxiliaryTieziAdapter auxiliaryTieziAdapter;
    private TextView searchTv;
    /**
     * Null until a followed-games page with at least one post arrives. A network first page resets
     * it to null before rebuilding.
     */
    private Category<PluginToolTiezi> myGameCategory;
    /**
     * Null until the first other-games page with at least one post arrives. It is reset together
     * with myGameCategory.
     */
    private Category<PluginToolTiezi> otherGameCategory;

    /**
     * Section order comes from insertion order: followed games is added first on a first page, and
     * other games is appended after it.
     */
    private ArrayList<Category<PluginToolTiezi>> tieziCategories = new ArrayList<Category<PluginToolTiezi>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_all_auxiliary_tool, container, false);
    }

    @Override
    protected void bindData() {
        super.bindData();
        auxiliaryTieziAdapter = new AuxiliaryTieziAdapter(getActivity(), tieziCategories);

        // The refresh is posted 100 ms later instead of running inline during binding.
        TaskManager.runUIDelayed(new Runnable() {
            @Override
            public void run() {
                getRefreshListView().autoRefresh(true);
            }
        }, 100);
    }

    @Override
    public void findView(View view) {
        super.findView(view);
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE,
                TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        mTitleBar.hideLeftImage();
        setTitleBarTitle(HomeTabManager.getInstance().getTabTitle(this));
        mTitleBar.setRightImage(R.drawable.top_icon_help);

        searchTv = (TextView) view.findViewById(R.id.search_tips_tv);

        getRefreshListView().setDivider(null);
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        super.handleOnItemClickListener(parent, view, position, id);
        if (getActivity() == null) {
            return;
        }
        if (position < 0) {
            return;
        }
        Object object = auxiliaryTieziAdapter.getItem(position);
        if (object != null && object instanceof PluginToolTiezi) {
            PluginToolTiezi tiezi = (PluginToolTiezi) object;
            WebSubjectArticleActivity.startToMe(getActivity(), tiezi.getTieziId(), 0, 0, 0, 0);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAuxiliaryToolTieziActivity.startToMe(getContext());
            }
        });
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        int requestType = 1;
        if (mIsFragmentInit) {
            mIsFragmentInit = false;
            requestType = 0;
        }
        loadPluginTiezi(requestType, 0, 0, REFRESH_LOAD_COUNT, 0, null);
    }

    @Override
    protected String promptNoData() {
        return "暂无辅助工具";
    }

    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        if (loadType == 0) {
            if (myGameCategory == null) {
                complete();
            } else {
                List<PluginToolTiezi> tieziList = myGameCategory.getCategoryItemList();
                if (tieziList == null || tieziList.size() == 0) {
                    complete();
                } else {
                    loadPluginTiezi(2, 1,
                            tieziList.get(tieziList.size() - 1).getTieziId(),
                            REFRESH_LOAD_COUNT, 0, null);
                }
            }
        } else {
            if (otherGameCategory == null) {
                complete();
            } else {
                List<PluginToolTiezi> tieziList = otherGameCategory.getCategoryItemList();
                if (tieziList == null || tieziList.size() == 0) {
                    complete();
                } else {
                    loadPluginTiezi(2, 3,
                            tieziList.get(tieziList.size() - 1).getTieziId(),
                            REFRESH_LOAD_COUNT, 1, null);
                }
            }
        }
    }

    /**
     * 加载辅助工具贴子列表
     *
     * @param requestType
     *            请求类型
     * @param type
     *            请求成功后的处理方式
     * @param lastTieziId
     *            最后一个贴子的id, 加载更多时传值
     */
    private void loadPluginTiezi(final int requestType, final int type, int lastTieziId, int cnt,
            int gameType, String keyWord) {
        // requestType 0 is passed as true to the API call. type picks the handler: 0 is the first
        // followed-games page, 1 is more followed games, 2 is the first other-games page, and 3 is
        // more other games.
        ApiRequests.fetchPluginTiezi(this, requestType == 0, lastTieziId, cnt, gameType, keyWord,
                new JsonCallback<LzyResponse<ArrayList<PluginToolTiezi>>>() {
                    @Override
                    public LzyResponse<ArrayList<PluginToolTiezi>> convertSuccess(Response response)
                            throws JSONException {
                        LzyResponse<ArrayList<PluginToolTiezi>> lzyResponse = super.convertSuccess(response);
                        // Each parsed post's plugin state is refreshed while the response is
                        // converted, so the handlers receive posts already refreshed.
                        updatePluginState(lzyResponse.getData());
                        return lzyResponse;
                    }

                    @Override
                    public void onCacheSuccess(LzyResponse<ArrayList<PluginToolTiezi>> response, Call call) {
                        // A cached result is shown only when BaseXListViewActivity.isTypeInit
                        // accepts the request type. It always goes to the followed-games handler
                        // with fromCache true.
                        if (BaseXListViewActivity.isTypeInit(requestType)) {
                            handleGetMyGamePluginSuccess(response.getData(), true);
                        }
                    }

                    @Override
                    public void onFailure(LzyResponse<ArrayList<PluginToolTiezi>> rsp, Call call, Response response) {
                        // Any failure ends the refresh or load through fail(), whichever type was
                        // requested.
                        fail();
                    }

                    @Override
                    public void onSuccess(LzyResponse<ArrayList<PluginToolTiezi>> response, Call call,
                            Response httpResponse) {
                        switch (type) {
                            case 0:
                                handleGetMyGamePluginSuccess(response.getData(), false);
                                break;
                            case 1:
                                handleGetMoreGamePluginSuccess(response.getData());
                                break;
                            case 2:
                                handleGetOtherGamePluginTieziSuccess(response.getData());
                                break;
                            case 3:
                                getMoreOtherGamePluginTieziSuccess(response.getData());
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    final void updatePluginState(ArrayList<PluginToolTiezi> list) {
        // Calls refreshPluginState on every post in the list, in order.
        for (PluginToolTiezi tiezi: list) {
            tiezi.refreshPluginState();
        }
    }

    /**
     * 处理获取游戏插件帖子列表成功
     *
     * @param datas
     *            游戏插件帖子列表
     * @param fromCache
     *            数据是否来自缓存
     */
    public void handleGetMyGamePluginSuccess(List<PluginToolTiezi> datas, boolean fromCache) {
        // A network result first empties both sections and points loadType back to followed games.
        // This keeps the later addition from duplicating sections.
        if (!fromCache) {
            tieziCategories.clear();
            myGameCategory = null;
            otherGameCategory = null;
            loadType = 0;
            auxiliaryTieziAdapter.notifyDataSetChanged();
        }
        if (datas.size() > 0) {
            // Cached data clears the list only when it is non-empty. An empty cached result leaves
            // the categories shown earlier in place.
            tieziCategories.clear();

            myGameCategory = new Category<PluginToolTiezi>("我关注的游戏辅助工具", datas);
            tieziCategories.add(myGameCategory);

            // The adapter is attached only once there is something to show. The search entry
            // becomes visible at the same moment.
            getRefreshListView().setAdapter(auxiliaryTieziAdapter);
            searchTv.setVisibility(View.VISIBLE);
        }
        // A short network page chains the first other-games request. For example, 7 posts build a
        // followed-games section of 7 and then call loadPluginTiezi(1, 2, 0, 20, 1, null). Cached
        // data or a full page of 20 finishes with succeed().
        if (fromCache || datas.size() >= REFRESH_LOAD_COUNT) {
            succeed();
        } else {
            loadPluginTiezi(1, 2, 0, REFRESH_LOAD_COUNT, 1, null);
        }
        // Pull-up loading is enabled after either outcome.
        getRefreshListView().setPullLoadEnable(true);
    }

    /**
     * 处理获取游戏插件帖子列表成功(其他游戏)
     *
     * @param datas
     *            游戏插件帖子列表
     */
    public void handleGetOtherGamePluginTieziSuccess(List<PluginToolTiezi> datas) {
        // A non-empty page appends the other-games section after any followed-games section.
        // loadType then switches to 1, so pull-up continues other games.
        if (datas.size() > 0) {
            otherGameCategory = new Category<PluginToolTiezi>("其他游戏的辅助工具", datas);
            tieziCategories.add(otherGameCategory);

            // Size 1 means followed games was empty, so the adapter has not been attached yet and
            // the search entry is still hidden.
            if (tieziCategories.size() == 1) {
                getRefreshListView().setAdapter(auxiliaryTieziAdapter);
                searchTv.setVisibility(View.VISIBLE);
            }
            auxiliaryTieziAdapter.notifyDataSetChanged();
            loadType = 1;
        }

        // Both sections empty hides the search entry. succeed() still runs, so the no-data prompt
        // can apply.
        if (tieziCategories.size() == 0) {
            searchTv.setVisibility(View.GONE);
        }

        succeed();
    }

    /**
     * 处理获取更多游戏插件帖子列表成功(其他游戏)
     *
     * @param datas
     *            游戏插件帖子列表
     */
    public void getMoreOtherGamePluginTieziSuccess(List<PluginToolTiezi> datas) {
        if (otherGameCategory != null) {
            // New posts go into the same list object the adapter reads. With no section, nothing
            // is appended, but the adapter is still notified.
            otherGameCategory.getCategoryItemList().addAll(datas);
        }

        auxiliaryTieziAdapter.notifyDataSetChanged();

        // A short page shows the footer's no-more text. No further section follows other games.
        if (datas.size() < REFRESH_LOAD_COUNT) {
            getRefreshListView().setFooterNoMoreText(true);
        }
        succeed();
    }

    /**
     * 处理获取更多游戏插件帖子列表成功
     *
     * @param datas
     *            游戏插件帖子列表
     */
    public void handleGetMoreGamePluginSuccess(List<PluginToolTiezi> datas) {
        if (myGameCategory != null) {
            // Appends the next page to the followed-games list in place.
            myGameCategory.getCategoryItemList().addAll(datas);
        }

        auxiliaryTieziAdapter.notifyDataSetChanged();

        // A short page ends my games, so the next request loads the first page of other games
        // with type 2, which adds the other-games category.
        if (datas.size() < REFRESH_LOAD_COUNT) {
            loadPluginTiezi(2, 2, 0, REFRESH_LOAD_COUNT, 1, null);
        } else {
            succeed();
        }
    }

    @Override
    public void handleRightButtonClicked() {
        showCommonDialog(AppInfoUtil.getString(R.string.hint_scan), null, null, null,
                AppInfoUtil.getString(R.string.know), null);
    }

    /**
     * CategoryBaseAdapter lays the categories out as one list. Each category's title row is built
     * by getCategoryItemView and each post row by getItemView.
     */
    public static class AuxiliaryTieziAdapter extends CategoryBaseAdapter<PluginToolTiezi> {

        AuxiliaryTieziAdapter(Context context, List<Category<PluginToolTiezi>> categories) {
            super(context, categories);
        }

        @Override
        public View getCategoryItemView(int section, View convertView, ViewGroup parent) {
            // A tag keyed by the layout id marks the kind of a recycled row. A post row without
            // this tag is inflated anew instead of being reused as a header.
            if (convertView == null || convertView.getTag(R.layout.item_label_header) == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_label_header, parent, false);
                convertView.setTag(R.layout.item_label_header, 1);
            }
            String title = (String) getItem(section);
            TextView mLabelTypeTx = (TextView) convertView.findViewById(R.id.label_type_tv);
            mLabelTypeTx.setText(title);
            return convertView;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The same layout-keyed tag check keeps header rows from being reused as post rows.
            // The holder is kept under the view's default tag.
            if (convertView == null || convertView.getTag(R.layout.auxiliarytool_tiezi_item_layout) == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.auxiliarytool_tiezi_item_layout, parent, false);
                convertView.setTag(R.layout.auxiliarytool_tiezi_item_layout, 1);
                viewHolder = new ViewHolder();
                viewHolder.findView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.setViewContent(position);
            viewHolder.setListener(position);
            return convertView;
        }

        public class ViewHolder {

            private ScaleImageView headPortraitIv;
            private TextView userNicknameTv;
            private TextView timeTv;
            private TextView tiebaTv;
            private ImageView pluginIv;
            public TextView titleTv;
            public View       divider;

            public void findView(View contentView) {
                headPortraitIv = (ScaleImageView) contentView.findViewById(R.id.head_portrait_iv);
                headPortraitIv.setPressEnabled(true);
                userNicknameTv = (TextView) contentView.findViewById(R.id.user_nickname_tv);
                timeTv = (TextView) contentView.findViewById(R.id.time_tv);
                tiebaTv = (TextView) contentView.findViewById(R.id.tieba_tv);
                pluginIv = (ImageView) contentView.findViewById(R.id.plugin_iv);
                titleTv = (TextView) contentView.findViewById(R.id.tiezi_title);
                divider = contentView.findViewById(R.id.divider);
            }

            public void setViewContent(int position) {
                // Binds one post. The avatar loads only when a picture URL exists. The helper
                // account's nickname gets its own colour. The game label is hidden when the name
                // is empty. The divider is made invisible on the last post of a category.
                PluginToolTiezi tiezi = (PluginToolTiezi) getItem(position);
                PicUrl pic = tiezi.getAuthorAvatarPicUrl();
                if (pic != null) {
                    ImageUrlBuilder.displayImage(headPortraitIv, pic, tiezi.getInitUrlHead(), R.drawable.icon_default_avatar_110, ImageUrlBuilder.SMALL_AVATAR_SIZE);
                }

                if (tiezi.getAuthorUid() == TiebaControlUtil.TIEBAHELPER_UID) {
                    userNicknameTv.setTextColor(ContextCompat.getColor(context, R.color.tieba_helper_name_color));
                } else {
                    userNicknameTv.setTextColor(ContextCompat.getColor(context, R.color.user_name_text));
                }
                userNicknameTv.setText(tiezi.getAuthorNickname());
                timeTv.setText(TimeUtil.formatDateWithinMonth(tiezi.getCreateTime()));
                if (TextUtils.isEmpty(tiezi.getDestGName())) {
                    tiebaTv.setVisibility(View.GONE);
                } else {
                    tiebaTv.setVisibility(View.VISIBLE);
                    tiebaTv.setText(tiezi.getDestGName());
                }
                pluginIv.setVisibility(tiezi.isHasPlugin() ? View.VISIBLE : View.GONE);
                titleTv.setText(tiezi.getTitle());
                divider.setVisibility(isCategoryLastIndex(position) ? View.INVISIBLE : View.VISIBLE);
            }

            public void setListener(final int position) {
                // The listener reads the post again at click time from the position bound now.
                // Clicks on the avatar or nickname open the author's profile, except for the
                // helper account.
                View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.head_portrait_iv:
                            case R.id.user_nickname_tv:
                                PluginToolTiezi tiezi = (PluginToolTiezi) getItem(position);
                                if (tiezi.getAuthorUid() != TiebaControlUtil.TIEBAHELPER_UID) {
                                    VisitUserActivity.startVisitUser(v.getContext(),
                                            tiezi.getAuthorUid(), tiezi.getAuthorNickname(), tiezi.getAuthorAvatar());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                // Both the avatar and the nickname share one listener, which tells them apart by
                // view id.
                headPortraitIv.setOnClickListener(onClickListener);
                userNicknameTv.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here and unregistration in onDestroy bound the time delete events are
        // received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes the deleted post by id, searching followed games first from the end. A match there
     * skips the other-games search. A section left empty is removed, and loadType points at the
     * other section. For example, deleting the only followed-games post drops that section and
     * sets loadType to 1.
     */
    public void onEventMainThread(EBDelTiezi eb) {
        boolean isFindItem = false;

        int tId = eb.tId;

        if (myGameCategory != null) {
            List<PluginToolTiezi> tieziList = myGameCategory.getCategoryItemList();
            for (int i = tieziList.size() - 1; i >= 0; i--) {
                PluginToolTiezi item = tieziList.get(i);
                if (item.getTieziId() == tId) {
                    isFindItem = true;
                    tieziList.remove(i);
                    break;
                }
            }
            if (tieziList.size() == 0 && tieziCategories != null) {
                tieziCategories.remove(myGameCategory);
                loadType = 1;
            }
            if (auxiliaryTieziAdapter != null) {
                auxiliaryTieziAdapter.notifyDataSetChanged();
            }
        }

        // Searches other games only when followed games had no match or does not exist.
        if (!isFindItem && otherGameCategory != null) {
            List<PluginToolTiezi> tieziList = otherGameCategory.getCategoryItemList();
            for (int i = tieziList.size() - 1; i >= 0; i--) {
                PluginToolTiezi item = tieziList.get(i);
                if (item.getTieziId() == tId) {
                    tieziList.remove(i);
                    break;
                }
            }
            // An emptied other-games section is removed, and pull-up goes back to followed games.
            if (tieziList.size() == 0 && tieziCategories != null) {
                tieziCategories.remove(otherGameCategory);
                loadType = 0;
            }
            if (auxiliaryTieziAdapter != null) {
                auxiliaryTieziAdapter.notifyDataSetChanged();
            }
        }
    }
}
