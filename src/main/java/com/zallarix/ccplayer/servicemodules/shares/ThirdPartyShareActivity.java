/*
 * Runs as a short-lived host that sends one ShareMsg to one destination and then closes. onCreate
 * registers with EventBus, reads the ShareMsg extra and creates the QQ, WeChat and Weibo SDK
 * clients. dispatchAction then picks a route from shareMsg.action: in-app contact picking, WeChat,
 * QQ, or an icon load for Weibo. The in-app route comes back through onNewIntent with a chat type
 * and target, shows a confirmation dialog and sends the card through ShareSendTask. Image routes
 * load the icon at 128dp and pass a ShareThumbLoadListener built with this activity. Most paths
 * end in finish(), reached from SDK callbacks, EventBus results or a toast.
 */
package com.zallarix.ccplayer.servicemodules.shares;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.cache.CommonData;
import com.zallarix.ccplayer.cache.SocialAppIds;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.emoji.EmotionParser;
import com.zallarix.ccplayer.servicemodules.session.activities.BaseWhisperActivity;
import com.zallarix.ccplayer.servicemodules.session.dto.ItemSlotSpec;
import com.zallarix.ccplayer.servicemodules.session.models.ShareMsg;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.views.SelectLinkmanActivity;
import com.zallarix.ccplayer.socket.protocol2.ConfirmChatProtocol;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

public class ThirdPartyShareActivity extends BaseActivity implements IWeiboHandler.Response {

    private IWXAPI wxApi;
    private IWeiboShareAPI weiboApi;
    private ShareMsg shareMsg;
    private Tencent tencent;

    /**
     * Set from the chat_type extra in onNewIntent, or -1 when that extra is missing. createWhisper
     * passes it on together with shareTarget.
     */
    private int chatType;
    /**
     * Comes from the share_target extra. It is also the group that CommonData drops when a join
     * reports slot 3.
     */
    int shareTarget;
    String pendingTarget;

    /**
     * Stamps localTime and stime as waiting + 1, then stores the whisper. A negative insert result
     * makes the id be looked up by rId, sType and that same localTime. For example, waiting = 1000
     * stores 1001, and the fallback searches for 1001.
     */
    final Whisper createWhisper(String groupUser, int modelType,
                          long waiting) {
        Whisper whisper = BaseWhisperActivity.createWhisper(groupUser, chatType, shareTarget, modelType, false);
        whisper.localTime = waiting + 1;
        whisper.stime = whisper.localTime;
        int whisperId = WhisperDao.insertWhisper(whisper);
        whisper.id = whisperId < 0 ? WhisperDao.findIdBySessionType(whisper.rId, whisper.sType, whisper.localTime) : whisperId;
        if (AppLogger.isDebugEnabled()) {
            // Re-reads the stored row only when debug logging is on, to log its persisted
            // localTime.
            Whisper stored = WhisperDao.getWhisperById(whisper.id);
            if (stored != null) {
                AppLogger.logDebug("HomeActivity", "id = " + whisper.id + " ltime = " + stored.localTime);
            }
        }
        return whisper;
    }

    /**
     * ShareThumbLoadListener takes platform before source, the reverse of this method's parameter
     * order.
     */
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener(int source, int platform) {
        return new ShareThumbLoadListener(this, platform, source);
    }

