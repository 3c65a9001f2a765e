package com.zallarix.ccplayer.servicemodules.community.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBCommentSuc;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelReply;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTComment;
import com.zallarix.ccplayer.servicemodules.community.models.DeleteCommentModel;
import com.zallarix.ccplayer.servicemodules.community.models.Draft;
import com.zallarix.ccplayer.servicemodules.community.models.FloorReplyParam;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.community.models.PostReply;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.CodedMessage;
import com.zallarix.lib.network.api.NetworkType;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.util.cache.AppCache;
import com.zallarix.widget.ChatKeyBoard;
import com.zallarix.widget.ResizeLayout3;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.zallarix.widget.popup.PopupMenuItem;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.XListView;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.JsonCallback;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.SimpleResponse;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.Call;

/**
 * The resize listener lets OnSoftPop reset the composer's text mode whenever the soft keyboard
 * appears.
 */
public class WebFloorActivity extends TiebaBaseWebViewActivty implements TiebaControlUtil.TieziReplyAdapterDelegate, ResizeLayout3.OnResizeListener {
    public static final String TAG = "WebFloorActivity";
    /**
     * The two composer modes. They are passed to createReply to choose which result handler runs,
     * stored in preAction to record whose draft the composer text belongs to, and passed to
     * showChatKeyBoard to choose which draft to load.
     */
    private static final int TYPE_REPLY = 0;
    private static final int TYPE_REPLY_TO_REPLY = 1;
    int tid;
    private int pcid;
    /**
     * Read from the intent. A pid above 0 either opens the reply composer for that reply (when
     * inputAction is 3) or, when the screen came from MyMessageActivity, makes the first render
     * locate that single reply.
     */
    private int pid;
    ChatKeyBoard chatKeyBoard;
    protected android.view.View emptyView;
    //预加载标识
    private boolean isWebViewInit = false;
    /**
     * Set when refresh data arrives before the page has finished loading. webOnPageFinished
     * renders the stored post and then clears the flag.
     */
    private boolean waitForLoad = false;
    /**
     * The account token is joined with the current time in milliseconds to form the token sent
     * with each reply request.
     */
    Account account = AppContext.getInstance().getAccount();
    //获取所有user
    private SparseArray<User> users = CommonData.getInstance().getUsers();
    //保存显示的楼层帖子
    Post mFloorPost = new Post();
    //保存当前正在操作的楼层数值
    int handlePosition = -1;
    //是否已完成首次显示
    private boolean isInitial;
    //是否已经定位到指定楼层
    private boolean isLocated;
    //用来保存上级页面标识
    private String fromActvtTAG;
    //登录事件的请求码
    private int operatorType;
    //展示pop的X值和y值
    float touchX, touchY;
    //前一次操作行为
    int preAction = 0;
    //根布局，监听软键盘变化
    private ResizeLayout3 mainView;
    //保存当前正在回复的回复内容，为了保存草稿用
    PostReply mHandlePostReply;
    //草稿
    Draft floorDraft, replyDraft;
    //登录后待执行的评论或回复
    FloorReplyParam replyParam;
    //三个菜单操作
    private final int ID_DEL = 1, ID_COMMENT = 2, ID_JUBAO = 4;
    //举报数据
    int reportType, reportId, reportUid;
    /**
     * Only the value 3 (together with a pid above 0) makes the first display open the
     * reply-to-reply composer. Any other value opens the floor comment composer.
     */
    private int inputAction;
    /**
     * Cached popup menus. Each is rebuilt only when the item bit mask for the current long-press
     * differs from the mask it was built with.
     */
    ActionPopupMenu topQuickAction, replyQuickAction;

    @Override
    public void createReplyToReply(int position, String content, int toUid) {

    }

    /**
     * Posts a comment or reply. For a floor comment reUid and pid are -1; for a reply they are the
     * target reply's author uid and pid. When the failure response is null, the code is replaced
     * by -1000000 and the description by an empty string, and the failure handlers treat that code
     * as the network being off.
     */
    final void createReply(final int type, int tid, int pcId, int authorUid, String content, int reUid, int pid, String token) {
        ApiRequests.replyToPost(this, tid, pcId, authorUid, content, reUid, pid, token, new JsonCallback<LzyResponse<PostReply>>() {
            @Override
            public void onSuccess(LzyResponse<PostReply> response, Call call, Response r) {
                StatisticsUtil.onEvent(WebFloorActivity.this, "sq_huifu");
                // Only type decides which handler runs. The handler reads the new reply's pid to
                // reload the list.
                if (type == TYPE_REPLY) {
                    handleCreateReplySuccess(response.getData());
                } else {
                    handleCreateReplyToReplySuccess(response.getData());
                }
            }

            @Override
            public void onFailure(LzyResponse<PostReply> response, Call call, Response r) {
                if (type == TYPE_REPLY) {
                    handleCreateReplyFail(response != null ? response.getCode() : -1000000, response != null ? response.getDesc() : "");
                } else {
                    handleCreateReplyToReplyFail(response != null ? response.getCode() : -1000000, response != null ? response.getDesc() : "");
                }
            }
        });
    }

