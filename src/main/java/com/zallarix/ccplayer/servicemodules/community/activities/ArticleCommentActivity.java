/*
 * Shows a paged list of comments belonging to the user whose uid, head image and name arrive as
 * intent extras, and lets the viewer reply, like, copy, delete or report them. bindData sets up
 * the footer, adapter and title bar, then requests the first page. Pull-down and pull-up call
 * getComments with a mode and the id of the last loaded comment, and its callbacks fill or extend
 * mData, the list the adapter shows. Replies are written in CommentActivity and come back through
 * handleOnActivityResult, which posts them with sendComment. Whether the listed user is the
 * account holder (isMe) decides the title bar's right action and which clicks are ignored.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.adapers.ArticleCommentAdapter;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBArticleComment;
import com.zallarix.ccplayer.servicemodules.community.models.CommentList;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.ccplayer.servicemodules.photowall.activities.NewsActivity;
import com.zallarix.ccplayer.servicemodules.photowall.models.PwFCWrapper;
import com.zallarix.ccplayer.servicemodules.reports.ReportActivity;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ColumnUtil;
import com.zallarix.util.ListUtil;
import com.zallarix.util.TimeUtil;
import com.zallarix.widget.HeadTitleBar;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.zallarix.widget.popup.PopupMenuItem;
import com.zallarix.widget.util.ToastUtils;
import com.zallarix.widget.xlistview.SwitchFooterView;
import com.cyrovel.kxzd.R;
import com.lzy.okcallback.LzyResponse;
import com.lzy.okcallback.ApiCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 文章反馈
 */

public class ArticleCommentActivity extends BaseXListViewActivity<CommentList.Comment> {

    /**
     * Type code sent with the comment id to both the favor create and delete requests in dealZan.
     */
    public static final int TYPE_COMMON = 2;
    /**
     * Request code for CommentActivity launches; handleOnActivityResult acts only on results
     * carrying it.
     */
    private static final int REQUEST_COMMENT_CODE = 20;


    /**
     * Created in findView and attached in bindData; its two sections (indices 0 and 1) are toggled
     * by onGetUserCommentSuccess depending on whether another page may exist.
     */
    private SwitchFooterView mFooterView;
    /**
     * Filled from intent extras in getIntentData; mUid falls back to 0 when the extra is absent
     * and is both the user whose comments are fetched and the value isMe compares.
     */
    private String mHead;
    String mName;
    int mUid;


    ArticleCommentAdapter mAdapter;
    /**
     * Popup for the title bar's right button, created lazily by showTopMenu and reused while its
     * anim style stays 0.
     */
    ActionPopupMenu quickAction;

    /**
     * Action ids given to the popup items and matched again in the popup's listener.
     */
    protected final int ID_REPORT = 1;
    protected final int ID_CANCEL = 2;
    /**
     * Backing list handed to the adapter; it is always changed in place, so each change must be
     * followed by notifyDataSetChanged.
     */
    ArrayList<CommentList.Comment> mData = new ArrayList<CommentList.Comment>();

