/*
 * Shows one community's posts in a pull-to-refresh list. It requests pages through ApiRequests and
 * receives the results, and later edits to posts, as EventBus events on the main thread. mPostList
 * is the list the TiebaAdapter is built on, so most handlers change it in place and then notify
 * the adapter. Posts that failed to send or were flagged are read from the local cache and put at
 * the top. publishTiezi records each post in the account's posting-posts map and hands it to
 * UploadManager, whose callback updates the cache and broadcasts an EBTieziPosted event.
 */
package com.zallarix.ccplayer.servicemodules.community.fragments;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.BaseXListViewFragment;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.activities.WebSubjectArticleActivity;
import com.zallarix.ccplayer.servicemodules.community.adapers.TiebaAdapter;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTComment;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTiezi;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBGetTieziListResult;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBNotExist;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziElite;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziPosted;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziReaded;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTopTieziListRefresh;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBZanTiezi;
import com.zallarix.ccplayer.servicemodules.community.models.Community;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.community.models.TieziCache;
import com.zallarix.ccplayer.servicemodules.dao.TieziCacheDao;
import com.zallarix.ccplayer.servicemodules.home.fragments.ListToTopable;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.AppLogger;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.util.sendsystem.UploadCallback;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.widget.headerViewPager.scroll.HeaderScrollable;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.SimpleResponse;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllTieziFragment extends BaseXListViewFragment<Post> implements BaseActivity.HandlerProvider, ListToTopable, HeaderScrollable {

    /**
     * Last community loaded or handed in; if it is set when bindData runs, its posts are shown
     * without a network refresh.
     */
    private Community mCommunity;
    /**
     * Cached posts in the failed or sensitive state; addPostFailTiezi replaces the whole list, and
     * postedTiezi adds or drops single posts as their send result arrives.
     */
    private List<Post> mPostFailPosts = new ArrayList<>();
    /**
     * List given to TiebaAdapter in bindData; handlers clear and refill this same instance, then
     * only notify the adapter built on it.
     */
    private List<Post> mPostList = new ArrayList<>();

    /**
     * One callback shared by every upload; it holds the fragment weakly, so an upload that ends
     * after the fragment is gone changes nothing.
     */
    private PublishTieziListener publishTieziListener = new PublishTieziListener(this);

    /**
     * Community id from the "gId" argument; it keys fetches, cache queries and the read-post
     * record.
     */
    protected int gId;
    protected String gName;

    /**
     * Handles taps on child views inside a row (avatar, nickname, send state), kept apart from
     * handleOnItemClickListener and attached to the adapter in setListener.
     */
    AdapterView.OnItemClickListener onItemClickListener = new TieziItemClickListener(this);

    /**
     * 发帖失败重新发帖
     */
    private void sendPostFailTiezi() {
        // A post whose db id is still a key in the account's posting-posts map already has an
        // upload running, so it is only shown as posting. Any other post is uploaded again, and
        // publishTiezi adds it to that map.
        for (int i = 0; i < mPostFailPosts.size(); i++) {
            if (AppContext.getInstance().getAccount().getPostingPosts().indexOfKey(mPostFailPosts.get(i).getDbId()) >= 0) {
                mPostFailPosts.get(i).setStatus(Post.Status.POSTING);   // 避免重复发帖
            } else {
                publishTiezi(mPostFailPosts.get(i));
            }
        }
    }

    /**
     * 把发帖失败的帖子添加到最前面
     */
    public void addPostFailTiezi() {
        // Replaces the failure list with this community's failed or sensitive posts taken from the
        // cache.
        mPostFailPosts = TieziCache.getTieziFromCache(TieziCacheDao.queryFailedOrSensitive(gId));
        // Nothing is added when the cache gives null or no adapter exists yet.
        if (mPostFailPosts == null || getAdapter() == null) {
            return;
        }

        List<Post> list = getAdapter().getData();
        if (list == null) {
            list = new ArrayList<>();
            getAdapter().setData(list);
        }

        // Each cached post is compared with every loaded post by sendKey. A match means the server
        // already holds it, so its cache row is marked POSTED with the server tid and its index is
        // queued for removal. Example: cached [A, B] with B's sendKey in the list gives
        // deletePosition [1].
        List<Integer> deletePosition = new ArrayList<>();
        for (int i = 0; i < mPostFailPosts.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                //如果已存在，在数据库中标记为已发送，记录在deletePosition，后期删除
                if (mPostFailPosts.get(i).getSendKey().equals(list.get(j).getSendKey())) {
                    TieziCacheDao.updateState(mPostFailPosts.get(i).getDbId(), Post.Status.POSTED, list.get(j).getTid());
                    deletePosition.add(i);
                }
            }
        }
        // Indices are removed from last to first so earlier ones stay valid; for deletePosition
        // [0, 2], index 2 goes before 0. Each removed post also leaves the posting-posts map.
        for (int i = deletePosition.size() - 1; i >= 0; i--) {
            int positon = deletePosition.get(i);
            int uniqueId = mPostFailPosts.get(positon).getDbId();
            // positon is an int, so this removes by index, not by object.
            mPostFailPosts.remove(positon);
            if (AppContext.getInstance().getAccount().getPostingPosts().indexOfKey(uniqueId) >= 0) {
                AppContext.getInstance().getAccount().getPostingPosts().remove(uniqueId);
            }
        }
        // Resending first sets the posts' statuses; the ones left are then put at the head of the
        // adapter's data so they show above the fetched posts.
        sendPostFailTiezi();
        getAdapter().getData().addAll(0, mPostFailPosts);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Builds the adapter on mPostList, then either shows the preset community's posts plus cached
     * failures, or starts a network refresh when none was set. The pull gesture is switched off at
     * the end.
     */
    @Override
    protected void bindData() {
        getRefreshListView().setAutoLoadEnable(true);
        getRefreshListView().setDivider(null);
        TiebaAdapter adapter = new TiebaAdapter(getActivity(), mPostList, swiftMode);
        adapter.setListView(getRefreshListView());
        setAdapter(adapter);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(getClassSimpleName(), "GameFragment bindData fragment = " + AllTieziFragment.this);
        }
        super.bindData();
        if (mCommunity != null) {
            mPostList.clear();
            mPostList.addAll(mCommunity.getPostList());
            getAdapter().notifyDataSetChanged();
            addPostFailTiezi();
        } else {
            pullDownToRefresh();
        }
        setPullRefreshEnable(false);
    }

    /**
     * Mode given to TiebaAdapter when it is built; changeMode switches an adapter that already
     * exists.
     */
    protected int swiftMode;

    public void changeMode(int mode) {
        BaseListAdapter<Post> adapter = getAdapter();
        // Does nothing until bindData has set a TiebaAdapter.
        if (adapter != null && adapter instanceof TiebaAdapter) {
            ((TiebaAdapter) adapter).changeMode(mode);
        }
    }


    public void clickBottomRefresh() {
        getRefreshListView().autoRefresh(true);
        getRefreshListView().smoothScrollToPosition(0);
    }

    @Override
    public void listDownGlide() {
        super.listDownGlide();
        // Shows the parent's bottom refresh bar once the last visible position reaches
        // REFRESH_LOAD_MAX_NUM (20). The cast needs this fragment to live inside a GameFragment.
        int lastPosition = getRefreshListView().getLastVisiblePosition();
        if (lastPosition >= REFRESH_LOAD_MAX_NUM) {
            ((GameFragment) getParentFragment()).showBottomRefreshLy();
        }
    }

    /**
     * Page size sent with every fetch, and also the scroll position that reveals the bottom
     * refresh bar.
     */
    public static final int REFRESH_LOAD_MAX_NUM = 20;

    @Override
    public void listUpGlide() {
        super.listUpGlide();
        ((GameFragment) getParentFragment()).hideBottomRefreshLy();
    }

    @Override
    public void findView(View view) {
        super.findView(view);
    }

    /**
     * Puts a newly written post at the top and uploads it. Nothing happens for a null post.
     */
    public void createTiezi(Post post) {
        if (post == null || mPostList == null) {
            return;
        }
        // A re-edited post replaces its sensitive copy with the same db id, so it appears once.
        if (post.isReEdit()) {
            for (Iterator<Post> iterator = mPostList.iterator(); iterator.hasNext(); ) {
                Post p = iterator.next();
                if (p.getStatus() == Post.Status.SENSITIVE && p.getDbId() == post.getDbId()) {
                    // The loop breaks right after removing through the list, so the iterator never
                    // advances over the changed list.
                    mPostList.remove(p);
                    break;
                }
            }
        }
        mPostList.add(0, post);
        getAdapter().setData(mPostList);

        publishTiezi(post);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; without them gId stays 0 and gName null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            gId = bundle.getInt("gId");
            gName = bundle.getString("gName");
        }
        // Registration turns on the onEventMainThread handlers; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void startTrace() {

    }

    @Override
    protected void pauseTrace() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_elite_tiezi, null);
        return rootView;
    }

    public void refreshData(int gId) {
        this.gId = gId;
        pullDownToRefresh();
    }

    /**
     * Shows the given community at once, without a fetch. The community must be non-null and the
     * adapter already bound, since both are dereferenced.
     */
    public void refreshData(int gId, Community community) {
        this.gId = gId;
        this.mCommunity = community;
        mPostList.clear();
        mPostList.addAll(mCommunity.getPostList());
        getAdapter().notifyDataSetChanged();
        addPostFailTiezi();
    }

    /**
     * Only stores the community; bindData reads it, so this must be called before the view is
     * bound.
     */
    public void setInitData(Community circleDetial) {
        this.mCommunity = circleDetial;
    }

    @Override
    protected void setListener() {
        super.setListener();
        ((TiebaAdapter) getAdapter()).setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Reports how many posts the list held when the fragment was destroyed.
        StatisticsUtil.onEventValue(getActivity(), "sq_tz_num", mPostList.size(),new String[]{getStringIfAdded(R.string.all_posts),"每次帖子加载条数"});
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        if (getParentFragment() != null)
            ((GameFragment) getParentFragment()).hideBottomRefreshLy();
        // A refresh always sends tid 0, while load-more sends the tid of the last post.
        int tid = 0;
        // The last fetch argument is 0 when the list is empty or unbound, otherwise 1.
        boolean isFirstLoad = getAdapter() == null || getAdapter().getCount() == 0;
        // Sends plugin 2 when the account's show-plugin value is 0, otherwise 0.
        int plugin = AppContext.getInstance().getAccount().getShowPlugin() == 0 ? 2 : 0;
        ApiRequests.fetchTieziList(this, gId, null, tid, REFRESH_LOAD_MAX_NUM, plugin, 12, isFirstLoad ? 0 : 1);
        StatisticsUtil.onEvent(getActivity(),"sq_update");
    }

    @Override
    protected void pullUpToLoadMore() {
        // With no posts there is no tid to page from, so complete() ends the load state at once.
        if (getAdapter() == null || getAdapter().getData() == null || getAdapter().getData().size() == 0) {
            complete();
            return;
        }
        super.pullUpToLoadMore();
        int listSize = getAdapter().getData().size();
        // The tid of the last post is the paging cursor; this request passes load type 2.
        int tid = getAdapter().getData().get(listSize - 1).getTid();
        int plugin = AppContext.getInstance().getAccount().getShowPlugin() == 0 ? 2 : 0;
        ApiRequests.fetchTieziList(this, gId, null, tid, REFRESH_LOAD_MAX_NUM, plugin, 12, 2);
    }


    public void handleRefreshFail() {
        fail();
    }

    /**
     * Replaces the list with the result, adds the cached failures again, stops the refresh, then
     * broadcasts the community's top posts. A null result returns before stopping the refresh or
     * calling succeed.
     */
    public void handleRefreshSuccess(Community result) {
        if (result == null) {
            return;
        }
        this.mCommunity = result;
        mPostList.clear();
        mPostList.addAll(mCommunity.getPostList());
        getAdapter().notifyDataSetChanged();
        addPostFailTiezi();
        getRefreshListView().stopRefresh();
        succeed();
        EventBus.getDefault().post(EBTopTieziListRefresh.getInstance(mCommunity.getTopPostList()));
    }

    public void handleLoadMoreSuccess(Community result) {
        if (result == null) {
            return;
        }
        // Appends the new page after the posts already loaded.
        mPostList.addAll(result.getPostList());
        getAdapter().notifyDataSetChanged();
        succeed();
    }

    public void handleLoadMoreFail() {
        fail();
    }

    public void onEventMainThread(EBGetTieziListResult result) {
        // Load type 0 goes to the refresh handlers and 1 to the load-more handlers; other values
        // are ignored.
        if (result.getLoadType() == 0) {
            if (result.isSuccess()) {
                handleRefreshSuccess(result.getResult());
            } else {
                handleRefreshFail();
            }
        } else if (result.getLoadType() == 1) {
            if (result.isSuccess()) {
                handleLoadMoreSuccess(result.getResult());
            } else {
                handleLoadMoreFail();
            }
        }
    }

    /**
     * 点赞
     */
    public void onEventMainThread(EBZanTiezi result) {
        TiebaAdapter mAdapter = (TiebaAdapter) getAdapter();
        if (mAdapter == null) {
            return;
        }
        List<Post> data = mAdapter.getData();
        int tId = result.tId;
        int favor = result.favor;
        int count = result.favorCount;
        // A position of -1 means the post is not in the list, and the event is ignored.
        int position = TiebaControlUtil.getTieziIndexByTid(data, tId);
        if (position != -1) {
            data.get(position).setFavour(favor);
            data.get(position).setFavourNum(count);
            // Passes 0 as the update kind; the elite and comment handlers pass 2 and 1.
            mAdapter.updateView(position, 0);
        }
    }


    /**
     * 删除帖子
     */
    public void onEventMainThread(EBDelTiezi result) {
        TiebaAdapter mAdapter = (TiebaAdapter) getAdapter();
        if (mAdapter == null) {
            return;
        }
        List<Post> data = mAdapter.getData();
        int tId = result.tId;
        // The index is found in the adapter's data but removed from mPostList, so both must hold
        // the same order.
        int position = TiebaControlUtil.getTieziIndexByTid(data, tId);
        if (position != -1) {
            mPostList.remove(position);
            mAdapter.setData(mPostList);
        }
    }

    /**
     * 设置帖子精华与否
     */
    public void onEventMainThread(EBTieziElite result) {
        TiebaAdapter mAdapter = (TiebaAdapter) getAdapter();
        if (mAdapter == null) {
            return;
        }
        int tId = result.tId;
        String elite = result.elite;
        int eliteId = result.id;
        List<Post> data = mAdapter.getData();
        int position = TiebaControlUtil.getTieziIndexByTid(data, tId);
        if (position != -1) {
            data.get(position).setElite(elite);
            data.get(position).setEliteId(eliteId);
            mAdapter.updateView(position, 2);
        }
    }

    /**
     * 删除帖子评论，更新评论数
     */
    public void onEventMainThread(EBDelTComment result) {
        TiebaAdapter mAdapter = (TiebaAdapter) getAdapter();
        if (mAdapter == null) {
            return;
        }
        List<Post> data = mAdapter.getData();
        int tId = result.tId;
        int isMyComment = result.isMyComment;
        int position = TiebaControlUtil.getTieziIndexByTid(data, tId);
        if (position != -1) {
            // Each event lowers the count by one and stores isMyComment as the post's commented
            // flag.
            data.get(position).setCommentNum(data.get(position).getCommentNum() - 1);
            data.get(position).setCommented(isMyComment);
            mAdapter.updateView(position, 1);
        }
    }

    public void onEventMainThread(EBNotExist result) {
        TiebaAdapter mAdapter = (TiebaAdapter) getAdapter();
        if (mAdapter == null) {
            return;
        }
        List<Post> data = mAdapter.getData();
        int type = result.type;
        int targetId = result.id;
        // Only type 1 is treated as a post id; other types are ignored.
        if (type == 1) {
            int position = TiebaControlUtil.getTieziIndexByTid(data, targetId);
            if (position != -1) {
                data.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the post from the posting-posts map, marks its cache row POSTED with the server id,
     * and broadcasts success 1 with tId = server id and id = db id.
     */
    public void handlePublishTieziSuccess(Post post, int postId) {
        ToastUtils.showToast(getContext(), "帖子发布成功");
        AppContext.getInstance().getAccount().getPostingPosts().remove(post.getDbId());
        TieziCacheDao.updateState(post.getDbId(), Post.Status.POSTED, postId);
        EBTieziPosted event = new EBTieziPosted();
        event.success = 1;
        event.tId = postId;
        event.id = post.getDbId();
        EventBus.getDefault().post(event);
        StatisticsUtil.onEvent(getActivity(), "sq_fatie");
    }

    /**
     * 发帖失败处理
     */
    public void handlePublishTieziFail(Post post, SimpleResponse response) {
        ToastUtils.showToast(getContext(), "帖子发布失败");
        // Removing the entry lets a later resend go ahead instead of being shown as still posting.
        AppContext.getInstance().getAccount().getPostingPosts().remove(post.getDbId());
        EBTieziPosted event = new EBTieziPosted();
        // Response code 45200 sends success -1 and stores the post as SENSITIVE; any other failure
        // sends 0 and stores it as FAILED.
        if (response.getCode() == 45200) {
            event.success = -1;
            TieziCacheDao.updateState(post.getDbId(), Post.Status.SENSITIVE, -1);
        } else {
            event.success = 0;
            TieziCacheDao.updateState(post.getDbId(), Post.Status.FAILED, -1);

        }
        // No server id exists on failure, so tId carries the db id as well.
        event.tId = post.getDbId();
        event.id = post.getDbId();
        EventBus.getDefault().post(event);
    }

    /**
     * Turns upload results into calls on the fragment, if it still exists.
     */
    private static class PublishTieziListener implements UploadCallback<Post> {

        WeakReference<AllTieziFragment> ref;

        public PublishTieziListener(AllTieziFragment allTieziFragment) {
            this.ref = new WeakReference<>(allTieziFragment);
        }

        @Override
        public void onSuccess(Post post, List<UploadImageItem> uploadImageItemList, String resp) {
            if (ref.get() != null) {
                int postId = 0;
                try {
                    // postId stays 0 when resp is not JSON, and optInt gives 0 when the key is
                    // missing.
                    postId = new JSONObject(resp).optInt("postId");
                }
                catch (JSONException e) {
                    if(AppLogger.isLogEnabled()){
                        AppLogger.logWarnWithTrace("HomeActivity",e);
                    }
                }
                ref.get().handlePublishTieziSuccess(post,postId);
            }
        }

        @Override
        public void onFailure(int rc, Post post, String response) {
            if (ref.get() != null) {
                // The raw response is wrapped so handlePublishTieziFail can read its code.
                SimpleResponse simpleResponse = new SimpleResponse();
                simpleResponse.init(response);
                ref.get().handlePublishTieziFail(post,simpleResponse);
            }
        }
    }

    /**
     * The map entry is added before the upload starts, so sendPostFailTiezi sees this post as in
     * flight. Each picture becomes an UploadImageItem carrying its list index; with no pictures
     * the item list stays null.
     */
    public void publishTiezi(Post post) {
        List<UploadImageItem> uploadImageItems = null;
        int picNum = post.getPictures().size();
        AppContext.getInstance().getAccount().getPostingPosts().append(post.getDbId(),post);

        if (picNum > 0) {
            uploadImageItems = new ArrayList<>(picNum);
            for (int i = 0; i < picNum; i++) {
                // Every picture is assumed to be a PicUrl.
                PicUrl picUrl = (PicUrl) post.getPictures().get(i);
                UploadImageItem uploadImageItem = new UploadImageItem(i, 0L, 0L, picUrl.getUrl());
                uploadImageItem.setOrigin(picUrl.getIsOrigin());
                uploadImageItem.initCacheKey();
                uploadImageItem.setImageType(picUrl.getImageType());
                uploadImageItem.setHtmlKey(picUrl.getHtmlKey());
                uploadImageItems.add(uploadImageItem);
            }
        }
        UploadManager.uploadPost(post, uploadImageItems, publishTieziListener);
    }


    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        Post post = (Post) getAdapter().getItem(position);
        // Sensitive posts ignore row taps; they are reopened through the send-state views handled
        // by TieziItemClickListener.
        if(post.getStatus() == Post.Status.SENSITIVE){
            return;
        }

        // A post not yet on the server has no tid, so it is opened by db id.
        if (post.getStatus() != Post.Status.POSTED) {
            WebSubjectArticleActivity.startToMe(getContext(), post.getDbId());
        } else {
            Account account = AppContext.getInstance().getAccount();
            // The read-post record for this community is created on first use.
            if (account.getReadPostsList().get(gId) == null) {
                SparseArray<Long> mParentPosts = new SparseArray<>();
                account.getReadPostsList().put(gId, mParentPosts);
            }
            // A post is marked read only once: its update time is stored under gId and tid, the
            // row is refreshed, and EBTieziReaded is broadcast.
            if (!post.isRead()) {    //帖子未读
                account.getReadPostsList().get(gId).put(post.getTid(), post.getUpdateTime());
                post.setRead(1);
                getAdapter().notifyDataSetChanged();

                EBTieziReaded ebTieziReaded = new EBTieziReaded();
                ebTieziReaded.tId = post.getTid();
                EventBus.getDefault().post(ebTieziReaded);
            }
            WebSubjectArticleActivity.startToMe(getActivity(), post.getTid(), 0, 0, 1, 20002);
            ((GameFragment)getParentFragment()).hideBottomRefreshLy();
        }
    }

    /**
     * Finds the post in mPostList by db id and stops at the first match. Success 1 marks it POSTED
     * with its new tid and drops it from the failure list; 0 marks it FAILED and -1 SENSITIVE,
     * each added to that list at most once. The adapter is notified even when nothing matched.
     */
    public void postedTiezi(EBTieziPosted posted) {
        if(mPostList != null){
            int id = posted.id;
            int tId = posted.tId;
            int success = posted.success;
            int size = mPostList.size();
            for(int i = 0;i < size;i++){
                Post post = mPostList.get(i);
                if(post.getDbId() == id){
                    if(success == 1){
                        post.setStatus(Post.Status.POSTED);
                        post.setTid(tId);
                        if (mPostFailPosts.contains(post)) {
                            mPostFailPosts.remove(post);
                        }
                    }else if(success == 0){
                        post.setStatus(Post.Status.FAILED);
                        if (!mPostFailPosts.contains(post)) {
                            mPostFailPosts.add(post);
                        }
                    }else if (success == -1){
                        post.setStatus(Post.Status.SENSITIVE);
                        if (!mPostFailPosts.contains(post)) {
                            mPostFailPosts.add(post);
                        }
                    }
                    break;
                }
            }
        }
        if(getAdapter() != null)
            getAdapter().notifyDataSetChanged();
    }

    @Override
    public View getScrollableView() {
        return getRefreshListView();
    }

    @Override
    public void listToTop() {
       if(getListView() != null){
           // Posting to the list's queue makes the jump run after any pending layout.
           getListView().post(new ScrollToTopTask(this));
       }
    }

    public void setPullRefreshEnable(boolean enable){
        getRefreshListView().setPullRefreshEnable(enable);
    }
}
