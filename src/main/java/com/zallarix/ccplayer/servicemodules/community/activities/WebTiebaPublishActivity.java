package com.zallarix.ccplayer.servicemodules.community.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.community.TiebaControlUtil;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBAddCommnet;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTieziSend;
import com.zallarix.ccplayer.servicemodules.community.models.FontStyle;
import com.zallarix.ccplayer.servicemodules.community.models.HtmlResult;
import com.zallarix.ccplayer.servicemodules.community.models.Post;
import com.zallarix.ccplayer.servicemodules.community.models.TieziCache;
import com.zallarix.ccplayer.servicemodules.dao.TcDraftDao;
import com.zallarix.ccplayer.servicemodules.dao.TieziCacheDao;
import com.zallarix.ccplayer.servicemodules.emoji.EmoticonBean;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.session.models.GoodFriend;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.lib.storage.StorageSpace;
import com.zallarix.util.AppLogger;
import com.zallarix.util.HtmlFilter;
import com.zallarix.util.KeyboardUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.util.cache.AppCache;
import com.zallarix.util.sendsystem.UploadCallback;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.emotionkbd.EmotionKeyBoard;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <pre>
 * 贴子编辑器
 * </pre>
 */

public class WebTiebaPublishActivity extends TiebaBaseWebViewActivty implements View.OnLayoutChangeListener {

    public static final String URL_TEST = "http://203.0.113.10/input.html";

    public static final String URL_TEST_REPLY = "http://203.0.113.10/input.html#reply";

    /**
     * Editor page bundled in the app's assets; setWebView loads it when type is 0.
     */
    private static final String INPUT_HTML = "file:///android_asset/h5/input.html";

    /**
     * The same asset page with a reply fragment; setWebView loads it for any type other than 0.
     */
    private static final String INPUT_HTML_REPLY = "file:///android_asset/h5/input.html#reply";

    /**
     * Prefix of the navigation URLs the page uses to signal native code. handleEditMessage strips
     * it and then matches the remainder against the three command prefixes below.
     */
    private static final String EDITOR_TAG = "editor://";

    /**
     * The text after this command is the focused field, either "title" or "content"; any other
     * value is ignored.
     */
    private static final String FOCUS_TARGET = "focustarget?";

    /**
     * The text after this command is the current character count, parsed with Integer.valueOf, so
     * text that is not a number throws.
     */
    private static final String COUNT_CHANGE = "count?";

    /**
     * The text after this command is the integer key of the tapped image, the same key later
     * passed to m.removeImage.
     */
    private static final String IMAGE_ON_CLICK = "imgonclick?";

    private static final String TAG = "WebTiebaPublishActivity";

    /**
     * Maximum count for a new post. createPost rejects only counts strictly greater than this
     * (10000 passes, 10001 fails), and the title-bar counter turns red under the same test.
     */
    public static final int TEXT_LIMIT_NUM_ADD_POST = 10000;

    /**
     * Maximum count for a reply, checked the same way as the post limit.
     */
    public static final int TEXT_LIMIT_NUM_ADD_REPLY = 1000;

    /**
     * Request code for the album picker, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_TO_SYSTEM_ALBUM = 2;

    /**
     * Request code for the scan screen opened from toTiebaMipcaActivity.
     */
    public static final int REQUEST_CODE_TO_TIEBA_MIPCA = 3;

    /**
     * Group id from the intent, -1 when absent. It is the draft key for a fresh post and the group
     * passed to TieziCache when the post is first cached.
     */
    int gId;

    String gName;

    /**
     * -1 means a fresh post. Any other value is the cache id of a post being edited again, and it
     * serves as both the draft key and the post's db id.
     */
    private int dbId;

    int type; // 0 发表动态 1:评论动态

    /**
     * Id of the post being replied to. It keys the reply draft in the page, in AppCache and in
     * TcDraftDao's status flag.
     */
    int tId; // 动态id

    /**
     * Becomes true once createPost passes validation. After that, message 4 finishes the activity
     * without comparing drafts or asking to save.
     */
    private boolean isPublish = false;

    /**
     * Last count the page reported through the count command. createPost checks it against the
     * limits.
     */
    private int fontCount = 0;

    // 0 发表 1 扫一扫 2 关闭编辑器
    private int getResultType;

    /**
     * Activity context used for toasts, dialogs and permission checks.
     */
    Context context = this;

    /**
     * Account captured when the activity is constructed; generateTiezi copies the author's uid,
     * nickname, avatar and badge flag from it.
     */
    private Account account = AppContext.getInstance()
            .getAccount();

    private View inputBarLy; // 富文本输入工具

    View keyBoardLy; // 包含输入法和工具条

    private ImageView fatieImagIv, fatieBqIv, fatieAtIv, fontStyleIv,
            saoyisaoIv;

    private View fontStyleRl, saoyisaoRl;

    View moreLy; // 其他功能如表情选择、图片浏览

    private View rootView;

    EmotionKeyBoard moreFaceLy; // 表情选择

    /**
     * Images inserted in this session. It is passed to the album as the current selection, grown
     * by doBeforePublishImage and shrunk by the delete dialog.
     */
    List<PicUrl> photoPicUrlList = new ArrayList<PicUrl>();

    /**
     * Set by the emoji delegate so that the next content-focus event keeps the emoji panel open
     * instead of switching the toolbar back to keyboard mode.
     */
    boolean isSelectEmotion = false;

    int inputType = 0; // 输入类型：0 键盘 1 表情

    private static final int KEYBOARD = 0, FACE = 1;

    private int focusType = 0; // 输入焦点类型：0 标题 1内容

    private static final int TITLE = 0, CONTENT = 1;

    /**
     * Set to 1 after images are inserted, so the next keyboard-show layout change also resets
     * every toolbar icon to its idle state before clearing it back to 0.
     */
    private int operate = 0; // 操作类型：0默认 1图片添加

    /**
     * Set by showFaceLayout just before it hides the keyboard. The layout growth that follows then
     * consumes this flag instead of collapsing the toolbar the emoji panel needs.
     */
    private boolean isShowFace = false;

    /**
     * Only sets the layout. The ids looked up in findView and bindData must exist in this layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_tieba_publish);
    }

    /**
     * Called at the start of bindData, so gId, gName, dbId, type and tId hold their defaults until
     * then. Missing extras give -1 for gId and dbId and 0 for type and tId.
     */
    protected void getIntentData() {
        Intent intent = getIntent();
        gId = intent.getIntExtra("gId", -1);
        gName = intent.getStringExtra("gName");
        dbId = intent.getIntExtra("dbId", -1);
        type = intent.getIntExtra("type", 0);
        tId = intent.getIntExtra("tId", 0);
    }

    @Override
    public String getAnalyticsTitle() {
        return AppInfoUtil.getString(R.string.publish_tie_zi_page);
    }

