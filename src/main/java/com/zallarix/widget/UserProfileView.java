/*
 * Fills a profile header, inflated from a layout, with either the signed-in account or a visited
 * user. It also keeps an optional outside image showing a blurred copy of the avatar. A pre-draw
 * listener compares the avatar's current drawable with the one last blurred, so a newly loaded
 * avatar re-runs applyBlur on the next frame without any caller action. Several setters return
 * measurements from an estimated line count, which uses the screen's smaller side and the content
 * paddings rather than the laid-out width.
 */
package com.zallarix.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.models.User;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.bitmap.blur.BitmapBlurer;
import com.zallarix.util.bitmap.blur.BlurOptions;
import com.cyrovel.kxzd.R;

/**
 * The profile header of the "me" page and of another user's page: avatar, name (with remark),
 * group nickname, player number, location and manifesto, over a blurred copy of the avatar.
 */
public class UserProfileView extends FrameLayout {

    ImageView portraitView;
    ImageView invisibleHeadImage;
    private final LinearLayout contentView;
    private final TextView nicknameTv;
    private final ImageView genderOrEditIcon;
    private final TextView loginTv;
    private final TextView groupNickTv;
    private final TextView wjAcctTv;
    private final TextView locationTv;
    private final TextView manifestoTv;
    private ImageView blurredImage;
    /**
     * The last on/off choice; the pre-draw listener reuses it when the avatar changes.
     */
    private boolean blurOn = true;
    /**
     * The drawable applyBlur last saw, compared by identity. applyBlur records it even with no
     * target image, so the listener does not fire again on every frame.
     */
    private Drawable blurredFrom;
    private String groupOrArmyNickname;