    /**
     * The type is checked first with BaseXListViewActivity.isTypeRefresh (pullDownToRefresh passes
     * 1), then 2 selects load-more. Any other value, such as the -1 passed by the reply handlers
     * and the "all" event, selects handleLoadPreSuccess, which replaces the reply list. pcId, pid,
     * order and count are forwarded to the request unchanged.
     */
    private void getLcTieDetail(final int type, int pcId, int pid, int order, int count) {
        ApiRequests.getFloorDetail(this, BaseXListViewActivity.isTypeRefresh(type), pcId, pid, order, count, new JsonCallback<LzyResponse<Post>>() {
            @Override
            public void onCacheSuccess(LzyResponse<Post> response, Call call) {

            }

            @Override
            public void onSuccess(LzyResponse<Post> response, Call call, Response r) {
                if (BaseXListViewActivity.isTypeRefresh(type)) {
                    handleRefreshSuccess(response.getData());
                } else if (type == 2) {
                    handleLoadMoreSuccess(response.getData());
                } else {
                    handleLoadPreSuccess(response.getData());
                }
            }

            @Override
            public void onFailure(LzyResponse<Post> response, Call call, Response r) {
                if (BaseXListViewActivity.isTypeRefresh(type)) {
                    // When no response exists, the generic network-error text is used as the
                    // description.
                    handleRefreshFail(response != null ? response.getCode() : -1000000, response != null ? response.getDesc() : AppInfoUtil.getString(R.string.net_error_tips));
                } else if (type == 2) {
                    handleLoadMoreFail();
                } else {
                    handleLoadPreFail();
                }
            }
        });
    }

    /**
     * After a successful comment, the list is reloaded with type -1, starting from the new reply's
     * pid plus one. For example, a new reply with pid 57 requests pid 58 with order 1 and count 1,
     * and the result replaces the shown replies.
     */
    public void handleCreateReplySuccess(PostReply r) {
        hideProcessingDialog();
        ToastUtils.showToast("评论成功");
        getLcTieDetail(-1, pcid, r.getPid() + 1, 1, 1);
        EBCommentSuc ebCommentSuc = new EBCommentSuc();
        ebCommentSuc.tId = tid;
        ebCommentSuc.commentId = mFloorPost.getPcId();
        // Lets other screens showing this thread update for the new comment on this floor.
        EventBus.getDefault().post(ebCommentSuc);
        chatKeyBoard.clearInput();
        // The floor draft is keyed by the floor's pcId. It is removed here so the sent text is not
        // restored from the cache later.
        AppCache.removeFloorDraft(mFloorPost.getPcId());
    }

    public void handleCreateReplyFail(int code, String desc) {
        hideProcessingDialog();
        // A null response mapped to -1000000 shows the network toast. Code 45200 shows the
        // re-input dialog, code 1301 runs checkUserPan, and any other code shows the server's
        // description.
        if (code == -1000000) {
            ToastUtils.showToast(com.zallarix.util.AppInfoUtil.getString(R.string.network_off_tips), this, R.drawable.icon_alert);
        } else if (code == 45200) {
            showCommonDialog(AppInfoUtil.getString(R.string.sensitive_content_re_input));
        } else if (code == 1301) {
            checkUserPan();
        } else {
            ToastUtils.showToast(desc);
        }
    }

    /**
     * 回复成功
     */
    public void handleCreateReplyToReplySuccess(PostReply pr) {
        ToastUtils.showToast(com.zallarix.util.AppInfoUtil.getString(R.string.reply_success), getContext(), R.drawable.tieba_sccg);

        hideProcessingDialog();
        getLcTieDetail(-1, pcid, pr.getPid() + 1, 1, 1);
        //更新评论
        EBCommentSuc ebCommentSuc = new EBCommentSuc();
        ebCommentSuc.tId = tid;
        ebCommentSuc.commentId = mFloorPost.getPcId();
        EventBus.getDefault().post(ebCommentSuc);
        chatKeyBoard.clearInput();
        if (mHandlePostReply != null) {
            AppCache.removeReplyDraft(mHandlePostReply.getPid());
            handlePosition = -1;
            mHandlePostReply = null;
        }
    }

    /**
     * 回复失败
     */
    public void handleCreateReplyToReplyFail(int code, String desc) {
        hideProcessingDialog();
        if (code == -1000000) {
            ToastUtils.showToast(com.zallarix.util.AppInfoUtil.getString(R.string.network_off_tips), getContext(), R.drawable.icon_alert);
        } else if (code == 45200) {
            showCommonDialog(AppInfoUtil.getString(R.string.sensitive_content_re_input));
        } else if (code == 1301) {
            checkUserPan();
        } else {
            ToastUtils.showToast(desc);
        }
    }


    /**
     * Balances the EventBus registration made in setListener, so this activity stops receiving
     * login, nickname and other events once destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing while the composer is hidden. Otherwise it hides both the composer panel and
     * the system keyboard.
     */
    public void hideSoftKeyboard() {
        if (chatKeyBoard.getVisibility() == View.VISIBLE) {
            chatKeyBoard.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboardForActivity(this);
        }
    }

    public boolean isSoftKeyboardPopUp() {
        return chatKeyBoard.getVisibility() == View.VISIBLE;
    }

    /**
     * refresh ui
     */
    final void handleRefreshFail(int code, String desc) {
        refreshComplete();
        if (code == 33011) {
            setEmptyTipsForNoData(desc);
            TaskManager.runUIDelayed(new Runnable() {
                @Override
                public void run() {
                    WebFloorActivity.this.finish();
                }
            }, 1000);
        } else if (code == -1000000) {
            setEmptyTipsForExcepion();
        } else {
            ToastUtils.showToast(WebFloorActivity.this, desc);
        }
    }

