/*
 * Shows a user's tieba reply messages in a WebView page, reply.html, which draws them through its
 * L.init, L.append and L.remove functions. bindData loads the page and requests the first 15
 * messages. Results arrive as EBGetTiebaMessagesResult events on the main thread and are handled
 * by load type: 0 from bindData, 1 from pull refresh, 2 from load more. The messages list mirrors
 * what the page shows, so click URLs and delete events, which carry only an item id, are resolved
 * against it. Data can arrive before the page has loaded, so the init script is held back through
 * pendingInit and sent in onPageLoaded.
 */
package com.zallarix.ccplayer.servicemodules.me.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBCommentCount;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBCommentSuc;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelReply;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBDelTComment;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBGetTiebaMessagesResult;
import com.zallarix.ccplayer.servicemodules.community.models.TiebaMessage;
import com.zallarix.ccplayer.servicemodules.me.activities.VisitUserActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReplyFragment extends BasePullRefreshWebViewFragment {
    /**
     * Data can arrive before reply.html finishes loading. In that case pendingInit is set, and
     * onPageLoaded runs the deferred L.init.
     */
    private boolean pageLoaded = false;

    private boolean pendingInit = false;

    private boolean dataLoaded = false;

    /**
     * Local copy of the rows shown in the page, in page order. Clicks, deletions and paging all
     * look items up here, so it must change together with the scripts sent to the page.
     */
    private List<TiebaMessage> messages = new ArrayList<TiebaMessage>();

    /**
     * Whose replies are requested. It stays 0 when no otherUid argument is given, and 0 counts as
     * viewing one's own replies.
     */
    private int userId = 0;

    /**
     * Stays -1 without arguments. In the empty tip, only 0 selects the female pronoun; any other
     * value selects the male one.
     */
    private int sex = -1;

    protected View emptyView;

    public boolean vip;

    /**
     * Defaults to true, so a fragment created without arguments shows the second-person tip.
     */
    private boolean isSelf = true;

    protected TextView detailView;

    protected TextView descView;

    protected View rootView;

    /**
     * The scan does not stop at the first hit, so with duplicate item ids it returns the last
     * matching index. It returns -1 when nothing matches, and every caller checks for -1 before
     * using the index.
     */
    public static int indexOfItemId(List<TiebaMessage> messages, int itemId) {
        int index = -1;
        int i = 0;
        for (TiebaMessage message : messages) {
            if (message.itemId == itemId) {
                index = i;
            }
            i++;
        }
        return index;
    }

    /**
     * The JSON array is spliced into the URL as a JavaScript literal, so passing the result to
     * executeJavaScript runs a call on the page's L object.
     */
    private String buildAppendScript(String json) {
        return "javascript:L.append(" + json + ")";
    }

    private String buildInitScript(String json) {
        return "javascript:L.init(" + json + ")";
    }

    private String buildRemoveScript(int itemId) {
        return "javascript:L.remove(" + itemId + ")";
    }

    /**
     * Shows either the empty view or the refresh layout and hides the other. Until showEmptyView
     * has inflated the stub, emptyView is null and this call does nothing.
     */
    protected void setEmptyVisible(int visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible);
            refreshLayout.setVisibility(visible == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * startRow and messageCount select the page: bindData and pull refresh pass 0 and 15, and load
     * more passes the last message's id and 20. The result comes back as an
     * EBGetTiebaMessagesResult event.
     */
    private void loadMessages(int loadType, int userId, int startRow, int messageCount) {
        ApiRequests.fetchUserTiebaMessages(this,
                BaseXListViewActivity.isTypeRefresh(loadType), loadType, userId, startRow,
                messageCount);
    }

    private boolean handleEventUrl(String url) {
        AppLogger.logDebug("handleEditMessage", url);
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("event://")) {
                String eventUrl = url.substring("event://".length());
                if (eventUrl.startsWith("detail?")) {// 点击帖子
                    int start = "detail?".length();
                    int itemId = Integer.valueOf(eventUrl.substring(start));
                    int index = indexOfItemId(messages, itemId);
                    if (index != -1) {
                        TiebaMessage message = messages.get(index);
                        // The last argument is 1 for a click on the post and 0 for a click on the
                        // reply content.
                        TiebaControlUtil.dispatchToTiebaActivity(getActivity(), message, 1);
                    }
                } else if (eventUrl.startsWith("reply?")) {// 点击回复内容
                    int start = "reply?".length();
                    int itemId = Integer.valueOf(eventUrl.substring(start));
                    int index = indexOfItemId(messages, itemId);
                    if (index != -1) {
                        TiebaMessage message = messages.get(index);
                        TiebaControlUtil.dispatchToTiebaActivity(getActivity(), message, 0);
                    }
                } else if (eventUrl.startsWith("user?")) {// 访问作者空间
                    int start = "user?".length();
                    int uid = Integer.valueOf(eventUrl.substring(start));
                    // User links are not checked against messages, so any uid in the URL is
                    // opened.
                    VisitUserActivity.startVisitUser(getActivity(), uid);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Only the listed fields reach the page, under these keys. If a put throws JSONException, the
     * loop ends and the array built so far, possibly empty, is returned.
     */
    private String toJsonArray(List<TiebaMessage> messages) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (final TiebaMessage message : messages) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", message.itemId);
                jsonObject.put("action", message.action);
                jsonObject.put("uid", message.fromuid);
                jsonObject.put("name", message.fromName);
                jsonObject.put("avatar", message.fromAvatar);
                jsonObject.put("v", message.isplusv);
                jsonObject.put("toUid", message.touid);
                jsonObject.put("toName", message.toName);
                jsonObject.put("comment", message.comment);
                jsonObject.put("text", message.content);
                jsonObject.put("postbarName", message.gName);

                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return jsonArray.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them, userId stays 0 and isSelf stays true.
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getInt("otherUid");
            sex = arguments.getInt("otherSex");
            vip = arguments.getBoolean("otherVip", false);
            // 是否是查看自己的，userId等于0也算查看自己
            isSelf =
                    userId == 0 || userId == AppContext.getInstance().getAccount().getUid();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_reply, null);
        return rootView;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The fragment registers here and unregisters in onDestroy, so events reach it only
        // between those two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A changed comment count or a new comment reloads the whole list through a load type 1
     * request rather than patching single rows.
     */
    public void onEventMainThread(EBCommentCount commentCount) {
        onPullRefresh();
    }

    public void onEventMainThread(EBCommentSuc commentCount) {
        onPullRefresh();
    }

    /**
     * Removes the reply from both the local list and the page, so later id lookups match the page.
     * When the last one is removed, the empty tip is shown with a pronoun chosen from isSelf and
     * sex.
     */
    public void onEventMainThread(EBDelReply delReply) {
        int itemId = delReply.replyId;
        List<TiebaMessage> messages = this.messages;
        int index = indexOfItemId(messages, itemId);
        if (index != -1) {
            messages.remove(index);
            executeJavaScript(buildRemoveScript(itemId));

            if (messages.size() == 0) {
                String tip = (isSelf ? "你" : (sex == 0 ? "她" : "他"))
                        + "还没有回复过帖子";
                showEmptyView(tip);
            }
        }
    }

    /**
     * Takes the same removal path as EBDelReply, keyed by the deleted comment's item id.
     */
    public void onEventMainThread(EBDelTComment delTComment) {
        int itemId = delTComment.itemId;
        List<TiebaMessage> messages = this.messages;
        int index = indexOfItemId(messages, itemId);
        if (index != -1) {
            messages.remove(index);
            executeJavaScript(buildRemoveScript(itemId));

            if (messages.size() == 0) {
                String tip = (isSelf ? "你" : (sex == 0 ? "她" : "他"))
                        + "还没有回复过帖子";
                showEmptyView(tip);
            }
        }
    }

    public void onEventMainThread(EBGetTiebaMessagesResult messagesResult) {
        // Results meant for other receivers are ignored.
        if (messagesResult.isMine()) {
            switch (messagesResult.getLoadType()) {
                case 1:
                    if (messagesResult.isSuccess()) {
                        showMessages(messagesResult.getResult());
                    } else {
                        // On a failed refresh, startRefresh runs through
                        // enableHardwareAcceleration, and then showError calls stopRefresh and
                        // shows the network error toast.
                        enableHardwareAcceleration();
                        showError(AppInfoUtil.getString(R.string.net_error_tips));
                    }
                    break;
                case 2:
                    if (messagesResult.isSuccess()) {
                        appendMessages(messagesResult.getResult());
                    } else {
                        showError(AppInfoUtil.getString(R.string.net_error_tips));
                    }
                    break;
                case 0:
                    // The initial load replaces the list without checking isSuccess and without
                    // touching the empty view. An empty result initialises the page with an empty
                    // array.
                    messages.clear();
                    messages.addAll(messagesResult.getResult());
                    if (pageLoaded) {
                        executeJavaScript(buildInitScript(toJsonArray(messages)));
                    } else {
                        pendingInit = true;
                    }
                    break;
            }
        }
    }

    @Override
    protected void pauseTrace() {
    }

    @Override
    protected void startTrace() {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);

        loadEmojiPath();

        // Set before the pending check, so results that arrive after this point go straight to
        // executeJavaScript.
        pageLoaded = true;
        if (pendingInit) {
            // Uses this.messages, which already holds the data stored while the page was loading.
            executeJavaScript(buildInitScript(toJsonArray(messages)));
            pendingInit = false;
        }

    }

    /**
     * Handles a successful pull refresh. It replaces the list and re-initialises the page, or
     * shows the empty tip when the result is null or empty. startRefresh runs either way, but
     * nothing else happens once getActivity() is null.
     */
    public void showMessages(List<TiebaMessage> messages) {
        startRefresh();

        Activity activity = getActivity();
        if (activity != null) {
            dataLoaded = true;
            if ((messages != null) && (messages.size() > 0)) {
                // Clears the list before adding, so repeated refreshes do not duplicate rows.
                this.messages.clear();
                this.messages.addAll(messages);
                setEmptyVisible(View.GONE);
                if (pageLoaded) {
                    executeJavaScript(buildInitScript(toJsonArray(messages)));
                } else {
                    pendingInit = true;
                }
            } else {
                showEmptyView(AppInfoUtil.getString(R.string.you_not_have_comment));
            }
        }
    }

    /**
     * Adds the new page to the end of both the list and the page, the page through L.append. A
     * null list makes addAll throw.
     */
    public void appendMessages(List<TiebaMessage> messages) {
        stopRefresh();

        Activity activity = getActivity();
        if (activity != null) {

            this.messages.addAll(messages);
            executeJavaScript(buildAppendScript(toJsonArray(messages)));
        }

    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return handleEventUrl(url);
    }

    @Override
    protected void bindData() {
        super.bindData();
        this.loadUrl("file:///android_asset/h5/reply.html");
        loadMessages(0, userId, 0, 15);
    }

    public void showError(String error) {
        stopRefresh();
        if (getActivity() != null) {
            ToastUtils.showToast(getContext(), error);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view and its two text views are cached
     * in fields and later calls only change the text. An empty tip falls back to the default
     * string.
     */
    public void showEmptyView(String tip) {

        if (emptyView == null) {
            emptyView = ((ViewStub) rootView.findViewById(R.id.empty_view_vs)).inflate();
            descView = (TextView) emptyView.findViewById(R.id.tv_desc);
            detailView = (TextView) emptyView.findViewById(R.id.tv_detail);
        }

        if (TextUtils.isEmpty(tip)) {
            tip = AppInfoUtil.getString(R.string.default_no_data_empty_tips);
        }
        descView.setText(tip);
        detailView.setVisibility(View.GONE);
        setEmptyVisible(View.VISIBLE);
    }

    @Override
    protected void onPullRefresh() {
        super.onPullRefresh();
        loadMessages(1, userId, 0, 15);
    }

    /**
     * Does nothing when the list is empty, because the next page is located from the last
     * message's id.
     */
    @Override
    protected void onPullLoadMore() {
        super.onPullLoadMore();
        if (messages.size() > 0) {
            // Example: if the last loaded message has id 980, the request asks for 20 messages
            // starting at row 980.
            int start = messages.get(messages.size() - 1).id;
            loadMessages(2, userId, start, 20);
        }
    }

    @Override
    public void findView(View rootView) {
        super.findView(rootView);
    }

    /**
     * Only starts the refresh indicator; it runs before the error toast for a failed pull refresh.
     */
    public void enableHardwareAcceleration() {
        startRefresh();
    }

    /**
     * Points the page's L.emojiPath at the emoji folder next to h5. It runs on every page load,
     * before any deferred init.
     */
    protected void loadEmojiPath() {
        String script = "javascript:(function() { L.emojiPath = '../emoji/';})()";
        executeJavaScript(script);
    }

}
