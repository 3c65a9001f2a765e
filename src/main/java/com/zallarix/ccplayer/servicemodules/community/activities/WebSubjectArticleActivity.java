package com.zallarix.ccplayer.servicemodules.community.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.api.ZzResponseCallBack;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBAddCommnet;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBCommentCount;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBCommentSuc;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelReply;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTComment;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTiezi;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBNotExist;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTiebaPluginDeleted;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziElite;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziPosted;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziTop;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziTopRed;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBUpdateET;
import com.zallarix.ccplayer.servicemodules.community.models.DeleteCommentModel;
import com.zallarix.ccplayer.servicemodules.community.models.FloorActivityParam;
import com.zallarix.ccplayer.servicemodules.community.models.Plugin;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.community.models.PostReply;
import com.zallarix.ccplayer.servicemodules.community.models.TieziCache;
import com.zallarix.ccplayer.servicemodules.dao.MyCollectionDao;
import com.zallarix.ccplayer.servicemodules.dao.TcDraftDao;
import com.zallarix.ccplayer.servicemodules.dao.TieziCacheDao;
import com.zallarix.ccplayer.servicemodules.home.events.PageState;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.me.activities.MyDownloadActivity;
import com.zallarix.ccplayer.servicemodules.me.models.MyCollection;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.CodedMessage;
import com.zallarix.ccplayer.servicemodules.session.models.ShareMsg;
import com.zallarix.ccplayer.servicemodules.shares.ShareDialog;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsPublishActivity;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.HtmlFilter;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.util.cache.AppCache;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.dialog.DialogUtil;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.zallarix.widget.popup.PopupMenuItem;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.lzy.okcallback.ApiCallback;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.e.f;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.download.d;
import com.nostra13.universalimageloader.b.StringUtil;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 贴吧webview 帖子详情页面
 */

public class WebSubjectArticleActivity extends TiebaBaseWebViewActivty {
    public static final String TAG = "WebSubjectArticleActivity";
    /**
     * Local values of orderType. The server requests use their own codes: refresh, pull-down and
     * load-more send 2 for the inverted order and 0 otherwise, while the load-earlier path in
     * handleEditMessage sends 1.
     */
    private static final int POSITIVE_ORDER = 0;//正序
    private static final int INVERTED_ORDER = 1; //倒叙

    /**
     * Values kept in floorType, which refresh, pull-down, load-more and the new-comment fetch pass
     * unchanged as the lzType argument of the thread request.
     */
    private static final int ALL_FLOOR = 0;//全部楼层
    private static final int HOST_FLOOR = 1;//楼主楼层
    /**
     * Page size for refresh and load-more; handleLoadPreSuccess also compares the number of floors
     * it receives with it, so a batch of fewer than 20 floors marks the post as not complete.
     */
    private static final int MAX_COUNT = 20;

    /**
     * Set in webOnPageFinished. Until then no JavaScript is sent; refreshData instead sets
     * waitForLoad so the finished page draws the data that has already arrived.
     */
    private boolean isWebViewInit = false;
    private boolean waitForLoad = false;

    int reportId; //要被举报的id
    int reportType;//要被举报的类型
    int reportUid;//要被举报人的uid

    int floorType = 0; //楼层类型：0=全部；1=楼主
    int orderType = 0; //0 正序， 1 倒叙
    /**
     * Thread id from the intent, 0 when opened by dbId, used by the thread requests below;
     * EBTieziPosted replaces it with the server id once a cached post has been uploaded.
     */
    int tId;
    /**
     * Floor id to jump to. When it is above 0 the first render marks the post complete and
     * getLcTieDetail fetches only that floor; it is then set to 0 so later refreshes draw the
     * normal list.
     */
    private int pcid;
    /**
     * LoginEvent type waiting to run after a login; 0 means nothing is pending. Set by the
     * LoginEvent handler and cleared by doEBLogin once the deferred comment or floor-reply screen
     * is started.
     */
    private int operatorType = 0;

    //位置信息
    float touchX;
    float touchY;

    //接口数据
    private FloorActivityParam floorActivityParam;
    /**
     * Both are read once, when the activity object is constructed. users is the fallback source of
     * nicknames when a CodedMessage carries an empty name.
     */
    private Account account = AppContext.getInstance().getAccount();
    private SparseArray<User> users = CommonData.getInstance().getUsers();
    /**
     * POSTED unless getIntentData loaded a cached post with another status. Likes, the title-bar
     * menu and network loading in getData are blocked while the status is not POSTED.
     */
    Post.Status tieziStatus = Post.Status.POSTED;
    /**
     * Opening post of the thread; null until a refresh succeeds or the cache supplies it, and many
     * handlers return early while it is null.
     */
    Post mLzPost = null; //楼主帖子
    /**
     * Loaded floors in display order. refreshData replaces the list object with the one parsed
     * from the server, load-more appends to it and load-earlier inserts at the front.
     */
    private List<Post> mFloorPosts = new ArrayList<Post>();//楼层帖子

    private View bottomLy;
    View zanBtn; //赞按钮
    private ImageView zanImageView;
    private TextView zanNumTv;
    private View commentBtn; //评论按钮
    private ImageView replyImageView;
    private TextView commentNumTv;

    private View divider;
    protected View emptyView;
    /**
     * Floor menu item ids. They are distinct powers of two, so their sum in showPopMenu identifies
     * which items are present and decides whether the cached menu can be reused.
     */
    private final int ID_FLOOR_DEL = 1; //删除
    private final int ID_FLOOR_COMMENT = 2; //评论
    private final int ID_FLOOR_JUBAO = 4; //举报

    /**
     * Title-bar menu ids, also powers of two summed into a cache key in showTopPopMenu.
     * ID_SUBJECT_SEE_ALL is 0, so adding it leaves the key unchanged; SEE_LZ, ADD_ELITE, SET_TOP
     * and COLLECT each label a single toggle item whose click handler decides the direction.
     */
    private final int ID_SUBJECT_SEE_ALL = 0; //查看全部
    private final int ID_SUBJECT_SEE_LZ = 1; //查看楼主
    private final int ID_SUBJECT_DEL = 2; //删除
    private final int ID_SUBJECT_APPLY_ELITE = 4; //申请加精
    private final int ID_SUBJECT_ADD_ELITE = 8; //加精
    private final int ID_SUBJECT_DELETE_ELITE = 16; //取消加精
    private final int ID_SUBJECT_CHANGE_ELITE = 32; //自定义加精
    private final int ID_SUBJECT_SET_TOP = 64; //置顶
    private final int ID_SUBJECT_UN_SET_TOP = 128; //取消置顶
    private final int ID_SUBJECT_COLLECT = 256; //收藏
    private final int ID_SUBJECT_UN_COLLECT = 512; //取消收藏
    private final int ID_SUBJECT_SHARE = 1024; //分享
    private final int ID_SUBJECT_JUBAO = 2048; //发帖人举报
    private final int ID_SUBJECT_POSITIVE_ORDER = 4096; //正序
    private final int ID_SUBJECT_INVERTED_ORDER = 8192; //倒序
    private final int ID_SUBJECT_TOP_SET_RED = 16384; //置顶标红
    private final int ID_SUBJECT_TOP_CANCEL_RED = 32768; //置顶取消标红

