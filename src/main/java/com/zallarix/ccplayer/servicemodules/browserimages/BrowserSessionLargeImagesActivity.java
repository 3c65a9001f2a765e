/*
 * Full-screen viewer for chat images, with forward and save in the long-press menu. To forward,
 * the image's id is stored and the contact picker opens. The picker's reply arrives through
 * onNewIntent. A LoadWhisperTask then reads that whisper and points it at the chosen chat.
 * handleMessage gets the result and asks to resend it.
 */
package com.zallarix.ccplayer.servicemodules.browserimages;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.dao.WhisperDao;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.ccplayer.servicemodules.session.resend.WhisperResendHelper;
import com.zallarix.ccplayer.servicemodules.session.views.SelectLinkmanActivity;
import com.zallarix.lib.showlargeimage.util.ImageUtils;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

public class BrowserSessionLargeImagesActivity extends ShowImageWindowActivity implements BaseActivity.HandlerProvider {
    private int screenWidth;
    private int screenHeight;
    /**
     * Holds the id of the image chosen for forwarding. It stays -1 until a forward is picked from
     * the menu.
     */
    private int forwardWhisperId = -1;

    private void openContactPicker() {
        // The picker opens in mode 2 with startActivity, not for a result. Its answer returns
        // through onNewIntent.
        startActivity(SelectLinkmanActivity.createIntent(this, 2));
    }

    @Override
    protected void updateIndicator() {
        // The indicator uses style 1 with the current position and the image count.
        windowView.setIndicator(1, position, imageInfos.size());
    }

    @Override
    protected void loadImage(OnImageInfo info) {
        if(info == null) {
            smoothImageView.setImageResource(R.drawable.lose_img);
        } else {
            String url = ImageUtils.getImageUrl(info.getOriginalImageUrl(), 1);
            String cachedKey = ImageUtils.getCacheKey(url, true, screenWidth, screenHeight);
            Bitmap bitmap = NetworkManager.getInstance().getBitmap(cachedKey);
            // A miss on the screen-sized key falls back to the info's own cache key. lose_img
            // shows if both miss or return recycled bitmaps.
            if (bitmap == null || bitmap.isRecycled()) {
                if (info.getCacheUrlKey() != null) {
                    bitmap = NetworkManager.getInstance().getBitmap(info.getCacheUrlKey());
                }
            }
            if (bitmap != null && !bitmap.isRecycled()) {

                smoothImageView.setImageBitmap(bitmap);
            } else {
                smoothImageView.setImageResource(R.drawable.lose_img);
            }
        }
    }

    protected void saveImage(OnImageInfo info) {
        SessionImageSaveTask task = new SessionImageSaveTask(this, info);
        AppContext.getInstance().executeTask(task);
    }

    @Override
    protected String[] getMenuItems(OnImageInfo imageInfo) {
        // Every chat image gets the same menu, whoever sent it.
        return getStringArray(R.array.items_browser_session_larger_images);
    }

    @Override
    protected void onImageLongClick(OnImageInfo info, AdapterView<?> parent, View view, int position, long id) {
        String[] menuItems = getStringArray(R.array.items_browser_session_larger_images);
        String item = ((TextView) view).getText().toString();
        // Index 0 forwards and index 1 saves, matched by the text of the tapped row.
        if (item.equals(menuItems[0])) {
            forwardWhisperId = info.getId();
            openContactPicker();
        }else if(item.equals(menuItems[1])){
            saveImage(info);
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            Whisper w = (Whisper) msg.obj;
            if (w != null) {
                // The resend is sent to the chat type and receiver id that the task copied onto
                // the whisper.
                WhisperResendHelper.confirmAndResend(this, w, w.sType, w.rId);
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();

        // Only the picker's reply action is handled. Other intents change nothing beyond the super
        // call.
        if ("action_back_from_select_contacts".equals(action)) {

            int type = intent.getIntExtra("chat_type", -1);
            // The chosen recipient. Missing extras default to -1 and are rejected, as is 0.
            int targetId = intent.getIntExtra("share_target", -1);

            if (type <= 0 || targetId <= 0) {
                ToastUtils.showToast(this, AppInfoUtil.getString(R.string.msg_select_failure));
            } else {
                // forwardWhisperId is the whisper to load, and targetId is where it goes.
                AppContext.getInstance().executeTask(new LoadWhisperTask(0, this, this.forwardWhisperId, type, targetId));
            }
        }

    }
    /**
     * Loads a stored whisper by id and retargets it for forwarding. Its result is the object that
     * executeTask returns.
     */
    private static class LoadWhisperTask extends BaseActivity.TaskRunnable{
        private int whisperId;
        private int chatType;
        private int shareTarget;

        LoadWhisperTask(int requestId, BrowserSessionLargeImagesActivity activity,int whisperId,int chatType,int shareTarget) {
            super(requestId, activity);
            this.whisperId = whisperId;
            this.chatType  = chatType;
            this.shareTarget = shareTarget;
        }

        /**
         * When no whisper has that id, the result is null. sType and rId are overwritten only on a
         * found whisper.
         */
        protected Whisper loadWhisper() {
            Whisper w = WhisperDao.getWhisperById(whisperId);
            if (w != null) {
                w.sType = chatType;
                w.rId = shareTarget;
            }
            return w;
        }

        @Override
        protected Object executeTask() {

            return loadWhisper();
        }
    }
}
