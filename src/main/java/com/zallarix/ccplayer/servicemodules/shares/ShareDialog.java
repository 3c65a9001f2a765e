/*
 * Turns a tap on a share-panel item into one action, keyed by the item's drawable id. The page
 * activity supplies every share message via getShareMsg. The collect id and optional content are
 * held here for the trends and copy-link actions. show must be called before any click can arrive.
 */
package com.zallarix.ccplayer.servicemodules.shares;

import android.view.Gravity;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.result.LoginEvent;
import com.zallarix.ccplayer.servicemodules.session.models.ShareMsg;
import com.zallarix.ccplayer.servicemodules.trends.activities.TrendsPublishActivity;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.ColumnUtil;
import com.cyrovel.kxzd.R;

/**
 * The share panel of an article or strategy page: the configured ShareView at the bottom of the
 * screen. Each choice shares the page's getShareMsg(action) (0 friend, 1 moments, 2 WeChat, 3 QQ,
 * 4 Weibo) through ThirdPartyShareActivity, publishes it to the trends with the page's collect id,
 * or copies its link (the content set, else the share url).
 */
public class ShareDialog implements ShareView.ItemClickListener {

    private final BaseActivity activity;
    private final int collectId;
    /**
     * Optional. While null, copy-link uses the share message's url instead.
     */
    private String content;

    public ShareDialog(BaseActivity activity, int collectId) {
        this.activity = activity;
        this.collectId = collectId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * createIfConfigured can return null. Then nothing is shown and no listener is set.
     */
    public void show() {
        ShareView view = ShareView.createIfConfigured(activity);
        if (view != null) {
            view.setOnItemClickListener(this);
            activity.showDialog(view, Gravity.BOTTOM);
        }
    }

    @Override
    public void onItemClick(int id) {
        // Dismissed before branching, so even an unmatched id closes the panel.
        activity.dismissDialog();
        if (id == R.drawable.share_send) {
            // A true result means the visitor was redirected to login. The friend share is then
            // skipped.
            if (!LoginControlActivity.redirectIfVisitorWithIntent(activity, null, LoginEvent.REQUEST_SHARE_TO_FRIEND)) {
                ThirdPartyShareActivity.start(activity, activity.getShareMsg(0));
            }
        } else if (id == R.drawable.share_pyq) {
            ThirdPartyShareActivity.start(activity, activity.getShareMsg(1));
        } else if (id == R.drawable.share_weixin) {
            ThirdPartyShareActivity.start(activity, activity.getShareMsg(2));
        } else if (id == R.drawable.share_qq) {
            ThirdPartyShareActivity.start(activity, activity.getShareMsg(3));
        } else if (id == R.drawable.share_weibo) {
            ThirdPartyShareActivity.start(activity, activity.getShareMsg(4));
        } else if (id == R.drawable.share_dynamic) {
            if (!LoginControlActivity.redirectIfVisitorWithIntent(activity, null, LoginEvent.REQUEST_SHARE_TO_HUB)) {
                // Takes the action 1 message. Any type other than 1 maps to TYPE_TIEZI, so
                // articles publish as posts too.
                ShareMsg msg = activity.getShareMsg(1);
                // share type 1 is a strategy, 2 a post
                activity.startActivity(TrendsPublishActivity.createIntentWithLink(activity, msg.type == 1 ? Trends.TYPE_STRATEGY : Trends.TYPE_TIEZI,
                        msg.gId, msg.typeId, msg.title, msg.icon, false, msg.content, msg.url, collectId));
            }
        } else if (id == R.drawable.icon_share_link) {
            // Example: with content null and a share url set, the url is copied.
            String link = content != null ? content : activity.getShareMsg(1).url;
            ColumnUtil.copyToClipboardWithMessage(activity, link, AppInfoUtil.getString(R.string.msg_copy_link_success));
        }
    }
}
