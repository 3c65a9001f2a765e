/*
 * Shows the user's community messages in a local HTML page inside a web view, with a title-bar
 * button that switches between two lists: action code 20 (allTiebaMessages) and action code 30
 * (sysTiebaMessages). Refresh and load-more requests go out through ApiRequests, and results come
 * back as EBGetTiebaMessagesResult events on the main thread. Each result is stored in the current
 * tab's list and pushed to the page as JSON through L.init or L.append. If the page has not
 * finished loading, the push waits for webOnPageFinished. When a load-more fails, older rows are
 * read from the local database by a task and appended in handleMessage; whispers of session 10001
 * are read the same way at creation and marked read. EventBus registration in onCreate is paired
 * with unregistration in onDestroy.
 */
package com.zallarix.ccplayer.servicemodules.community.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBGetTiebaMessagesResult;
import com.zallarix.ccplayer.servicemodules.community.models.TiebaMessage;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.dao.SessionDao;
import com.zallarix.ccplayer.servicemodules.dao.TiebaMessageDao;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.socket.protocol2.ReadConfirmProtocol;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息显示页
 */
public class MyMessageActivity extends TiebaBaseWebViewActivty implements BaseActivity.HandlerProvider {

    public static final String TAG = "MyMessageActivity";
    /**
     * Becomes true only in webOnPageFinished; until then a successful refresh sets waitForLoad
     * instead of calling into the page.
     */
    private boolean isWebViewInit = false;
    /**
     * Set when a refresh result arrives before the page has finished loading. webOnPageFinished
     * then pushes the current tab's list once and clears the flag.
     */
    private boolean waitForLoad = false;
    public static final String MSG = "msg?";
    public static final String DETAIL = "detail?";
    /**
     * Default count for server requests when newMsgNum is not positive, and the fixed count for
     * local database queries.
     */
    private static final int REFRESH_LOAD_NUM = 20;
    /**
     * Action codes name the two tabs; the current one is sent to the server and the DAO as the
     * message kind, and it selects which list is read or written.
     */
    private static final int MESSAGE_ACTION_CODE = 20;
    private static final int SYSMESSAGE_ACTION_CODE = 30;
    /**
     * Current tab; it starts on the code-20 list, matching the unselected title button.
     */
    private int requestActionCode = MESSAGE_ACTION_CODE;
    /**
     * Replaced by the server list on a successful refresh and appended to on load-more, so it may
     * be the list object handed over by the result.
     */
    private List<TiebaMessage> allTiebaMessages = new ArrayList<>();

    private List<TiebaMessage> sysTiebaMessages = new ArrayList<>();

    private int newMsgNum;//有多少条新消息，没有则为0

    protected TextView detailTv;

    protected View emptyView;//数据为空时显示的空白view

    /**
     * The "newMsgNum" extra is read back in onCreate with a default of 0.
     */
    public static void startToMe(Context context,int newMsgNum) {
        StatisticsUtil.onEvent(context, "sq_news");
        Intent intent=new Intent(context,MyMessageActivity.class);
        intent.putExtra("newMsgNum", newMsgNum);
        context.startActivity(intent);
    }
    /**
     * The refresh starts together with the page load, so its result can arrive before the page is
     * ready; that case is covered by waitForLoad.
     */
    protected void bindData() {
        super.bindData();
        loadUrl("file:///android_asset/h5/msg.html");
        pullDownToRefresh();
    }