    /**
     * type becomes the listener's source: dispatchAction passes 1 for action 1 and 0 for action 2.
     * finish() runs right after the load is started, or right after the install toast.
     */
    private void shareToWeChat(final int type) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast(this, "请先安装微信客户端再进行分享");
        } else {
            PicUrl area = new PicUrl(shareMsg.icon);
            String genionalImage = area.getUrlBySize(ScreenUtil.dipToPx(128), ImageUrlBuilder.PicType.GONGLIE);
            ImageUrlBuilder.displayImageToSize(new ImageSize(ScreenUtil.dipToPx(128), ScreenUtil.dipToPx(128)), area, genionalImage
                    , R.drawable.img_default, ScreenUtil.dipToPx(128), ScreenUtil.dipToPx(128), imageLoadListener(type, 0));
        }
        finish();
    }

    /**
     * The ShareMsg travels as a Parcelable extra under "shareMsg", which getIntentData reads back
     * in onCreate.
     */
    public static void start(Context context, ShareMsg shareMsg) {
        Intent intent = new Intent(context, ThirdPartyShareActivity.class);
        intent.putExtra("shareMsg", shareMsg);
        context.startActivity(intent);
    }

    /**
     * Clients reporting API support of 10351 or more get a multi-message with text and image;
     * older supporting clients get a single message. Only the no-support branch toasts and
     * finishes here.
     */
    void shareToWeibo(Bitmap bitmap) {
        if (this.weiboApi.isWeiboAppSupportAPI()) {
            int supportApi = this.weiboApi.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
                shareMultiToWeibo(bitmap);
            } else {
                shareSingleToWeibo(bitmap);
            }
        } else {
            ToastUtils.showToast(this, "请先安装新浪微博客户端再进行分享");
            finish();
        }
    }

    /**
     * Action 0 opens contact selection. Actions 1 and 2 go to WeChat with source 1 and 0, 3 goes
     * to QQ, and 4 starts the icon load for Weibo. Unknown actions start nothing and leave the
     * activity open.
     */
    protected void dispatchAction() {
        if (shareMsg == null) {
            this.finish();
        } else {
            switch (shareMsg.action) {
                case 0:
                    startActivity(SelectLinkmanActivity.createIntent(this, 0));
                    break;
                case 1:
                    shareToWeChat(1);
                    break;
                case 2:
                    shareToWeChat(0);
                    break;
                case 3:
                    shareToQQ();
                    break;
                case 4:
                    shareImage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null bitmap falls back to the app icon, and the thumbnail is scaled to 150x150. type 0
     * maps to scene 0 (session) and any other value to scene 1 (timeline). The current time serves
     * as the transaction id. Errors are only logged, and the activity finishes either way.
     */
    void shareWebpage(Bitmap bitmap, int type) {
        try {
            WXWebpageObject obj = new WXWebpageObject();
            obj.webpageUrl = this.urlOrDefault(shareMsg.url);
            WXMediaMessage msg = new WXMediaMessage(obj);
            msg.title = shareMsg.title;
            msg.description = shareMsg.content;
            Bitmap shareIcon = bitmap;
            if (shareIcon == null) {
                shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            }
            Bitmap thumb = Bitmap.createScaledBitmap(shareIcon, 150, 150, true);
            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = type == 0 ? 0 : 1;
            this.wxApi.sendReq(req);
        } catch (Exception e) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        finish();
    }

    /**
     * Creates the three SDK clients with ids from SocialAppIds and registers the WeChat and Weibo
     * ones. On recreation, when saved state is non-null, the launching intent is handed to
     * handleWeiboResponse with this activity as the Response.
     */
    protected void initSdks(Bundle shareActivity) {
        String weixinId = SocialAppIds.getPrimaryAppId();
        this.tencent = Tencent.createInstance(SocialAppIds.getSecondaryId(), this);
        this.wxApi = WXAPIFactory.createWXAPI(this, weixinId, true);
        this.wxApi.registerApp(weixinId);
        this.weiboApi = WeiboShareSDK.createWeiboAPI(this, SocialAppIds.getTertiaryId());
        this.weiboApi.registerApp();
        if (shareActivity != null) {
            weiboApi.handleWeiboResponse(getIntent(), this);
        }
    }

    /**
     * Serializes the card with ShareMsg.createShareMsg and sends it as type 9, together with the
     * typed text. A failure in serializing or submitting is only logged.
     */
    protected void shareMessage(String msg) {
        try {
            String content = ShareMsg.createShareMsg(this.shareMsg);
            // The send result arrives as a ConfirmChatProtocol.PendingMessage event, which closes
            // the activity. The typed message, if any, follows the card as a text message.
            shareInBackground(content, 9, msg);
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    private void shareInBackground(String content, int type, String message) {

        AppContext.getInstance().executeTask(new ShareSendTask(this, content, type, message));

    }

    /**
     * Decides by package lookup: NameNotFoundException means QQ is absent.
     * GET_UNINSTALLED_PACKAGES also matches a package that was removed but kept its data.
     */
    public static boolean isQQInstalled(Context context) {
        boolean qqExists = true;
        try {
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq",
                    PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
            qqExists = false;
        }
        return qqExists;
    }

    /**
     * Given to Tencent.handleResultData from handleOnActivityResult. Every outcome simply closes
     * the activity.
     */
    IUiListener qqListener = new IUiListener() {

        @Override
        public void onCancel() {
            finish();
        }

        @Override
        public void onComplete(Object obj) {
            finish();
        }

        @Override
        public void onError(UiError e) {
            finish();
        }

    };

    /**
     * Only null falls back to the fixed portal address; an empty string passes through unchanged.
     */
    private String urlOrDefault(String url) {
        return url == null ? "http://portal.example" : url;
    }

    /**
     * left_btn cancels and closes. Any other view sends the trimmed input, then shows the
     * processing dialog that the PendingMessage handler later hides.
     */
    private View.OnClickListener tipsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (arg0.getId() == R.id.left_btn) {
                dismissDialog();
                finish();
            } else {
                dismissDialog();
                shareMessage(textInput.getText().toString().trim());
                showProcessingDialog();
            }
        }
    };
    /**
     * Reassigned each time showShareDialog inflates the dialog, and read by tipsClickListener.
     */
    EditText textInput;

    /**
     * The tip text follows shareMsg.type: 1 and 2 have their own strings, and all others use the
     * generic one. With empty content, the title view is hidden and the title moves into the
     * content view, shown black at 16sp.
     */
    private void showShareDialog() {
        if (shareMsg == null) {
            AppLogger.logWarn("分享", "未知原因导致 shareMsg = null");
            return;
        }
        View view = View.inflate(this, R.layout.dialog_rectangle_share_input_tips, null);
        ScaleImageView icon = (ScaleImageView) view.findViewById(R.id.game_head_iv);
        TextView tipText = (TextView) view.findViewById(R.id.tips_tv);
        TextView title = (TextView) view.findViewById(R.id.title_tv);
        TextView content = (TextView) view.findViewById(R.id.game_content_tv);
        textInput = (EditText) view.findViewById(R.id.text_edit);
        TextView cancel = (TextView) view.findViewById(R.id.left_btn);
        TextView share = (TextView) view.findViewById(R.id.right_btn);

        if (shareMsg.type == 1) {
            tipText.setText(R.string.share_stratagy);
        } else if (shareMsg.type == 2) {
            tipText.setText(R.string.share_tiezi);
        } else {
            tipText.setText(R.string.share);
        }
        cancel.setText(R.string.cancel);
        share.setText(R.string.share);

        PicUrl gameHead = new PicUrl(shareMsg.icon);
        ImageUrlBuilder.displayRoundedImage(icon, gameHead, gameHead.getUrlBySize(ScreenUtil.dipToPx(52), ImageUrlBuilder.PicType.HEADER)
                , R.drawable.img_default, ScreenUtil.dipToPx(52), ScreenUtil.dipToPx(52), 9);
        title.setText(shareMsg.title);

        content.setText(EmotionParser.buildDefaultEmotionSpannable(shareMsg.content, true));
        if (TextUtils.isEmpty(shareMsg.content)) {
            title.setVisibility(View.GONE);
            content.setText(EmotionParser.buildDefaultEmotionSpannable(shareMsg.title, true));
            content.setTextColor(Color.parseColor("#000000"));
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        cancel.setOnClickListener(tipsClickListener);
        share.setOnClickListener(tipsClickListener);
        showDialog(view);
    }

    private void shareMultiToWeibo(Bitmap bitmap) {
        WeiboMultiMessage weibo = new WeiboMultiMessage();
        weibo.textObject = buildTextObject();
        weibo.imageObject = buildImageObject(bitmap);

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weibo;

        weiboApi.sendRequest(this, request);
    }

    /**
     * Sends req_type 1 with the fallback URL applied. This call uses its own listener instead of
     * qqListener, but that listener also finishes on every outcome.
     */
    private void shareToQQ() {
        if (isQQInstalled(this)) {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("title", shareMsg.title);
            bundle.putString("summary", shareMsg.content);
            bundle.putString("targetUrl", urlOrDefault(shareMsg.url));
            bundle.putString("imageUrl", shareMsg.icon);
            bundle.putString("appName", AppInfoUtil.getString(R.string.app_name));
            tencent.shareToQQ(this, bundle, new IUiListener() {

                @Override
                public void onCancel() {
                    finish();
                }

                @Override
                public void onComplete(Object obj) {
                    finish();
                }

                @Override
                public void onError(UiError e) {
                    finish();
                }
            });
        } else {
            ToastUtils.showToast(this, "请先安装QQ客户端再进行分享");
            finish();
        }
    }

    private void shareSingleToWeibo(Bitmap bitmap) {
        WeiboMessage weibo = new WeiboMessage();
        weibo.mediaObject = buildTextObject();
        weibo.mediaObject = buildImageObject(bitmap);

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weibo;
        weiboApi.sendRequest(this, request);
    }

    private ImageObject buildImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * Loads the icon at 128dp like shareToWeChat, but builds the listener with platform 1 and
     * source 0, and does not finish here.
     */
    private void shareImage() {
        PicUrl area = new PicUrl(shareMsg.icon);
        String genionalImage = area.getUrlBySize(ScreenUtil.dipToPx(128), ImageUrlBuilder.PicType.GONGLIE);
        ImageUrlBuilder.displayImageToSize(new ImageSize(ScreenUtil.dipToPx(128), ScreenUtil.dipToPx(128)), area, genionalImage
                , R.drawable.img_default, ScreenUtil.dipToPx(128), ScreenUtil.dipToPx(128), imageLoadListener(0, 1));
    }

    /**
     * Joins title and URL with no separator. For example, title "Guide" with a null url gives
     * "Guide" followed directly by the fallback address.
     */
    private TextObject buildTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = shareMsg.title + urlOrDefault(shareMsg.url);
        return textObject;
    }

    @Override
    protected void getIntentData(Intent intent) {
        this.shareMsg = intent.getParcelableExtra("shareMsg");
    }

    /**
     * A canceled result closes the activity whatever the request code. Only request 10104 with
     * RESULT_OK is forwarded to the QQ SDK.
     */
    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            finish();
        }

        if (requestCode == 10104 && resultCode == RESULT_OK) {
            Tencent.handleResultData(data, qqListener);
        }
    }

    @Override
    protected void handleOnRestoreInstanceState(Bundle savedInstanceState) {
        super.handleOnRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
    }

    /**
     * The order matters: shareMsg must be read, and the SDK clients created, before dispatchAction
     * uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册到EventBus,在onEventMainThread方法接收信息
        EventBus.getDefault().register(this);
        getIntentData(getIntent());
        initSdks(savedInstanceState);
        setListener();
        dispatchAction();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Only level 2 events count, and getSlot carries the join result. 0 or 1 swaps the processing
     * dialog for the share dialog after 1000 ms. 3 also removes shareTarget from CommonData, while
     * 2 and 4 only toast. Any other value just hides the dialog.
     */
    public void onEventMainThread(ItemSlotSpec action) {
        if ((action.getLevel() == 2
        )) {
            // 加进聊天室
            int success = action.getSlot();
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("HomeActivity", "ThirdPartyShareActivity 加入聊天室:　success = " + success);
            }
            if (success == 0 || success == 1) {
                // 加入聊天室成功
                TaskManager.runUIDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProcessingDialog();
                        showShareDialog();
                    }
                }, 1000);
            } else {
                hideProcessingDialog();
                if (success == 3) {
                    ToastUtils.showToast("该聊天室已不存在，分享失败");
                    AppLogger.logDebug("HomeActivity", "加入聊天室失败，该聊天室不存在");
                    CommonData.getInstance().removeGroup(shareTarget);
                } else if (success == 4) {
                    ToastUtils.showToast("聊天室人数已满，分享失败");
                    AppLogger.logDebug("HomeActivity", "加入聊天室失败，聊天室人数已满");
                } else if (success == 2) {
                    ToastUtils.showToast("没有权限，分享失败");
                    AppLogger.logDebug("HomeActivity", "加入聊天室失败，没有权限");
                }
            }
        }
    }

    public void onEventMainThread(ConfirmChatProtocol.PendingMessage action) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("HomeActivity", "ThirdPartyShareActivity 消息发送结果确认 " + action.toString());
        }
        // result 0 counts as success and any other value as failure; either way the dialog is
        // hidden and the activity closes.
        if (action.result == 0) {
            ToastUtils.showToast("分享成功");
        } else {
            ToastUtils.showToast("分享失败");
        }
        hideProcessingDialog();
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The contact picker returns with this action, and missing extras become -1. Any other new
        // intent is passed to the Weibo response handler.
        if ("action_back_from_select_contacts".equals(intent.getAction())) {
            chatType = intent.getIntExtra("chat_type", -1);
            shareTarget = intent.getIntExtra("share_target", -1);
            showShareDialog();
        } else {
            weiboApi.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // errCode 0, 1 and 2 toast success, cancel or failure and then finish. Other codes leave
        // the activity open.
        switch (baseResp.errCode) {
            case 0:
                ToastUtils.showToast(this, "分享成功!");
                finish();
                break;
            case 1:
                ToastUtils.showToast(this, "分享取消");
                finish();
                break;
            case 2:
                ToastUtils.showToast(this, "分享失败");
                finish();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumes closes the activity.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)) {
            finish();
            // Returning true consumes the down event, so the rest of that gesture is not handled
            // further.
            return true;
        }
        return super.onTouchEvent(event);
    }

}
