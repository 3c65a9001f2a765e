/*
 * Composes a post with text, an emoji panel, attached pictures, a link and an access level, and
 * subclasses supply the limit from getMaxLength, link handling for the launch intent, the publish
 * action and refreshState. findView looks up every view and then hands the intent to
 * handleLinkIntent. bindData builds the emoji keyboard and the SendPicManager and then calls
 * refreshState, which also runs after every activity result. emotionShown is shared by the click
 * handler, hideEmotionPanel and back handling, and is tracked separately from the panel's actual
 * visibility. publishHelper exists only once bindData has run, so lifecycle methods null-check it
 * before delegating picture results, saved state and observer shutdown.
 */
package com.zallarix.ccplayer.servicemodules.trends.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.ValidationSettings;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.photowall.activities.PhotoWallPublishActivity;
import com.zallarix.ccplayer.servicemodules.trends.customviews.SendPicGridView;
import com.zallarix.ccplayer.servicemodules.trends.customviews.SendPicManager;
import com.zallarix.ccplayer.servicemodules.trends.models.Trends;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.widget.ResizeLayout;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.emotionkbd.EmotionKeyBoard;
import com.zallarix.widget.popup.ActionPopupMenu;
import com.zallarix.widget.popup.PopupMenuItem;
import com.cyrovel.kxzd.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePublishActivity extends TitleBarActivity {
    protected ImageView emotionIcon;
    protected EmotionKeyBoard emotionKeyboard;
    /**
     * True while the emoji panel counts as open; the emoji icon click sets it, and text field
     * clicks, link clicks and hideEmotionPanel clear it.
     */
    protected boolean emotionShown = false;
    protected EditText contentEditText;
    protected View linkLayout;
    protected ImageView linkIcon;
    protected ImageView linkIconView;
    protected TextView linkText;
    protected View limitLayout;
    protected View divider;
    protected TextView privacyText;
    protected ImageView privacyIcon;
    protected SendPicGridView photoGrid;
    protected ResizeLayout rootLayout;
    protected View morePanel;
    /**
     * Set only when request 101 returns RESULT_OK; nothing in this class clears it again.
     */
    protected boolean resultUpdated = false;
    /**
     * Read once when the activity object is constructed.
     */
    protected Account account = AppContext.getInstance().getAccount();
    protected int defaultTextColor = -1325400065;
    protected int pendingPrivacy = -1;
    /**
     * Starting access level is ACCESS_PUBLIC when circle validation is 1 and
     * ACCESS_PUBLIC_IN_PRIVACY for any other value; setPrivacyLevel overwrites it later.
     */
    protected int privacyLevel = ValidationSettings.getCircleValidate() == 1 ? Trends.ACCESS_PUBLIC : Trends.ACCESS_PUBLIC_IN_PRIVACY;
    protected SendPicManager publishHelper;
    /**
     * Read in bindData, so a subclass must set it before bindData runs for the picture grid to be
     * hidden.
     */
    protected boolean showPhotoGrid = true;
    protected boolean editingLocked = false;
    /**
     * When set and publishHelper already exists in onCreate, the image picker opens at once with
     * request code 2.
     */
    protected boolean pickImageOnCreate = false;
    /**
     * Assigned only when topMenu is first built: true when circle validation is 0, false
     * otherwise.
     */
    boolean isPrivacyOpen;
    /**
     * Built lazily by the first showTopMenu call and reused on later calls.
     */
    ActionPopupMenu topMenu;
    private final int typeNormal = 1;
    private final int typeLink = 2;
    private final int typeGame = 3;

    /**
     * Passed to SendPicManager as its limit; onCreate subtracts the current picture count from it
     * to size the picker request.
     */
    protected abstract int getMaxLength();

    /**
     * Called at the end of findView with the launch intent, after every view field has been
     * assigned.
     */
    protected abstract void handleLinkIntent(Intent intent);

    /**
     * Receives the trimmed, blank-line-collapsed text when the send button is pressed.
     */
    protected abstract void publishContent(String str);

    /**
     * Called last in bindData and after every activity result, so when bindData has run
     * publishHelper is available to it.
     */
    public abstract void refreshState();

    /**
     * Stores the level before touching the views. ACCESS_PUBLIC and ACCESS_PUBLIC_IN_PRIVACY share
     * the open label and icon, friends and private share a second icon, and an unlisted value is
     * stored while label and icon stay as they were.
     */
    void setPrivacyLevel(int privacy) {
        this.privacyLevel = privacy;
        switch (this.privacyLevel) {
            case Trends.ACCESS_PUBLIC:
            case Trends.ACCESS_PUBLIC_IN_PRIVACY:
                this.privacyText.setText(R.string.privacy_level_open);
                this.privacyIcon.setImageResource(R.drawable.authority_icon);
                return;
            case Trends.ACCESS_ONLY_FRIENDS:
                this.privacyText.setText(R.string.privacy_level_friends);
                this.privacyIcon.setImageResource(R.drawable.authority_icon_);
                return;
            case Trends.ACCESS_ONLY_MYSELF:
                this.privacyText.setText(R.string.privacy_level_private);
                this.privacyIcon.setImageResource(R.drawable.authority_icon_);
                return;
            default:
                return;
        }
    }

    /**
     * Runs after findView, so every view it configures already exists. The emoji keyboard gets the
     * config for the "baozi" and "emotion" sets and is bound to the text field. publishHelper is
     * created with getMaxLength as its limit, and refreshState comes last so implementations can
     * use the helper.
     */
    protected void bindData() {
        super.bindData();
        this.mTitleBar.getRightTextBnt().setText(R.string.send);
        this.emotionKeyboard.setBuilder(EmotionParser.createKeyboardConfig(new String[]{"baozi", "emotion"}));
        this.emotionKeyboard.setEditText(this.contentEditText);
        this.publishHelper = new SendPicManager(this, this.photoGrid, this.contentEditText, getMaxLength());
        if (!this.showPhotoGrid) {
            this.photoGrid.setVisibility(View.GONE);
        }
        refreshState();
    }

    /**
     * Returns true when the panel was not open, letting the caller continue. Otherwise it hides
     * the emoji keyboard, the more panel and the divider, restores the emoji icon and returns
     * false, so the caller stops there.
     */
    protected boolean hideEmotionPanel() {
        if (!this.emotionShown) {
            return true;
        }
        this.emotionShown = false;
        this.emotionIcon.setImageResource(R.drawable.game_bq);
        this.emotionKeyboard.setVisibility(View.INVISIBLE);
        this.morePanel.setVisibility(View.INVISIBLE);
        this.divider.setVisibility(View.INVISIBLE);
        return false;
    }

    /**
     * Sets the title bar's right side to a single text button first; handleLinkIntent runs last so
     * it can use any of the looked-up views.
     */
    protected void findView() {
        super.findView();
        this.mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        this.linkText = (TextView) findViewById(R.id.tv_link_content);
        this.privacyText = (TextView) findViewById(R.id.limit_tv);
        this.contentEditText = (EditText) findViewById(R.id.et_content);
        this.photoGrid = (SendPicGridView) findViewById(R.id.gv_photo);
        this.emotionIcon = (ImageView) findViewById(R.id.publish_emotion_iv);
        this.linkIcon = (ImageView) findViewById(R.id.publish_link_iv);
        this.linkIconView = (ImageView) findViewById(R.id.iv_link_icon);
        this.privacyIcon = (ImageView) findViewById(R.id.earth_iv);
        this.emotionKeyboard = (EmotionKeyBoard) findViewById(R.id.ly_emotion);
        this.limitLayout = findViewById(R.id.limit_ly);
        this.morePanel = findViewById(R.id.ly_more);
        this.rootLayout = (ResizeLayout) findViewById(R.id.root);
        this.divider = findViewById(R.id.line);
        this.linkLayout = findViewById(R.id.content_link_ly);
        handleLinkIntent(getIntent());
    }

    /**
     * Request 101 with RESULT_OK sets resultUpdated. Every result, whatever the request, then goes
     * to publishHelper and refreshState.
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logInfo("onActivityResult", "request= " + requestCode + " result= " + resultCode);
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    this.resultUpdated = true;
                    break;
                }
                break;
        }
        // Before bindData there is no helper, and a result then reaches only refreshState.
        if (this.publishHelper != null) {
            this.publishHelper.onActivityResult(requestCode, resultCode, data);
        }
        refreshState();
    }

    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId()) {
            // Tapping the text field marks the emoji panel closed and resets its icon; the panel's
            // visibility is not changed here.
            case R.id.et_content:
                this.emotionIcon.setImageResource(R.drawable.game_bq);
                this.emotionShown = false;
                return;
            // Closing hides the panel and forces the soft keyboard up; opening only sets the flag,
            // swaps to the keyboard icon and hides the soft keyboard.
            case R.id.publish_emotion_iv:
                if (this.emotionShown) {
                    this.emotionShown = false;
                    this.emotionIcon.setImageResource(R.drawable.game_bq);
                    this.emotionKeyboard.setVisibility(View.INVISIBLE);
                    KeyboardUtil.forceShowKeyboard(this.contentEditText);
                    return;
                }
                this.emotionShown = true;
                this.emotionIcon.setImageResource(R.drawable.game_jp);
                KeyboardUtil.hideKeyboard(this.contentEditText);
                return;
            // The soft keyboard is hidden before the access menu drops down under privacyIcon.
            case R.id.limit_ly:
                KeyboardUtil.hideKeyboardForActivity(this);
                showTopMenu(this.privacyIcon);
                return;
            // Closes every panel and the soft keyboard before SelectGameActivity opens with
            // request code 4 and a slide-in animation from the bottom.
            case R.id.publish_link_iv:
                this.emotionShown = false;
                this.emotionIcon.setImageResource(R.drawable.game_bq);
                this.emotionKeyboard.setVisibility(View.INVISIBLE);
                this.morePanel.setVisibility(View.INVISIBLE);
                this.divider.setVisibility(View.INVISIBLE);
                KeyboardUtil.hideKeyboardForActivity(this);
                startActivityForResult(new Intent(this, SelectGameActivity.class), 4);
                overridePendingTransition(R.anim.slide_bottom_in, 0);
                return;
            default:
                return;
        }
    }

    /**
     * SendPicManager writes its state into outState, and onCreate later passes the saved bundle
     * back to restoreState.
     */
    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
        if (this.publishHelper != null) {
            this.publishHelper.saveState(outState);
        }
    }

    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        // Nothing is published when checkUserPan returns true. The trimmed text passes through collapseBlankLines
        // before publishContent.
        if (!checkUserPan()) {
            publishContent(com.nostra13.universalimageloader.b.StringUtil.collapseBlankLines(this.contentEditText.getText().toString().trim()));
        }
    }

    /**
     * With the emoji panel open, a back press only closes it; the default back handling runs only
     * when the panel was already closed.
     */
    public void onBackPressed() {
        if (hideEmotionPanel()) {
            super.onBackPressed();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, so the root
        // ResizeLayout changes size as the keyboard shows and hides.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_game_hub_publish);
        // The picker asks only for the free slots, for example a limit of 9 with 3 pictures
        // attached asks for 6. It also gets whether this screen is a PhotoWallPublishActivity and
        // the current picture list.
        if (this.pickImageOnCreate && this.publishHelper != null) {
            startActivityForResult(SelectImageActivity.createIntent(this, getMaxLength() - this.publishHelper.getPicCount(), true, this instanceof PhotoWallPublishActivity, this.publishHelper.getPics()), 2);
            overridePendingTransition(R.anim.slide_bottom_in, 0);
        }
        if (this.publishHelper != null) {
            this.publishHelper.restoreState(savedInstanceState);
        }
    }

    /**
     * Observers stop before super.onDestroy while the helper is still intact.
     */
    protected void onDestroy() {
        if (this.publishHelper != null) {
            this.publishHelper.stopObservers();
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * The soft keyboard is hidden and the emoji panel is set to GONE whenever the screen stops.
     */
    protected void onStop() {
        super.onStop();
        KeyboardUtil.hideKeyboard(this.contentEditText);
        this.emotionKeyboard.setVisibility(View.GONE);
    }

    /**
     * The emoji icon, link icon, access area and text field all use this activity as their click
     * listener, so their clicks land in handleOnClick. The text watcher gets the activity twice
     * and the values 2000 and 2000. Root resize and touch, and touches on the text field, go to
     * their own listener classes.
     */
    protected void setListener() {
        super.setListener();
        this.emotionIcon.setOnClickListener(this);
        this.linkIcon.setOnClickListener(this);
        this.limitLayout.setOnClickListener(this);
        this.contentEditText.setOnClickListener(this);
        this.contentEditText.addTextChangedListener(new PublishTextWatcher(this, this, 2000, 2000));
        this.rootLayout.setOnResizeListener(new PublishResizeListener(this));
        this.rootLayout.setOnTouchListener(new HideKeyboardOnTouchListener(this));
        this.contentEditText.setOnTouchListener(new SwipeHideKeyboardListener(this));
    }

    /**
     * Items 1, 2 and 3 are open, friends and private, each with its subtitle and icon, built only
     * once. The item listener is replaced on every call. The menu drops under bottomView, raised
     * by 16 dp converted with ScreenUtil.dipToPx.
     */
    public void showTopMenu(View bottomView) {
        if (this.topMenu == null) {
            if (ValidationSettings.getCircleValidate() == 0) {
                this.isPrivacyOpen = true;
            } else {
                this.isPrivacyOpen = false;
            }
            List<PopupMenuItem> popupMenuItems = new ArrayList();
            popupMenuItems.add(new PopupMenuItem(1, AppInfoUtil.getString(R.string.privacy_level_open), AppInfoUtil.getString(R.string.all_users_can_see), ContextCompat.getDrawable(this, R.drawable.authority_icon), 0));
            popupMenuItems.add(new PopupMenuItem(2, AppInfoUtil.getString(R.string.privacy_level_friends), AppInfoUtil.getString(R.string.all_friends_can_see), ContextCompat.getDrawable(this, R.drawable.dongtai_quanxian_haoyou), 0));
            popupMenuItems.add(new PopupMenuItem(3, AppInfoUtil.getString(R.string.privacy_level_private), AppInfoUtil.getString(R.string.only_you_can_see), ContextCompat.getDrawable(this, R.drawable.dongtai_quanxian_simi), 0));
            this.topMenu = new ActionPopupMenu(this, 1);
            this.topMenu.setMenuStyle(2);
            this.topMenu.setItems((List) popupMenuItems);
        }
        this.topMenu.setOnItemClickListener(new PublishAccessItemListener(this));
        this.topMenu.showAsDropDown(bottomView, 0, -ScreenUtil.dipToPx(16.0f));
    }
}
