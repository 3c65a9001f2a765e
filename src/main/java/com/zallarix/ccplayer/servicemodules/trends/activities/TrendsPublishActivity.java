/*
 * Screen for composing and publishing a trends post, built on the hooks of BasePublishActivity.
 * handleLinkIntent reads the launch extras into trendsType and, for strategy, post or article
 * shares, a link preview. publish builds a Trends from the account, the text, the pictures, the
 * links and privacyLevel, saves it through TrendsDao, and then either returns it to the caller
 * when fromMySpace is set or uploads it and waits. The upload result arrives as a
 * TrendsUpdateEvent on EventBus, registered from onCreate to onDestroy, and ends in
 * showShareSuccess or showShareFailure. isPublishing blocks repeat publishes until a failure
 * clears it.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.dao.TrendsDao;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.EBPublishTrends;
import com.zallarix.ccplayer.servicemodules.trends.eventbuses.TrendsUpdateEvent;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLink;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkArtical;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkGame;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkStrategy;
import com.zallarix.ccplayer.servicemodules.trends.models.TrendsLinkTiezi;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TrendsPublishActivity extends BasePublishActivity {

    /**
     * Holds 0 until handleLinkIntent replaces it with the "type" extra, which defaults to 1. It
     * picks the share branch, the done-button rule and the type sent with the trends.
     */
    private int trendsType = 0;

    /**
     * When set, publish hands the saved trends back through setResult and finishes without
     * uploading, and upload events are ignored.
     */
    protected boolean fromMySpace = false;

    /**
     * Links attached to the published trends: share links from the launch intent plus a game link
     * for each game picked through request 4, unless links.contains already finds it.
     */
    protected ArrayList<TrendsLink> links = new ArrayList<TrendsLink>();

    /**
     * Set by the share branches of handleLinkIntent, copied into the trends by publish and then
     * cleared.
     */
    private boolean isShare = false;

    private boolean isEnabled = true;

    /**
     * Run through AppContext.executeTask by bindData when draft text from the account is restored.
     */
    private Runnable loadDraftTask = new DraftClearTask(this);

    /**
     * Guards publish against running twice. Only showShareFailure clears it, because success
     * finishes the screen.
     */
    protected boolean isPublishing = false;

    /**
     * Packs the share arguments into extras under the keys handleLinkIntent reads; inType becomes
     * the "type" extra.
     */
    public static Intent createIntent(Context context, int inType, int socialGroupId, int infoId, String infoTitle, String infoIcon, Boolean canSendImage, String brief) {
        Intent intent = new Intent(context, TrendsPublishActivity.class);
        intent.putExtra("type", inType);
        intent.putExtra("gameId", socialGroupId);
        intent.putExtra("shareId", infoId);
        intent.putExtra("shareTitle", infoTitle);
        intent.putExtra("shareIcon", infoIcon);
        intent.putExtra("canSendImage", canSendImage);
        intent.putExtra("brief", brief);
        return intent;
    }

    /**
     * Adds "url", which the strategy and article branches read, and "collectId" to the extras of
     * createIntent.
     */
    public static Intent createIntentWithLink(Context context, int inType, int socialGroupId, int infoId, String infoTitle, String infoIcon, Boolean canSendImage, String brief, String url, int collectId) {
        Intent intent = createIntent(context, inType, socialGroupId, infoId, infoTitle, infoIcon, canSendImage, brief);
        intent.putExtra("url", url);
        intent.putExtra("collectId", collectId);
        return intent;
    }


    @Override
    protected int getMaxLength() {
        return 9;
    }

    @Override
    protected void handleLinkIntent(Intent intent) {
        // Missing extras fall back to no my-space result, type 1, images allowed and no photo
        // picking on create.
        fromMySpace = intent.getBooleanExtra("fromMySpace", false);
        trendsType = intent.getIntExtra("type", 1);
        showPhotoGrid = intent.getBooleanExtra("canSendImage", true);
        pickImageOnCreate = intent.getBooleanExtra("selectPhoto", false);
        // Each share branch builds its own link subclass, adds it to links, shows linkLayout with
        // a 36 dp icon and the title, and marks the post as a share.
        if (trendsType == Trends.TYPE_STRATEGY) {
            TrendsLinkStrategy trendsLinkStrategy = new TrendsLinkStrategy();
            trendsLinkStrategy.setType(TrendsLink.TYPE_STRATEGY);
            trendsLinkStrategy.setGameId(intent.getIntExtra("gameId", 0));
            trendsLinkStrategy.setStrategyId(intent.getIntExtra("shareId", 0));
            trendsLinkStrategy.setStrategyTitle(intent.getStringExtra("shareTitle"));
            trendsLinkStrategy.setStrategyIcon(new PicUrl(intent.getStringExtra("shareIcon")));
            trendsLinkStrategy.setBrief(intent.getStringExtra("brief"));
            trendsLinkStrategy.setUrl(intent.getStringExtra("url"));
            links.add(trendsLinkStrategy);
            linkLayout.setVisibility(View.VISIBLE);
            ImageUrlBuilder.displayImage(linkIconView, trendsLinkStrategy.getStrategyIcon(), trendsLinkStrategy.getStrategyIcon().getUrlBySize(ScreenUtil.dipToPx(36.0F), ImageUrlBuilder.PicType.GONGLIE
            ), R.drawable.img_default, ScreenUtil.dipToPx(36.0F), ScreenUtil.dipToPx(36.0F));
            linkText.setText(trendsLinkStrategy.getStrategyTitle());
            isShare = true;
        } else if (trendsType == Trends.TYPE_TIEZI) {
            TrendsLinkTiezi trendsLinkTiezi = new TrendsLinkTiezi();
            trendsLinkTiezi.setType(TrendsLink.TYPE_TIEZI);
            trendsLinkTiezi.setGameId(intent.getIntExtra("gameId", 0));
            trendsLinkTiezi.setTieziId(intent.getIntExtra("shareId", 0));
            trendsLinkTiezi.setTieziTitle(intent.getStringExtra("shareTitle"));
            trendsLinkTiezi.setGameIcon(new PicUrl(intent.getStringExtra("shareIcon")));
            links.add(trendsLinkTiezi);
            linkLayout.setVisibility(View.VISIBLE);
            ImageUrlBuilder.displayImage(linkIconView, trendsLinkTiezi.getGameIcon(), trendsLinkTiezi.getGameIcon().getUrlBySize(ScreenUtil.dipToPx(36.0F), ImageUrlBuilder.PicType.GONGLIE), R.drawable.img_default, ScreenUtil.dipToPx(36.0F), ScreenUtil.dipToPx(36.0F));
            linkText.setText(trendsLinkTiezi.getTieziTitle());
            isShare = true;
        } else if (trendsType == Trends.TYPE_ARTICAL) {
            TrendsLinkArtical trendsLinkArtical = new TrendsLinkArtical();
            trendsLinkArtical.setType(TrendsLink.TYPE_ARTICAL);
            trendsLinkArtical.setId(intent.getIntExtra("shareId", 0));
            trendsLinkArtical.setTitle(intent.getStringExtra("shareTitle"));
            trendsLinkArtical.setPicUrl(new PicUrl(intent.getStringExtra("shareIcon")));
            trendsLinkArtical.setUrl(intent.getStringExtra("url"));
            links.add(trendsLinkArtical);
            linkText.setText(trendsLinkArtical.getTitle());
            ImageUrlBuilder.displayImage(linkIconView, trendsLinkArtical.getPicUrl(), trendsLinkArtical.getPicUrl().getUrlBySize(ScreenUtil.dipToPx(36.0F), ImageUrlBuilder.PicType.GONGLIE
            ), R.drawable.img_default, ScreenUtil.dipToPx(36.0F), ScreenUtil.dipToPx(36.0F));
            linkLayout.setVisibility(View.VISIBLE);
            isShare = true;
        }
    }

    @Override
    protected void publishContent(String content) {
        publish(content);
    }

    private void publish(String content) {
        // A call made while a publish is pending returns at once.
        if (isPublishing) {
            return;
        }
        isPublishing = true;
        Trends trends = new Trends();
        long time = System.currentTimeMillis();
        // The current time in milliseconds gives both a temporary id, narrowed to int, and the
        // timestamp; showShareSuccess later replaces the id with the server's.
        trends.setId((int) time);
        trends.setUid(account.getUid());
        trends.setNickname(account.getNickname());
        trends.setAvatar(new PicUrl(account.getAvatar()));
        trends.setTime(time);
        trends.setContent(content);
        trends.setTrendsType(trendsType);
        trends.setAccess(privacyLevel);
        trends.setIsPlusV(account.getIsplusv());
        // Pictures make the trends TYPE_PICTURE whatever the launch type was. For example, getPics
        // returning 4 entries gives count 3, so indices 0 to 2 are copied.
        if (publishHelper != null && publishHelper.getPicCount() > 0) {
            ArrayList<PicUrl> list = publishHelper.getPics();
            // the last entry of the list is not a picture and is skipped
            int count = list.size() - 1;
            for (int i = 0; i < count; i++) {
                trends.getPictures().add(list.get(i));
            }
            trends.setTrendsType(Trends.TYPE_PICTURE);
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("publishTrends", "picture count= " + trends.getPictures().size());
        }
        trends.setSendStatus(Trends.STATE_POSTING);
        trends.setIsFriend(1);
        trends.setLinks(links);
        // The send key comes from the account token and the same time used for the id.
        trends.setSendKey(Trends.getSendKey(account.getToken(), time));
        trends.setIsShare(isShare);
        // Cleared after use so a later publish from this screen is not marked as a share.
        isShare = false;
        // The trends is stored locally with STATE_POSTING before any upload result exists.
        TrendsDao.saveTrends(trends);
        // From my space, the saved trends goes back under "data" with RESULT_OK and the screen
        // closes at once; isPublishing stays set because the activity finishes.
        if (fromMySpace) {
            Intent intent = new Intent();
            intent.putExtra("data", trends);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // The progress dialog stays up until onEventMainThread handles the TrendsUpdateEvent
            // and closes it.
            showProcessingDialog(AppInfoUtil.getString(R.string.sharing));
            UploadManager.uploadTrends(trends, null);
        }
    }


    @Override
    public void refreshState() {
        TextView doneBtn = mTitleBar.getRightTextBnt();
        // Text posts need non-blank text and picture posts need at least one picture; any other
        // type keeps the done button enabled. For example, "  " in a text post trims to empty and
        // disables the button.
        if (trendsType == Trends.TYPE_TEXT && (contentEditText.getText().toString().trim().isEmpty())) {
            doneBtn.setEnabled(false);
            doneBtn.setTextColor(defaultTextColor);
        } else if (trendsType == Trends.TYPE_PICTURE && (publishHelper == null || publishHelper.getPicCount() == 0)) {
            doneBtn.setEnabled(false);
            doneBtn.setTextColor(defaultTextColor);
        } else {
            doneBtn.setEnabled(true);
            doneBtn.setTextColor(pendingPrivacy);
        }
    }

    @Override
    protected void bindData() {
        // Draft text from the account is restored only for text posts, before the base class binds
        // the rest.
        if (trendsType == Trends.TYPE_TEXT && !TextUtils.isEmpty(account.getTrendsContent())) {
            contentEditText.setText(account.getTrendsContent());
            AppContext.getInstance().executeTask(loadDraftTask);
        }
        super.bindData();
    }

    /**
     * 关闭发布页面的处理
     */
    @Override
    protected boolean hideEmotionPanel() {
        // Unsaved work is checked only when the base class returns true. Non-empty text asks
        // whether to save a draft, and returning false keeps the screen open while the dialog
        // decides.
        if (super.hideEmotionPanel()) {
            String content = contentEditText.getText().toString();
            if (content.length() > 0) {
                showCommonDialog(AppInfoUtil.getString(R.string.ask_save_draft), null, AppInfoUtil.getString(R.string.not_save), new PublishCloseClickListener(TrendsPublishActivity.this), AppInfoUtil.getString(R.string.save), new DraftSaveClickListener(TrendsPublishActivity.this, content));
                return false;
            }
            // Reached only with empty text, so this prompt appears when pictures remain.
            if (content.length() > 0 || (publishHelper != null && publishHelper.getPicCount() > 0)) {
                showCommonDialog(AppInfoUtil.getString(R.string.ask_exist_edit), new FinishOnClickListener(TrendsPublishActivity.this));
                return false;
            }
        }
        return true;
    }


    /*******************************************************************************************************************************
     * 统计相关
     ******************************************************************************************************************************/

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.trends_publish_page);
    }


    /**
     * A shared post or strategy (types 2 and 3) picks its visibility on SetTrendsAccessActivity,
     * which offers no "only me" for them; the choice comes back as request 5.
     */
    @Override
    protected void handleOnClick(View v) {
        // Clicks on other views, and limit_ly for other types, go to the base handler.
        if (v.getId() == R.id.limit_ly && (trendsType == Trends.TYPE_TIEZI || trendsType == Trends.TYPE_STRATEGY)) {
            Intent intent = new Intent(this, SetTrendsAccessActivity.class);
            intent.putExtra("type", trendsType);
            intent.putExtra("access", privacyLevel);
            startActivityForResult(intent, 5);
            return;
        }
        super.handleOnClick(v);
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 5 carries the access chosen on SetTrendsAccessActivity; a missing extra keeps
        // the current privacyLevel.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            setPrivacyLevel(data.getIntExtra("access", privacyLevel));
        }
        // Request 4 inserts the picked game as #name# at the cursor. For example, a cursor at 5 in
        // "hello" with gameName "Go" gives "hello#Go#".
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            int gameId = data.getIntExtra("gameId", 0);
            String gameName = data.getStringExtra("gameName");
            String gameSplit = "#" + gameName + "#";
            int selection = contentEditText.getSelectionStart();
            Editable editable = contentEditText.getText();
            editable.insert(selection, gameSplit);
            TrendsLinkGame trendsLinkGame = new TrendsLinkGame();
            trendsLinkGame.setType(TrendsLink.TYPE_GAME);
            trendsLinkGame.setText(gameName);
            trendsLinkGame.setGameId(gameId);
            // Duplicates are found by links.contains, which relies on the equals of
            // TrendsLinkGame.
            if (!links.contains(trendsLinkGame)) {
                links.add(trendsLinkGame);
            }
        }
        // The base class sees every result, including the two handled above.
        super.handleOnActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
        if (publishHelper != null) {
            // The picture selection state is written into the same bundle after the base state.
            publishHelper.saveState(outState);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unregister in onDestroy, so the activity stops getting
        // TrendsUpdateEvents once it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(TrendsUpdateEvent event) {
        // Events are ignored for my-space publishes, which already returned their result; isSrc
        // chooses success or failure.
        if (!fromMySpace) {
            if (event.isSrc()) {
                showShareSuccess(event.getBefore(), event.getAfter());
            } else {
                showShareFailure(event.getBefore());
            }
        }
    }

    private void showShareFailure(Trends before) {
        // The local copy is marked failed and posted through EBPublishTrends.getInstance(2,
        // before); clearing isPublishing lets publish run again.
        before.setSendStatus(Trends.STATE_POST_FAIL);
        EventBus.getDefault().post(EBPublishTrends.getInstance(2, before));
        isPublishing = false;
        hideProcessingDialog();
        // With neither wifi nor a mobile connection the network error text is shown; otherwise a
        // quiet share-failed toast is shown.
        if (!NetworkUtils.isWifiOrMobile()) {
            ToastUtils.showToast(AppInfoUtil.getString(R.string.net_error_tips));
        } else {
            ToastUtils.showToastQuiet(this, "分享失败");
        }
    }

    private void showShareSuccess(Trends before, Trends after) {
        // The server's pictures, time and id are copied onto the local trends before it is posted
        // and the screen closes.
        before.updatePictures(after.getPictures());
        before.setTime(after.getTime());
        before.setSendStatus(Trends.STATE_NORMAL);
        before.setId(after.getId());
        EventBus.getDefault().post(EBPublishTrends.getInstance(2, before));
        hideProcessingDialog();
        ToastUtils.showToastQuiet(this, "分享成功");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen hides both the soft keyboard and the emotion panel.
        KeyboardUtil.hideKeyboard(contentEditText);
        emotionKeyboard.setVisibility(View.GONE);
    }
}
