/*
 * Composes a photo wall post with one picture. A picture passed in by the launch intent is
 * preloaded, and with type 1 the system album opens on create. Publishing builds a PhotoWall
 * locally from the chosen picture, the account and the text, and gives it a random negative id. It
 * then posts the wall in a WallResendEvent and closes, without sending anything itself. The
 * publish button is enabled only while a picture is attached.
 */
package com.zallarix.ccplayer.servicemodules.photowall.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.photowall.event.WallResendEvent;
import com.zallarix.ccplayer.servicemodules.photowall.models.PhotoWall;
import com.zallarix.ccplayer.servicemodules.trends.activities.BasePublishActivity;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.localalbum.SystemAlbumActivity2;
import com.zallarix.util.AppLogger;
import com.zallarix.util.AppInfoUtil;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Random;

public class PhotoWallPublishActivity extends BasePublishActivity {

    private ArrayList<PicUrl> picUrls = new ArrayList<PicUrl>();
    int type;

    @Override
    protected int getMaxLength() {
        return 1;
    }

    @Override
    protected void handleLinkIntent(Intent data) {
        PicUrl url = (PicUrl) data.getSerializableExtra("img");
        if (url != null) {
            picUrls.add(url);
        }
        type = data.getIntExtra("type", 0);
    }

    @Override
    protected void publishContent(String content) {
        AppLogger.logDebug("PhotoWallPublishActivity", "start publish");
        // Rebuilds picUrls from the helper, so the current selection replaces any preloaded
        // picture. Publishing is enabled only with a picture, so index 0 is present.
        picUrls.clear();
        this.picUrls.addAll(publishHelper.getPics());
        String path = picUrls.get(0).getUrl();
        // Reads the image bounds from the local path; outWidth and outHeight become the wall's
        // size.
        BitmapFactory.Options options = com.zallarix.lib.showlargeimage.util.ImageDecodeUtil.getImageOptions(path);
        Account account = AppContext.getInstance().getAccount();
        PhotoWall wall = new PhotoWall();
        Random random = new Random();
        // nextInt(Integer.MAX_VALUE) yields 0 up to MAX_VALUE - 1, so the id lies between
        // -MAX_VALUE and -1; for example, 41 gives -42. The subtraction cannot overflow.
        wall.setId(-1 - random.nextInt(Integer.MAX_VALUE));
        wall.setUid(account.getUid());
        wall.setUrl(picUrls.get(0).getUrl());
        wall.getPicUrl();
        wall.setTitle(content);
        wall.setAvatar(account.getAvatar());
        wall.setNickname(account.getUserName());
        wall.setWidth(options.outWidth);
        wall.setHeight(options.outHeight);
        wall.setType(AttachImageItem.getImageType(picUrls.get(0).getUrl()));
        wall.setIsOrigin(picUrls.get(0).getIsOrigin());
        // The activity closes right after posting the event, without waiting for any upload.
        EventBus.getDefault().post(new WallResendEvent(wall));
        finish();
    }

    @Override
    public void refreshState() {
        TextView publishView = mTitleBar.getRightTextBnt();
        // Disabled while there is no helper or no picture; text alone does not enable publishing.
        if (publishHelper == null || publishHelper.getPicCount() <= 0) {
            publishView.setEnabled(false);
            publishView.setTextColor(defaultTextColor);
        } else {
            publishView.setEnabled(true);
            publishView.setTextColor(pendingPrivacy);
        }
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Hands the intent's picture to the helper only after super.bindData, then refreshes so
        // the button state matches.
        if (!picUrls.isEmpty()) {
            publishHelper.addPics(picUrls);
            publishHelper.refreshView();
            refreshState();
        }
        limitLayout.setVisibility(View.GONE);
        linkIcon.setVisibility(View.GONE);
    }

    @Override
    protected boolean hideEmotionPanel() {
        boolean result;
        // Asks before leaving when super.hideEmotionPanel returns true and there is text or a
        // picture. Returning false keeps the activity open until the dialog decides.
        if (super.hideEmotionPanel() && (!TextUtils.isEmpty(contentEditText.getEditableText().toString())
                || (publishHelper != null && publishHelper.getPicCount() > 0))) {
            showCommonDialog(AppInfoUtil.getString(R.string.ask_exist_edit), new ExitConfirmListener(this));
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 1 opens the album picker with request code 2 and a slide-in from the bottom.
        if (type == 1) {
            if (publishHelper != null) {
                Intent intent = SystemAlbumActivity2.createIntent(this, 1, false, true, 1);
                startActivityForResult(intent, 2);
                overridePendingTransition(R.anim.slide_bottom_in, 0);
            }
        }
    }
}