    /**
     * Both popups are kept and reused while their menu key matches; the click listener is attached
     * again on every show so it sees the current floor id and post state.
     */
    ActionPopupMenu subjectQuickAction;//长按菜单
    private ActionPopupMenu floorQuickAction;//长按菜单

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tieba_web_subject);
    }

    /**
     * Opens a post held in the local cache by its database id. No tid is put in the intent, so tId
     * starts at 0 and the post is shown from the cache.
     */
    public static void startToMe(Context context, int dbId) {
        Intent intent = new Intent(context, WebSubjectArticleActivity.class);
        intent.putExtra("dbId", dbId);
        context.startActivity(intent);
    }

    /**
     * With requestType 1 the context is cast to Activity and started for a result under
     * requestCode; any other value starts the screen normally. Each call also logs the statistics
     * event.
     */
    public static void startToMe(Context context, int tid, int pcid, int action, int requestType, int requestCode) {
        Intent intent = new Intent(context, WebSubjectArticleActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("pcid", pcid);
        intent.putExtra("action", action);
        if (requestType == 1) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        StatisticsUtil.onEvent(context, "sq_tz_detail");
    }

    /**
     * Reads tid and pcid with a default of 0. dbId defaults to -1, so a cached post is loaded only
     * when a non-negative id was passed; its image paths are rewritten by dealLocalTiezi and its
     * status replaces POSTED.
     */
    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        tId = getIntent().getIntExtra("tid", 0);
        pcid = getIntent().getIntExtra("pcid", 0);
        int dbId = getIntent().getIntExtra("dbId",-1);
        if(dbId>=0)
        {
            mLzPost = TieziCache.getTieziByDBId(dbId);
            if(mLzPost!=null)
            {
                dealLocalTiezi(mLzPost);
                tieziStatus = mLzPost.getStatus();
            }
        }

    }

    /**
     * Starts loading the bundled page and fetching data together. The fetch can finish first;
     * refreshData then hands its data to webOnPageFinished through waitForLoad.
     */
    @Override
    protected void bindData() {
        super.bindData();
        loadUrl("file:///android_asset/h5/index.html");
        getData();

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Registers for the onEventMainThread handlers below; onDestroy unregisters.
        EventBus.getDefault().register(this);

        zanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeFavor();
            }
        });

        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ArticleReplyClickListener(WebSubjectArticleActivity.this).onClick(v);
                StatisticsUtil.onEvent(getContext(), "sq_detail_comment");
            }
        });

        // The listener returns false, so the WebView still handles the touch; it only records the
        // point used later to anchor the floor menu.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                return false;
            }
        });

    }

    /**
     * Sets up the title bar with a single right-hand image and looks up the bottom-bar views that
     * setFavorAndComment and setEmptyViewVisible update.
     */
    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        mTitleBar.setTitle("主题帖");
        mTitleBar.setRightImage(R.drawable.top_icon_more);
        mTitleBar.setRightImageVisiable(View.VISIBLE);

        divider = findViewById(R.id.divider_1);
        bottomLy = findViewById(R.id.bottom_ly);

        zanBtn = findViewById(R.id.zan_btn_layout);
        commentBtn = findViewById(R.id.reply_btn_layout);
        zanNumTv = (TextView) findViewById(R.id.zan_num);
        zanImageView = (ImageView) findViewById(R.id.zan_image);
        replyImageView = (ImageView) findViewById(R.id.reply_iv);
        commentNumTv = (TextView) findViewById(R.id.reply_num);
    }

    /**
     * what 1 is sent by handleRefreshSuccess after new data is stored: it hides the empty view,
     * updates the bottom bar and runs a login action that was deferred. what 2 carries an
     * EBAddCommnet from its event handler; state 1 means the comment was accepted.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            setEmptyViewVisible(View.GONE);
            setFavorAndComment();
            doEBLogin();
        } else if (msg.what == 2) {
            EBAddCommnet eb = (EBAddCommnet) msg.obj;
            if (eb.state == 1) {
                handleAddCommentSuccess(eb.responseMsg);
            } else
                handleAddCommentFail(eb.responseMsg);
        }
    }

    /**
     * Parses the raw response text. Code -1000000, the value the onError handlers in this class
     * also use for a failed call, shows the network tip; code 45200 shows a dialog with a prompt
     * string; any other code goes through dealAsyncListenrFail.
     */
    public void handleAddCommentFail(String responseMsg) {
        SimpleResponse response = new SimpleResponse();
        response.init(responseMsg);
        if (response.getCode() == -1000000) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), getContext(), R.drawable.icon_alert);
        } else if (response.getCode() == 45200) {
            showCommonDialog(AppInfoUtil.getString(R.string.sensitive_content_re_input));
        } else
            dealAsyncListenrFail(response);
    }

    /**
     * Does nothing while mLzPost is null. The response JSON gives the new floor and comment count;
     * if it cannot be parsed, floor stays 2 and the count stays as before.
     */
    public void handleAddCommentSuccess(String responseMsg) {
        if (mLzPost != null) {
            int floor = 2;
            int commentCount = mLzPost.getCommentNum();
            try {
                JSONObject obj = new JSONObject(responseMsg);
                floor = obj.optInt("floor", 2);
                commentCount = obj.optInt("commentCount", mLzPost.getCommentNum());
                mLzPost.setCommentNum(commentCount);
            } catch (JSONException e) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("HomeActivity", e);
                }
            }
            // In positive order only the floors after the last loaded one are fetched, in
            // load-more mode, and appended. Example: last loaded floor 15 and new floor 18 request
            // 3 floors from floor 15; with no floors loaded, lastFloor 0 and floor 2 request 2
            // floors from 0. In inverted order the new floor becomes maxFloor and the list is
            // refreshed from the top.
            if (orderType == POSITIVE_ORDER) {
                int size = mFloorPosts.size();
                int lastFloor;
                if (size > 0) {
                    lastFloor = mFloorPosts.get(size - 1).getFloor();
                } else {
                    lastFloor = 0;
                }
                // 拉取最后一层之后新增的楼层
                getComment(2, tId, floorType, lastFloor, floor - lastFloor, 0, 0, 1);
            } else {
                mLzPost.setMaxFloor(floor);
                pullDownToRefresh();
            }
            ToastUtils.showToast(AppInfoUtil.getString(R.string.reply_success), getContext(), R.drawable.tieba_sccg);
            commentNumTv.setText(String.format(Locale.getDefault(), "%d", commentCount));
            replyImageView.setImageResource(R.drawable.tieba_pl_);
            commentNumTv.setTextColor(ContextCompat.getColor(getContext(), R.color.game_hub_green));
            // Broadcasts the new count for this thread, flagged as the user's own comment, then
            // sets the stored draft record for the thread to status 0.
            EBCommentCount count = new EBCommentCount();
            count.tId = tId;
            count.count = commentCount;
            count.isMyComment = 1;
            EventBus.getDefault().post(count);
            TcDraftDao.updateStatus(tId, 0);
        }
    }

    /**
     * type is sent to the server as the new state: callers pass 1 to set and 0 to cancel. isRed
     * routes success to the red-mark handler, which needs type to pick the top value; other
     * results and errors go to handleSetTopFail.
     */
    final void dealTopPost(int tid, int type, final boolean isRed) {

        ApiRequests.setTieziState(this, tid, type, new ZzResponseCallBack<SimpleResponse>() {

            @Override
            public void onResponse(SimpleResponse response, int id) {
                if (response.isSuccess()) {
                    if (isRed) {
                        handleSetTopRedSuccess(response.getDesc(), type);
                    } else
                        handleSetTopSuccess(response.getDesc());
                } else {
                    handleSetTopFail(response.getCode(), response.getDesc());
                }
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                handleSetTopFail(-1000000, "");
            }

        });


    }

    /**
     * A null response comes from onError and shows the network tip. Code 33011 removes the floor
     * from the local list, if it is still there, and redraws the whole page; any other code goes
     * through dealAsyncListenrFail.
     */
    public void handleDelCommentFail(LzyResponse<DeleteCommentModel> response, int cid) {
        hideProcessingDialog();
        if (response == null) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), WebSubjectArticleActivity.this, R.drawable.icon_alert);
        } else if (response.getCode() == 33011) {
            int pos = TiebaControlUtil.getFloorIndexByPcid(mFloorPosts, cid);
            if (pos != -1) {
                mFloorPosts.remove(pos);
                exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mLzPost, mFloorPosts, 0)));
            }
        } else
            dealAsyncListenrFail(response.getCode(), response.getDesc());
    }

    /**
     * Broadcasts the deletion with pcid as both item and comment id, then reloads as many floors
     * as are loaded (20 if the list is null) so the reader keeps about the same amount on screen.
     * This activity is registered for EBDelTComment too, so the broadcast also reaches onEBRefresh
     * here.
     */
    public void handleDelCommentSuccess(LzyResponse<DeleteCommentModel> response, int pcid) {
        hideProcessingDialog();
        EBDelTComment eb = new EBDelTComment();
        eb.tId = tId;
        eb.itemId = pcid;
        eb.commentId = pcid;
        eb.isMyComment = response.getData().getIsMyComment();
        EventBus.getDefault().post(eb);

        int count = mFloorPosts != null ? mFloorPosts.size() : 20;
        refresh(count, false);
    }

    /**
     * Silent refresh, without a progress bar, sized to the floors currently loaded.
     */
    public void handleDelReplySuccess() {
        int count = mFloorPosts != null ? mFloorPosts.size() : 20;
        refresh(count, false);
    }

    /**
     * One request shape for all floor loading. mode 2 appends through handleLoadMoreSuccess, mode
     * -1 prepends through handleLoadPreSuccess, and any other value (0 or 1 from refresh, 1 from
     * pull-down) replaces everything through handleRefreshSuccess. floor is the starting floor,
     * pageSize the count and orderType the server order code. A successful refresh whose opening
     * post cannot be parsed is treated as a failure with the response's code and text.
     */
    private void getComment(final int mode, int tid, int lzType, int floor, int pageSize, int floorId, int orderType, int isNeedReply) {
        ApiRequests.fetchTieziDetail(WebSubjectArticleActivity.this, BaseXListViewActivity.isTypeRefresh(mode), tid, lzType, floor, pageSize, floorId, orderType, isNeedReply,
                new ZzResponseCallBack<SimpleResponse>() {

                    @Override
                    public void onResponse(SimpleResponse response, int id) {
                        if (response.isSuccess()) {
                            if (mode == 2)//加载更多
                            {
                                handleLoadMoreSuccess(Post.getCommentList(response.getJson()));
                            } else if (mode == -1) {//加载前面的楼层
                                handleLoadPreSuccess(Post.getCommentList(response.getJson()));
                            } else//刷新
                            {
                                Post post = Post.getTieziDetail(response.getJson(), false);
                                ArrayList<Post> chidList = Post.getSubList(response.getJson());
                                if (post != null)
                                    handleRefreshSuccess(post, chidList);
                                else
                                    handleRefreshFail(response.getCode(), response.getDesc());
                            }
                        } else {
                            if (mode == 2)//加载更多
                            {
                                handleLoadMoreFail(response.getCode(), response.getDesc());
                            } else if (mode == -1) {
                                handleLoadPreFail(response.getCode(), response.getDesc());
                            } else {
                                handleRefreshFail(response.getCode(), response.getDesc());
                            }
                        }

                    }

                    // Network errors reach the same per-mode failure handlers with code -1000000
                    // and an empty text.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (mode == 2)//加载更多
                        {
                            handleLoadMoreFail(-1000000, "");
                        } else if (mode == -1) {
                            handleLoadPreFail(-1000000, "");
                        } else {
                            handleRefreshFail(-1000000, "");
                        }

                    }

                });
    }

    /**
     * Fetches the floor in pcid together with its replies. pcid is read here while the request is
     * built, which is why the callers can set it to 0 right after the call.
     */
    private void getLcTieDetail() {
        ApiRequests.fetchPostReplies(this, false, pcid, 0, 0, 1, new ZzResponseCallBack<SimpleResponse>() {

            @Override
            public void onResponse(SimpleResponse response, int id) {
                if (response.isSuccess()) {
                    List<Post> list = Post.getPosts(response.getJson());
                    // An empty result still redraws the page, with only the opening post, before
                    // the toast reports the floor as deleted.
                    handleGetTieziCommentSuccess(list == null || list.size() == 0 ? null : list.get(0));
                    if (list == null || list.size() == 0) {
                        ToastUtils.showToast("该评论已删除，无法查看详情", WebSubjectArticleActivity.this, R.drawable.icon_alert);
                    }
                } else {
                    dealAsyncListenrFail(response);
                }
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                dealAsyncListenrFail(-1000000, "");
            }

        });
    }

    /**
     * Replaces all loaded floors with the single fetched one, or none, and marks the post complete
     * before redrawing; does nothing if either the list or the post is missing.
     */
    public void handleGetTieziCommentSuccess(Post post) {
        hideProcessingDialog();
        if (mFloorPosts != null && mLzPost != null) {
            mFloorPosts.clear();
            if (post != null)
                mFloorPosts.add(post);
            mLzPost.setComplete(1);
            exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mLzPost, mFloorPosts, 0)));
        }
    }

    /**
     * Unsent posts and a true result from checkUserPan stop here. The button stays disabled until
     * the response arrives, so a second tap cannot send a second request. The same call serves
     * like and unlike; on success the local state is flipped, e.g. a liked post with 10 likes
     * becomes unliked with 9.
     */
    final void makeFavor() {
        if (tieziStatus != Post.Status.POSTED) {
            ToastUtils.showToast(getContext(),"帖子还未发送成功");
            return;
        }

        if (checkUserPan())
            return;
        zanBtn.setClickable(false);
        ApiRequests.likeTiezi(this, tId, new ZzResponseCallBack<SimpleResponse>() {

            @Override
            public void onResponse(SimpleResponse response, int id) {
                zanBtn.setClickable(true);
                if (response.isSuccess()) {
                    if (mLzPost != null) {
                        if (mLzPost.isFavour()) {
                            mLzPost.setFavourNum(mLzPost.getFavourNum() - 1);
                        } else {
                            mLzPost.setFavourNum(mLzPost.getFavourNum() + 1);
                        }
                        mLzPost.switchFavour();
                        setFavorAndComment();
                    }
                } else {
                    dealAsyncListenrFail(response);
                }
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                zanBtn.setClickable(true);
                ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), getContext(), R.drawable.icon_alert);
            }

        });
    }


    /**
     * The JSON text is placed into the javascript: URL as it is, so it must already be a valid
     * script expression. L.init redraws the whole thread; L.append, below, adds floors to the end.
     */
    private String generateLoadJsString(String jsonObject) {
        return "javascript:L.init(" + jsonObject + ")";
    }

    private String generateLoadMoreJsString(String jsonObject) {
        return "javascript:L.append(" + jsonObject + ")";
    }

    /**
     * 显示图片
     */
    private void showLargeImage(int pId, int index) {
        // pId is compared first with the opening post's tid, then with each floor's pcId. With no
        // match, null pictures and author uid 0 are still passed on to the image viewer.
        if (mLzPost == null || mFloorPosts == null)
            return;
        ArrayList<PicUrl> picUrls = null;
        Post post = null;
        int authorUid = 0;
        if (mLzPost.getTid() == pId) {
            authorUid = mLzPost.getAuthorUid();
            picUrls = mLzPost.getPictures();
        } else {
            for (Post p : mFloorPosts) {
                if (p.getPcId() == pId) {
                    post = p;
                    break;
                }
            }
            if (post != null) {
                authorUid = post.getAuthorUid();
                picUrls = post.getPictures();
            }

        }
        TiebaControlUtil.toShowImageWindowActvt(this, mWebView, index, picUrls, authorUid);
    }

    /**
     * 显示楼层菜单
     */
    private void showPopMenu(final int pcid, int x, int y, int width, int height) {
        // Needs both the post and the clicked floor to be loaded. The key sums the visible items:
        // an admin on another user's floor gets delete+comment+report = 1+2+4 = 7 and position 3,
        // while a non-admin on their own floor gets 1+2 = 3 and position 2. position is the item
        // count passed to show.
        if (mLzPost == null)
            return;
        Post post = null;//点击的楼的对象
        for (Post p : mFloorPosts) {
            if (p.getPcId() == pcid) {
                post = p;
                break;
            }
        }
        if (post == null)
            return;
        int position = 0;
        int menuId = 0;

        if (mLzPost.isAdmin() || post.isSelf()) {
            menuId += ID_FLOOR_DEL;
            position++;

        }
        menuId += ID_FLOOR_COMMENT;
        position++;
        if (!post.isSelf()) {
            menuId += ID_FLOOR_JUBAO;
            position++;
        }

        // A new popup is built only when the set of items has changed; otherwise the cached one is
        // reused with the fresh listener attached below.
        if (floorQuickAction == null || !floorQuickAction.isMenuType(menuId)) {

            List<PopupMenuItem> items = new ArrayList<>();

            if (mLzPost.isAdmin() || post.isSelf()) {
                PopupMenuItem item_del = new PopupMenuItem(ID_FLOOR_DEL, AppInfoUtil.getString(R.string.delete), null, 0);
                items.add(item_del);
            }

            PopupMenuItem item_pl = new PopupMenuItem(ID_FLOOR_COMMENT, "评论", null, 0);
            PopupMenuItem item_jb = new PopupMenuItem(ID_FLOOR_JUBAO, AppInfoUtil.getString(R.string.report), null, 0);

            items.add(item_pl);
            if (!post.isSelf()) {
                items.add(item_jb);
            }
            floorQuickAction = new ActionPopupMenu(getContext(), 1);
            floorQuickAction.setMenuType(menuId);
            floorQuickAction.setItems(items);
        }
        floorQuickAction.setOnItemClickListener(new ActionPopupMenu.OnItemClickListener() {
            @Override
            public void onItemClick(PopupMenuItem i, int position) {

                if (i == null) {
                    return;
                }
                final int pId = i.getItemId();
                if (pId == ID_FLOOR_DEL) {//删除回复
                    // Deleting needs a connection and is refused on the helper's guide thread; the
                    // request is sent only after the user confirms.
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), getContext(), R.drawable.icon_alert);
                        return;
                    }
                    if (mLzPost.getAuthorUid() == TiebaControlUtil.TIEBAHELPER_UID) {
                        ToastUtils.showToast(getContext(), "该主题帖为新手引导，暂时无法删除！");
                        return;
                    }

                    DialogUtil.showConfirmDialog(WebSubjectArticleActivity.this, AppInfoUtil.getString(R.string.ask_delete), null,
                            AppInfoUtil.getString(R.string.cancel), null,
                            AppInfoUtil.getString(R.string.delete), new DialogUtil.Callback() {

                                @Override
                                public void onConfirm(String inputMsg) {
                                    showProcessingDialog(null, false);
                                    ApiRequests.deleteSubjectReplyComment(tId, pcid, new ZzResponseCallBack<LzyResponse<DeleteCommentModel>>() {

                                        @Override
                                        public void onResponse(LzyResponse<DeleteCommentModel> response, int id) {
                                            if (response.isSuccess()) {
                                                handleDelCommentSuccess(response, pcid);
                                            } else {
                                                handleDelCommentFail(response, pcid);
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            handleDelCommentFail(null, pcid);
                                        }
                                    });

                                }

                                @Override
                                public void onCancel() {
                                }

                            });

                } else if (pId == ID_FLOOR_COMMENT) {//回复
                    // Action 2 is the same value the page's comment event uses when no reply id is
                    // given. Floors are reported with type 5, while the title-bar menu reports the
                    // thread with type 3.
                    startToFloorActivity(pcid, 0, 2);
                } else if (pId == ID_FLOOR_JUBAO) {
                    ReportActivity.start(WebSubjectArticleActivity.this, 5, pcid, null);
                }
            }

        });

        floorQuickAction.show(mWebView, x, y, width, height, position);


    }

    /**
     * 设置 赞，评论信息
     */
    public void setFavorAndComment() {
        // Copies like and comment state from mLzPost into the bottom bar: filled icons and colored
        // counts when the user has liked or commented, grey otherwise. Does nothing while the post
        // is null.
        if (mLzPost != null) {
            zanImageView.setImageResource(mLzPost.isFavour() ? R.drawable.tieba_zan_ : R.drawable.tieba_zan);
            replyImageView.setImageResource(mLzPost.isComment() ? R.drawable.tieba_pl_ : R.drawable.tieba_pl);
            if (mLzPost.isFavour()) {
                zanNumTv.setTextColor(ContextCompat.getColor(getContext(), R.color.zan_number_red_color));
            } else
                zanNumTv.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_99));

            if (mLzPost.isComment()) {
                commentNumTv.setTextColor(ContextCompat.getColor(getContext(), R.color.game_hub_green));
            } else
                commentNumTv.setTextColor(ContextCompat.getColor(getContext(), R.color.cl_99));

            zanNumTv.setText(String.format(Locale.getDefault(), "%d", mLzPost.getFavourNum()));
            commentNumTv.setText(String.format(Locale.getDefault(), "%d", mLzPost.getCommentNum()));
        }
    }

    /**
     * The local orderType holds the server code and hides the field. Inverted order sends code 2
     * starting at the post's maxFloor; positive order sends 0 from floor 0. The mode is 0 with a
     * progress bar and 1 without, and getComment handles both as a full refresh.
     */
    final void refresh(int pageSize, boolean isShowProgressBar) {
        int orderType = 0;
        int floorId = 0;
        if (this.orderType == INVERTED_ORDER && mLzPost != null) {
            orderType = 2;
            floorId = mLzPost.getMaxFloor();
        }
        getComment(isShowProgressBar ? 0 : 1, tId, floorType, floorId, pageSize, 0, orderType, 1);
    }

    /**
     * Ignores events for other threads. The page size equals the floors already loaded (20 if the
     * list is null), so a reader who has loaded 60 floors gets 60 back.
     */
    private void onEBRefresh(int tid) {
        if (mLzPost != null && tid == mLzPost.getTid()) {
            refresh(mFloorPosts != null ? mFloorPosts.size() : MAX_COUNT, false);
        }
    }

    /**
     * Posted to the handler as message 2, so handleMessage processes the result.
     */
    public void onEventMainThread(EBAddCommnet eb) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = eb;
        getHandler().sendMessage(msg);
    }

    /**
     * Reached when an upload finishes. When the event's id matches this cached post's dbId and
     * success is 1, the server tid is adopted and the post counts as POSTED, which unlocks likes,
     * the menu and refreshes; nothing is reloaded here.
     */
    public void onEventMainThread(EBTieziPosted eb) {

        if (this.tieziStatus != Post.Status.POSTED) {
            int id = eb.id;
            int tid = eb.tId;
            int success = eb.success;
            if (id == mLzPost.getDbId() && 1 == (success)) {
                this.tId = tid;
                mLzPost.setTid(tid);
                tieziStatus = Post.Status.POSTED;
                mLzPost.setStatus(tieziStatus);
            }
        }

    }

    /**
     * Refreshes only when the renamed label is the one this post carries.
     */
    public void onEventMainThread(EBUpdateET eb) {
        if (mLzPost != null) {
            String name = eb.oldName;
            if (name != null && name.equals(mLzPost.getElite())) {
                onEBRefresh(mLzPost.getTid());
            }
        }

    }

    public void onEventMainThread(EBDelReply eb) {
        onEBRefresh(eb.tId);
    }

    public void onEventMainThread(EBCommentSuc eb) {
        onEBRefresh(eb.tId);
    }

    public void onEventMainThread(EBDelTComment eb) {
        onEBRefresh(eb.tId);
    }

    public void onEventMainThread(EBTieziElite eb) {

        onEBRefresh(eb.tId);
    }

    /**
     * Lets each plugin recompute its download state, then redraws; nothing happens for a post
     * without plugins.
     */
    public void onEventMainThread(EBTiebaPluginDeleted e) {
        if (mLzPost != null) {
            List<Plugin> plugins = mLzPost.getPlugins();
            if (plugins == null || plugins.size() == 0) {
                return;
            }
            for (Plugin plugin : plugins) {
                plugin.refreshState();
            }
            exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mLzPost, mFloorPosts, 0)));
        }
    }

    /**
     * Publish-comment and floor-reply logins are deferred: the pull-down refresh runs first, its
     * success posts message 1, and doEBLogin then opens the pending screen with fresh data. Like
     * and share-to-trends run at once.
     */
    public void onEventMainThread(LoginEvent event) {
        operatorType = event.getType();
        if (event.getType() != LoginEvent.TYPE_PUBLISH_COMMENT
                && event.getType() != LoginEvent.TYPE_FLOOR_REPLY) {
            if (operatorType == LoginEvent.TYPE_FAVOR) {
                makeFavor();
            } else if (operatorType == LoginEvent.TYPE_SHARE_TO_TRENDS) {
                shareToDynamics();
            }
        } else {
            pullDownToRefresh();
        }
    }

    /**
     * The message type is a user id and the message text the new nickname; an empty text falls
     * back to the cached user. Floor authors, reply sender and receiver names and the opening
     * post's author (only for ids above 0) are updated, then the whole page is redrawn. Ids below
     * 0 are ignored.
     */
    public void onEventMainThread(CodedMessage mess) {
        if (!mess.isSuccess())
            return;

        int id = mess.getType();
        String name = mess.getMessage();
        if (mFloorPosts == null || id <= -1)
            return;
        int len = mFloorPosts.size();
        for (int i = 0; i < len; i++) {//更新回复中的用户名称
            if (mFloorPosts.get(i).getAuthorUid() == id) {
                if (name != null && name.length() > 0)
                    mFloorPosts.get(i).setAuthorNickname(name);
                else {
                    User user = users.get(id);
                    mFloorPosts.get(i).setAuthorNickname(user.getNickname());
                }
            }
            if (mFloorPosts.get(i).getReplyList() != null) {
                int rlen = mFloorPosts.get(i).getReplyList().size();
                for (int j = 0; j < rlen; j++) {
                    if (mFloorPosts.get(i).getReplyList().get(j).getFromUid() == id) {
                        if (name != null && name.length() > 0)
                            mFloorPosts.get(i).getReplyList().get(j).setFromName(name);
                        else {
                            User user = users.get(id);
                            mFloorPosts.get(i).getReplyList().get(j).setFromName(user.getNickname());
                        }
                    }
                    if (mFloorPosts.get(i).getReplyList().get(j).getToUid() == id) {
                        if (name != null && name.length() > 0)
                            mFloorPosts.get(i).getReplyList().get(j).setToName(name);
                        else {
                            User user = users.get(id);
                            mFloorPosts.get(i).getReplyList().get(j).setToName(user.getNickname());
                        }
                    }
                }
            }

        }
        //更新帖子楼主名称
        if (mLzPost != null && id > 0 && mLzPost.getAuthorUid() == id) {
            if (name != null && name.length() > 0)
                mLzPost.setAuthorNickname(name);
            else {
                User user = users.get(id);
                mLzPost.setAuthorNickname(user.getNickname());
            }
        }
        //更新html
        exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mLzPost, mFloorPosts, 0)));


    }

    /**
     * operatorType is reset before the screen is started, so the action runs once per login. The
     * floor-reply case also clears floorActivityParam; with nothing saved it does nothing.
     */
    private void doEBLogin() {
        if (operatorType != 0) {
            if (operatorType == LoginEvent.TYPE_PUBLISH_COMMENT)//发布评论
            {
                operatorType = 0;
                WebTiebaPublishActivity.startToMe(getContext(), mLzPost.getGId(), mLzPost.getGName(), -1, 1, mLzPost.getTid(), 1, 10001);

            } else if (operatorType == LoginEvent.TYPE_FLOOR_REPLY)//回复
            {
                operatorType = 0;
                if (floorActivityParam != null) {
                    int pcid = floorActivityParam.pcId;
                    int pid = floorActivityParam.pId;
                    int action = floorActivityParam.inputAction;
                    floorActivityParam = null;
                    startToFloorActivity(pcid, pid, action);
                }
            }
        }

    }

    /**
     * The first picture of the post is used as the image, or the group icon when there are none.
     */
    private void shareToDynamics() {
        String icon = mLzPost.getGIcon();
        String imageUrl = mLzPost.getPictures() != null && mLzPost.getPictures().size() > 0
                ? ((PicUrl) mLzPost.getPictures().get(0)).getUrl() : icon;
        startActivity(TrendsPublishActivity.createIntent(this, 2, mLzPost.getGId(), mLzPost.getTid(), mLzPost.getTitle(), imageUrl,
                Boolean.valueOf(false), ""));
    }

    /**
     * 获取分享所用数据
     */
    @Override
    public ShareMsg getShareMsg(int platform) {
        // Platform 0 gets an in-app message: empty URL, group and thread ids, and an ext JSON such
        // as {"tid":12,"gid":3}; other platforms get the long share URL and the group icon. The
        // content is stripped of HTML and cut to a display length of 100 with "...". With no post
        // loaded an empty message is returned.
        ShareMsg msg = new ShareMsg();
        if (mLzPost != null) {
            if (platform == 0) {
                msg.icon = mLzPost.getPictures().isEmpty() ? mLzPost.getGIcon() : mLzPost
                        .getPictures().get(0).getUrl();
                msg.url = "";
                msg.gId = mLzPost.getGId();
                msg.typeId = mLzPost.getTid();

                JSONObject obj = new JSONObject();
                try {
                    obj.put("tid", mLzPost.getTid());
                    obj.put("gid", mLzPost.getGId());
                } catch (JSONException e) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("HomeActivity", e);
                    }
                }
                msg.ext = obj.toString();
            } else {
                msg.icon = mLzPost.getGIcon();
                msg.url = longUrl;
            }
            msg.type = 2;
            msg.title = mLzPost.getTitle();
            msg.content = HtmlFilter.filter(mLzPost.getContent());
            msg.content = StringUtil.cutToDisplayLength(msg.content, 100, "...");
            msg.action = platform;

        }

        return msg;
    }

    /**
     * The boolean from handleEditMessage is returned to the WebView client for every URL the page
     * tries to load.
     */
    @Override
    public boolean webShouldOverrideUrlLoading(WebView view, String url) {
        return handleEditMessage(url);
    }

    /**
     * longUrl is built in getData for posted threads. shortUrl comes from the per-thread cache or
     * from an asynchronous conversion, so it can still be null when the share dialog opens.
     */
    private String longUrl;
    String shortUrl = null;

    /**
     * webViewClient 加载过程中的url监听 解析相关事件。
     */
    private boolean handleEditMessage(String url) {
        boolean hanlded = true;
        if (TextUtils.isEmpty(url)) {
            hanlded = false;
        } else if (url.startsWith("event://")) {
            String msg = url.substring("event://".length());
            AppLogger.logDebug("WebSubjectArticle,handleEditMessage", "msg=" + msg);
            if (msg.startsWith("user?")) {//用户姓名点击
                startToUserActivity(Integer.valueOf(msg.substring("user?".length())));

            } else if (msg.startsWith("image?")) {//图片的点击
                // Format image?<pid>&<index>#..., e.g. image?120&2#x gives post 120 and picture 2.
                // Both separators must be present: without them indexOf returns -1 and the
                // substring call throws.
                String tem = msg.substring("image?".length());
                int posT = tem.indexOf('&');
                int posM = tem.indexOf('#');
                int pid = Integer.valueOf(tem.substring(0, posT));
                int index = Integer.valueOf(tem.substring(posT + 1, posM));

                showLargeImage(pid, index);

            } else if (msg.startsWith("comment?")) {//评论
                // Format comment?<pcid>[&<pid>]; parts after the second are ignored. comment?45&7
                // opens floor 45 for pid 7 with action 3, while comment?45 gives pid 0 and action
                // 2.
                String t = msg.substring("comment?".length());
                String[] ids = t.split("&");
                int t1 = 0, t2 = 0;
                for (int i = 0; i < ids.length; i++) {
                    if (i == 0) {
                        t1 = Integer.valueOf(ids[i]);
                    } else if (i == 1)
                        t2 = Integer.valueOf(ids[i]);
                }
                startToFloorActivity(t1, t2, t2 > 0 ? 3 : 2);

            } else if (msg.startsWith("menu?")) {//菜单
                // Format menu?<pcid>#x,y,w,h. Width and height are used only when exactly four
                // numbers follow; x and y are only logged, and the menu is placed at the recorded
                // touch point instead.
                String t = msg.substring("menu?".length());
                int positon = t.indexOf("#");
                int pcid = Integer.valueOf(t.substring(0, positon));
                String[] parms = t.substring(positon + 1).split(",");
                float x = 0;
                float y = 0;
                float w = 0;
                float h = 0;

                int length = parms.length;
                if (length == 4) {
                    x = Float.valueOf(parms[0]);
                    y = Float.valueOf(parms[1]);
                    w = Float.valueOf(parms[2]);
                    h = Float.valueOf(parms[3]);
                }
                AppLogger.logDebug("WebSubjectArticle", "x=" + x + ",y=" + y + ",width=" + w + ",height=" + h);
                showPopMenu(pcid, (int) touchX, (int) touchY, (int) w, (int) h);


            } else if (msg.startsWith("download?")) {
                // Format download?<URL-encoded url>. The decoded URL must equal one of the opening
                // post's plugin URLs exactly; with no match nothing happens.
                String dUrl = msg.substring("download?".length());
                try {
                    dUrl = URLDecoder.decode(dUrl, "UTF-8");
                    AppLogger.logDebug("WebSubjectArticle,handleEditMessage", "downloadUrl=" + dUrl);
                } catch (UnsupportedEncodingException e) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("HomeActivity", e);
                    }
                }
                Plugin plugin = null;
                if (mLzPost != null && mLzPost.getPlugins() != null) {
                    for (Plugin p : mLzPost.getPlugins()) {
                        if (p.getUrl().equals(dUrl)) {
                            plugin = p;
                            break;
                        }
                    }
                }
                if (plugin == null) {
                    return hanlded;
                }
                // State 0 starts a download, after a confirmation showing the file size when on
                // mobile data; state 1 opens the download list; other states do nothing.
                if (plugin.getState() == 0) {//未下载
                    if (NetworkUtils.isMobile()) {
                        final Plugin target = plugin;
                        DialogUtil.showConfirmDialog(WebSubjectArticleActivity.this, AppInfoUtil.getString(R.string.hint_download_mobile_network) + FileUtil.formatFileSize(plugin.getSize()) + AppInfoUtil.getString(R.string.ask_download), null,
                                AppInfoUtil.getString(R.string.cancel), null,
                                AppInfoUtil.getString(R.string.confirm), new DialogUtil.Callback() {

                                    @Override
                                    public void onConfirm(String inputMsg) {

                                        dealWithDownload(target);

                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                });

                    } else {
                        dealWithDownload(plugin);
                    }

                } else if (plugin.getState() == 1) {
                    MyDownloadActivity.start(WebSubjectArticleActivity.this);
                }
            } else if (msg.startsWith("copy?")) {//内容复制
                // Format copy?<URL-encoded text>#...; the text before the first # is decoded and
                // offered in the long-press menu with id 0 and no delete option.
                String content = msg.substring("copy?".length());
                int pos = content.indexOf("#");
                content = content.substring(0, pos);
                try {
                    content = URLDecoder.decode(content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logDebug("HomeActivity", e);
                    }
                }
                showLongClickQuickAction(mWebView, 0, content, null);
            } else if (msg.startsWith("replyCopy?")) {//回复内容复制
                // Format replyCopy?<pcId>&<pid>&<URL-encoded text>#...; encoding turns any & in
                // the text into %26, so the split gives exactly three parts. The text ends at the
                // last #. Deleting is offered, with the reply's pid, only to admins and to the
                // reply's own author.
                String content = msg.substring("replyCopy?".length());
                String ids[] = content.split("&");
                if (ids.length == 3) {
                    int pcId = Integer.valueOf(ids[0]);
                    int pid = Integer.valueOf(ids[1]);
                    int sp = ids[2].lastIndexOf('#');
                    String con = ids[2].substring(0, sp);
                    try {
                        con = URLDecoder.decode(con, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug("HomeActivity", e);
                        }
                    }
                    final PostReply reply = TiebaControlUtil.getReplyIndexByPid(mFloorPosts, pcId, pid);
                    showLongClickQuickAction(mWebView, reply != null && (mLzPost.isAdmin() || reply.getFromUid() == account.getUid()) ? reply.getPid() : 0, con,
                            reply != null && (mLzPost.isAdmin() || reply.getFromUid() == account.getUid()) ? new ReplyDeleteDelegate(this, reply) : null);
                } else {
                    AppLogger.logDebug("WebSubjectArticleActivity", "reply copy message wrong");
                }
            } else if (msg.startsWith("morereply?"))//查看全部回复
            {
                // The page's view-all-replies link opens the floor screen with action 4.
                String postId = msg.substring("morereply?".length());
                startToFloorActivity(Integer.valueOf(postId), 0, 4);

            } else if (msg.startsWith("top")) //刷新置顶
            {
                // Reloads the first 20 floors silently behind a progress dialog.
                showProgressDialog(null, true);
                refresh(MAX_COUNT, false);
            } else if (msg.startsWith("all")) {//加载全部
                // Requests floors relative to the first one shown: a first floor of 41 requests 20
                // floors from floor 42 with server order 1 and no replies, in mode -1 so the
                // result is prepended. Nothing happens when no floors are loaded.
                if (mFloorPosts != null && mFloorPosts.size() > 0) {
                    showProgressDialog(null, true);
                    int floorId = mFloorPosts.get(0).getFloor();
                    getComment(-1, tId, 0, floorId + 1, 20, 0, 1, 0);
                }
            }

        } else {
            // Ordinary links open in the in-app web screen.
            TiebaControlUtil.startToWebActivity(this, url);
        }

        return hanlded;
    }

    /**
     * The key joins the account uid and the plugin URL, so account uid 7 and URL u give 7_u. The
     * request goes to DownloadService.a().a on every call; only the toast, plugin state 1 and the
     * redraw depend on no file named after the plugin existing under d.a().e().
     */
    final void dealWithDownload(Plugin plugin) {
        String key = AppContext.getInstance().getAccountUid() + "_" + plugin.getUrl();
        boolean fileExt = false;
        File file = new File(d.a().e(), plugin.getName());
        if (file.exists()) {
            fileExt = true;
        }
        f request = OkGo.get(plugin.getUrl());
        DownloadService.a().a(plugin.getName(), key, request, null);
        if (!fileExt) {
            ToastUtils.showToast("已添加至下载列表", WebSubjectArticleActivity.this,
                    R.drawable.tieba_sccg);
            plugin.setState(1);
            exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mLzPost, mFloorPosts, 0)));
        }
    }


    /**
     * Opens the floor screen (request code 10005) only when the post is loaded and
     * LoginControlActivity did not redirect a visitor. Otherwise, including while the post is
     * still null, the arguments are saved for doEBLogin.
     */
    final void startToFloorActivity(int pcid, int pId, int action) {
        if (mLzPost != null && !LoginControlActivity.redirectIfVisitorWithIntent(this, null, LoginEvent.TYPE_FLOOR_REPLY))
            WebFloorActivity.startToMe(this, mLzPost.getGId(), mLzPost.getTid(), pcid, pId, action, "WebSubjectArticleActivity", 1, 10005);
        else {
            floorActivityParam = new FloorActivityParam(pcid, pId, action);
        }
    }


    /**
     * For a posted thread: builds the long share URL, reuses a cached short URL or converts and
     * caches one in the background (failures are ignored), then refreshes with a progress bar. For
     * an unsent post: draws the cached post in mode 1 with no floors if the page is ready;
     * webOnPageFinished covers the other case.
     */
    private void getData() {
        //如果帖子已经发送成功
        if (tieziStatus == Post.Status.POSTED) {
            longUrl = ApiUrls.getTieziShareUrl(tId);
            shortUrl = AppCache.getTieziShortUrl(tId);
            if (shortUrl == null)//没有缓存
            {
                ApiRequests.convertLongUrl(this, longUrl, new ZzResponseCallBack<SimpleResponse>() {

                    @Override
                    public void onResponse(SimpleResponse response, int id) {
                        if (response.isSuccess()) {
                            shortUrl = response.getJson();
                            //缓存数据;
                            AppCache.saveTieziShortUrl(tId, shortUrl);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }


                });
            }
            refresh(MAX_COUNT, true);
        } else {
            if (mLzPost != null && isWebViewInit) {
                exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mLzPost, null, 1)));
            }
        }

    }

    /**
     * Needs a loaded post; the dialog receives the collect id and the short URL as its text.
     */
    public void showShereDialog() {
        if (mLzPost != null) {
            ShareDialog shareDialog = new ShareDialog(this, mLzPost.getCollectId());
            shareDialog.setContent(shortUrl);
            shareDialog.show();
        }
    }


    /**
     * The thread menu is unavailable until the post has been sent.
     */
    @Override
    protected void handleRightButtonClicked() {
        super.handleRightButtonClicked();

        if (tieziStatus != Post.Status.POSTED) {
            ToastUtils.showToast(getContext(),"帖子还未发送成功");
            return;
        }
        showTopPopMenu();

    }

    /**
     * The key is a sum of bits for the visible items, e.g. a non-admin viewing another user's
     * uncollected thread in all-floor, positive order: collect 256 + share 1024 + see-all 0 +
     * inverted 8192 + report 2048 = 11520. The key only decides reuse; the item list below is
     * built by its own conditions.
     */
    private void showTopPopMenu() {
        if (mLzPost == null) {
            ToastUtils.showToast("该帖子不存在");
            return;
        }

        int menuId = 0;
        if (mLzPost.isCollect()) {
            menuId += ID_SUBJECT_UN_COLLECT;
        } else {
            menuId += ID_SUBJECT_COLLECT + ID_SUBJECT_SHARE;
        }
        if (floorType == 0) {
            menuId += ID_SUBJECT_SEE_ALL;
        } else {
            menuId += ID_SUBJECT_SEE_LZ;
        }
        if (orderType == 0) {
            menuId += ID_SUBJECT_INVERTED_ORDER;
        } else
            menuId += ID_SUBJECT_POSITIVE_ORDER;

        //举报
        if (!mLzPost.isSelf())
            menuId += ID_SUBJECT_JUBAO;

        //删除
        if ((mLzPost.isAdmin() || mLzPost.isSelf()) && mLzPost.getAuthorUid() != TiebaControlUtil.TIEBAHELPER_UID) {
            menuId += ID_SUBJECT_DEL;

        }
        //申请加精
        if (mLzPost.isSelf() && !mLzPost.isAdmin() && !mLzPost.isElite())
            menuId += ID_SUBJECT_APPLY_ELITE;
        //编辑标签
        if (mLzPost.isAdmin()) {
            if (mLzPost.isElite()) {
                menuId += ID_SUBJECT_DELETE_ELITE;
                menuId += ID_SUBJECT_CHANGE_ELITE;

            } else
                menuId += ID_SUBJECT_ADD_ELITE;

            if (mLzPost.isTop()) {
                menuId += ID_SUBJECT_UN_SET_TOP;
                if (mLzPost.isTopRed()) {
                    menuId += ID_SUBJECT_TOP_CANCEL_RED;
                } else {
                    menuId += ID_SUBJECT_TOP_SET_RED;
                }

            } else {
                menuId += ID_SUBJECT_SET_TOP;
            }
        }
        if (subjectQuickAction == null || !subjectQuickAction.isMenuType(menuId)) {

            List<PopupMenuItem> items = new ArrayList<>();

            // Admins on a pinned thread see the red-mark toggle first.
            if (mLzPost.isAdmin() && mLzPost.isTop()) {
                if (mLzPost.isTopRed()) {
                    PopupMenuItem item_cancel_red = new PopupMenuItem(ID_SUBJECT_TOP_CANCEL_RED, "取消标红", null, 0);
                    items.add(item_cancel_red);

                } else {
                    PopupMenuItem item_red = new PopupMenuItem(ID_SUBJECT_TOP_SET_RED, "置顶标红", null, 0);
                    items.add(item_red);
                }

            }

            PopupMenuItem item_See_Lz = new PopupMenuItem(ID_SUBJECT_SEE_LZ, floorType == 1 ? "查看全部" : "只看楼主", null, 0);
            items.add(item_See_Lz);
            // Deleting is also offered to accounts with the super-admin flag, but never on the
            // helper's guide thread.
            if ((mLzPost.isAdmin() || mLzPost.isSelf() || AppContext.getInstance().getAccount().isTiebaSuperAdmin()) && mLzPost.getAuthorUid() != TiebaControlUtil.TIEBAHELPER_UID) {
                PopupMenuItem item_del = new PopupMenuItem(ID_SUBJECT_DEL, AppInfoUtil.getString(R.string.delete), null, 0);
                items.add(item_del);
            }

            if (mLzPost.isSelf() && !mLzPost.isAdmin() && !mLzPost.isElite()) {
                PopupMenuItem item_pl = new PopupMenuItem(ID_SUBJECT_APPLY_ELITE, "申请加精", null, 0);
                items.add(item_pl);
            }
            if (mLzPost.isAdmin()) {
                // One item serves both to add and to cancel the label; the click handler checks
                // isElite. The SET_TOP item below works the same way through dealTopPost's type.
                PopupMenuItem item_elite = new PopupMenuItem(ID_SUBJECT_ADD_ELITE, mLzPost.isElite() ? "取消加精" : "加精", null, 0);
                items.add(item_elite);
                if (mLzPost.isElite()) {
                    PopupMenuItem item_change_el = new PopupMenuItem(ID_SUBJECT_CHANGE_ELITE, "更改标签", null, 0);
                    items.add(item_change_el);
                }
                PopupMenuItem item_top = new PopupMenuItem(ID_SUBJECT_SET_TOP, mLzPost.isTop() ? "取消置顶" : AppInfoUtil.getString(R.string.stick_top), null, 0);
                items.add(item_top);
            }

            if (orderType == 0) {
                PopupMenuItem item_nx = new PopupMenuItem(ID_SUBJECT_INVERTED_ORDER, "倒序查看", null, 0);
                items.add(item_nx);
            } else {
                PopupMenuItem item_px = new PopupMenuItem(ID_SUBJECT_POSITIVE_ORDER, "正序查看", null, 0);
                items.add(item_px);
            }

            // The collect item likewise covers collecting and cancelling, chosen by isCollect at
            // click time.
            PopupMenuItem item_sc = new PopupMenuItem(ID_SUBJECT_COLLECT, mLzPost.isCollect() ? AppInfoUtil.getString(R.string.cancel_collection) : AppInfoUtil.getString(R.string.collection), null, 0);
            PopupMenuItem item_fx = new PopupMenuItem(ID_SUBJECT_SHARE, AppInfoUtil.getString(R.string.share), null, 0);
            items.add(item_sc);
            items.add(item_fx);
            if (!mLzPost.isSelf() && mLzPost.getAuthorUid() != TiebaControlUtil.TIEBAHELPER_UID) {
                PopupMenuItem item_jb = new PopupMenuItem(ID_SUBJECT_JUBAO, AppInfoUtil.getString(R.string.report), null, 0);
                items.add(item_jb);

            }

            subjectQuickAction = new ActionPopupMenu(this, 1);
            subjectQuickAction.setMenuType(menuId);
            subjectQuickAction.setItems(items);
        }
        subjectQuickAction.setOnItemClickListener(new ActionPopupMenu.OnItemClickListener() {

            @Override
            public void onItemClick(PopupMenuItem i, int position) {

                if (i == null)
                    return;
                int id = i.getItemId();
                if (id == ID_SUBJECT_COLLECT) {//收藏或取消收藏
                    if (mLzPost.isCollect()) {
                        cancelCollectTieba();
                    } else {
                        collectTieba();
                    }

                } else if (id == ID_SUBJECT_SHARE)//分享
                {
                    showShareDialog();
                } else if (id == ID_SUBJECT_JUBAO)//举报
                {
                    ReportActivity.start(WebSubjectArticleActivity.this, 3, tId, mLzPost.getAuthorUid());
                } else if (id == ID_SUBJECT_SEE_LZ) {//只看楼主或者看全部
                    // Switches between all floors and the author's floors and reloads the first
                    // 20.
                    if (floorType == 1)
                        floorType = 0;
                    else
                        floorType = 1;
                    refresh(MAX_COUNT, true);

                } else if (id == ID_SUBJECT_DEL) {//删除
                    if (!NetworkUtils.isConnected()) {
                        ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), getContext(), R.drawable.icon_alert);
                        return;
                    }
                    showProcessingDialog(null, false);
                    ApiRequests.deleteTieba(tId, new ZzResponseCallBack<SimpleResponse>() {

                        @Override
                        public void onResponse(SimpleResponse response, int id) {
                            if (response.isSuccess()) {
                                handleDeleteTieziPostSuccess(tId);
                            } else
                                handleDeleteTieziPostFailure(response);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            handleDeleteTieziPostFailure(null);
                        }

                    });

                } else if (id == ID_SUBJECT_APPLY_ELITE)//申请加精
                {
                    // Both applying for and setting the label are blocked when the post forbids
                    // it.
                    if (mLzPost.isForbidElit()) {
                        ToastUtils.showToast(AppInfoUtil.getString(R.string.forbid_apply_elite), WebSubjectArticleActivity.this, R.drawable.icon_alert);
                        return;
                    }


                    showProcessingDialog(null, true);
                    ApiRequests.applyElite(WebSubjectArticleActivity.this, tId, mLzPost.getGId(), new ApiCallback<SimpleResponse>() {
                        @Override
                        public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
                            handleApplyEliteSuccess();
                        }

                        @Override
                        public void onFailure(SimpleResponse response, Call call, Response rawResponse) {
                            handleApplyEliteFailure(response);
                        }
                    });


                } else if (id == ID_SUBJECT_ADD_ELITE) {//加精
                    if (mLzPost.isForbidElit()) {
                        ToastUtils.showToast(AppInfoUtil.getString(R.string.forbid_apply_elite), WebSubjectArticleActivity.this, R.drawable.icon_alert);
                        return;
                    }


                    // Cancelling calls setElite with 0 directly; adding first goes through the
                    // label chooser.
                    if (mLzPost.isElite()) {
                        showProcessingDialog(null, false);
                        ApiRequests.setElite(WebSubjectArticleActivity.this, tId, 0, new ApiCallback<SimpleResponse>() {
                            @Override
                            public void onSuccess(SimpleResponse response, Call call, Response rawResponse) {
                                handleCancelEliteSuccess();
                            }

                            @Override
                            public void onFailure(SimpleResponse response, Call call, Response rawResponse) {
                                handleCancelEliteFail(response);
                            }
                        });

                    } else {
                        selectElite(tId);
                        StatisticsUtil.onEvent(getContext(), "sq_detail_adliteary");
                    }
                } else if (id == ID_SUBJECT_CHANGE_ELITE) {//更改加精标签
                    selectElite(tId);
                } else if (id == ID_SUBJECT_SET_TOP) {//置顶
                    showProcessingDialog(null, false);
                    dealTopPost(tId, mLzPost.isTop() ? 0 : 1, false);
                } else if (id == ID_SUBJECT_POSITIVE_ORDER) {
                    orderType = 0;
                    refresh(MAX_COUNT, true);
                } else if (id == ID_SUBJECT_INVERTED_ORDER) {
                    orderType = 1;
                    refresh(MAX_COUNT, true);
                } else if (id == ID_SUBJECT_TOP_SET_RED) {
                    showProcessingDialog(null, false);
                    dealTopPost(tId, 1, true);
                } else if (id == ID_SUBJECT_TOP_CANCEL_RED) {
                    showProcessingDialog(null, false);
                    dealTopPost(tId, 0, true);
                }
            }
        });

        // Drops down under the title bar's right view, shifted 7dp to the left.
        subjectQuickAction.showAsDropDown(mTitleBar.getRightView(), -ScreenUtil.dipToPx(7f), 0);

    }

    /**
     * 收藏帖子（类型 5）
     */
    final void collectTieba() {
        // Collects as type 5 and sends the current comment count. A null failure response is
        // mapped to -1000000 with an empty text.
        showProcessingDialog(null, true);
        ApiRequests.createCollection(this, 5, tId, mLzPost.getCommentNum(), new ApiCallback<LzyResponse<MyCollection>>() {
            @Override
            public void onSuccess(LzyResponse<MyCollection> response, Call call, Response rawResponse) {
                onCollectSuccess(response.getData().getCollectid());
            }

            @Override
            public void onFailure(LzyResponse<MyCollection> response, Call call, Response rawResponse) {
                onCollectFail(response != null ? response.getCode() : -1000000, response != null ? response.getDesc() : "");
            }
        });
    }

    /**
     * 取消收藏
     */
    final void cancelCollectTieba() {
        // Cancels by the stored collect id and the thread id; a null failure response is mapped
        // the same way as in collectTieba.
        showProcessingDialog(null, true);
        ApiRequests.cancelCollection(this, mLzPost.getCollectId(), mLzPost.getTid(), new ApiCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(LzyResponse<String> response, Call call, Response rawResponse) {
                onCanCelCollectSuccess();
            }

            @Override
            public void onFailure(LzyResponse<String> response, Call call, Response rawResponse) {
                onCanCelCollectFail(response != null ? response.getCode() : -1000000, response != null ? response.getDesc() : "");
            }
        });
    }

    /**
     * 选择加精标签
     */
    final void selectElite(int tid) {
        // Opens the label chooser with its first title, for this group and thread.
        SelectLabelActivity.startToMe(getContext(), SelectLabelActivity.TITLE_STRINGS[0], mLzPost.getGId(), tid, null);
    }

    //拉取数据
    @Override
    protected void pullUpToLoadMore() {
        // Continues after the last loaded floor. In inverted order the start is one lower and the
        // server code is 2, so a last floor of 30 requests from 29; in positive order it requests
        // from 30 with code 0. With nothing loaded it just ends the load-more state.
        super.pullUpToLoadMore();
        if (mFloorPosts != null && mFloorPosts.size() != 0) {
            int orderType = 0;
            if (this.orderType == INVERTED_ORDER) {
                orderType = 2;
            }
            int floorC = mFloorPosts.get(mFloorPosts.size() - 1).getFloor();
            int tempc = floorC;
            if (this.orderType == INVERTED_ORDER)
                tempc--;

            getComment(2, tId, floorType, tempc, MAX_COUNT, 0, orderType, 1);
        } else {
            loadMoreComplete();
        }
    }

    /**
     * Same request as refresh(MAX_COUNT, false): the first 20 floors, or from maxFloor with code 2
     * in inverted order.
     */
    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        int orderType = 0;
        int floorId = 0;
        if (this.orderType == INVERTED_ORDER && mLzPost != null) {
            orderType = 2;
            floorId = mLzPost.getMaxFloor();
        }
        getComment(1, tId, floorType, floorId, MAX_COUNT, 0, orderType, 1);
    }

    public void handleRefreshFail(int code, String desc) {
        refreshComplete();
        hideProcessingDialog();
        dealAsyncListenrFail(code, desc);

    }

    /**
     * -1000000 shows the network empty view only when nothing is loaded yet, so a failed reload
     * keeps existing content. Codes 32011 and 25404 broadcast EBNotExist for this thread, show the
     * text in the empty view and close the screen after one second; any other code shows its text
     * as a toast.
     */
    protected void dealAsyncListenrFail(int code, String desc) {
        if (code == -1000000) {
            if (mLzPost == null) {
                setEmptyTipsForExcepion();
            }
        } else if (code != 32011 && code != 25404) {
            ToastUtils.showToast(this, desc);
        } else {
            // 帖子不存在
            EBNotExist eb = new EBNotExist();
            eb.type = 1;
            eb.id = tId;
            EventBus.getDefault().post(eb);
            setEmptyTipsForNoData(desc);
            TaskManager.runUIDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000L);
        }
    }

    protected void dealAsyncListenrFail(SimpleResponse response) {
        dealAsyncListenrFail(response.getCode(), response.getDesc());
    }

    /**
     * Message 1 is handled after this call returns, so setFavorAndComment and doEBLogin see the
     * new post.
     */
    public void handleRefreshSuccess(Post post, ArrayList<Post> floorPosts) {
        refreshComplete();
        hideProcessingDialog();
        refreshData(post, floorPosts);
        Message msg = Message.obtain();
        msg.what = 1;
        getHandler().sendMessage(msg);
    }

    /**
     * Stores the new data; when the page is ready it is drawn right away, otherwise waitForLoad
     * hands it to webOnPageFinished. A jump target in pcid marks the post complete, then only that
     * floor is fetched and pcid is set to 0 so later refreshes draw the full list.
     */
    final void refreshData(Post post, ArrayList<Post> postArrayList) {
        mLzPost = post;
        mFloorPosts = postArrayList;
        if (isWebViewInit) {
            mLzPost.setComplete(pcid > 0 ? 1 : 0);
            exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mLzPost, mFloorPosts, 0)));
            if (pcid > 0)//定位进入详情
            {
                showProcessingDialog(null, true);
                getLcTieDetail();
                pcid = 0;
            }
        } else {
            waitForLoad = true;
        }
    }

    public void handleLoadMoreFail(int code, String desc) {
        loadMoreComplete();
        if (code == -1000000)
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), getContext(), R.drawable.icon_alert);
        else
            dealAsyncListenrFail(code, desc);
    }

    /**
     * Appends to both the list and the page, sending only the new floors to L.append; an empty
     * batch only ends the load-more state.
     */
    public void handleLoadMoreSuccess(List<Post> commentList) {
        loadMoreComplete();
        if (mFloorPosts == null || commentList.size() <= 0)
            return;
        mFloorPosts.addAll(commentList);
        String param = Post.packFormatComment(mLzPost, commentList).toString();
        exeJavaScript(generateLoadMoreJsString(param));

    }

    public void handleLoadPreFail(int code, String desc) {
        hideProcessingDialog();
        if (code == -1000000)
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), getContext(), R.drawable.icon_alert);
        else
            dealAsyncListenrFail(code, desc);

    }

    /**
     * Inserts the earlier floors at the front and redraws everything. complete becomes 0 when
     * fewer than 20 came back, e.g. 12 floors, and 1 for a full batch of 20.
     */
    public void handleLoadPreSuccess(List<Post> commentList) {
        hideProcessingDialog();
        if (mLzPost == null)
            return;
        mFloorPosts.addAll(0, commentList);
        mLzPost.setComplete(commentList.size() < MAX_COUNT ? 0 : 1);
        exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mLzPost, mFloorPosts, 0)));

    }

    /**
     * Sharing needs a connection.
     */
    final void showShareDialog() {
        if (NetworkUtils.isConnected()) {
            showShereDialog();
        } else {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), getContext(), R.drawable.icon_alert);
        }
    }

    public void handleSetTopFail(int code, String desc) {
        hideProcessingDialog();
        if (code == -1000000)
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), getContext(), R.drawable.icon_alert);
        else
            dealAsyncListenrFail(code, desc);
    }

    /**
     * targetType 0 (cancel red) stores top value 1 and targetType 1 (set red) stores 2; the thread
     * stays pinned either way and the new value is broadcast.
     */
    public void handleSetTopRedSuccess(String desc, int targetType) {
        hideProcessingDialog();
        ToastUtils.showToast(desc, getContext(), R.drawable.tieba_sccg);
        if (targetType == 0)
            mLzPost.setTop(1);
        else
            mLzPost.setTop(2);
        EBTieziTopRed eb = new EBTieziTopRed();
        eb.tId = mLzPost.getTid();
        eb.top = mLzPost.getTop();
        EventBus.getDefault().post(eb);

    }

    /**
     * Flips the pinned state locally and broadcasts it; the successful response is taken as
     * confirmation.
     */
    public void handleSetTopSuccess(String msg) {
        hideProcessingDialog();
        ToastUtils.showToast(msg, getContext(), R.drawable.tieba_sccg);

        if (mLzPost != null) {
            mLzPost.switchTop();
            EBTieziTop eb = new EBTieziTop();
            eb.tId = mLzPost.getTid();
            eb.top = mLzPost.getTop();
            EventBus.getDefault().post(eb);
        }
    }

    final void handleApplyEliteFailure(SimpleResponse response) {
        hideProcessingDialog();
        if (response == null) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), this, R.drawable.icon_alert);
        } else
            dealAsyncListenrFail(response.getCode(), response.getDesc());
    }

    final void handleApplyEliteSuccess() {
        hideProcessingDialog();
        ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_apply_elite_success), this, R.drawable.tieba_sccg);
    }

    public void handleCancelEliteFail(SimpleResponse response) {
        hideProcessingDialog();
        if (response == null) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), getContext(), R.drawable.icon_alert);
        } else
            dealAsyncListenrFail(response.getCode(), response.getDesc());
    }

    /**
     * Broadcasts the current label with id 0. This activity receives EBTieziElite as well, so the
     * broadcast also triggers onEBRefresh here, which reloads the post state.
     */
    public void handleCancelEliteSuccess() {
        hideProcessingDialog();
        ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_cancel_elite_success), getContext(), R.drawable.tieba_sccg);
        if (mLzPost != null) {
            EBTieziElite eb = new EBTieziElite();
            eb.elite = mLzPost.getElite();
            eb.tId = mLzPost.getTid();
            eb.id = 0;
            EventBus.getDefault().post(eb);
        }
    }

    final void handleDeleteTieziPostFailure(SimpleResponse response) {
        hideProcessingDialog();
        if (response == null) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), this, R.drawable.icon_alert);
        } else
            dealAsyncListenrFail(response.getCode(), response.getDesc());
    }

    /**
     * Broadcasts the deletion, removes the cached copy of this thread and leaves the screen.
     */
    final void handleDeleteTieziPostSuccess(int tid) {
        hideProcessingDialog();
        ToastUtils.showToast("删除帖子成功", this, R.drawable.tieba_sccg);
        EBDelTiezi eb = new EBDelTiezi();
        eb.tId = tid;
        EventBus.getDefault().post(eb);
        TieziCacheDao.deleteByTid(tid);
        onBackPressed();
    }

    protected void onCollectFail(int code, String desc) {
        hideProcessingDialog();
        if (code == -1000000)
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), this, R.drawable.icon_alert);
        else
            dealAsyncListenrFail(code, desc);
    }

    /**
     * Stores the collect id and posts a PageState whose count field carries the thread id, with
     * type 2 and refreshing true for collected.
     */
    protected void onCollectSuccess(int collectId) {
        hideProcessingDialog();
        ToastUtils.showToast("收藏成功", this, R.drawable.tieba_sccg);
        if (mLzPost != null) {
            mLzPost.setCollectId(collectId);
            PageState pageState = new PageState();
            pageState.count = mLzPost.getTid();

            pageState.collectId = mLzPost.getCollectId();
            pageState.type = 2;
            pageState.refreshing = true;
            EventBus.getDefault().post(pageState);
        }

    }

    protected void onCanCelCollectFail(int code, String desc) {
        hideProcessingDialog();
        if (code == -1000000)
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), this, R.drawable.icon_alert);
        else
            dealAsyncListenrFail(code, desc);
    }

    /**
     * Deletes the local collection row, posts the PageState with refreshing false, and only then
     * clears the collect id so the event still carries the old one.
     */
    protected void onCanCelCollectSuccess() {
        hideProcessingDialog();
        ToastUtils.showToast("取消收藏成功", this, R.drawable.tieba_sccg);
        if (mLzPost != null) {
            MyCollectionDao.deleteById(mLzPost.getCollectId());
            PageState pageState = new PageState();
            pageState.count = mLzPost.getTid();

            pageState.collectId = mLzPost.getCollectId();
            pageState.type = 2;
            pageState.refreshing = false;
            EventBus.getDefault().post(pageState);
            mLzPost.setCollectId(0);
        }

    }

    /**
     * The ViewStub is inflated once, on first use, and the view kept in emptyView. An empty
     * message falls back to the default no-data text.
     */
    public void setEmptyTipsForNoData(String msg) {
        if (emptyView == null) {
            emptyView = ((ViewStub) findViewById(R.id.empty_view_vs)).inflate();
        }
        if (TextUtils.isEmpty(msg))
            msg = AppInfoUtil.getString(R.string.default_no_data_empty_tips);

        String detail = "";
        setEmptyViewVisible(View.VISIBLE);
        XListView.bindEmptyContent(emptyView, 0, R.drawable.default_empty_view, msg, detail, null);
    }

    /**
     * Uses the same stub; the network variant adds a retry click that runs pullDownToRefresh.
     */
    public void setEmptyTipsForExcepion() {
        if (emptyView == null) {
            emptyView = ((ViewStub) findViewById(R.id.empty_view_vs)).inflate();
        }
        getResources();
        String msg = AppInfoUtil.getString(R.string.network_error_empty_desc);
        String detail = AppInfoUtil.getString(R.string.network_error_empty_detail);
        setEmptyViewVisible(View.VISIBLE);
        XListView.bindEmptyContent(emptyView, 0,
                R.drawable.icon_no_network, msg, detail, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pullDownToRefresh();
                    }
                });
    }

    /**
     * Shows the empty view and hides the page, divider and bottom bar, or the reverse. Before the
     * stub has been inflated nothing changes.
     */
    protected void setEmptyViewVisible(int visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible);
            if (visible == View.VISIBLE) {
                mWebView.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                bottomLy.setVisibility(View.GONE);
            } else {
                mWebView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                bottomLy.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the emoji path for the page first, then marks the page ready. A posted thread draws
     * data parked by refreshData, with the same pcid jump handling; an unsent post is drawn from
     * the cache in mode 1 without floors.
     */
    @Override
    public void webOnPageFinished(WebView view, String url) {
        super.webOnPageFinished(view, url);
        setJsEmojiPath();
        isWebViewInit = true;
        if (tieziStatus == Post.Status.POSTED) {
            if (waitForLoad) {
                int complete = pcid > 0 ? 1 : 0;
                if (mLzPost != null) {
                    mLzPost.setComplete(complete);
                    exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mLzPost, mFloorPosts, 0)));
                    waitForLoad = false;
                    if (pcid > 0) {
                        showProcessingDialog(null, true);
                        getLcTieDetail();
                        pcid = 0;
                    }
                }
            }
        } else {
            exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mLzPost, null, 1)));
        }

    }

    /**
     * Retries automatically only while the empty view is on screen.
     */
    @Override
    public void onNetConnected(NetworkType type) {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            pullDownToRefresh();
        }
    }

    /**
     *  处理本地帖子,把本地的图片  路径换为file
     */
    private void dealLocalTiezi(Post post)
    {
        // For each picture, the placeholder key in the content is replaced by the image's file
        // name and a "?" is appended to its URL; posts without pictures are left unchanged.
        if(post!=null) {
            List<PicUrl> urls= post.getPictures();
            if(urls!=null&&!urls.isEmpty())
            {
                String content= post.getContent();
                for(PicUrl url:urls)
                {
                    String imgFileName = FileUtil.getFileName(url.getUrl());
                    content= content.replace(String.valueOf(url.getHtmlKey()), imgFileName);
                    url.setUrl(url.getUrl()+"?");
                }
                post.setContent(content);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