    public UserProfileView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_user_profile, this);
        contentView = (LinearLayout) findViewById(R.id.profile_content_ly);
        portraitView = (ImageView) findViewById(R.id.user_head_image);
        invisibleHeadImage = (ImageView) findViewById(R.id.invisible_head_image);
        nicknameTv = (TextView) findViewById(R.id.nickname_tv);
        genderOrEditIcon = (ImageView) findViewById(R.id.gender_or_edit_icon);
        loginTv = (TextView) findViewById(R.id.login_or_register_tv);
        groupNickTv = (TextView) findViewById(R.id.group_nick_tv);
        wjAcctTv = (TextView) findViewById(R.id.wjacct_tv);
        locationTv = (TextView) findViewById(R.id.location_tv);
        manifestoTv = (TextView) findViewById(R.id.manifesto_tv);
        // the blurred background follows the avatar whenever a new one is drawn
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (portraitView.getDrawable() != blurredFrom) {
                    applyBlur(blurOn);
                }
                // Returning true lets the frame draw.
                return true;
            }
        });
    }

    public void bindAccount(Account account) {
        // A missing or visitor account shows the login prompt, clears the account fields and posts
        // a UserProfileResetTask to run later.
        if (account == null || account.isVisitor()) {
            nicknameTv.setVisibility(GONE);
            genderOrEditIcon.setVisibility(GONE);
            loginTv.setVisibility(VISIBLE);
            wjAcctTv.setText("");
            locationTv.setText("");
            setManifesto(null);
            post(new UserProfileResetTask(this));
            return;
        }
        loginTv.setVisibility(GONE);
        nicknameTv.setVisibility(VISIBLE);
        genderOrEditIcon.setVisibility(VISIBLE);
        genderOrEditIcon.setImageResource(R.drawable.shequ_icon_editgame);
        setRemarkAndNickname("", account.getNickname());
        // Prefixed with a player-number label.
        setWjAcct("玩家号：" + account.getWjacct());
        setLocation(account.getProvince(), account.getCity());
        setManifesto(account.getManifesto());
        setAvatar(account.getAvatar());
    }

    public void bindVisitUser(User user) {
        if (user == null) {
            return;
        }
        loginTv.setVisibility(GONE);
        nicknameTv.setVisibility(VISIBLE);
        setRemarkAndNickname(user.getUserRemark(), user.getNickname());
        int sex = user.getSex();
        // Sex 1 shows the boy icon, 0 the girl icon, and any other value hides the icon.
        genderOrEditIcon.setVisibility(sex == 1 || sex == 0 ? VISIBLE : GONE);
        genderOrEditIcon.setImageResource(sex == 1 ? R.drawable.boy : R.drawable.girl);
        setWjAcct("玩家号：" + user.getWjacct());
        setLocation(user.getProvince(), user.getCity());
        setManifesto(user.getManifesto());
        setAvatar(user.getAvatar());
    }

    public void setAvatar(String url) {
        // An empty URL posts the same task that bindAccount posts for visitors.
        if (TextUtils.isEmpty(url)) {
            post(new UserProfileResetTask(this));
            return;
        }
        PicUrl picUrl = new PicUrl(url);
        // Both avatar images load the same URL at one square size, with the same default
        // placeholder.
        int size = ScreenUtil.dipToPx(74f);
        ImageUrlBuilder.displayImage(portraitView, picUrl, picUrl.getUrl(), R.drawable.icon_default_avatar_110, size, size);
        ImageUrlBuilder.displayImage(invisibleHeadImage, picUrl, picUrl.getUrl(), R.drawable.icon_default_avatar_110, size, size);
    }

    /** Shows "remark(nickname)", or the nickname alone; returns the lines it takes. */
    public int setRemarkAndNickname(String remark, String nickname) {
        // Remark "Al" and nickname "Bob" give "Al(Bob)". With no remark the nickname shows alone,
        // or the text is empty when the nickname is null.
        String text = TextUtils.isEmpty(remark) ? (nickname == null ? "" : nickname) : remark + "(" + nickname + ")";
        nicknameTv.setText(text);
        return lineCount(nicknameTv, text);
    }

    public TextView getRemarkAndNicknameTv() {
        return nicknameTv;
    }

    public void setWjAcct(String text) {
        wjAcctTv.setText(text);
    }

    public void setLocation(String province, String city) {
        // Province and city are joined with a space and trimmed, so a missing province still gives
        // just the city; when both are empty the view is hidden.
        String location = (province == null ? "" : province) + (TextUtils.isEmpty(city) ? "" : " " + city);
        locationTv.setText(location.trim());
        locationTv.setVisibility(location.trim().isEmpty() ? GONE : VISIBLE);
    }

    /** Shows the manifesto; returns the height it takes beyond one line. */
    public int setManifesto(String manifesto) {
        if (TextUtils.isEmpty(manifesto)) {
            manifestoTv.setVisibility(GONE);
            return 0;
        }
        manifestoTv.setVisibility(VISIBLE);
        manifestoTv.setText(manifesto);
        // Lines are capped at the view's max lines. With a 40px line height, a manifesto estimated
        // at 3 lines under a 2-line limit returns 40.
        int lines = Math.min(manifestoTv.getMaxLines(), lineCount(manifestoTv, manifesto));
        return (lines - 1) * manifestoTv.getLineHeight();
    }

    /** Shows the user's nickname in the group (type 2: the army); null hides it. */
    public void setGroupNick(User user, String nickname, int groupType) {
        // Stored even when the view is hidden, so getGroupOrArmyNickname returns it whether or not
        // a user was given.
        groupOrArmyNickname = nickname;
        if (user == null || nickname == null) {
            groupNickTv.setVisibility(GONE);
            return;
        }
        groupNickTv.setVisibility(VISIBLE);
        groupNickTv.setText((groupType == 2 ? "军团昵称：" : "群昵称：") + nickname);
    }

    public String getGroupOrArmyNickname() {
        return groupOrArmyNickname;
    }

    public TextView getGroupNickTv() {
        return groupNickTv;
    }

    public ImageView getPortraitView() {
        return portraitView;
    }

    public ImageView getInvisibleHeadImage() {
        return invisibleHeadImage;
    }

    public void setHeadImageVisible(boolean visible) {
        invisibleHeadImage.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public View getHeaderContentView() {
        return contentView;
    }

    public int getHeaderContentViewHeight() {
        return contentView.getHeight();
    }

    /** Moves the content below the status bar. */
    public void offsetForStatusBar() {
        if (getContext() instanceof Activity) {
            // Each call adds the status bar height to the current top padding, so calling it twice
            // offsets the content twice.
            contentView.setPadding(contentView.getPaddingLeft(),
                    contentView.getPaddingTop() + ScreenUtil.getStatusBarHeight((Activity) getContext()),
                    contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
    }

    /** The image behind the header that shows the blurred avatar. */
    public void setBlurredImage(ImageView imageView) {
        blurredImage = imageView;
        blurredFrom = null;
        // Blurs at once, using the current avatar and the last on/off choice.
        applyBlur(blurOn);
    }

    public void detachBlurredImage() {
        // Later applyBlur calls still record the drawable but change no image.
        blurredImage = null;
    }

    void applyBlur(boolean on) {
        blurOn = on;
        blurredFrom = portraitView.getDrawable();
        if (blurredImage == null) {
            return;
        }
        // Only a bitmap-backed avatar that has a bitmap can be blurred. Any other drawable, or
        // blur turned off, gives the dark gray fallback.
        if (on && blurredFrom instanceof BitmapDrawable && ((BitmapDrawable) blurredFrom).getBitmap() != null) {
            BlurOptions options = new BlurOptions();
            // A small fixed output size, radius and tint are passed to BitmapBlurer, and
            // CENTER_CROP then scales the result to fill the target.
            options.width = 60;
            options.height = 60;
            options.radius = 6;
            options.tintColor = 0x33000000;
            Bitmap blurred = BitmapBlurer.blur(getContext(), ((BitmapDrawable) blurredFrom).getBitmap(), options);
            blurredImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            blurredImage.setImageBitmap(blurred);
        } else {
            blurredImage.setImageDrawable(null);
            blurredImage.setBackgroundColor(Color.DKGRAY);
        }
    }

    public void setHeaderImageViewClickListener(OnClickListener listener) {
        portraitView.setOnClickListener(listener);
    }

    public void setEditClickListener(OnClickListener listener) {
        genderOrEditIcon.setOnClickListener(listener);
    }

    public void setLoginClickListener(OnClickListener listener) {
        loginTv.setOnClickListener(listener);
    }

    private int lineCount(TextView view, String text) {
        // The width estimate is the smaller screen side minus the content's and the view's
        // horizontal paddings; the view's actual laid-out width is not used.
        int width = ScreenUtil.getMinScreenSize() - contentView.getPaddingLeft() - contentView.getPaddingRight()
                - view.getPaddingLeft() - view.getPaddingRight();
        if (width <= 0 || text.isEmpty()) {
            return 1;
        }
        // The measured text width is divided by that width and rounded up, so 900px of text in
        // 400px gives ceil(2.25) = 3 lines. Empty text or a non-positive width counts as 1.
        return Math.max(1, (int) Math.ceil(view.getPaint().measureText(text) / width));
    }
}