    /**
     * Uses mFooterView, so findView must already have run; the adapter is built on mData before
     * super.bindData is called.
     */
    @Override
    protected void bindData() {
        mFooterView.setBackgroundColor(R.color.bg_color);
        mFooterView.setTipsTv(AppInfoUtil.getString(R.string.all_comment));
        mFooterView.setTextSize(12);
        mFooterView.setTextColor(Color.GRAY);
        // Both footer sections start hidden and are revealed only once a network page arrives.
        mFooterView.onSizeChange(0, View.GONE);
        mFooterView.onSizeChange(1, View.GONE);
        getListView().setFooterView(mFooterView);
        getListView().setAutoLoadEnable(true);
        mAdapter = new ArticleCommentAdapter(this,mData);
        setAdapter(mAdapter);
        super.bindData();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_IMAGE);
        ((HeadTitleBar) mTitleBar).setHeadImg(PicUrl.newPicUrl(mHead));
        mTitleBar.setTitle(mName);
        mTitleBar.adjustRightImage();
        // The right button leads to the news screen on the account holder's own list and to the
        // report menu otherwise, matching handleRightButtonClicked.
        if(isMe()){
            mTitleBar.setRightImage(R.drawable.selector_nav_news);
        }else {
            mTitleBar.setRightImage(R.drawable.top_icon_more);
        }
        // Initial load with no last id; the mode is interpreted by isTypeInit and isTypeRefresh in
        // getComments and onGetUserCommentSuccess.
        getComments(0, 0);
    }

    /**
     * True when the listed user is the logged-in account.
     */
    final boolean isMe(){
        return mUid ==  AppContext.getInstance().getAccountUid();
    }

    @Override
    protected void findView() {
        super.findView();
        mFooterView = new SwitchFooterView(this);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        mUid = intent.getIntExtra("uid", 0);
        mHead = intent.getStringExtra("head");
        mName = intent.getStringExtra("name");
    }




    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, other request codes and a null data intent are all ignored.
        if (resultCode == RESULT_OK) {
            String content; int id; int uid; int rid;
            switch (requestCode) {
                case REQUEST_COMMENT_CODE:
                    if (null != data) {
                        content = data.getStringExtra("content");
                        id = data.getIntExtra("id", 0);
                        rid = data.getIntExtra("rid", 0);
                        uid = data.getIntExtra("uid", 0);
                        // Argument order follows sendComment's (text, rid, toUid, id), not the
                        // order the extras were read.
                        sendComment(content, rid, uid, id);
                    }
                    break;
            }
        }
    }



    @Override
    protected void handleRightButtonClicked() {
        if(isMe()) {
            int feedCount = CommonData.getInstance().getMsgCount();
            // The kind depends on unread messages: with 3 unread, feedCount > 0 selects 0; with
            // none it selects 1.
            NewsActivity.launchWithKind(this, feedCount > 0 ? 0 : 1, feedCount, 70, 4);
        }else{
            showTopMenu();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artical_comment_list);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the unread badge each time the screen returns to the foreground, only on the
        // account holder's own list.
        if(mTitleBar!=null&&isMe()) {
            mTitleBar.setRedNum1Text(CommonData.getInstance().getMsgCount());
        }
    }


    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        // A refresh starts again from last id 0.
        getComments( 1, 0);
    }
    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        // Paging is keyed by the id of the last loaded comment; if no last comment is found, the
        // load-more state is completed without sending a request.
        CommentList.Comment comment = ListUtil.getItem(mData, mData.size() - 1);
        if (comment == null) {
            complete();
        } else {
            getComments( 2, comment.getId());
        }

    }

    /**
     * Blocks overlapping favor requests: it is set before a request and cleared in both callbacks,
     * so taps made while one is pending are dropped.
     */
    boolean isZaning = false;
    final void dealZan(final CommentList.Comment comment) {
        if (checkUserPan() || isZaning) return;
        isZaning = true;
        // The current favor state decides the direction. On success the flag and count are updated
        // locally instead of refetching, e.g. a count of 5 becomes 6 on like and 5 again on
        // unlike.
        if (comment.isFavor()) {
            ApiRequests.deleteFavor(this, comment.getId(), TYPE_COMMON, new ApiCallback<LzyResponse<String>>() {
                @Override
                public void onFailure(LzyResponse<String> response, Call call, Response response2) {
                    isZaning = false;
                }

                @Override
                public void onSuccess(LzyResponse<String> stringLzyResponse, Call call, Response response2) {
                    isZaning = false;
                    comment.setIsFavor(0);
                    comment.setFavorCount(comment.getFavorCount() - 1);
                    getAdapter().notifyDataSetChanged();
                }
            });
        } else {
            ApiRequests.createFavor(this, comment.getId(), TYPE_COMMON, new ApiCallback<LzyResponse<PwFCWrapper>>() {
                @Override
                public void onFailure(LzyResponse<PwFCWrapper> response, Call call, Response response2) {
                    isZaning = false;
                }

                @Override
                public void onSuccess(LzyResponse<PwFCWrapper> response, Call call, Response response2) {
                    isZaning = false;
                    // The favor flag stores the id returned by the server rather than a plain 1.
                    comment.setIsFavor(response.getData().getId());
                    comment.setFavorCount(comment.getFavorCount() + 1);
                    getAdapter().notifyDataSetChanged();
                }
            });

        }
    }

    /**
     * On success the comment is removed from mData via equals and an EBArticleComment event with
     * code 1 is posted for subscribers; on failure a toast is shown and the list is left as it
     * was.
     */
    final void deleteComment(final CommentList.Comment comment) {
        if (comment == null) return;
        ApiRequests.deleteCommentById(this, comment.getId(), new ApiCallback<LzyResponse<String>>() {
            @Override
            public void onFailure(LzyResponse<String> response, Call call, Response response2) {
                ToastUtils.showToastQuiet(ArticleCommentActivity.this, "评论删除失败");
            }

            @Override
            public void onSuccess(LzyResponse<String> stringLzyResponse, Call call, Response response) {
                mData.remove(comment);
                mAdapter.notifyDataSetChanged();
                EventBus.getDefault().post(EBArticleComment.newInstance(1, comment));
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        mAdapter.setOnClickCallBack(new ArticleCommentAdapter.OnClickCallBack() {
            @Override
            public void onClick(int id, CommentList.Comment comment) {
                // Taps from the adapter are dispatched by the id of the view that was clicked.
                switch (id){
                    case R.id.comment_tv:
                        // No reply on one's own list, when checkUserPan returns true, or when the
                        // source is flagged deleted (1); otherwise the reply targets the comment's
                        // author and id.
                        if (isMe() || checkUserPan() || comment.getSourceDelete() == 1)
                            return;
                        String content = "回复" + mName + "：";
                        CommentActivity.startToMe(ArticleCommentActivity.this, REQUEST_COMMENT_CODE, comment.getFromUid(), comment.getId(), comment.getRid(), content);
                        break;
                    case R.id.to_comment_tv:
                        // Replying to the addressed user is also skipped when that user is the
                        // account holder.
                        if (isMe()||comment.getToUid()==AppContext.getInstance().getAccountUid() || checkUserPan())
                            return;
                         content = "回复" + comment.getToName() + "：";
                        CommentActivity.startToMe(ArticleCommentActivity.this, REQUEST_COMMENT_CODE, comment.getToUid(), comment.getToId(), comment.getRid(), content);
                        break;
                    case R.id.arical_ly:
                        if(!TextUtils.isEmpty(comment.getSourceUrl()))
                            RecommendDetailActivity.startToMe(ArticleCommentActivity.this,comment.getSourceUrl());
                        break;
                    case R.id.zan_view:
                        dealZan(comment);
                        break;
                }

            }

            @Override
            public void onLongClick(int id, final CommentList.Comment comment, final String msg, final int uid) {
                boolean myComment = uid == AppContext.getInstance().getAccountUid();
                // Own comment on own list gives copy and delete; own comment on another user's
                // list gives copy only; anyone else's comment gives copy plus delete for a super
                // admin or report otherwise.
                String[] arr = myComment ? (mUid == uid ? new String[]{AppInfoUtil.getString(R.string.copy), AppInfoUtil.getString(R.string.delete)} : new String[]{AppInfoUtil.getString(R.string.copy)}) :
                        new String[]{AppInfoUtil.getString(R.string.copy), AppContext.getInstance().getAccount().isSuperAdmin()? AppInfoUtil.getString(R.string.delete): AppInfoUtil.getString(R.string.report)};
                showMiddleDialog(arr, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0:
                                ColumnUtil.copyToClipboardWithMessage(ArticleCommentActivity.this, msg, AppInfoUtil.getString(R.string.msg_copy_success));
                                break;
                            case 1:
                                // Position 1 exists only in the two-item menus, and these tests
                                // mirror the ones that built the labels, so the action matches the
                                // label shown.
                                if(uid==AppContext.getInstance().getAccountUid()){
                                    deleteComment(comment);
                                }else if( AppContext.getInstance().getAccount().isSuperAdmin()){
                                    deleteComment(comment);
                                }else {
                                    ReportActivity.start(ArticleCommentActivity.this, 1, uid, uid);
                                }
                                break;
                        }
                    }
                });

            }
        });
        mTitleBar.getTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title opens the profile of the listed user.
                VisitUserActivity.startVisitUser(ArticleCommentActivity.this,mUid);
            }
        });


    }

    protected void showTopMenu() {
        // The popup is rebuilt when it does not exist yet or its anim style is not 0; otherwise
        // the existing one is reused.
        if (null == quickAction || !quickAction.isAnimStyle(0)) {
            List<PopupMenuItem> list = new ArrayList<>();
            list.add(new PopupMenuItem(ID_REPORT, "举报用户"));
            list.add(new PopupMenuItem(ID_CANCEL, "取消"));
            quickAction = new ActionPopupMenu(this, 1);
            quickAction.setAnimStyle(0);
            quickAction.setItems(list);

        }
        // The listener is reattached on every call, so it always reports against the current mUid.
        quickAction.setOnItemClickListener(new ActionPopupMenu.ActionMenuListener() {
            @Override
            public void onItemClick(ActionPopupMenu source, View view, int pos, int actionId) {
                switch (actionId) {
                    case ID_REPORT:
                        ReportActivity.start(ArticleCommentActivity.this, 1, AppContext.getInstance().getAccount().getUid(), mUid);
                        break;
                    case ID_CANCEL:
                        quickAction.dismiss();
                        break;
                }
            }
        });
        // Shifts the popup 7dp to the left of the right button, converted to pixels.
        quickAction.showAsDropDown(mTitleBar.getRightView(), -ScreenUtil.dipToPx(7.0F), 0);
    }



    @Override
    public String getAnalyticsTitle() {
        return  AppInfoUtil.getString(R.string.article_comments_list_page);
    }

    /**
     * Replaces the list with cached comments but leaves the footer and load state alone; those
     * change only when the network result arrives.
     */
    final void  onGetCacheSuccess(CommentList commentList) {
        mData.clear();
        mData.addAll(commentList.getComments());
        getAdapter().notifyDataSetChanged();
    }

    final void onGetUserCommentFail(String errorMessage) {
        ToastUtils.showToast(this, errorMessage);
        fail();
    }

    /**
     * Page size is 20, as requested in getComments, so fewer than 20 items marks the last page:
     * load-more is disabled and footer section 1 is shown. E.g. pages of 20 then 7 leave load-more
     * off after the second; a final page of exactly 20 keeps it on until the next request returns
     * fewer.
     */
    final void onGetUserCommentSuccess(int pullMode, CommentList commentList) {
        if (isTypeRefresh(pullMode)) {
            mData.clear();
        }
        mData.addAll(commentList.getComments());
        if (commentList.getComments().size() < 20) {
            getListView().setPullLoadEnable(false);
            mFooterView.onSizeChange(0, View.GONE);
            mFooterView.onSizeChange(1, View.VISIBLE);
        } else {
            getListView().setPullLoadEnable(true);
            mFooterView.onSizeChange(0, View.VISIBLE);
            mFooterView.onSizeChange(1, View.GONE);
        }
        getAdapter().notifyDataSetChanged();
        setEmptyTipsForNoData();
        succeed();
    }


    private void getComments(final int pullMode, final int lastId) {

        // The refresh flag and last id come from the caller, and 20 is the page size
        // onGetUserCommentSuccess checks against.
        ApiRequests.fetchUserArticleComments(this, isTypeRefresh(pullMode),mUid,lastId,20,new ApiCallback<LzyResponse<CommentList>>() {
            @Override
            public void onCacheSuccess(LzyResponse<CommentList> response, Call call) {
                // Cached data is applied only for the initial load, so a refresh or load-more
                // never overwrites the list with cache.
                if (isTypeInit(pullMode)) {
                  onGetCacheSuccess(response.getData());
                }
            }


            @Override
            public void onFailure(LzyResponse<CommentList> response, Call call, Response response2) {
                // A null response falls back to the generic network error text.
                onGetUserCommentFail(response!=null?response.getDesc():AppInfoUtil.getString(R.string.net_error_tips));
            }

            @Override
            public void onSuccess(LzyResponse<CommentList> response, Call call, Response response2) {
                onGetUserCommentSuccess(pullMode,response.getData());
            }
        });

    }

    private void sendComment(String comment, int rid, int toUid, int id) {
        // Posts the reply with the literal 2 and a tag of "Android" plus the server time in
        // seconds; the outcome is reported only by a toast and the list is not reloaded.
        ApiRequests.createComment(this, 2, rid, toUid, id, comment, "Android" + TimeUtil.getServerSeconds(), new ApiCallback<LzyResponse<PwFCWrapper>>() {
            @Override
            public void onFailure(LzyResponse<PwFCWrapper> response, Call call, Response response2) {
                ToastUtils.showToast(ArticleCommentActivity.this, AppInfoUtil.getString(R.string.reply_failed));
            }

            @Override
            public void onSuccess(LzyResponse<PwFCWrapper> response, Call call, Response response2) {
                ToastUtils.showToast(ArticleCommentActivity.this, AppInfoUtil.getString(R.string.reply_success));
            }
        });
    }

    /**
     * The extra keys must match those read in getIntentData.
     */
    public static void startToMe(Context context, int uid,String head,String name) {
        Intent intent = new Intent(context, ArticleCommentActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("head", head);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

}