    protected void findView() {
        super.findView();

        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_TEXT);
        findViewsTitle();
    }

    private TextView rightTextView;

    /**
     * The title button's selected state marks the code-30 tab: selected shows a filled rounded box
     * in the theme color, unselected shows the navigation color with a 1dp white border.
     */
    private void findViewsTitle() {
        rightTextView = mTitleBar.getRightTextBnt();
        setTitleBarTitle(AppInfoUtil.getString(R.string.my_message));
        setRightBtnText("系统");
        int i = ScreenUtil.dipToPx(2.0F);
        GradientDrawable selectedBg = new GradientDrawable();
        selectedBg.setCornerRadius(i);
        selectedBg.setColor(HomeTabManager.getInstance().getThemeColor());
        GradientDrawable unselectedBg = new GradientDrawable();
        unselectedBg.setCornerRadius(i);
        unselectedBg.setStroke(ScreenUtil.dipToPx(1.0F), Color.WHITE);
        unselectedBg.setColor(HomeTabManager.getInstance().getNavigationBgColor());

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedBg);
        stateListDrawable.addState(new int[]{-android.R.attr.state_selected}, unselectedBg);
        rightTextView.setBackground(stateListDrawable);

        rightTextView.setSelected(false);
    }

    @Override
    protected void handleRightTextButtonClicked() {
        if (requestActionCode == MESSAGE_ACTION_CODE) {
            requestActionCode = SYSMESSAGE_ACTION_CODE;
            rightTextView.setSelected(true);
            if (sysTiebaMessages.size()>0){
                pullToRefreshLayout.setVisibility(View.VISIBLE);
                setEmptyViewVisible(View.GONE);
                //有系统消息数据
                exeJavaScript(generateInitJsString(formateHtmlData(sysTiebaMessages)));
            }else{
                pullDownToRefresh();
            }
        } else if (requestActionCode == SYSMESSAGE_ACTION_CODE) {
            requestActionCode = MESSAGE_ACTION_CODE;
            rightTextView.setSelected(false);
            if (allTiebaMessages.size()>0) {
                pullToRefreshLayout.setVisibility(View.VISIBLE);
                setEmptyViewVisible(View.GONE);
                //有回复我消息数据
                exeJavaScript(generateInitJsString(formateHtmlData(allTiebaMessages)));
            }else{
                pullDownToRefresh();
            }
        }
    }


    @Override
    protected void setListener() {
        super.setListener();
    }

    @Override
    public void webOnPageFinished(WebView webView, String s) {
        super.webOnPageFinished(webView, s);
        setJsEmojiPath();
        isWebViewInit = true;
        if (waitForLoad) {
            // Pushes the list of whichever tab is current when loading ends.
            exeJavaScript(generateInitJsString(formateHtmlData(requestActionCode == MESSAGE_ACTION_CODE ? allTiebaMessages : sysTiebaMessages)));
            waitForLoad = false;
        }
    }

    @Override
    public boolean webShouldOverrideUrlLoading(WebView webView, String s) {
        // handleEditMessage returns true for every non-empty URL, so the web view loads none of
        // them itself; only an empty URL is passed through.
        return handleEditMessage(s);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {//从db获取消息
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tieba_my_message);
        newMsgNum = getIntent().getIntExtra("newMsgNum", 0);
        getWhispersDB(-1, getDeleteSessionTime(), false);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public long getDeleteSessionTime() {
        // The delete time stored for session 10001.
        return SessionDao.getDeleteTime(10001);
    }

    @Override
    protected void pullDownToRefresh() {
        super.pullDownToRefresh();
        // loadType is 1 only when both tabs already hold messages, else 0, with offset 0; for
        // example, the first open has both lists empty and sends 0.
        getData(!allTiebaMessages.isEmpty()&&!sysTiebaMessages.isEmpty() ? 1 : 0, 0);
    }

    @Override
    protected void pullUpToLoadMore() {
        super.pullUpToLoadMore();
        // The id of the current tab's last item is the offset; when that list is empty no request
        // is made.
        List<TiebaMessage> now = requestActionCode == MESSAGE_ACTION_CODE ? allTiebaMessages : sysTiebaMessages;
        if (now != null && now.size() != 0) {
            getData(2, now.get(now.size() - 1).id);
        }
    }

    /**
     * 获取数据
     */
    private void getData(int loadType, int lastId) {
        // The count is newMsgNum while it is positive, else 20. Example: newMsgNum 35 requests 35;
        // a refresh returning 20 leaves 15, so the next request asks for 15; if that returns 20,
        // newMsgNum becomes -5 and requests fall back to 20.
        ApiRequests.fetchMessageListWithCallback(this, ApiUrls.getMyMessageUrl(), loadType, newMsgNum > 0 ? newMsgNum : REFRESH_LOAD_NUM, requestActionCode, lastId);
    }

    /**
     * 处理服务器返回的数据
     */
    public void onEventMainThread(EBGetTiebaMessagesResult result) {
        // Results flagged isMine return here without ending the pull.
        if (result.isMine()) {
            return;
        }
        // A result for the tab left while it loaded only ends the pull; that tab's list stays as
        // it was (an empty one refreshes when the tab is shown again).
        if (result.getActionCode() != requestActionCode) {
            refreshComplete();
            loadMoreComplete();
            return;
        }
        int loadType = result.getLoadType();
        // BaseXListViewActivity.isTypeRefresh decides from the echoed loadType whether this
        // answers a refresh (0 or 1 here) or a load-more (2 here).
        if (BaseXListViewActivity.isTypeRefresh(loadType)) {
            if (result.isSuccess()) {
                handleRefreshSuccess(result.getResult());
            } else {
                handleRefreshFail();
            }
        } else {
            if (result.isSuccess()) {
                handleMoreSuccess(result.getResult());
            } else {
                handleMoreFail();
            }
        }
    }

    /**
     * 刷新成功的处理
     */
    public void handleRefreshSuccess(List<TiebaMessage> messages) {
        // The stored unread count is cleared on every successful refresh, including one that
        // returns no rows.
        AppSettings.setUnreadTiebaMsgCount(0);
        refreshComplete();
        // An empty result hides the list and shows the tip, but leaves the tab's stored list
        // untouched.
        if (messages.size() == 0) {
            pullToRefreshLayout.setVisibility(View.GONE);
            //没有新消息
            setEmptyTipsForNoData(AppInfoUtil.getString(R.string.no_new_messages));
        } else {
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            setEmptyViewVisible(View.GONE);
            if (requestActionCode == MESSAGE_ACTION_CODE) {
                allTiebaMessages = messages;
            } else {
                sysTiebaMessages = messages;
            }
            // If the page is not loaded yet, the list is already stored, so webOnPageFinished can
            // render it from the field.
            if (isWebViewInit) {
                exeJavaScript(generateInitJsString(formateHtmlData(messages)));
            } else {
                waitForLoad = true;
            }
            // Counts down the new messages still to fetch; it can go below zero, which getData
            // treats like zero.
            if (newMsgNum > 0) {
                newMsgNum -= messages.size();
            }
        }
    }

    public void handleRefreshFail() {
        // On failure the list is hidden behind a network tip; stored lists for both tabs stay as
        // they were.
        refreshComplete();
        pullToRefreshLayout.setVisibility(View.GONE);
        setEmptyTipsForNoData("网络异常，暂无数据");
    }

    protected String promptNoData() {
        return AppInfoUtil.getString(R.string.no_new_messages);
    }

    /**
     * Rows go into the current tab's list and are appended to the page with L.append; an empty
     * result appends an empty array.
     */
    public void handleMoreSuccess(List<TiebaMessage> messages) {
        loadMoreComplete();
        if (requestActionCode == MESSAGE_ACTION_CODE) {
            allTiebaMessages.addAll(messages);
        } else {
            sysTiebaMessages.addAll(messages);
        }
        exeJavaScript(generateAppendJsString(formateHtmlData(messages)));
    }

    public void handleMoreFail() {
        loadMoreComplete();
        // A failed network load-more falls back to the local database, continuing from the same
        // last item.
        getLocalMoreMessage();
    }

    private void getLocalMoreMessage() {
        List<TiebaMessage> list = requestActionCode == MESSAGE_ACTION_CODE ? allTiebaMessages : sysTiebaMessages;
        if (list.isEmpty()) {
            return;
        }
        // The action code is fixed into the task when it is created, but handleMessage appends the
        // rows to whichever tab is current when they arrive.
        int offsetId = list.get(list.size() - 1).id;
        // The what code 2 matches the branch in handleMessage that appends these rows.
        AppContext.getInstance().executeTask(new MyGetDataTask(2, this, offsetId, requestActionCode));
    }

    //------------------------------点击事件相关----------------------
    private boolean handleEditMessage(String url) {
        AppLogger.logDebug("handleEditMessage", url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("event://")) {
            String cmd = url.substring("event://".length());
            if (cmd.startsWith(MSG)) {//点击content
                // The number is looked up in the current tab's list through getTiebaMessageById; a
                // null result does nothing.
                int pos = Integer.valueOf(cmd.substring(MSG.length()));
                TiebaMessage item = TiebaControlUtil.getTiebaMessageById(requestActionCode == MESSAGE_ACTION_CODE ? allTiebaMessages : sysTiebaMessages, pos);
                if (item != null) {
                    TiebaControlUtil.dispatchToTiebaActivity(getContext(), item, 0);
                }
            } else if (cmd.startsWith(DETAIL)) {//点击“全部回复”字样
                int pos = Integer.valueOf(cmd.substring(DETAIL.length()));
                TiebaMessage item = TiebaControlUtil.getTiebaMessageById(requestActionCode == MESSAGE_ACTION_CODE ? allTiebaMessages : sysTiebaMessages, pos);
                if (item != null) {
                    TiebaControlUtil.dispatchToTiebaActivity(getContext(), item, 1);
                }
            }
            else if(cmd.startsWith("user?")){
                int urlNum = Integer.valueOf(cmd.substring("user?".length()));
                startToUserActivity(urlNum);
            }
        }
        return true;
    }

    /**
     * Reads up to 20 stored messages after lastId for one action code; these are the rows behind
     * the local load-more fallback.
     */
    private static class MyGetDataTask extends BaseActivity.TaskRunnable<MyMessageActivity, List<TiebaMessage>> {
        private int lastId;
        private int requestActionCode;

        public MyGetDataTask(int what, MyMessageActivity obj, int lastId, int requestActionCode) {
            super(what, obj);
            this.lastId = lastId;
            this.requestActionCode = requestActionCode;
        }

        @Override
        protected List<TiebaMessage> executeTask() {
            return TiebaMessageDao.queryTiebaMessages(lastId, REFRESH_LOAD_NUM, requestActionCode);
        }
    }

    //-----------------------------js相关---------------------
    private String generateInitJsString(String jsonData) {
        // The JSON array text goes in as the call's argument; for example, two items give
        // "javascript:L.init([{...},{...}])".
        return "javascript:" + "L.init(" + jsonData + ")";
    }

    private String generateAppendJsString(String jsonData) {
        return "javascript:" + "L.append(" + jsonData + ")";
    }

    private String generateRemoveJsString(int id) {
        return "javascript:" + "L.remove(" + id + ")";
    }

    /**
     * 给js格式化页面数据（json格式）
     */
    private String formateHtmlData(List<TiebaMessage> list) {
        // The page's "id" is the item's itemId and "text" is its content. A JSONException stops
        // the loop; earlier items are kept, and the failing item is dropped because it is added
        // only after all its fields are set.
        JSONArray jsonArray = new JSONArray();
        try {
            for (TiebaMessage item : list) {
                JSONObject jObj = new JSONObject();
                jObj.put("id", item.itemId);
                jObj.put("uid", item.fromuid);
                jObj.put("name", item.fromName);
                jObj.put("avatar", item.fromAvatar);
                jObj.put("v", item.isplusv);
                jObj.put("tip", item.actionTips);
                jObj.put("time", item.time);
                jObj.put("comment", item.comment);
                jObj.put("text", item.content);
                jObj.put("icon", item.gIcon);
                jObj.put("action", item.action);
                jsonArray.put(jObj);
            }
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return jsonArray.toString();
    }

    @Override
    public void handleMessage(Message msg) {
        // Only the last whisper in the list is used. Its localTime and stime are cast to int and
        // its sType to byte for the read confirmation of session 10001, and then the session is
        // marked read locally. An empty list does neither.
        if (msg.what == 1) {//whispers
            List<Whisper> list = (List<Whisper>) msg.obj;
            if (list.size() == 0) {
                return;
            }
            Whisper whisper = list.get(list.size() - 1);
            ReadConfirmProtocol.getInstance().sendRead(10001, (int) whisper.localTime, (int) whisper.stime,
                    (byte) whisper.sType);
            WhisperDao.markSessionRead(1, 10001);
        } else if (msg.what == 2) {//getMoreList
            // Database rows from MyGetDataTask go into the current tab's list and onto the page
            // with L.append.
            List<TiebaMessage> list = (List<TiebaMessage>) msg.obj;
            if (requestActionCode == MESSAGE_ACTION_CODE) {
                allTiebaMessages.addAll(list);
            } else {
                sysTiebaMessages.addAll(list);
            }
            exeJavaScript(generateAppendJsString(formateHtmlData(list)));
        }
    }

    /**
     * Queries whispers of session 10001 using the two time bounds passed in.
     */
    private static class MyGetWhisperTask extends BaseActivity.TaskRunnable<MyMessageActivity, List<Whisper>> {
        private long stime;

        private long dtime;

        public MyGetWhisperTask(int what, MyMessageActivity obj, long stime, long dtime) {
            super(what, obj);

            this.stime = stime;
            this.dtime = dtime;
        }

        @Override
        protected List<Whisper> executeTask() {

            List<Whisper> list = WhisperDao.queryWhispers(1, 10001, this.stime, this.dtime);
            return list;
        }

    }

    public void getWhispersDB(long stime, long dtime, boolean isMore) {
        // The what code 1 routes the result to the whisper branch of handleMessage.
        AppContext.getInstance().executeTask(new MyGetWhisperTask(1, this, stime, dtime));
    }

    //---------------------------emptyView相关------------------------------------
    /**
     * 显示没有数据时的提示
     *
     * @param emptyInfo 提示内容，如果<code>emptyInfo</code>内容为空则采用默认值
     */
    public void setEmptyTipsForNoData(String emptyInfo) {
        // The ViewStub is inflated on first use only; later calls reuse emptyView and detailTv.
        if (emptyView == null) {
            emptyView = (View) ((ViewStub) findViewById(R.id.empty_view_vs)).inflate();
            detailTv = (TextView) emptyView.findViewById(R.id.tv_detail);
        }
        String tips = TextUtils.isEmpty(emptyInfo) ? AppInfoUtil.getString(R.string.default_no_data_empty_tips) : emptyInfo;
        detailTv.setText(tips);
        setEmptyViewVisible(View.VISIBLE);
    }

    /**
     * 设置emptyView的可见性。
     *
     * @param visibility 可选：<code>View.VISIBLE</code>、<code>View.GONE</code>、<code>View.INVISIBLE</code>
     */
    protected void setEmptyViewVisible(int visibility) {
        // Does nothing until setEmptyTipsForNoData has inflated the view, so hiding it before any
        // empty state appears has no effect.
        if (emptyView != null) {
            emptyView.setVisibility(visibility);
        }
    }

}
