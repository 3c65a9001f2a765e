/*
 * Profile screen that shows avatar, nickname, account id, sex, area and declaration, and routes
 * each row's click to a helper listener. bindData fills every row from the account field. Later
 * changes arrive as EventBus events, delivered to this screen while it is registered between
 * setListener and onDestroy. A LoginInfo event updates one row by its token, and a PlainMarker
 * reloads the account and rebinds everything. Avatar images come back through
 * handleOnActivityResult, with camera shots first going through PhotoCutActivity. uploadAvatar
 * then hands them to UploadManager, and the "photo" event reports the result. Sex changes go
 * through ApiRequests, and SexUpdateCallback calls onSexModified or onSexModifyFailed.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities.personalInfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.zallarix.ccplayer.servicemodules.me.models.UserInfoModify;
import com.zallarix.ccplayer.servicemodules.session.dto.PlainMarker;
import com.zallarix.lib.localalbum.PhotoCutActivity;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.ImageUrlBuilder;
import com.zallarix.util.PhotoPickerUtil;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.widget.ScaleImageView;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalInfoActivity extends TitleBarActivity {

    private View headLayout;

    private View nameLayout;

    private View accountLayout;

    private View sexLayout;

    private View areaLayout;

    private View declarationLayout;

    private ScaleImageView headImage;

    private TextView nameText;

    private TextView accountText;

    private TextView sexText;

    private TextView areaText;

    private TextView declarationText;

    /**
     * Captured when the activity instance is built and replaced only on a PlainMarker event.
     * onEventMainThread and onSexModified read AppContext directly instead.
     */
    Account account = AppContext.getInstance().getAccount();

    /**
     * These labels are resolved in field initializers, so they are ready before onCreate runs.
     */
    private final String maleText = AppInfoUtil.getString(R.string.male);

    private final String femaleText = AppInfoUtil.getString(R.string.female);

    private final String notSetText = AppInfoUtil.getString(R.string.not_set);

    /**
     * Built lazily on the first showSexDialog call and reused afterwards.
     */
    Dialog sexDialog;

    /**
     * Callbacks are kept as fields so the same instances can be passed to requestPermission each
     * time.
     */
    PermissionCallback cameraPermission = new CameraPermissionListener(this);

    PermissionCallback albumPermission = new AlbumPermissionListener(this);

    PermissionCallback storagePermission = new AreaPermissionListener(this);

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
        headLayout = findViewById(R.id.user_head_image_ly);
        nameLayout = findViewById(R.id.user_name_ly);
        accountLayout = findViewById(R.id.user_account_ly);
        sexLayout = findViewById(R.id.user_sex_ly);
        areaLayout = findViewById(R.id.user_area_ly);
        declarationLayout = findViewById(R.id.game_declaration_ly);
        headImage = (ScaleImageView) findViewById(R.id.user_head_image);
        nameText = (TextView) findViewById(R.id.user_name);
        accountText = (TextView) findViewById(R.id.user_account);
        sexText = (TextView) findViewById(R.id.user_sex);
        areaText = (TextView) findViewById(R.id.user_area);
        declarationText = (TextView) findViewById(R.id.game_declaration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
    }

    @Override
    protected void bindData() {
        mTitleBar.setLeftImage(R.drawable.selector_top_back_btn);
        setTitleBarTitle(com.zallarix.util.AppInfoUtil.getString(R.string.personal_info));

        // The avatar is requested only for a non-null, non-empty value; otherwise headImage keeps
        // whatever the layout gives it. The 51 dp size is used both to pick the sized URL and as
        // the target dimensions.
        if (account.getAvatar() != null && !account.getAvatar().equals("")) {
            PicUrl url = PicUrl.newPicUrl(account.getAvatar());
            ImageUrlBuilder.displayImage(headImage, url, url.getUrlBySize(ScreenUtil.dipToPx(51f), ImageUrlBuilder.PicType.HEADER), R.drawable.icon_default_avatar_110,
                    ScreenUtil.dipToPx(51f), ScreenUtil.dipToPx(51f));
        }

        if (TextUtils.isEmpty(account.getNickname())) {
            nameText.setText("未设置昵称");
        } else {
            // Cuts the nickname to fit 220 dp in nameText's paint, adding an ellipsis at the end
            // when it is too long.
            String name = (String) TextUtils.ellipsize(account.getNickname(), nameText.getPaint(), ScreenUtil.dipToPxFloat(220), TextUtils.TruncateAt.END);
            nameText.setText(name);
        }

        // 1 maps to male and 0 to female; any other value, for example -1, shows the not-set
        // label.
        sexText.setText(account.getSex() == 1 ? maleText : account.getSex() == 0 ? femaleText : notSetText);

        // An account whose getChangewjacct() is 1 has its account row disabled. The "wjacct" event
        // does the same after a successful change.
        if (account.getChangewjacct() == 1) {
            accountLayout.setEnabled(false);
        }
        accountText.setText(!TextUtils.isEmpty(account.getWjacct()) ? account.getWjacct() : notSetText);

        // Area is shown only when both parts are present, for example "广东" and "广州" give "广东·广州";
        // if either is empty the not-set label is used.
        areaText.setText(!TextUtils.isEmpty(account.getProvince()) && !TextUtils.isEmpty(account.getCity()) ? account.getProvince() + "·" + account.getCity() : notSetText);

        declarationText.setText(!TextUtils.isEmpty(account.getManifesto()) ? account.getManifesto() : com.zallarix.util.AppInfoUtil.getString(R.string.unfilled));
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Registration is paired with the unregister in onDestroy. With this EventBus,
        // onEventMainThread methods are delivered on the main thread.
        EventBus.getDefault().register(this);
        headLayout.setOnClickListener(new AvatarClickListener(this));

        nameLayout.setOnClickListener(new NameClickListener(this));

        accountText.setOnClickListener(new AccountClickListener(this));

        sexLayout.setOnClickListener(new SexClickListener(this));

        areaLayout.setOnClickListener(new LocationPermissionClickListener(this));

        declarationLayout.setOnClickListener(new DeclarationClickListener(this));

        headImage.setOnClickListener(new AvatarPreviewClickListener(this));
    }

    final void showAvatarDialog() {
        showMediaMiddleDialog(new AvatarSourceItemClickListener(this));
    }

    /**
     * Codes 2 and 8 both carry an image path in the "portraitPath" extra and upload it. Non-OK
     * results and null data are ignored.
     */
    @Override
    protected void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logInfo("", "lh-- path  Activity返回 ");
        super.handleOnActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK){
            if (data != null) {
                uploadAvatar(data.getStringExtra("portraitPath"));
            }
        }
        else if (requestCode == 8 && resultCode == RESULT_OK) {
            if (data != null) {
                uploadAvatar(data.getStringExtra("portraitPath"));
            }
        }
        else if (101 == requestCode && resultCode == RESULT_OK) {

            // Code 101 is a camera capture. If the photo file is missing, a toast is shown.
            // Otherwise the file goes to PhotoCutActivity under code 8, so the cropped result
            // comes back through the branch above.
            String cameraPhotoPath = PhotoPickerUtil.getCameraPhotoPath();
            if (!new File(cameraPhotoPath).exists()) {
                ToastUtils.showToast(this, AppInfoUtil.getString(R.string.msg_camera_failure));
                return;
            }

            Intent intent = new Intent(this, PhotoCutActivity.class);
            intent.putExtra("portraitPath", cameraPhotoPath);
            startActivityForResult(intent, 8);
        }
    }

    /**
     * Each token refreshes only its own row, using the account re-read from AppContext. "sex" and
     * unknown tokens change nothing here, since onSexModified updates the sex label itself.
     */
    public void onEventMainThread(LoginInfo info) {
        Account account = AppContext.getInstance().getAccount();
        switch (info.getToken()) {
            case "nickname":
                String name = (String) TextUtils.ellipsize(account.getNickname(), nameText.getPaint(), ScreenUtil.dipToPxFloat(220), TextUtils.TruncateAt.END);
                nameText.setText(name);
                break;
            case "wjacct":
                accountText.setText(account.getWjacct());
                accountLayout.setEnabled(false);
                break;
            case "province":
                areaText.setText(String.format("%s·%s", account.getProvince(), account.getCity()));
                break;
            case "photo":
                // A "photo" event with no account marks a failed upload. Otherwise the event's
                // name is used as the new avatar source.
                if (info.getAccount() == null) {
                    onAvatarUploadFailed();
                } else {
                    showUploadedAvatar(info);
                }
                break;
            case "manifesto":
                declarationText.setText(account.getManifesto().equals("") ? AppInfoUtil.getString(R.string.unfilled) : account.getManifesto());
                break;
            case "sex":
            default:
                break;
        }
    }

    /**
     * Any non-null marker reloads the account from AppContext and reruns bindData for every row.
     */
    public void onEventMainThread(PlainMarker marker) {
        if (marker != null) {
            account = AppContext.getInstance().getAccount();
            bindData();
        }
    }

    /**
     * The dialog is built only once. Its radio icons are set from the account's sex at build time
     * and handed to both click listeners, which receive this activity so they can act on the
     * choice.
     */
    final void showSexDialog() {

        if (sexDialog == null) {
            sexDialog = new Dialog(this);
            sexDialog.setCanceledOnTouchOutside(true);
            sexDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            sexDialog.setContentView(R.layout.personal_info_set_sex_dialog);
            Window window = sexDialog.getWindow();
            if (window != null) {
                // A ColorDrawable with no color is transparent. Combined with 25 dp side padding
                // and MATCH_PARENT width, the dialog spans the screen minus those margins.
                window.setBackgroundDrawable(new ColorDrawable());
                window.getDecorView().setPadding(ScreenUtil.dipToPx(25), 0, ScreenUtil.dipToPx(25), 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
            View male = sexDialog.findViewById(R.id.male_view);
            View female = sexDialog.findViewById(R.id.female_view);
            final ImageView maleIcon = (ImageView) sexDialog.findViewById(R.id.male_select_img);
            final ImageView femaleIcon = (ImageView) sexDialog.findViewById(R.id.female_select_img);
            styleSelectBox(maleIcon);
            styleSelectBox(femaleIcon);
            maleIcon.setSelected(account.getSex() == 1);
            femaleIcon.setSelected(account.getSex() == 0);
            male.setOnClickListener(new SexOneClickListener(this, maleIcon, femaleIcon));
            female.setOnClickListener(new SexZeroClickListener(this, maleIcon, femaleIcon));
        }
        sexDialog.show();
    }

    /**
     * Tints the radio checkbox drawable using the cl_b3 color and the current theme color from
     * HomeTabManager.
     */
    private void styleSelectBox(ImageView imageView) {
        int themeColor = HomeTabManager.getInstance().getThemeColor();
        DrawableUtil.setImageTintWithSelected(this, imageView,
                R.drawable.radio_checkbox_selector, ContextCompat.getColor(this, R.color.cl_b3), null, null, themeColor);
    }

    /**
     * The label is taken from the account in AppContext. A sex value other than 1 or 0 leaves the
     * label unchanged.
     */
    final void onSexModified() {
        hideProcessingDialog();
        ToastUtils.showToast("性别修改成功");
        Account account = AppContext.getInstance().getAccount();
        if (account.getSex() == 1) {
            sexText.setText(maleText);
        } else if (account.getSex() == 0) {
            sexText.setText(femaleText);
        }
    }

    final void onSexModifyFailed() {
        hideProcessingDialog();
        ToastUtils.showToast("性别修改失败");
    }

    /**
     * The processing dialog shown here is hidden by onSexModified or onSexModifyFailed.
     * SexUpdateCallback receives both this activity and the requested value.
     */
    public void modifySex(String sex) {
        showProcessingDialog(AppInfoUtil.getString(R.string.sending), true);
        ApiRequests.updateUserInfo(this, UserInfoModify.createInstance().params("sex", sex), new SexUpdateCallback(this, sex));
    }

    /**
     * A missing or zero-length file is rejected with a toast before any dialog appears. Otherwise
     * one UploadImageItem built from the path is sent along with a "photo" field. The result
     * arrives later as a "photo" LoginInfo event, which also closes the uploading dialog.
     */
    private void uploadAvatar(String path) {
        File avatar = new File(path);
        if (!avatar.exists() || avatar.length() == 0) {
            ToastUtils.showToast(this, AppInfoUtil.getString(R.string.msg_photo_not_exist));
            return;
        }

        showProcessingDialog(com.zallarix.util.AppInfoUtil.getString(R.string.uploading), true);
        List<UploadImageItem> uploadItems = new ArrayList<>(1);
        UploadImageItem item = new UploadImageItem(0, 0, 0, path);
        item.initCacheKey();//生成key
        uploadItems.add(item);
        UploadManager.uploadUserInfo(UserInfoModify.createInstance().params("photo", path), uploadItems, null);
    }

    /**
     * 显示上传头像成功后效果
     */
    private void showUploadedAvatar(LoginInfo info) {
        hideProcessingDialog();
        ToastUtils.showToast("上传头像图片成功");
        PicUrl url = PicUrl.newPicUrl(info.getName());
        ImageUrlBuilder.displayImage(headImage, url, url.getUrlBySize(ScreenUtil.dipToPx(51f), ImageUrlBuilder.PicType.HEADER), R.drawable.icon_default_avatar_110, ScreenUtil.dipToPx(51f), ScreenUtil.dipToPx(51f));

    }

    /**
     * Used when a "photo" event arrives without an account.
     */
    private void onAvatarUploadFailed() {
        hideProcessingDialog();
        ToastUtils.showToast("上传头像图片失败");
    }

    /**
     * The PermissionRequest is created on first use and reused. Each call reconfigures it for
     * exactly one permission and one rationale id, with the callback as both listener and target,
     * before starting it.
     */
    final void requestPermission(String permission, int rationalId, PermissionCallback permissionCallback) {
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionRequest(this);
        }
        mPermissionHelper.setPermissions(new String[]{permission}).setRationaleIds(new int[]{rationalId})
                .setPermissionListener(permissionCallback).setTarget(permissionCallback);
        mPermissionHelper.start();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no event is delivered to a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
