/*
 * Shows a paged list of Post items for one game id and keeps that list in step with EventBus
 * events posted elsewhere. Every fetch goes through getTieba: onCreate calls it with type 0,
 * pull-down with type 1, and pull-up with type 2 plus the tid of the last loaded item as a cursor.
 * Its callback sends results to the refresh or load-more handlers. The adapter's list is the
 * shared state: fetch handlers replace it or append to it, and each onEventMainThread handler
 * finds an item by tid and edits or removes it in place before redrawing. EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.adapers.TiebaAdapter;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBCommentCount;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTComment;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTiezi;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziElite;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBUpdateET;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBZanTiezi;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.community.models.PostBar;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.GsonFactory;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;

import de.greenrobot.event.EventBus;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AuxiliaryToolTieziActivity extends BaseXListViewActivity<Post> {
    private final String TAG = "AuxiliaryToolTieziActivity";
    /**
     * Game id read from the "gId" extra, defaulting to 0, and passed unchanged to every fetch.
     */
    private int gId;
    /**
     * Created in bindData; setListener dereferences it, so it must exist before listeners are
     * attached.
     */
    TiebaAdapter adapter;

    /**
     * All arguments go straight to fetchPostBars. Every caller passes limit 20, which matches the
     * page-size check in handleLoadMoreTiebaSuccess.
     */
    private void getTieba(int type, int gId, String title, int tid, int limit, int sort, int emotion_on) {
        ApiRequests.fetchPostBars(this, isTypeRefresh(type), gId, title, tid, limit, sort, emotion_on, new JsonCallback<LzyResponse<PostBar>>(GsonFactory.createPostGson()) {
            @Override
            public void onCacheSuccess(LzyResponse<PostBar> postBar, Call call) {
                // Cached data is applied only when isTypeInit accepts the type; for other fetches
                // the cache callback leaves the list untouched.
                if (isTypeInit(type)) {
                    adapter.setData(postBar.getData().getPostList());
                    getRefreshListView().resetFooterState();
                }
            }

            @Override
            public void onSuccess(LzyResponse<PostBar> postBar, Call call, Response response) {
                // A refresh replaces the whole list, while any other type appends the page to the
                // items already shown.
                if (isTypeRefresh(type)) {
                    handleRefreshTiebaSuccess(postBar.getData());
                } else {
                    handleLoadMoreTiebaSuccess(postBar.getData());
                }
            }

            @Override
            public void onFailure(LzyResponse<PostBar> postBar, Call call, Response response) {
                // A refresh failure goes to fail(). A load-more failure shows the server's desc,
                // or the generic network tip when no response object was parsed.
                if (isTypeRefresh(type)) {
                    fail();
                } else {
                    handleLoadMoreTiebaFail(postBar != null ? postBar.getDesc() : AppInfoUtil.getString(R.string.net_error_tips));
                }
            }
        });
    }

    /**
     * Same as the four-argument overload with an empty "title" extra.
     */
    public static void startToMe(Context c, int gId, String gName) {
        startToMe(c, gId, gName, "");
    }

    /**
     * The "gId" key must match the key read in getIntentData, or the list is fetched with game id
     * 0.
     */
    public static void startToMe(Context c, int gId, String gName, String postBar) {
        Intent intent = new Intent(c, AuxiliaryToolTieziActivity.class);
        intent.putExtra("gId", gId);
        intent.putExtra("gName", gName);
        intent.putExtra("title", postBar);
        c.startActivity(intent);
    }

    @Override
    protected void bindData() {
        // The adapter starts with null data and is handed to the base class before super.bindData
        // runs.
        adapter = new TiebaAdapter(getContext(), null, 0);
        adapter.setListView(getRefreshListView());
        setAdapter(adapter);
        super.bindData();
        getRefreshListView().setDivider(null);
    }

    @Override
    protected void findView() {
        super.findView();
        // The right image is the help icon, and its click is handled by handleRightButtonClicked.
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        setTitleBarTitle(AppInfoUtil.getString(R.string.auxiliary_tools));
        mTitleBar.setRightImage(R.drawable.top_icon_help);
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.community_game_auxiliary_tool_page);
    }

    @Override
    protected void getIntentData(Intent data) {
        super.getIntentData(data);
        gId = data.getIntExtra("gId", 0);
    }

    /**
     * Ends the loading state with complete() and shows desc as a toast, without changing the
     * loaded items.
     */
    public void handleLoadMoreTiebaFail(String desc) {
        complete();
        ToastUtils.showToast(getContext(), desc);
    }

    /**
     * A page shorter than the 20 requested marks the end. For example, 13 returned items switch
     * the footer to its no-more text, while a full page of 20 leaves paging open for the next
     * pull-up.
     */
    public void handleLoadMoreTiebaSuccess(PostBar postBarInfo) {
        adapter.getData().addAll(postBarInfo.getPostList());
        adapter.notifyDataSetChanged();
        if (postBarInfo.getPostList().size() < 20) {
            getRefreshListView().setFooterNoMoreText(true);
        }
        succeed();
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // Row clicks open the article page for the item's tid, with the other four arguments set
        // to 0.
        Post tiezi = (Post) adapter.getItem(position);
        WebSubjectArticleActivity.startToMe(getContext(), tiezi.getTid(), 0, 0, 0, 0);
    }

    /**
     * Resetting the footer clears any earlier no-more state, so paging can resume after a refresh.
     */
    public void handleRefreshTiebaSuccess(PostBar postBarInfo) {
        adapter.setData(postBarInfo.getPostList());
        getRefreshListView().resetFooterState();
        succeed();
    }

    @Override
    protected void handleRightButtonClicked() {
        showCommonDialog(AppInfoUtil.getString(R.string.hint_scan), AppInfoUtil.getString(R.string.know), null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auxiliary_tool);
        // Initial load with type 0, no title, tid 0 as no cursor, limit 20, sort 1 and emotion_on
        // 0; gId must already be set from the intent.
        getTieba(0, gId, null, 0, 20, 1, 0);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up the item by tid. A result of -1 means the item isn't loaded, so the event is
     * ignored. Otherwise the count and flag are taken as absolute values.
     */
    public void onEventMainThread(EBCommentCount event) {
        List<Post> tieziList = getAdapter().getData();
        int position = TiebaControlUtil.getTieziIndexByTid(tieziList,
                event.tId);
        if (position != -1) {
            int count = event.count;
            int isMyComment = event.isMyComment;
            tieziList.get(position).setCommented(isMyComment);
            tieziList.get(position).setCommentNum(count);

            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Decrements the stored count by one, e.g. 5 becomes 4, and overwrites the commented flag with
     * the event's value.
     */
    public void onEventMainThread(EBDelTComment event) {
        List<Post> tiezi = getAdapter().getData();
        int tid = event.tId;
        int isMyComment = event.isMyComment;

        int position = TiebaControlUtil.getTieziIndexByTid(tiezi, tid);
        if (position != -1) {
            tiezi.get(position).setCommentNum(tiezi.get(position).getCommentNum() - 1);
            tiezi.get(position).setCommented(isMyComment);

            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Removes the matching item from the adapter's own list, so a later load-more pages from the
     * new last item.
     */
    public void onEventMainThread(EBDelTiezi event) {
        List<Post> tiezi = getAdapter().getData();
        int position = TiebaControlUtil.getTieziIndexByTid(tiezi, event.tId);
        if (position != -1) {
            tiezi.remove(position);
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Sets both elite fields and redraws only that row through updateView instead of refreshing
     * the whole list.
     */
    public void onEventMainThread(EBTieziElite event) {
        int tId = event.tId;
        String et = event.elite;
        int id = event.id;

        int position = -1;
        List<Post> tiezi = adapter.getData();
        position = TiebaControlUtil.getTieziIndexByTid(tiezi, tId);
        if (position != -1) {
            tiezi.get(position).setElite(et);
            tiezi.get(position).setEliteId(id);

            adapter.updateView(position, 2);
        }
    }

    /**
     * Scans every loaded item rather than stopping at the first match, renaming each one whose
     * elite equals oldName and redrawing that row.
     */
    public void onEventMainThread(EBUpdateET event) {
        String name = event.name;
        String oldName = event.oldName;

        int size;
        List<Post> data = adapter.getData();
        size = data.size();
        for (int i = 0; i < size; i++) {
            Post tiezi = data.get(i);
            if (tiezi.getElite().equals(oldName)) {
                tiezi.setElite(name);
                adapter.updateView(i, 2);
            }
        }
    }

    /**
     * Favour state and count are copied from the event as absolute values, not incremented.
     */
    public void onEventMainThread(EBZanTiezi event) {
        List<Post> tieziList = getAdapter().getData();
        int tId = event.tId;
        int zan = event.favor;
        int zanNum = event.favorCount;

        int tPosition = TiebaControlUtil.getTieziIndexByTid(tieziList, tId);
        if (tPosition != -1) {
            tieziList.get(tPosition).setFavour(zan);
            tieziList.get(tPosition).setFavourNum(zanNum);

            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected String promptNoData() {
        return "暂无辅助工具";
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        // Type 1 with tid 0 restarts from the first page.
        getTieba(1, gId, null, 0, 20, 1, 0);
    }

    @Override
    protected void pullUpToLoadMore() {
        // With no items there is no last tid to page from, so the pull-up just completes.
        if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
            complete();
        } else {
            super.pullUpToLoadMore();
            int size = adapter.getData().size();
            // The cursor is the tid of the last loaded item. If it is 4711, the next request asks
            // for items after 4711.
            int tId = adapter.getData().get(size - 1).getTid();
            getTieba(2, gId, null, tId, 20, 1, 0);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        // This listener serves clicks on child views inside a row, separate from the whole-row
        // handling in handleOnItemClickListener.
        adapter.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Post tiezi = (Post) adapter.getItem(position);

            switch (view.getId()) {
                case R.id.head_portrait_iv:
                case R.id.user_nickname_tv: {
                    // Avatar and nickname clicks open the author's profile, except for items whose
                    // author uid equals TIEBAHELPER_UID.
                    if (tiezi.getAuthorUid() != TiebaControlUtil.TIEBAHELPER_UID) {
                        VisitUserActivity.startVisitUser(getContext(), tiezi.getAuthorUid(),
                                tiezi.getAuthorNickname(), tiezi.getAuthorAvatar());
                    }
                }
                break;
            }
        }
    };
}