    /**
     * Detaches the emoji delegate while paused so panel taps cannot run JavaScript. onResume
     * reattaches it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        moreFaceLy.setDelegate(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the highlighted scan icon that toSaoYiSao set before leaving for the scan screen.
        saoyisaoIv.setImageResource(R.drawable.icon_sao);
        moreFaceLy.setDelegate(emotionDelegate);
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        keyBoardLy = findViewById(R.id.keyboard_ly);
        inputBarLy = findViewById(R.id.input_bar);
        fatieImagIv = (ImageView) findViewById(R.id.fatie_img);
        fatieBqIv = (ImageView) findViewById(R.id.game_bq);
        fatieAtIv = (ImageView) findViewById(R.id.fatie_at);
        fontStyleIv = (ImageView) findViewById(R.id.font_style_iv);
        fontStyleRl = findViewById(R.id.font_style_rl);
        saoyisaoIv = (ImageView) findViewById(R.id.sao_yi_sao_iv);
        saoyisaoRl = findViewById(R.id.sao_yi_sao_rl);
        moreLy = findViewById(R.id.more_layout);
        moreFaceLy = (EmotionKeyBoard) findViewById(R.id.more_face_layout);
        rootView = findViewById(R.id.parent_ly);
    }

    /**
     * setListener
     */
    @Override
    protected void setListener() {
        super.setListener();
        // One listener shared by the five toolbar icons, dispatching on view id.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.font_style_iv:
                        toShowFontStyle();
                        // Asks the page for its current style. The page answers through
                        // control.setCurrentStyle, which posts message 1, and handleMessage then
                        // opens the font dialog with that style.
                        exeJavaScript("javascript:control.setCurrentStyle(m.currentStyle)");
                        break;
                    case R.id.fatie_at:
                        toSelectContacts();
                        break;
                    case R.id.game_bq:
                        // Waits 100 ms and then toggles by inputType: in face mode it returns to
                        // the keyboard, otherwise it opens the emoji panel.
                        TaskManager.runUIDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (inputType == FACE) { // 表情布局
                                    hideFaceLayout();
                                } else { // 键盘布局
                                    showFaceLayout();
                                }
                            }
                        }, 100);
                        break;
                    case R.id.fatie_img:
                        toAddPhoto();
                        break;
                    case R.id.sao_yi_sao_iv:
                        toSaoYiSao();
                        break;
                    default:
                        break;
                }
            }
        };
        fatieImagIv.setOnClickListener(listener);
        fatieBqIv.setOnClickListener(listener);
        fatieAtIv.setOnClickListener(listener);
        fontStyleIv.setOnClickListener(listener);
        saoyisaoIv.setOnClickListener(listener);
        // The root layout's size changes are how this screen detects the soft keyboard appearing
        // and disappearing.
        rootView.addOnLayoutChangeListener(this);
    }

    /**
     * Highlights the font icon and resets the others. inputType follows whether the emoji panel is
     * visible, so the emoji toggle still does the right thing after the dialog closes.
     */
    public void toShowFontStyle() {
        fatieImagIv.setImageResource(R.drawable.icon_img);
        if (moreLy.getVisibility() == View.VISIBLE) {
            fatieBqIv.setImageResource(R.drawable.icon_jianpan);
            inputType = FACE;
        } else {
            fatieBqIv.setImageResource(R.drawable.icon_biaoqing);
            inputType = KEYBOARD;
        }
        fatieAtIv.setImageResource(R.drawable.icon_at);
        fontStyleIv.setImageResource(R.drawable.icon_aa_);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Anything more than a third of the screen height counts as a keyboard. For example, on a
        // 1920 px tall display the threshold is 640; a bottom that drops from 1800 to 1000 (800 >
        // 640) means the keyboard opened. Layouts where either bottom is 0 are skipped.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        int heightDifference = size.y / 3;
        if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > heightDifference) {
            // The keyboard came back after an image insert, so the toolbar returns to its idle
            // icons with the emoji panel closed.
            if (operate == 1) {
                operate = 0;
                fatieImagIv.setImageResource(R.drawable.icon_img);
                fatieBqIv.setImageResource(R.drawable.icon_biaoqing);
                inputType = KEYBOARD;
                fatieAtIv.setImageResource(R.drawable.icon_at);
                fontStyleIv.setImageResource(R.drawable.icon_aa);
                moreLy.setVisibility(View.GONE);
                inputBarLy.setVisibility(View.VISIBLE);
                keyBoardLy.setVisibility(View.VISIBLE);
            } else {
                // For an ordinary keyboard show, only the toolbar and the keyboard area are made
                // visible.
                inputBarLy.setVisibility(View.VISIBLE);
                keyBoardLy.setVisibility(View.VISIBLE);
            }
        } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > heightDifference) {
            // The bottom grew by more than the threshold, meaning the keyboard closed. If
            // showFaceLayout caused it, the flag is consumed and the panels stay. Otherwise the
            // toolbar collapses and the web view takes the whole height.
            if (isShowFace) {
                isShowFace = false;
            } else {
                keyBoardLy.setVisibility(View.GONE);
                moreLy.setVisibility(View.GONE);
                inputBarLy.setVisibility(View.GONE);
                keyBoardLy.setVisibility(View.GONE);
                // Restores the web view to full height once the toolbar area is gone.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mWebView.getLayoutParams();
                lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                mWebView.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Must run before anything below, because type decides the button text, whether scan is
        // shown and which page loads.
        getIntentData();
        mTitleBar.centerTitle();
        setRightBtnText(type == 0 ? "发帖" : "回复");
        // The scan entry is offered only when writing a new post.
        saoyisaoRl.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        setWebView();
        // Configures the emoji keyboard with two named emoticon sets.
        moreFaceLy.setBuilder(EmotionParser.createKeyboardConfig(
                new String[]{"baozi", "emotion"}));
        // Opens the keyboard 500 ms after binding. On API 20 and below it uses the toggle helper;
        // newer versions first switch the window to adjust-resize so the toolbar stays above the
        // keyboard.
        keyBoardLy.postDelayed(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT <= 20) {
                    KeyboardUtil.toggleAndShowKeyboard(keyBoardLy);
                } else {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    KeyboardUtil.showKeyboard(keyBoardLy);
                }
            }
        }, 500);
        // A press inside the web view closes the emoji panel and restores adjust-resize. Returning
        // false lets the web view still receive the touch.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    moreFaceLy.setVisibility(View.GONE);
                    moreLy.setVisibility(View.GONE);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                return false;
            }
        });
    }

    private void setWebView() {
        // JavaScript must be enabled because every toolbar action and both callback channels run
        // through page scripts.
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        // Images load automatically only on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) { // KITKAT
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不支持缩放
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Application cache capped at 10 MB (1024 * 1024 * 10 = 10,485,760 bytes) and stored in
        // the app's cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
        String appCacheDir = getApplicationContext()
                .getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Exposes the bridge under the name "control", which every injected script such as
        // control.setResult relies on.
        mWebView.addJavascriptInterface(new EditorReceiveControl(), "control");
        String url = type == 0 ? INPUT_HTML : INPUT_HTML_REPLY;
        mWebView.loadUrl(url);
    }

    @Override
    public void webOnPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
        super.webOnPageFinished(view, url);
        setJsEmojiPath();
        if (type == 0) {
            readDraft(dbId == -1 ? gId : dbId);
            exeJavaScript("javascript:m.focus()");
            delAllPostedSensitiveTieziDraft();
        } else {
            if (TcDraftDao.queryStatus(tId) == 1) {
                readDraft(tId);
                exeJavaScript("javascript:m.focus()");
            }
            exeJavaScript("javascript:m.bFocus()");
        }
    }

    @Override
    public boolean webShouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
        return handleEditMessage(url);
    }

    @Override
    public void onBackPressed() {
        getResultType = 2;
        exeJavaScript("javascript:control.setResult(m.result)");
    }

    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        // Disabled so the page cannot be asked for a second publish result. createPost re-enables
        // it on every validation failure and after handing off the post.
        mTitleBar.getRightTv().setEnabled(false);
        getResultType = 0;
        exeJavaScript("javascript:control.setResult(m.result)");
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            FontStyle fontStyle = (FontStyle) msg.obj;
            showFontStyleDialog(fontStyle);
        } else if (msg.what == 2) { // 编辑器内容
            String json = (String) msg.obj;
            createPost(json);
        } else if (msg.what == 3) { // 扫一扫
            String json = (String) msg.obj;
            toTiebaMipcaActivity(json);
        } else if (msg.what == 4) { // 关闭编辑器
            KeyboardUtil.hideKeyboard(mWebView);
            if (isPublish) {
                finish();
            } else {
                // Compares what is on the page with the cached draft under gId (posts) or tId
                // (replies). No cached draft and an empty page finishes at once; an unchanged
                // cached draft also finishes; any difference opens the save prompt.
                HtmlResult tiebaDraft = new HtmlResult((String) msg.obj);
                HtmlResult draft = AppCache.getTiebaDraft(type == 0 ? gId : tId);
                if (draft == null) {
                    if (tiebaDraft.isEmpty()) {
                        finish();
                    } else {
                        showSaveDraftView(tiebaDraft);
                    }
                } else {
                    if (draft.equals(tiebaDraft)) {
                        finish();
                    } else {
                        showSaveDraftView(tiebaDraft);
                    }
                }
            }
        } else if (msg.what == 5) {
            // Local image paths built by doBeforePublishImage.
            List<String> paths = (List<String>) msg.obj;

            // Marks that images were inserted, so onLayoutChange resets the toolbar when the
            // keyboard returns.
            operate = 1;
            // add img
            exeJavaScript(generateImageJsString(paths));

            doAfterInsertImage();
        } else if (msg.what == 6) { // 图片选择出错
            String message = (String) msg.obj;
            ToastUtils.showToast(this, message);
        }
    }

    /**
     * Object the page calls as `control`. These calls come from page script rather than from view
     * callbacks, so the methods that affect UI hand their work to the activity's handler instead
     * of touching views.
     */
    public class EditorReceiveControl {

        @JavascriptInterface
        public void setHtmlTitle(String htmlTitle) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "setHtmlTitle=" + htmlTitle);
            }
        }

        @JavascriptInterface
        public void setHtmlContent(String htmlContent) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "setHtmlContent=" + htmlContent);
            }
        }

        @JavascriptInterface
        public void setCurrentStyle(String style) {
            // Parses the page's style string and posts it as message 1 for showFontStyleDialog.
            FontStyle fontStyle = new FontStyle(style);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "setCurrentStyle=" + style);
            }
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = fontStyle;
            getHandler().sendMessage(msg);
        }

        @JavascriptInterface
        public String getPasteContent() {
            ClipboardManager cm = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = cm.getPrimaryClip();
            if (data == null || data.getItemCount() == 0) {
                return "";
            }
            ClipData.Item primaryItem = data.getItemAt(0);
            CharSequence pasteStr = primaryItem.getText();
            if (pasteStr == null) {
                pasteStr = "";
            }
            return pasteStr.toString();
        }

        @JavascriptInterface
        public void setResult(String html) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(TAG, "setResult=" + html);
            }

            Message msg = Message.obtain();
            if (getResultType == 0) {
                msg.what = 2;
            } else if (getResultType == 1) {
                msg.what = 3;
            } else if (getResultType == 2) {
                msg.what = 4;
            }
            msg.obj = html;
            getHandler().sendMessage(msg);
        }

        @JavascriptInterface
        public String getAllowTouch() {
            if (inputType == KEYBOARD && focusType == CONTENT) {
                return "false";
            }
            return "true";
        }
    }

    /**
     * Receives the reply-upload outcome. A weak reference means a pending upload does not keep a
     * closed activity alive, and both callbacks do nothing once it is gone.
     */
    private static class AddCommentListener implements UploadCallback<Post> {
        WeakReference<WebTiebaPublishActivity> ref;

        public AddCommentListener(WebTiebaPublishActivity activity) {
            ref = new WeakReference<WebTiebaPublishActivity>(activity);
        }

        @Override
        public void onSuccess(Post post,
                              List<UploadImageItem> uploadImageItemList, String successMsg) {
            if (ref.get() != null) {
                // Posts a success event (state 1) with the server message, re-enables the button
                // and closes through onBackPressed. isPublish is already true, so message 4 simply
                // finishes.
                EBAddCommnet notify = new EBAddCommnet();
                notify.state = 1;
                notify.responseMsg = successMsg;
                EventBus.getDefault().post(notify);
                ref.get().mTitleBar.getRightTv().setEnabled(true);
                ref.get().onBackPressed();
                StatisticsUtil.onEvent(ref.get(), "sq_pinlun");
            }
        }

        @Override
        public void onFailure(int errorCode, Post post, String errorMsg) {
            if (ref.get() != null) {
                ref.get().mTitleBar.getRightTv().setEnabled(true);
                // Error code 1301 is handed to checkUserPan and the screen stays open. Any other
                // code shows the error and closes.
                if (errorCode == 1301) {
                    ref.get().checkUserPan();
                } else {
                    ToastUtils.showToast(errorMsg);
                    ref.get().onBackPressed();
                }
            }
        }
    }

    @Override
    protected void setJsEmojiPath() {
        exeJavaScript("javascript:(function() { m.emojiPath = '../emoji/';})()");
    }

    private void createPost(String html) {
        // Continues only when checkUserPan returns false. A post needs a non-empty title and a
        // reply a non-empty body, and each must be within its limit. Every rejection shows a toast
        // and re-enables the button so the user can retry.
        if (!checkUserPan()) {
            HtmlResult htmlResult = new HtmlResult(html);
            if (type == 0) {
                if (TextUtils.isEmpty(htmlResult.title)) {
                    ToastUtils.showToast(context, "标题不能为空");
                    mTitleBar.getRightTv().setEnabled(true);
                    return;
                }
                if (fontCount > TEXT_LIMIT_NUM_ADD_POST) {
                    ToastUtils.showToast(context, "发帖字数不能超过" + TEXT_LIMIT_NUM_ADD_POST + "字");
                    mTitleBar.getRightTv().setEnabled(true);
                    return;
                }
            } else if (type == 1) {
                if (TextUtils.isEmpty(htmlResult.content)) {
                    ToastUtils.showToast(context, "内容不能为空");
                    mTitleBar.getRightTv().setEnabled(true);
                    return;
                }
                if (fontCount > TEXT_LIMIT_NUM_ADD_REPLY) {
                    ToastUtils.showToast(context, "回复字数不能超过" + TEXT_LIMIT_NUM_ADD_REPLY + "字");
                    mTitleBar.getRightTv().setEnabled(true);
                    return;
                }
            }
            // From here on, closing the screen skips the draft prompt.
            isPublish = true;
            if (type == 0) { // 发表贴子
                // Only a fresh post drops the page draft under gId; generateTiezi saves the
                // content again under the new cache id.
                if (dbId == -1) {
                    removeDraft(gId);
                }

                Post tiezi = generateTiezi(htmlResult);
                // Hands the built post to event subscribers rather than uploading it here, then
                // closes right away.
                EventBus.getDefault().post(
                        EBTieziSend.getInstance(tiezi));

                mTitleBar.getRightTv().setEnabled(true);
                onBackPressed();
            } else if (type == 1) { // 评论动态
                // Saves the reply draft and marks status 1 before uploading. If the upload fails,
                // webOnPageFinished will restore the text the next time a reply to tId is opened.
                saveDraft(tId);
                TcDraftDao.saveStatus(tId, 1);
                Post comment = generateComment(htmlResult);

                // Builds one upload item per picture, using its list position as the first
                // argument and carrying the HTML key that ties it back to its place in the
                // content.
                int size = comment.getPictures().size();
                List<UploadImageItem> uploadImageItemList = null;
                if (size > 0) {
                    uploadImageItemList = new ArrayList<UploadImageItem>(size);
                    for (int i = 0; i < size; i++) {
                        PicUrl picUrl = (PicUrl) comment.getPictures().get(i);
                        UploadImageItem imageItem = new UploadImageItem(
                                i, 0, 0, picUrl.getUrl());
                        imageItem.setOrigin(picUrl.getIsOrigin());
                        imageItem.setImageType(picUrl.getImageType());
                        imageItem.initCacheKey();
                        imageItem.setHtmlKey(picUrl.getHtmlKey());
                        uploadImageItemList.add(imageItem);
                    }
                }

                UploadManager.uploadPost(comment,
                        uploadImageItemList, addCommentListener);
            }
        }
    }

    private Post generateTiezi(HtmlResult htmlResult) {
        // Assembles a local post from the page result and the cached account, with POSTING status
        // and a fresh send key.
        Post post = new Post();
        post.setTid(-1);
        post.setGId(gId);
        post.setElite("");
        post.setGName(gName);
        post.setAuthorUid(account.getUid());
        post.setAuthorNickname(account.getNickname());
        post.setAuthorAvatar(account.getAvatar());
        post.setContent(HtmlFilter.filter(htmlResult.content));
        post.setTitle(htmlResult.title);
        post.setContent(htmlResult.content);
        post.setCreateTime(System.currentTimeMillis());
        post.setUpdateTime(post.getCreateTime());
        post.setPictures(htmlResult.picUrls);
        post.setStatus(Post.Status.POSTING);
        post.setSendKey(Post.generateSendKey());
        post.setType(1);
        post.setAtUsers(htmlResult.atUserList);
        post.setIsPlusV(account.getIsplusv());
        post.setPvs(0);
        post.setDocType(1);
        post.setNeedFilterHtml(true);
        // Re-editing keeps the existing cache id and flags reEdit 1. A first edit stores the post
        // in TieziCache for gId, takes the returned id and saves the page draft under it.
        if (this.dbId != -1) {
            post.setDbId(this.dbId);
            post.setReEdit(1); // 标识该贴是重编辑过的贴子
        } else {
            int dbId = TieziCache.putTieziToCache(post, gId);
            post.setDbId(dbId);
            post.setReEdit(0); // 标识该贴是首次编辑
            saveDraft(dbId);
        }
        // The local id doubles as the tid until the post is published.
        post.setTid(post.getDbId());
        return post;
    }

    private Post generateComment(HtmlResult htmlResult) {
        // A reply carries only the target tId, content, pictures, mentions and a send key, with
        // type 2.
        Post comment = new Post();
        comment.setTid(tId);
        comment.setContent(htmlResult.content);
        comment.setPictures(htmlResult.picUrls);
        comment.setAtUsers(htmlResult.atUserList);
        comment.setSendKey(Post.generateSendKey());
        comment.setType(2);
        comment.setDocType(1);
        return comment;
    }

    private void showSaveDraftView(final HtmlResult htmlResult) {
        // Both choices finish the activity. "Not save" removes the page draft, removes the
        // AppCache copy and, for replies, resets the status to 0. "Save" stores both copies under
        // the same key and, for replies, sets the status to 1.
        showCommonDialog(AppInfoUtil.getString(R.string.ask_save_draft), null, AppInfoUtil.getString(R.string.not_save),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int key = type == 0 ? gId : tId;
                        removeDraft(key);
                        AppCache.removeTiebaDraft(key);
                        if (type == 1) {
                            TcDraftDao.saveStatus(tId, 0);
                        }
                        finish();
                    }
                }, AppInfoUtil.getString(R.string.save),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int key = type == 0 ? gId : tId;
                        saveDraft(key);
                        AppCache.saveTiebaDraft(key, htmlResult);
                        if (type == 1) {
                            TcDraftDao.saveStatus(tId, 1);
                        }
                        finish();
                    }
                });
    }

    /**
     * 底部弹出图片删除框
     */
    Dialog dialog;

    /**
     * Delete row of the bottom dialog. Its click handler is replaced on every show so that it
     * captures the current image key.
     */
    private View deleteView;

    private void showBottomDialog(final int key) {
        // Built once on first use and reused afterwards.
        if (dialog == null) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_super, null);
            deleteView = view.findViewById(R.id.delete_rl);
            view.findViewById(R.id.cancel_rl).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog = new Dialog(context);
            dialog.setContentView(view);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setWindowAnimations(R.style.animation_dialog_style); // 添加动画
                // An empty ColorDrawable gives the dialog window a transparent background, so only
                // the inflated layout shows.
                dialogWindow.setBackgroundDrawable(new ColorDrawable());
                dialogWindow.setAttributes(lp);
            }
        }
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Removes only the first PicUrl with this key. The break leaves the loop straight
                // after the removal, so iteration never continues over the changed list.
                for (PicUrl picUrl : photoPicUrlList) {
                    if (picUrl.getHtmlKey() == key) {
                        photoPicUrlList.remove(picUrl);
                        break;
                    }
                }
                exeJavaScript(generateRemoveImageJsString(key));
            }
        });
        dialog.show();
    }

    /**
     * 显示字体样式选择框
     */
    private void showFontStyleDialog(final FontStyle fontStyle) {
        // Created on first use, so the position below is computed once from the toolbar geometry
        // at that moment.
        if (fontStyleDialog == null) {
            fontStyleDialog = new Dialog(this, R.style.selectorDialog);
            fontStyleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            fontStyleDialog.setContentView(R.layout.menu_font_style);
            View view = fontStyleDialog.findViewById(R.id.item_ly);
            boldIv = (ImageView) view.findViewById(R.id.bold_iv);
            italicIv = (ImageView) view.findViewById(R.id.italic_iv);
            h1_iv = (ImageView) view.findViewById(R.id.h1_iv);
            h2_iv = (ImageView) view.findViewById(R.id.h2_iv);
            h3_iv = (ImageView) view.findViewById(R.id.h3_iv);
            list_iv = (ImageView) view.findViewById(R.id.list_iv);
            // Measured with unspecified specs so that its width and height are known before the
            // dialog is shown.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Window window = fontStyleDialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                window.setGravity(Gravity.LEFT | Gravity.TOP);
                // For a post the dialog is centred on half the toolbar width; for a reply, on the
                // full width. With a 1080 px toolbar and a 600 px dialog, a post gives x = 540 -
                // 300 = 240 and a reply x = 780, each then shifted 10 px. y puts the dialog's
                // bottom at the keyboard area's top.
                int x = (keyBoardLy.getWidth() / (type == 0 ? 2 : 1)) - (view.getMeasuredWidth() / 2);
                int y = keyBoardLy.getTop() - view.getMeasuredHeight();
                //获取dialog显示的位置的左上角点
                lp.x = x - 10; //定位x坐标
                lp.y = y - 10; //定位y坐标
                window.setAttributes(lp);
                // This flag changes how the dialog window interacts with the input method.
                window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        }
        // Icons are refreshed from the page's style every time the dialog opens; resources ending
        // in an underscore are the active state.
        boldIv.setImageResource(fontStyle.isBold() ? R.drawable.icon_b_
                : R.drawable.icon_b);
        italicIv.setImageResource(fontStyle.isItalic() ? R.drawable.icon_i_
                : R.drawable.icon_i);
        h1_iv.setImageResource(fontStyle.isH1() ? R.drawable.icon_h1_
                : R.drawable.icon_h1);
        h2_iv.setImageResource(fontStyle.isH2() ? R.drawable.icon_h2_
                : R.drawable.icon_h2);
        h3_iv.setImageResource(fontStyle.isH3() ? R.drawable.icon_h3_
                : R.drawable.icon_h3);
        list_iv.setImageResource(fontStyle.isList() ? R.drawable.icon_dian_
                : R.drawable.icon_dian);

        // Every button toggles the local style, runs the matching page command, then after 100 ms
        // closes the dialog and resets the toolbar.
        boldIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBoldIv(fontStyle);
                exeJavaScript(BOLD_JAVASCRIPT_STRING);
                TaskManager.runUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fontStyleDialog.dismiss();
                        hideFontStyle();
                    }
                }, 100);
            }
        });

        italicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchItalicIv(fontStyle);
                exeJavaScript(ITALIC_JAVASCRIPT_STRING);
                TaskManager.runUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fontStyleDialog.dismiss();
                        hideFontStyle();
                    }
                }, 100);
            }
        });
        h1_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forces the other two heading flags true so the switch calls below turn them off.
                // From all false, the result is H1 true, H2 false, H3 false; from H1 already true,
                // all three end false.
                fontStyle.setH2(true);
                fontStyle.setH3(true);
                switchH1Iv(fontStyle);
                switchH2Iv(fontStyle);
                switchH3Iv(fontStyle);
                exeJavaScript(generateHJsString(1));
                TaskManager.runUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fontStyleDialog.dismiss();
                        hideFontStyle();
                    }
                }, 100);
            }
        });
        h2_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as H1 but for heading 2: H1 and H3 are forced true and end false,
                // while H2 flips.
                fontStyle.setH1(true);
                fontStyle.setH3(true);
                switchH1Iv(fontStyle);
                switchH2Iv(fontStyle);
                switchH3Iv(fontStyle);
                exeJavaScript(generateHJsString(2));
                TaskManager.runUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fontStyleDialog.dismiss();
                        hideFontStyle();
                    }
                }, 100);
            }
        });
        h3_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern for heading 3: H1 and H2 end false and H3 flips.
                fontStyle.setH1(true);
                fontStyle.setH2(true);
                switchH1Iv(fontStyle);
                switchH2Iv(fontStyle);
                switchH3Iv(fontStyle);
                exeJavaScript(generateHJsString(3));
                TaskManager.runUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fontStyleDialog.dismiss();
                        hideFontStyle();
                    }
                }, 100);
            }
        });
        list_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchListIv(fontStyle);
                exeJavaScript(LIST_JAVASCRIPT_STRING);
                TaskManager.runUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fontStyleDialog.dismiss();
                        hideFontStyle();
                    }
                }, 100);
            }
        });
        fontStyleDialog.show();
    }

    private void toTiebaMipcaActivity(final String html) {
        // Once permission is granted, packs gId, gName and the current title and body into JSON
        // for the scan screen, started with request code 3. A JSON error is only logged, and the
        // object is sent as far as it got. A denied permission does nothing.
        final HtmlResult htmlResult = new HtmlResult(html);
        TiebaControlUtil.checkPermission(context, new PermissionCallback() {

            @Override
            public void onPermissionDenied() {

            }

            @Override
            public void onPermissionGranted() {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("gId", gId);
                    obj.put("gName", gName);
                    obj.put("title", htmlResult.title);
                    obj.put("content", htmlResult.content);
                } catch (JSONException e) {
                    if (AppLogger.isLogEnabled()) {
                        AppLogger.logWarnWithTrace("HomeActivity", e);
                    }
                }
                TiebaMipcaActivity.startToMeForResult(context, 2, obj.toString(), REQUEST_CODE_TO_TIEBA_MIPCA);
            }
        });
    }

    /**
     * Panel callbacks set isSelectEmotion so the focus event that follows keeps the emoji panel
     * open. After inserting, the caret is saved and the editor blurred so the keyboard does not
     * reappear.
     */
    EmotionKeyBoard.Delegate emotionDelegate = new EmotionKeyBoard.Delegate() {

        @Override
        public void delEmotions() {
            isSelectEmotion = true;
            exeJavaScript(DEL_JAVASCRIPT_STRING);
        }

        @Override
        public void selectEmotions(EmoticonBean _Emoticon) {
            isSelectEmotion = true;
            String asc = _Emoticon.getContent();
            exeJavaScript(generateEmotionJsString(asc));
            exeJavaScript(SAVE_FOCUS_JAVASCRIPT_STRING);
            exeJavaScript(BLUR_JAVASCRIPT_STRING);
        }
    };

    /**
     * Page commands run through exeJavaScript; each calls a method on the page's `m` object.
     */
    private final String BOLD_JAVASCRIPT_STRING = "javascript:m.bold()";

    private final String ITALIC_JAVASCRIPT_STRING = "javascript:m.italic()";

    private final String LIST_JAVASCRIPT_STRING = "javascript:m.list()";

    private final String FOCUS_JAVASCRIPT_STRING = "javascript:m.focus()";

    private final String BFOCUS_JAVASCRIPT_STRING = "javascript:m.bFocus()";

    // 左删除，左回退
    private final String DEL_JAVASCRIPT_STRING = "javascript:m.del()";

    private final String BLUR_JAVASCRIPT_STRING = "javascript:m.blur()";

    private final String MOVETOFOCUS_JAVASCRIPT_STRING = "javascript:m.moveToFocus()";

    private final String SAVE_FOCUS_JAVASCRIPT_STRING = "javascript:m.saveFocus()";

    private final String RESTORE_FOCUS_JAVASCRIPT_STRING = "javascript:m.innerRestoreFocus()";

    /**
     * These four ask the page to call back into `control` with the named value.
     */
    private final String GET_HTML = "javascript:control.setHtmlContent(m.html)";

    private final String GET_TITLE = "javascript:control.setHtmlTitle(m.title)";

    private final String GET_CURRENT_STYLE = "javascript:control.setCurrentStyle(m.currentStyle)";

    private final String GET_RESULT = "javascript:control.setResult(m.result)";

    /**
     * Views inside the font dialog, assigned once when it is first built.
     */
    private ImageView boldIv, italicIv, h1_iv, h2_iv, h3_iv, list_iv;

    Dialog fontStyleDialog = null;

    /**
     * Each switch flips one flag on the shared FontStyle and redraws that icon from the new value.
     */
    final void switchItalicIv(FontStyle fontStyle) {
        fontStyle.setItalic(!fontStyle.isItalic());
        italicIv.setImageResource(fontStyle.isItalic() ? R.drawable.icon_i_
                : R.drawable.icon_i);
    }

    final void switchBoldIv(FontStyle fontStyle) {
        fontStyle.setBold(!fontStyle.isBold());
        boldIv.setImageResource(fontStyle.isBold() ? R.drawable.icon_b_
                : R.drawable.icon_b);
    }

    final void switchListIv(FontStyle fontStyle) {
        fontStyle.setList(!fontStyle.isList());
        list_iv.setImageResource(fontStyle.isList() ? R.drawable.icon_dian_
                : R.drawable.icon_dian);
    }

    final void switchH1Iv(FontStyle fontStyle) {
        fontStyle.setH1(!fontStyle.isH1());
        h1_iv.setImageResource(fontStyle.isH1() ? R.drawable.icon_h1_
                : R.drawable.icon_h1);
    }

    final void switchH2Iv(FontStyle fontStyle) {
        fontStyle.setH2(!fontStyle.isH2());
        h2_iv.setImageResource(fontStyle.isH2() ? R.drawable.icon_h2_
                : R.drawable.icon_h2);
    }

    final void switchH3Iv(FontStyle fontStyle) {
        fontStyle.setH3(!fontStyle.isH3());
        h3_iv.setImageResource(fontStyle.isH3() ? R.drawable.icon_h3_
                : R.drawable.icon_h3);
    }

    /**
     * The level is quoted as a string, so 2 becomes `javascript:m.h('2')`.
     */
    final String generateHJsString(int pos) {
        return "javascript:m.h('" + pos + "')";
    }

    /**
     * Wraps the emoticon's content in single quotes inside an m.emoji call.
     */
    final String generateEmotionJsString(final String emotion) {
        return "javascript:m.emoji('" + emotion + "')";
    }

    /**
     * Created when the activity is constructed and reused for every reply upload.
     */
    private AddCommentListener addCommentListener = new AddCommentListener(this);

    /**
     * 返回true表示已经处理
     */
    private boolean handleEditMessage(final String message) {
        // Returns false for URLs without the editor prefix so the web view handles them normally.
        // Any editor URL returns true, even with an unknown command.
        if (TextUtils.isEmpty(message) || !message.startsWith(EDITOR_TAG)) {
            return false;
        }
        String msg = message.substring(EDITOR_TAG.length());
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug(TAG, "handleEditMessage msg=" + msg);
        }

        if (msg.startsWith(FOCUS_TARGET)) { // 获得焦点
            String target = msg.substring(FOCUS_TARGET.length());
            // The title cannot take images, emoji, mentions or styles, so the toolbar is dimmed
            // and disabled while the keyboard opens after 100 ms.
            if (target.equals("title")) { // 焦点在标题上
                focusType = TITLE; // 设置焦点类型为标题
                setInputBarEnable(false); // 禁用输入工具栏
                keyBoardLy.setVisibility(View.VISIBLE);
                inputBarLy.setVisibility(View.VISIBLE);
                moreLy.setVisibility(View.GONE);

                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                TaskManager.runUIDelayed(new Runnable() {

                    @Override
                    public void run() {
                        KeyboardUtil.showKeyboard(mWebView);
                    }
                }, 100);
            } else if (target.equals("content")) {
                focusType = CONTENT; // 设置焦点类型为内容焦点
                // The caret is moved into view and its position saved first, so that later emoji
                // or image inserts land there.
                exeJavaScript(MOVETOFOCUS_JAVASCRIPT_STRING);
                exeJavaScript(SAVE_FOCUS_JAVASCRIPT_STRING); // 记录焦点的位置
                setInputBarEnable(true); // 启用输入工具栏
                // If the last action was an emoji pick, the panel is kept open. Otherwise focus
                // came from a tap, so the toolbar switches back to keyboard mode.
                if (inputType == FACE) {
                    keyBoardLy.setVisibility(View.VISIBLE);
                    inputBarLy.setVisibility(View.VISIBLE);
                    if (isSelectEmotion) { // 表情选择
                        isSelectEmotion = false;
                        moreFaceLy.setVisibility(View.VISIBLE);
                        moreLy.setVisibility(View.VISIBLE);
                    } else { // 键盘选择
                        fatieBqIv.setImageResource(R.drawable.icon_biaoqing);
                        inputType = KEYBOARD;
                    }
                } else {
                    // 图片删除框显示时不弹出键盘
                    if (dialog != null && dialog.isShowing()) {
                        // While the image-delete dialog is up, focus must not raise the keyboard
                        // over it.
                        return true;
                    } else {
                        keyBoardLy.setVisibility(View.VISIBLE);
                        inputBarLy.setVisibility(View.VISIBLE);
                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        TaskManager.runUIDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KeyboardUtil.showKeyboard(mWebView);
                            }
                        }, 100);
                    }
                }
            }
        } else if (msg.startsWith(COUNT_CHANGE)) {
            String c = msg.substring(COUNT_CHANGE.length());
            // `count?0` clears the title. `count?1001` in a reply shows "1001" plus the unit in
            // red because it exceeds 1000.
            fontCount = Integer.valueOf(c);
            setTitleBarTitle(fontCount > 0 ? fontCount + "字" : "");
            int limitNum = type == 0 ? TEXT_LIMIT_NUM_ADD_POST : TEXT_LIMIT_NUM_ADD_REPLY;
            setTitleBarColor(fontCount > limitNum ? ContextCompat.getColor(getContext(), R.color.red) :
                    ContextCompat.getColor(this, R.color.title_grey));
        } else if (msg.startsWith(IMAGE_ON_CLICK)) { // 图片点击事件
            int key = Integer.valueOf(msg.substring(IMAGE_ON_CLICK.length()));
            // Closes every input surface and the keyboard so that only the delete dialog for this
            // image is showing.
            hideFaceLayout();
            keyBoardLy.setVisibility(View.GONE);
            inputBarLy.setVisibility(View.GONE);
            moreLy.setVisibility(View.GONE);
            // 关闭键盘
            KeyboardUtil.hideKeyboardForActivity(this);
            // 显示删除框
            showBottomDialog(key);
        }
        return true;
    }

    private void setInputBarEnable(boolean enable) {
        // Enables or disables the four content tools together; the disabled state is shown at half
        // opacity. The scan icon is not touched.
        fatieImagIv.setEnabled(enable);
        fatieBqIv.setEnabled(enable);
        fatieAtIv.setEnabled(enable);
        fontStyleIv.setEnabled(enable);
        if (enable) {
            fatieImagIv.setAlpha(1f);
            fatieBqIv.setAlpha(1f);
            fatieAtIv.setAlpha(1f);
            fontStyleIv.setAlpha(1f);
        } else {
            fatieImagIv.setAlpha(0.5f);
            fatieBqIv.setAlpha(0.5f);
            fatieAtIv.setAlpha(0.5f);
            fontStyleIv.setAlpha(0.5f);
        }
    }

    final void toAddPhoto() {
        // Highlights the image icon, closes every panel and the keyboard, then opens the album
        // with an Integer.MAX_VALUE limit and the current selection. The result returns under
        // request code 2.
        fatieImagIv.setImageResource(R.drawable.icon_img_);
        fatieBqIv.setImageResource(R.drawable.icon_biaoqing);
        inputType = KEYBOARD;
        fatieAtIv.setImageResource(R.drawable.icon_at);
        fontStyleIv.setImageResource(R.drawable.icon_aa);
        moreLy.setVisibility(View.GONE);
        inputBarLy.setVisibility(View.GONE);
        keyBoardLy.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(mWebView);
        Intent intent = SystemAlbumActivity2.createIntent(this,
                Integer.MAX_VALUE, true, false, (ArrayList) photoPicUrlList);

        startActivityForResult(intent, REQUEST_CODE_TO_SYSTEM_ALBUM);
        overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    /**
     * With forResult 1 the context must be an Activity, because it is cast in order to start for a
     * result; any other value starts normally.
     */
    public static void startToMe(Context context, int gId, String gName, int dbId, int type, int tId, int forResult, int requestCode) {
        Intent intent = new Intent(context, WebTiebaPublishActivity.class);
        intent.putExtra("gId", gId);
        intent.putExtra("gName", gName);
        intent.putExtra("dbId", dbId);
        intent.putExtra("type", type);
        intent.putExtra("tId", tId);
        if (forResult == 1) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    final void toSaoYiSao() {
        // Puts the toolbar in idle state with the scan icon highlighted. Setting getResultType to
        // 1 before asking the page routes its answer to message 3, which opens the scan screen.
        fatieImagIv.setImageResource(R.drawable.fatie_img);
        fatieBqIv.setImageResource(R.drawable.icon_biaoqing);
        inputType = KEYBOARD;
        fatieAtIv.setImageResource(R.drawable.fatie_at);
        fontStyleIv.setImageResource(R.drawable.icon_aa);
        saoyisaoIv.setImageResource(R.drawable.icon_sao_);
        moreLy.setVisibility(View.GONE);
        keyBoardLy.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(mWebView);

        getResultType = 1;
        exeJavaScript(GET_RESULT);
    }

    final void toSelectContacts() {
        // Closes every panel and the keyboard before opening the contact picker. The picker
        // returns under request code 10003, handled in onActivityResult.
        fatieImagIv.setImageResource(R.drawable.icon_img);
        fatieBqIv.setImageResource(R.drawable.icon_biaoqing);
        inputType = KEYBOARD;
        fatieAtIv.setImageResource(R.drawable.icon_at_);
        fontStyleIv.setImageResource(R.drawable.icon_aa);
        moreLy.setVisibility(View.GONE);
        inputBarLy.setVisibility(View.GONE);
        keyBoardLy.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(mWebView);
        TiebaSelectContactsActivity.startToMeForResult(this,
                -3,
                7,
                type,
                tId,
                10003);
    }

    final void showFaceLayout() {
        // isShowFace must be set before the keyboard hides, because onLayoutChange reads it when
        // the layout grows. Adjust-nothing keeps the window from resizing while the panel replaces
        // the keyboard.
        isShowFace = true;
        exeJavaScript(SAVE_FOCUS_JAVASCRIPT_STRING);// 记录光标位置
        exeJavaScript(BLUR_JAVASCRIPT_STRING); // 强制失去焦点
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        fatieImagIv.setImageResource(R.drawable.icon_img);
        fatieBqIv.setImageResource(R.drawable.icon_jianpan);
        inputType = FACE;
        fatieAtIv.setImageResource(R.drawable.icon_at);
        fontStyleIv.setImageResource(R.drawable.icon_aa);

        keyBoardLy.setVisibility(View.VISIBLE);
        moreLy.setVisibility(View.VISIBLE);
        moreFaceLy.setVisibility(View.VISIBLE);
        KeyboardUtil.hideKeyboard(mWebView);
    }

    public void hideFontStyle() {
        // Returns every toolbar icon to idle and the input mode to keyboard after the font dialog
        // closes.
        fatieImagIv.setImageResource(R.drawable.icon_img);
        fatieBqIv.setImageResource(R.drawable.icon_biaoqing);
        inputType = KEYBOARD;
        fatieAtIv.setImageResource(R.drawable.icon_at);
        fontStyleIv.setImageResource(R.drawable.icon_aa);
    }

    public void hideFaceLayout() {
        // On API 20 and below, keyboard mode is set and the keyboard is toggled after 100 ms.
        // Newer versions restore the saved caret and refocus the body. inputType then changes when
        // the page's content-focus event arrives, because isSelectEmotion is false.
        moreFaceLy.setVisibility(View.GONE);
        moreLy.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT <= 20) {
            fatieBqIv.setImageResource(R.drawable.icon_biaoqing);
            inputType = KEYBOARD;
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            TaskManager.runUIDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.toggleAndShowKeyboard(mWebView);
                }
            }, 100);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            exeJavaScript(RESTORE_FOCUS_JAVASCRIPT_STRING); // 恢复光标位置
            exeJavaScript(BLUR_JAVASCRIPT_STRING);
            exeJavaScript(BFOCUS_JAVASCRIPT_STRING); // 保证有焦点
            exeJavaScript(MOVETOFOCUS_JAVASCRIPT_STRING);
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Album result: on OK the chosen images are copied on a background task, which later posts
        // message 5 or 6. On cancel the keyboard and toolbar are restored at once.
        if (requestCode == REQUEST_CODE_TO_SYSTEM_ALBUM) {
            if (resultCode == RESULT_OK) {
                final ArrayList<AttachImageItem> selectedImages = (ArrayList<AttachImageItem>) data
                        .getSerializableExtra("selectedImages");
                AppContext.getInstance().executeTask(new Runnable() {
                    @Override
                    public void run() {
                        doBeforePublishImage(selectedImages);
                    }
                });
                return;
            }
            doAfterInsertImage();
            return;
        } else if (requestCode == 10003) {
            // Contact result: the caret is brought back first. An OK result with no contacts
            // returns here and skips the keyboard and toolbar restore below.
            exeJavaScript(MOVETOFOCUS_JAVASCRIPT_STRING);
            if (resultCode == RESULT_OK) {
                ArrayList<GoodFriend> atUserList = data
                        .getParcelableArrayListExtra("selectContacts");
                if (atUserList == null || atUserList.size() == 0) {
                    return;
                }
                // Inserts the chosen contacts as mentions through m.at.
                exeJavaScript(generateAtFriendJsString(atUserList));
            }
            if (Build.VERSION.SDK_INT <= 20) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                TaskManager.runUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtil.toggleAndShowKeyboard(mWebView);
                    }
                }, 100);
            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                // Blur then refocus after 330 ms, once the returning screen has settled, so the
                // editor regains a working caret.
                TaskManager.runUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exeJavaScript(BLUR_JAVASCRIPT_STRING);
                        exeJavaScript(BFOCUS_JAVASCRIPT_STRING); // 保证有焦点
                    }
                }, 330);
            }

            fatieImagIv.setImageResource(R.drawable.icon_img);
            fatieBqIv.setImageResource(R.drawable.icon_biaoqing);
            inputType = KEYBOARD;
            fatieAtIv.setImageResource(R.drawable.icon_at);
            fontStyleIv.setImageResource(R.drawable.icon_aa);
            moreLy.setVisibility(View.GONE);
            inputBarLy.setVisibility(View.VISIBLE);
            keyBoardLy.setVisibility(View.VISIBLE);
        } else if (requestCode == REQUEST_CODE_TO_TIEBA_MIPCA) {
            // Scan result: only focus and keyboard are restored. The result code and data are not
            // read here.
            exeJavaScript(MOVETOFOCUS_JAVASCRIPT_STRING);
            if (Build.VERSION.SDK_INT <= 20) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                TaskManager.runUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardUtil.toggleAndShowKeyboard(mWebView);
                    }
                }, 100);
            } else {
                TaskManager.runUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exeJavaScript(BLUR_JAVASCRIPT_STRING);
                        exeJavaScript(BFOCUS_JAVASCRIPT_STRING);
                    }
                }, 330);
            }
        }
    }

    /**
     * 插入图片后的其他显示操作
     */
    private void doAfterInsertImage() {
        // Brings the keyboard back after 100 ms in both branches. Newer versions also blur and
        // refocus the body right away. The toolbar then returns to keyboard mode with the panels
        // closed.
        if (Build.VERSION.SDK_INT <= 20) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            TaskManager.runUIDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.toggleAndShowKeyboard(mWebView);
                }
            }, 100);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            TaskManager.runUIDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.toggleAndShowKeyboard(mWebView);
                }
            }, 100);
            exeJavaScript(BLUR_JAVASCRIPT_STRING);
            exeJavaScript(BFOCUS_JAVASCRIPT_STRING);
        }
        fatieImagIv.setImageResource(R.drawable.icon_img);
        fatieBqIv.setImageResource(R.drawable.icon_biaoqing);
        inputType = KEYBOARD;
        fatieAtIv.setImageResource(R.drawable.icon_at);
        fontStyleIv.setImageResource(R.drawable.icon_aa);
        moreLy.setVisibility(View.GONE);
        inputBarLy.setVisibility(View.VISIBLE);
        keyBoardLy.setVisibility(View.VISIBLE);
    }

    final void removeDraft(int key) {
        // Drafts are stored by the page under an integer key; key 15 becomes
        // `javascript:m.remove(15)`, and read and save take the same form.
        exeJavaScript(generateRemoveDraftJsString(key));
    }

    private void readDraft(int dbId) {
        exeJavaScript(generateReadDraftJsString(dbId));
    }

    final void saveDraft(int key) {
        exeJavaScript(generateSaveDraftJsString(key));
    }

    private String generateReadDraftJsString(int tid) {
        return "javascript:m.read(" + tid + ")";
    }

    private String generateSaveDraftJsString(int tid) {
        return "javascript:m.save(" + tid + ")";
    }

    private String generateRemoveDraftJsString(int tid) {
        return "javascript:m.remove(" + tid + ")";
    }

    final String generateRemoveImageJsString(int key) {
        return "javascript:m.removeImage('" + key + "')";
    }

    private String generateAtFriendJsString(final ArrayList<GoodFriend> atUserList) {
        String result = "";
        if (atUserList == null || atUserList.size() == 0) {
            return result;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:m.at({");
        for (GoodFriend friend : atUserList) {
            builder.append(toJsStringLiteral(String.valueOf(friend.getUid())))
                    .append(":")
                    .append(toJsStringLiteral(String.valueOf(friend.getNickname())))
                    .append(",");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append("})");
        result = builder.toString();
        return result;
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        sb.append("'");
        return sb.toString();
    }

    private String generateImageJsString(final List<String> path) {
        // Maps each file's integer key to its path, for example
        // `javascript:m.img({'123':'/path/a.jpg'})`. The key comes from FileUtil.getFileKey and
        // must parse as an int.
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:m.img({");
        for (String p : path) {
            int key = Integer.valueOf(FileUtil.getFileKey(p));
            builder.append("'").append(key).append("':'").append(p)
                    .append("',");
        }
        builder.deleteCharAt(builder.length() - 1);
        builder.append("})");
        return builder.toString();
    }

    private void delAllPostedSensitiveTieziDraft() {
        // On a background task, looks up the cache ids of this group's posts that are already
        // published, removes each one's page draft and marks it cleared in TieziCacheDao.
        AppContext.getInstance().executeTask(new Runnable() {
            @Override
            public void run() {
                List<Integer> tDbIds = TieziCacheDao.queryPublishedTids(gId);
                for (Integer deldDbid : tDbIds) {
                    removeDraft(deldDbid);
                    TieziCacheDao.updateClear(deldDbid, 1);
                }
            }
        });
    }

    /**
     * 对选中的图片进行copy动作
     */
    private boolean copyPublishImage(ArrayList<AttachImageItem> selectedImages) {
        // Returns true only for a non-empty selection whose total size is below the available
        // storage; three 2 MB files, for example, need more than 6 MB free. Each file is copied
        // into the publish directory under the hash of its source path, and the item's path is
        // switched to the copy.
        boolean needCopy;
        if (selectedImages == null || selectedImages.isEmpty()) {
            needCopy = false;
        } else {
            int len = selectedImages.size();
            long totalSize = 0L;
            for (int i = 0; i < len; i++) {
                AttachImageItem item = selectedImages.get(i);
                totalSize += item.getFileSize();
            }

            if (totalSize < StorageSpace.getAvailableSize()) {
                for (int i = 0; i < len; i++) {
                    AttachImageItem item = selectedImages.get(i);
                    String sourcePath = item.getImagePath();
                    String destPath = StoragePaths.getPublishPicDir()
                            + sourcePath.hashCode();
                    FileUtil.copyFile(sourcePath, destPath);
                    item.setImagePath(destPath);
                }
                return true;
            } else {
                needCopy = false;
            }
        }
        return needCopy;
    }

    final void doBeforePublishImage(ArrayList<AttachImageItem> selectedImages) {
        // Runs on the background task started from onActivityResult. On success it builds a PicUrl
        // for each copy and sends message 5 with the local paths; on failure it sends message 6
        // with a reason that tells an empty selection apart from a full disk.
        boolean copyImage = copyPublishImage(selectedImages);
        if (copyImage) {
            int size = selectedImages.size();
            List<PicUrl> addPhotoPicUrlList = new ArrayList<>();
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                PicUrl picUrl = new PicUrl(selectedImages.get(i).getImagePath());
                picUrl.setIsOrigin(selectedImages.get(i).getIsOrigin());
                // Reads only the image's dimensions through decode options, so the width and
                // height are recorded without keeping a bitmap.
                BitmapFactory.Options options = ImageDecodeUtil.getImageOptions(picUrl.getUrl());
                picUrl.setWidth(options.outWidth);
                picUrl.setHeight(options.outHeight);
                picUrl.setFileSize(selectedImages.get(i).getFileSize());
                picUrl.setImageType(selectedImages.get(i).getImageType());
                // The HTML key is the file key parsed as an int. It links the inserted image, the
                // delete dialog and the upload item.
                picUrl.setHtmlKey(Integer.valueOf(FileUtil.getFileKey(picUrl
                        .getUrl())));
                addPhotoPicUrlList.add(picUrl);
                paths.add(picUrl.getLocalImagePath());

                // Caches each PicUrl under its HTML key so that it can be found again by that key.
                AppCache.savePicUrl(picUrl.getHtmlKey(), picUrl);
            }
            // Added to the session list before the insert message is sent, so the album's
            // preselection already includes these images.
            photoPicUrlList.addAll(addPhotoPicUrlList);

            Message msg = new Message();
            msg.what = 5;
            msg.obj = paths;
            getHandler().sendMessage(msg);
        } else {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = selectedImages == null || selectedImages.isEmpty() ? "选择照片数据出错，请重新选择！" : "手机外部存储空间已满，请清理数据后再重新选择发送照片。";
            getHandler().sendMessage(msg);
        }
    }
}