    /**
     * Replaces the whole stored post. Rendering happens now only if the page is ready; otherwise
     * waitForLoad defers it to webOnPageFinished.
     */
    final void handleRefreshSuccess(Post result) {
        refreshComplete();
        mFloorPost = result;
        if (isWebViewInit) {
            int complete = 0;
            // Complete is set to 1 only on the first render of a screen opened from
            // MyMessageActivity with a pid. setLocationalFloor then fetches just that reply and
            // sets isLocated, so later refreshes render with complete 0.
            if (pid > 0 && fromActvtTAG.equals("MyMessageActivity") && !isLocated) {
                complete = 1;
            }
            mFloorPost.setComplete(complete);
            exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mFloorPost)));
            if (complete == 1) {
                setLocationalFloor();
            }
        } else {
            //等待页面加载完成，再显示数据
            waitForLoad = true;
        }
        // Sent whether or not the page is ready, so the title bar, empty view, first composer
        // opening and any action resumed after login run after every successful refresh.
        Message msg = Message.obtain();
        msg.what = 1;
        getHandler().sendMessage(msg);
    }

    /**
     * load more ui
     */
    final void handleLoadMoreFail() {
        loadMoreComplete();
        ToastUtils.showToast(com.zallarix.util.AppInfoUtil.getString(R.string.network_off_tips), this, R.drawable.icon_alert);
    }

    /**
     * The new replies are appended to the stored list, and the whole post is rendered again with
     * L.load rather than only the new part.
     */
    final void handleLoadMoreSuccess(Post result) {
        loadMoreComplete();
        mFloorPost.getReplyList().addAll(result.getReplyList());
        exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mFloorPost)));
    }

    /**
     * Used when locating one reply. The stored list is cleared and holds only the fetched reply,
     * so the page shows just that reply under the floor. A post without a reply list is left
     * unchanged.
     */
    final void getOneReplySuccess(PostReply r) {
        if (mFloorPost != null && mFloorPost.getReplyList() != null) {
            mFloorPost.getReplyList().clear();
            mFloorPost.getReplyList().add(r);
            exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mFloorPost)));
        }

    }

    final void handleLoadPreFail() {
        ToastUtils.showToast(com.zallarix.util.AppInfoUtil.getString(R.string.network_off_tips), this, R.drawable.icon_alert);
    }

    /**
     * Resets complete to 0 and replaces, rather than extends, the reply list with the result's
     * list. A null result leaves the page as it is.
     */
    final void handleLoadPreSuccess(Post result) {
        if (mFloorPost != null && mFloorPost.getReplyList() != null && result != null) {
            mFloorPost.setComplete(0);
            mFloorPost.setReplyList(result.getReplyList());
            exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mFloorPost)));
        }
    }


    @Override
    protected void findView() {
        super.findView();
        mainView = (ResizeLayout3) findViewById(R.id.main_ui);
        chatKeyBoard = (ChatKeyBoard) findViewById(R.id.chat_keyboard);
        chatKeyBoard.setToolImageVisible(View.GONE);
        // 设置评论的最大字数140
        chatKeyBoard.setMaxTextNumber(140);
    }

    /**
     * The local page and the first refresh start together. Whichever finishes first, the
     * waitForLoad and isWebViewInit flags make sure the data is rendered once the page is ready.
     */
    @Override
    protected void bindData() {
        super.bindData();
        mTitleBar.reset(TitleBar.TitleBarViewType.LEFT_ONE_IMAGE, TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        mTitleBar.setRightBtnTxt("查看主题");
        // All floor content is drawn by this asset page. Later renders call its L.load function
        // with the serialized post.
        loadUrl("file:///android_asset/h5/index.html");

        pullDownToRefresh();
    }

    /**
     * Every login event's request code is stored for doEBLogin. Code 16 also refreshes, and the
     * refresh success message then calls doEBLogin to resume the comment or reply started before
     * login.
     */
    public void onEventMainThread(final LoginEvent e) {
        operatorType = e.getRequestCode();
        if (e.getRequestCode() == LoginEvent.EVENT_CODE_16) {
            //登录成功，刷新界面
            pullDownToRefresh();
        }
    }

    /**
     * The message's type carries a uid and its text carries the new nickname. Every reply sent by
     * or addressed to that uid gets the new name, or the nickname from the shared users map when
     * the text is empty. The whole post is then rendered again.
     */
    public void onEventMainThread(CodedMessage message) {
        if (message.isSuccess()) {
            int uid = message.getType();
            String nickName = message.getMessage();

            if (mFloorPost != null) {
                List<PostReply> list = mFloorPost.getReplyList();
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        if (list.get(i).getFromUid() == uid) {
                            if (nickName != null && nickName.length() > 0) {
                                list.get(i).setFromName(nickName);
                            } else {
                                User user = users.get(uid);
                                list.get(i).setFromName(user.getNickname());
                            }
                        }
                        if (list.get(i).getToUid() == uid) {
                            if (nickName != null && nickName.length() > 0) {
                                list.get(i).setToName(nickName);
                            } else {
                                User user = users.get(uid);
                                list.get(i).setToName(user.getNickname());
                            }
                        }
                    }
                    exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mFloorPost)));
                }
            }
        }
    }

    /**
     * The composer holds only one draft's text at a time, so only the draft matching preAction
     * takes the current input. Both drafts are then saved to AppCache on a background task.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AppContext.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                if (null != floorDraft) {
                    if (preAction == TYPE_REPLY) {
                        floorDraft.setContent(chatKeyBoard.getContentText());
                    }
                    AppCache.saveFloorDraft(floorDraft);
                }
                if (null != replyDraft) {
                    if (preAction == TYPE_REPLY_TO_REPLY) {
                        replyDraft.setContent(chatKeyBoard.getContentText());
                    }
                    AppCache.saveReplyDraft(replyDraft);
                }
            }
        });
    }

    /**
     * With startMode 1 the context must be an Activity, because it is cast in order to start for a
     * result. Any other startMode uses a plain startActivity.
     */
    public static void startToMe(Context context, int gid, int tid, int pcid, int pid, int inputAction, String fromActvtTAG, int startMode, int startrequestCode) {
        Intent intent = new Intent(context, WebFloorActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("tid", tid);
        intent.putExtra("pcid", pcid);
        intent.putExtra("pid", pid);
        intent.putExtra("inputAction", inputAction);
        intent.putExtra("fromActvtTAG", fromActvtTAG);
        if (startMode == 1) {
            ((Activity) context).startActivityForResult(intent, startrequestCode);
        } else {
            context.startActivity(intent);
        }
    }

    protected void showLargeImage(List<PicUrl> imgList, int position, int authorUid) {
        TiebaControlUtil.toShowImageWindowActvt(this, null, position, imgList, authorUid);
    }

    /**
     * A null response means the request never got a server reply, so only the network toast is
     * shown.
     */
    public void handleDelCommentFail(LzyResponse<DeleteCommentModel> failResult) {
        hideProcessingDialog();
        if (failResult == null) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.network_off_tips), getContext(), R.drawable.icon_alert);
        } else {
            setViewIfDelete(failResult);
        }
    }

    /**
     * Deleting the floor itself leaves nothing to display. The screen posts EBDelTComment with the
     * floor id and the thread id, then closes.
     */
    public void handleDelCommentSuccess(int commentId) {
        hideProcessingDialog();
        ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_delete_floor_success));
        //更新评论
        EBDelTComment bdDelTComment = new EBDelTComment();
        bdDelTComment.commentId = commentId;
        bdDelTComment.tId = tid;
        bdDelTComment.itemId = pcid;
        EventBus.getDefault().post(bdDelTComment);
        finish();
    }

    /**
     * After posting EBDelReply, the reply whose pid matches replyId is removed from the stored
     * list and the page is rendered again. If no reply matches (index below 0), the page is left
     * unchanged.
     */
    public void handleDelReplySuccess(final SimpleResponse success, int replyId) {
        hideProcessingDialog();
        ToastUtils.showToast(AppInfoUtil.getString(R.string.msg_delete_success), this, R.drawable.tieba_sccg);
        EBDelReply ebTDelReply = new EBDelReply();
        ebTDelReply.tId = tid;
        ebTDelReply.commentId = mFloorPost.getPcId();
        ebTDelReply.replyId = replyId;
        EventBus.getDefault().post(ebTDelReply);
        int index = TiebaControlUtil.getReplyIndexByPid(mFloorPost.getReplyList(), replyId);
        if (index >= 0) {
            mFloorPost.getReplyList().remove(index);
            exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mFloorPost)));
        }
    }

    public void handleDelReplyFail(SimpleResponse failResult) {
        hideProcessingDialog();
        if (failResult == null) {
            ToastUtils.showToast(com.zallarix.util.AppInfoUtil.getString(R.string.network_off_tips), this, R.drawable.icon_alert);
        } else {
            setViewIfDelete(failResult);
        }
    }

    public void setViewIfDelete(LzyResponse<DeleteCommentModel> failResult) {

    }

    private void setViewIfDelete(SimpleResponse failResult) {

    }

    @Override
    public String getAnalyticsTitle() {
        return com.zallarix.util.AppInfoUtil.getString(R.string.floor_page);
    }


    /**
     * Missing int extras default to 0. A pid of 0 disables both reply locating and opening the
     * reply composer.
     */
    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        tid = getIntent().getIntExtra("tid", 0);
        pcid = getIntent().getIntExtra("pcid", 0);
        pid = getIntent().getIntExtra("pid", 0);
        inputAction = getIntent().getIntExtra("inputAction", 0);
        fromActvtTAG = getIntent().getStringExtra("fromActvtTAG");
    }

    /**
     * The right title-bar text is hidden here until setTitleBar decides whether it is shown.
     * EventBus registration starts here and ends in onDestroy.
     */
    @Override
    protected void setListener() {
        super.setListener();
        mTitleBar.setRightBtnTextShow(View.GONE);
        mainView.setOnResizeListener(this);
        EventBus.getDefault().register(this);
        chatKeyBoard.setListener(new ChatKeyBoard.KeyBoardListener() {

            @Override
            public void showPreviewPhoto(View v, int index) {

            }

            @Override
            public void deletePhoto(String path) {

            }

            @Override
            public void addPhotoFromCamera() {

            }

            @Override
            public void addPhotoFromAlbum() {

            }

            @Override
            public void addAtFriends() {

            }

            @Override
            public void send(String content) {
                // Empty input is rejected before any state is read, so handlePosition and the
                // drafts stay as they were.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(getContext(), "评论内容不能为空");
                    return;
                }
                // A negative handlePosition means a floor comment. Any value of 0 or more sends a
                // reply to mHandlePostReply, and nothing is sent if that reply is null.
                if (handlePosition < 0) {
                    //评论
                    if (!checkUserPan()) {
                        showProgressDialog(com.zallarix.util.AppInfoUtil.getString(R.string.commenting), true);
                        toName = mFloorPost.getAuthorNickname();//保存楼主昵称
                        createReply(TYPE_REPLY, tid, mFloorPost.getPcId(), mFloorPost.getAuthorUid(), content, -1, -1, account.getToken() + System.currentTimeMillis());
                    }
                } else {
                    if (mHandlePostReply != null) {
                        //回复
                        if (!checkUserPan()) {
                            showProgressDialog(com.zallarix.util.AppInfoUtil.getString(R.string.repling), true);
                            // The reply goes to the floor's pcId, with reUid set to the target
                            // reply's author and pid set to the target reply's pid.
                            createReply(TYPE_REPLY_TO_REPLY, tid, mFloorPost.getPcId(), mFloorPost.getAuthorUid(), content, mHandlePostReply.getFromUid(), mHandlePostReply.getPid(), account.getToken() + System.currentTimeMillis());
                        }
                    }
                }
            }
        });
        // The touch position is stored for every touch because the menu event reports its
        // rectangle relative to the element, and the popup is placed at this last touch point
        // instead. Returning false leaves normal WebView touch handling in place.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            //记录触摸位置并收起键盘
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                KeyboardUtil.hideKeyboardForActivity(WebFloorActivity.this);
                return false;
            }
        });
    }

    private boolean handleEditMessage(String str) {
        boolean result = true;
        if (TextUtils.isEmpty(str)) {
            result = false;
        } else {
            if (str.startsWith("event://")) {
                String msg = str.substring("event://".length());
                AppLogger.logDebug("WebFloor,handleEditMessage", "msg=" + msg);
                if (msg.startsWith("user?")) {
                    int uid = Integer.valueOf(msg.substring("user?".length()));
                    startToUserActivity(uid);
                } else if (msg.startsWith("image?")) {
                    String para = msg.substring("image?".length());
                    int begin = 0;
                    int end = para.indexOf('&');
                    // For example, "image?7&2#" gives id 7 from the text before '&' and position 2
                    // from the text between '&' and '#'. The id is only logged, and the images
                    // always come from the floor post's picture list.
                    int id = Integer.valueOf(para.substring(begin, end));
                    begin = end + 1;
                    end = para.indexOf('#');
                    int pisition = Integer.valueOf(para.substring(begin, end));
                    AppLogger.logDebug("WebSubjectArticle", "id=" + id + ",position=" + pisition);
                    if (mFloorPost != null) {
                        showLargeImage(mFloorPost.getPictures(), pisition, mFloorPost.getAuthorUid());
                    }
                } else if (msg.startsWith("menu?")) {
                    String para = msg.substring("menu?".length());
                    int pos = para.indexOf("#");
                    //标识是主帖长按还是评论长按
                    int pcId = Integer.valueOf(para.substring(0, pos));
                    // For example, "menu?88#10,20,300,40" gives pcId 88 and the rectangle x=10,
                    // y=20, width=300, height=40. If there are not exactly four values, all four
                    // stay 0.
                    String rect = para.substring(pos + 1);
                    String[] pointStr = rect.split(",");
                    //x、y、width、height,相对于div元素左上角的坐标
                    float x = 0, y = 0, width = 0, height = 0;
                    if (pointStr != null && pointStr.length == 4) {
                        x = Float.valueOf(pointStr[0]);
                        y = Float.valueOf(pointStr[1]);
                        width = Float.valueOf(pointStr[2]);
                        height = Float.valueOf(pointStr[3]);
                    }
                    AppLogger.logDebug("WebSubjectArticle", "x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);
                    // x and y from the rectangle are only logged. The popup is anchored at the
                    // last touch point with the element's width and height.
                    dispatchShowPopMenu(pcId, (int) touchX, (int) touchY, (int) width, (int) height);
                } else if (msg.startsWith("copy?")) {
                    String para = msg.substring("copy?".length());
                    int pos = para.indexOf("#");
                    String content = para.substring(0, pos);
                    try {
                        // The copy text arrives URL-encoded up to '#'. If decoding fails, the
                        // encoded text is shown as it came.
                        content = URLDecoder.decode(content, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        if (AppLogger.isLogEnabled()) {
                            AppLogger.logWarnWithTrace("HomeActivity", e1);
                        }
                    }
                    showLongClickQuickAction(mWebView, 0, content, null);
                } else if (msg.startsWith("top")) {
                    pullDownToRefresh();
                } else if (msg.startsWith("all")) {
                    // With no replies there is no pid to start from, so the event is ignored but
                    // still marked as handled.
                    if (mFloorPost == null || mFloorPost.getReplyList() == null || mFloorPost.getReplyList().size() == 0) {
                        return true;
                    }
                    // Reloads starting from the first shown reply's pid plus one, using type -1,
                    // so the result replaces the reply list.
                    int firstPid = mFloorPost.getReplyList().get(0).getPid() + 1;
                    getLcTieDetail(-1, pcid, firstPid, 1, 1);
                }
            } else {
                TiebaControlUtil.startToWebActivity(this, str);
            }
        }
        return result;
    }

    /**
     * Every navigation goes through handleEditMessage, which decides whether the WebView may load
     * it.
     */
    @Override
    public boolean webShouldOverrideUrlLoading(WebView webView, String url) {
        return handleEditMessage(url);
    }

    /**
     * Sets the emoji path and marks the page ready first, so rendering after this point goes
     * straight to the page. waitForLoad is cleared only when a post was actually rendered.
     */
    @Override
    public void webOnPageFinished(WebView webView, String url) {
        setJsEmojiPath();
        isWebViewInit = true;
        if (waitForLoad) {
            int complete = 0;
            if (pid > 0 && fromActvtTAG.equals("MyMessageActivity") && !isLocated) {
                complete = 1;
            }
            if (mFloorPost != null) {
                mFloorPost.setComplete(complete);
                exeJavaScript(generateLoadJsString(Post.forMatHtmlData(mFloorPost)));
                waitForLoad = false;
                if (complete == 1) {
                    setLocationalFloor();
                }
            }
        }
    }

    /**
     * pull refresh
     */
    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        getLcTieDetail(1, pcid, 0, 0, 1);
    }

    /**
     * pull to up
     */
    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        if (mFloorPost != null) {
            List<PostReply> list = mFloorPost.getReplyList();
            if (list.size() > 0) {
                PostReply topReply = list.get(list.size() - 1);
                getLcTieDetail(2, pcid, topReply.getPid(), 0, 1);
            } else {
                loadMoreComplete();
            }
        } else {
            loadMoreComplete();
        }
    }

    /**
     * empty view
     */
    public void setEmptyTipsForExcepion() {
        if (emptyView == null) {
            emptyView = ((ViewStub) findViewById(R.id.empty_view_vs)).inflate();
        }
        getResources();
        String title = AppInfoUtil.getString(R.string.network_error_empty_desc);
        String str_info = AppInfoUtil.getString(R.string.network_error_empty_detail);
        // 还没显示empty view
        setEmptyViewVisible(View.VISIBLE);
        XListView.bindEmptyContent(emptyView, 0, R.drawable.icon_no_network, title, str_info, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 重新触发下拉刷新事件
                pullDownToRefresh();
            }
        });
    }

    /**
     * A non-empty server description replaces the default no-data text.
     */
    public void setEmptyTipsForNoData(String desc) {
        // 初始化emptyView
        if (emptyView == null) {
            emptyView = ((ViewStub) findViewById(R.id.empty_view_vs)).inflate();
        }
        String info = AppInfoUtil.getString(R.string.default_no_data_empty_tips);
        if (!TextUtils.isEmpty(desc)) {
            info = desc;
        }
        setEmptyViewVisible(View.VISIBLE);
        XListView.bindEmptyContent(emptyView, 0, R.drawable.default_empty_view, info, "", null);
    }

    /**
     * 设置emptyView是否展示
     */
    protected void setEmptyViewVisible(int isVisble) {
        if (emptyView != null) {
            emptyView.setVisibility(isVisble);
            if (isVisble == View.VISIBLE) {
                //如果加载为暂无数据，网络异常
                pullToRefreshLayout.setVisibility(View.GONE);
            } else {
                pullToRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void handleLeftButtonClicked() {
        hideSoftKeyboard();
        super.handleLeftButtonClicked();
    }

    /**
     * Opens the thread's subject page for tid. The button is visible only when the screen came
     * from MyMessageActivity, as set in setTitleBar.
     */
    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        hideSoftKeyboard();
        WebSubjectArticleActivity.startToMe(getContext(), tid, 0, 4, 0, 0);
    }

    /**
     * The title is the floor number followed by 楼; for example floor 5 gives "5楼".
     */
    protected void setTitleBar() {
        mTitleBar.setTitle(mFloorPost.getFloor() + "楼");
        mTitleBar.setRightBtnTxt("查看主题");
        int isVisble = fromActvtTAG.equals("MyMessageActivity") ? View.VISIBLE : View.GONE;
        mTitleBar.setRightBtnTextShow(isVisble);
    }

    @Override
    protected void handleOnDown(MotionEvent e) {
        super.handleOnDown(e);
    }

    /**
     * message handler
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                setTitleBar();
                setEmptyViewVisible(View.GONE);
                if (!isInitial) {
                    disPatchShowChatKeyBoard();
                    isInitial = true;
                }
                //登录后继续评论或回复
                doEBLogin();
            }
            break;
        }
    }

    /**
     * With inputAction 3 and a pid that is found in the list, the reply composer opens for that
     * reply and handlePosition is set to its index. If the pid is not found, no composer opens; in
     * every other case the floor comment composer opens. The 100 ms delay runs the opening after
     * the current UI work.
     */
    private void disPatchShowChatKeyBoard() {
        if (inputAction == 3 && pid > 0) {
            if (mFloorPost != null) {
                int pos = TiebaControlUtil.getReplyIndexByPid(mFloorPost.getReplyList(), pid);
                if (pos != -1) {
                    final PostReply r = mFloorPost.getReplyList().get(pos);
                    mHandlePostReply = r;
                    handlePosition = pos;
                    TaskManager.runUIDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String hit = "回复" + r.getFromName();
                            showChatKeyBoard(hit, TYPE_REPLY_TO_REPLY, r.getPid());
                        }
                    }, 100);
                }
            }
        } else {
            //直接进入评论
            TaskManager.runUIDelayed(new Runnable() {
                @Override
                public void run() {
                    String hit = "评论" + mFloorPost.getFloor() + "楼";
                    showChatKeyBoard(hit, TYPE_REPLY, 0);
                }
            }, 100);
        }
    }

    //定位到指定楼层
    public void setLocationalFloor() {
        if (!isLocated) {
            ApiRequests.fetchPostReply(this, false, pid, new JsonCallback<LzyResponse<PostReply>>() {
                @Override
                public void onSuccess(LzyResponse<PostReply> response, Call call, Response r) {
                    getOneReplySuccess(response.getData());
                }

                @Override
                public void onFailure(LzyResponse<PostReply> response, Call call, Response r) {
                    if (response != null) {
                        if (response.getCode() == 34011) {
                            ToastUtils.showToast(response.getDesc(), WebFloorActivity.this, R.drawable.icon_alert);
                        }
                    }
                }
            });
            isLocated = true;
        }
    }

    /**
     * Switches the single composer between the floor draft and a reply draft. The outgoing text is
     * first stored in the draft it belongs to, as recorded by preAction.
     */
    public void showChatKeyBoard(String hit, int action, int pid) {
        if (preAction == TYPE_REPLY && null != floorDraft) {
            floorDraft.setContent(chatKeyBoard.getContentText());
        }
        if (action == TYPE_REPLY) {
            //剔除handle
            handlePosition = -1;
            // A reply draft being left is saved to AppCache at once. The floor draft is kept only
            // in memory until onStop saves it.
            if (preAction == TYPE_REPLY_TO_REPLY && replyDraft != null) {
                replyDraft.setContent(chatKeyBoard.getContentText());
                //保存草稿
                AppCache.saveReplyDraft(replyDraft);
            }
            chatKeyBoard.clearInput();
            // The floor draft is loaded from the cache, or created, only once per screen and
            // reused afterwards.
            if (null == floorDraft) {
                floorDraft = AppCache.getFloorDraft(mFloorPost.getPcId());
                if (null == floorDraft) {
                    floorDraft = new Draft(mFloorPost.getPcId());
                }
            }
            chatKeyBoard.setView(floorDraft);
        } else {
            if (replyDraft != null && preAction == TYPE_REPLY_TO_REPLY) {
                replyDraft.setContent(chatKeyBoard.getContentText());
                //保存草稿
                AppCache.saveReplyDraft(replyDraft);
            }
            chatKeyBoard.clearInput();

            // A reply draft is loaded again each time, keyed by the target pid. For example,
            // leaving a reply to pid 42 for a reply to pid 43 saves draft 42 and loads or creates
            // draft 43.
            replyDraft = AppCache.getReplyDraft(pid);
            if (null == replyDraft) {
                replyDraft = new Draft(pid);
            }
            chatKeyBoard.setView(replyDraft);
        }
        chatKeyBoard.setHint(hit);
        if (chatKeyBoard.getVisibility() == View.GONE) {
            chatKeyBoard.setVisibility(View.VISIBLE);
        }
        // Recording the action lets the next switch and onStop know which draft the current input
        // belongs to.
        preAction = action;
        chatKeyBoard.getEditText().requestFocus();
        KeyboardUtil.toggleAndShowKeyboard(chatKeyBoard);//开启小键盘
    }

    /**
     * The data is placed as the argument of L.load in a javascript: URL, so it must already be a
     * valid script expression, such as the output of Post.forMatHtmlData.
     */
    private String generateLoadJsString(String data) {
        AppLogger.logDebug("test", data);
        String result = "javascript:L.load(" + data + ")";
        return result;
    }

    private String generateLoadMoreJsString(String data) {
        String result = "javascript:L.append(" + data + ")";
        return result;
    }

    private String generateRefreshPluginButtonJsString(String data) {
        String result = "javascript:L.refreshFileButton(" + data + ")";
        return result;
    }

    private String generateSetEmojiPathJsString() {
        return "javascript:L.setEmojiPath(\'./emoji/\')";
    }

    /**
     * Acts only when the last login event had code 16. The code is reset at once so the pending
     * action resumes only once, and the composer target saved in replyParam is restored before the
     * composer opens after 100 ms.
     */
    private void doEBLogin() {
        if (operatorType == 0) {
            return;
        } else {
            if (operatorType == LoginEvent.EVENT_CODE_16) {
                operatorType = 0;
                //执行评论或者回复操作
                if (replyParam != null) {
                    mHandlePostReply = replyParam.mHandlePostReply;
                    handlePosition = replyParam.handlePosition;
                    final String hit = replyParam.hit;
                    final int action = replyParam.action;
                    final int pId = replyParam.pId;

                    TaskManager.runUIDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showChatKeyBoard(hit, action, pId);
                        }
                    }, 100);
                    replyParam = null;
                }
            }
        }
    }

    @Override
    public void OnSoftPop(int heightDifference) {
        if (chatKeyBoard != null) {
            chatKeyBoard.resetTextMode();
        }
    }

    @Override
    public void OnSoftClose(int height) {
    }

    @Override
    public void OnSoftChanegHeight(int softKeybardHeight) {

    }

    //长按主贴展示
    private void showMainPopMenu(final int pcid, int x, int y, int width, int height) {
        int bitMenu, bitArrow;
        if ((!mFloorPost.isAdmin() && !mFloorPost.isSelf())) {
            //都为false,评论
            bitMenu = 2;
            bitArrow = 1;
        } else {
            //为true,删除、评论
            bitMenu = 3;
            bitArrow = 2;
        }
        if (!mFloorPost.isSelf()) {
            bitMenu += 4;
            bitArrow++;
        }
        // The menu is rebuilt only when the mask changes. The click listener is set again on every
        // call, so it always acts on the current post.
        if (topQuickAction == null || !topQuickAction.isMenuType(bitMenu)) {
            List<PopupMenuItem> menuList = new ArrayList<>();
            if (mFloorPost.isAdmin() || mFloorPost.isSelf()) {
                menuList.add(new PopupMenuItem(ID_DEL, AppInfoUtil.getString(R.string.delete), null, 0));
            }
            menuList.add(new PopupMenuItem(ID_COMMENT, "评论", null, 0));
            if (!mFloorPost.isSelf()) {
                menuList.add(new PopupMenuItem(ID_JUBAO, AppInfoUtil.getString(R.string.report), null, 0));
            }
            topQuickAction = new ActionPopupMenu(getContext(), 1);
            topQuickAction.setMenuType(bitMenu);
            topQuickAction.setItems(menuList);
        }
        topQuickAction.setOnItemClickListener(new ActionPopupMenu.ActionMenuListener() {
            @Override
            public void onItemClick(ActionPopupMenu x, View view, int buttonId, int id) {
                switch (id) {
                    case ID_DEL: {
                        topQuickAction.dismiss();
                        //删除对话框提示
                        showCommonDialog(AppInfoUtil.getString(R.string.ask_delete_floor), AppInfoUtil.getString(R.string.hint_delete_all_tiezi_comments), AppInfoUtil.getString(R.string.cancel), null, AppInfoUtil.getString(R.string.delete), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final int pcid = mFloorPost.getPcId();
                                ApiRequests.deleteReply(WebFloorActivity.this, tid, pcid, new JsonCallback<LzyResponse<DeleteCommentModel>>() {
                                    @Override
                                    public void onFailure(LzyResponse<DeleteCommentModel> response, Call call, Response r) {
                                        handleDelCommentFail(response);
                                    }

                                    @Override
                                    public void onSuccess(LzyResponse<DeleteCommentModel> response, Call call, Response r) {
                                        handleDelCommentSuccess(pcid);
                                    }
                                });
                            }
                        });
                    }
                    break;
                    case ID_COMMENT: {
                        topQuickAction.dismiss();
                        if (!checkUserPan()) {
                            // A visitor is sent to login with code 16, and the comment target is
                            // stored in replyParam so doEBLogin can open the composer after login.
                            // A logged-in user gets the composer after 100 ms.
                            if (LoginControlActivity.redirectIfVisitorWithIntent(getContext(), null, LoginEvent.EVENT_CODE_16)) {
                                replyParam = new FloorReplyParam("评论" + mFloorPost.getFloor() + "楼", TYPE_REPLY, 0, null, -1);
                            } else {
                                TaskManager.runUIDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        String hit = "评论" + mFloorPost.getFloor() + "楼";
                                        showChatKeyBoard(hit, TYPE_REPLY, 0);
                                    }
                                }, 100);
                            }
                        }
                    }
                    break;
                    case ID_JUBAO: {
                        topQuickAction.dismiss();
                        //保存举报数据
                        reportType = 5;
                        reportId = mFloorPost.getPcId();
                        reportUid = mFloorPost.getAuthorUid();
                        ReportActivity.start(getContext(), 5, mFloorPost.getPcId(), mFloorPost.getAuthorUid());
                    }
                    break;
                }

            }
        });
        topQuickAction.show(mWebView, x, y, width, height, bitArrow);
    }

    /**
     * index is a reply pid, not a list position. If no reply has that pid, no menu is shown. The
     * item mask follows the same rules as the floor menu, with ownership decided by comparing the
     * reply's author with the current account's uid.
     */
    private void showSubPopMenu(final int index, int x, int y, int width, int height) {
        int pos = TiebaControlUtil.getReplyIndexByPid(mFloorPost.getReplyList(), index);
        if (pos != -1) {
            PostReply r = mFloorPost.getReplyList().get(pos);
            int bitMenu, bitArrow;
            if ((!mFloorPost.isAdmin() && r.getFromUid() != account.getUid())) {
                //都为false,评论
                bitMenu = 2;
                bitArrow = 1;
            } else {
                //为true,删除、评论
                bitMenu = 3;
                bitArrow = 2;
            }
            final PostReply er = r;
            if (r.getFromUid() != account.getUid()) {
                bitMenu += 4;
                bitArrow++;
            }
            if (replyQuickAction == null || !replyQuickAction.isMenuType(bitMenu)) {
                List<PopupMenuItem> menuItemList = new ArrayList<>();
                if (mFloorPost.isAdmin() || r.getFromUid() == account.getUid()) {
                    menuItemList.add(new PopupMenuItem(ID_DEL, AppInfoUtil.getString(R.string.delete), null, 0));
                }
                menuItemList.add(new PopupMenuItem(ID_COMMENT, "评论", null, 0));
                if (r.getFromUid() != account.getUid()) {
                    menuItemList.add(new PopupMenuItem(ID_JUBAO, AppInfoUtil.getString(R.string.report), null, 0));
                }
                replyQuickAction = new ActionPopupMenu(getContext(), 1);
                replyQuickAction.setMenuType(bitMenu);
                replyQuickAction.setItems(menuItemList);
            }
            replyQuickAction.setOnItemClickListener(new ActionPopupMenu.ActionMenuListener() {
                @Override
                public void onItemClick(ActionPopupMenu x, View view, int buttonId, int id) {
                    switch (id) {
                        case ID_DEL: {
                            replyQuickAction.dismiss();
                            showCommonDialog(AppInfoUtil.getString(R.string.ask_delete_comment), AppInfoUtil.getString(R.string.delete), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final int pcid = mFloorPost.getPcId();
                                    // Deletes the reply identified by its pid within this floor.
                                    // On success the reply is removed from the page.
                                    ApiRequests.deleteReplyByPrid(WebFloorActivity.this, pcid, index, new JsonCallback<SimpleResponse>() {
                                        @Override
                                        public void onFailure(SimpleResponse response, Call call, Response r) {
                                            handleDelReplyFail(response);
                                        }

                                        @Override
                                        public void onSuccess(SimpleResponse response, Call call, Response r) {
                                            handleDelReplySuccess(response, index);
                                        }
                                    });
                                }
                            });
                        }
                        break;
                        case ID_COMMENT: {
                            replyQuickAction.dismiss();
                            if (!checkUserPan()) {
                                if (LoginControlActivity.redirectIfVisitorWithIntent(getContext(), null, LoginEvent.EVENT_CODE_16)) {
                                    // The stored parameters record the reply target, so after
                                    // login the composer reopens as a reply to this reply.
                                    replyParam = new FloorReplyParam(AppInfoUtil.getString(R.string.reply) + er.getFromName(), TYPE_REPLY_TO_REPLY, er.getPid(), er, 1);
                                } else {
                                    mHandlePostReply = er;
                                    // send only checks that handlePosition is 0 or more to choose
                                    // the reply path, and the target itself comes from
                                    // mHandlePostReply.
                                    handlePosition = 1;
                                    TaskManager.runUIDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            String hit = AppInfoUtil.getString(R.string.reply) + er.getFromName();
                                            showChatKeyBoard(hit, TYPE_REPLY_TO_REPLY, er.getPid());
                                        }
                                    }, 100);
                                }
                            }
                        }
                        break;
                        case ID_JUBAO: {
                            replyQuickAction.dismiss();
                            //开启举报界面
                            mHandlePostReply = er;
                            // Report type 6 is used for a single reply, with the reply's pid and
                            // its author's uid.
                            reportType = 6;
                            reportId = er.getPid();
                            reportUid = er.getFromUid();
                            ReportActivity.start(WebFloorActivity.this, reportType, reportId, reportUid);
                        }
                        break;
                    }
                }
            });
            replyQuickAction.show(mWebView, x, y, width, height, bitArrow);
        }
    }

    /**
     * An id equal to the floor's pcId opens the floor menu. Any other id is treated as a reply
     * pid.
     */
    private void dispatchShowPopMenu(int pcid, int x, int y, int width, int height) {
        if (pcid == mFloorPost.getPcId()) {
            showMainPopMenu(pcid, x, y, width, height);
        } else {
            //pcid 实为pid
            showSubPopMenu(pcid, x, y, width, height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain main_ui, chat_keyboard and the empty_view_vs stub, which
        // findView and the empty-view methods look up.
        setContentView(R.layout.activity_tieba_floor_web);
    }

    /**
     * Reconnecting refreshes automatically only while the no-data or network-error view is
     * showing.
     */
    @Override
    public void onNetConnected(NetworkType networkType) {
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            pullDownToRefresh();
        }
    }

    /**
     * Set to the floor author's nickname in send just before a floor comment request.
     */
    public String toName = "";

}
