/*
 * Lets a newly registered visitor choose an avatar and a nickname and submit them.
 * showAvatarDialog opens a media dialog, and requestPermission runs the camera or album callback,
 * which opens a picker once access is granted. handleOnActivityResult sends a result under request
 * code 101 through PhotoCutActivity first and stores the final image path in portraitPath, while
 * updateSaveButton keeps saving disabled until both a nickname and a portrait exist.
 * submitRegister hands the profile and image to UploadManager, and a LoginInfo event received
 * between onCreate and onDestroy delivers the resulting Account to the OnAccountReadyListener.
 */
package com.zallarix.ccplayer.servicemodules.login.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.base.BaseFragment;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.login.result.LoginInfo;
import com.zallarix.ccplayer.servicemodules.me.models.VisitorRegisterInfo;
import com.zallarix.lib.localalbum.PhotoCutActivity;
import com.zallarix.lib.permission.PermissionCallback;
import com.zallarix.lib.permission.PermissionRequest;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.PhotoPickerUtil;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义头像和昵称
 */
public class RegisterImproveDataFragment extends BaseFragment {

    // 头像路径
    private String portraitPath;
    /**
     * These three values are supplied through setRegisterInfo and passed unchanged into
     * VisitorRegisterInfo. They stay null if setRegisterInfo is never called before
     * submitRegister.
     */
    private String portraitRegisterInfo;
    private String gender;
    private String source;

    private ImageView headImageView;
    EditText nicknameEdit;
    private RadioGroup sexRadioGroup;
    private Button saveButton;
    View nickClearView;
    private View rootView;

    /**
     * Read from AppContext in bindData and replaced by the account from a successful LoginInfo
     * event. submitRegister reads its uid, token and wjacct without a null check.
     */
    private Account account;
    InputMethodManager inputMethodManager;


    /**
     * Passed to requestPermission, which uses each as both listener and target. Once access is
     * granted they launch the camera or album picker for this fragment.
     */
    PermissionCallback cameraPermissionListener = new CameraPermissionListener(this);

    PermissionCallback albumPermissionListener = new AlbumPermissionListener(this);

    /**
     * Created by the first requestPermission call and reused by every later one.
     */
    private PermissionRequest permissionHelper;
    private OnAccountReadyListener callback;

    @Override
    protected void bindData() {
        super.bindData();
        account = AppContext.getInstance().getAccount();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void setListener() {
        headImageView.setOnClickListener(new RegisterImproveDataClickListener(this));
        saveButton.setOnClickListener(new RegisterImproveDataActionClickListener(this));
        nicknameEdit.addTextChangedListener(new NicknameLengthWatcher(this));
        nickClearView.setOnClickListener(new ClearInputClickListener(this));
        // rootView is assigned in onCreateView, not findView, so it must already be set when this
        // runs.
        rootView.setOnClickListener(new HideSoftInputClickListener(this));
    }

    /**
     * 更新注册按钮
     */
    final void updateSaveButton() {
        // The save button is enabled only when the nickname is non-empty, is not all spaces, and a
        // portrait path exists. For example, the nickname "Ann" with no photo chosen keeps the
        // button grey. The clear icon follows the same condition, so it stays hidden while no
        // portrait is chosen even if text is present.
        String nickname = nicknameEdit.getText().toString();
        if (!TextUtils.isEmpty(nickname)
                && !com.nostra13.universalimageloader.b.StringUtil.isAllSpaces(nickname)
                && !TextUtils.isEmpty(portraitPath)) {
            nickClearView.setVisibility(View.VISIBLE);
            saveButton.setEnabled(true);
            saveButton.setTextColor(getColor(R.color.pure_white));
        } else {
            nickClearView.setVisibility(View.GONE);
            saveButton.setEnabled(false);
            saveButton.setTextColor(getColor(R.color.text_grey_5));
        }
    }

    @Override
    public void findView(View view) {
        headImageView = (ImageView) view.findViewById(R.id.register_custom_head_iv);
        nicknameEdit = (EditText) view.findViewById(R.id.nickname_et);
        nickClearView = view.findViewById(R.id.nick_clear_image);
        sexRadioGroup = (RadioGroup) view.findViewById(R.id.register_sex_choice_rg);
        saveButton = (Button) view.findViewById(R.id.btn_save_login);
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: 相册, 3: 裁剪, 101: 拍照
        if (requestCode != 1 && requestCode != 3) {
            // For a camera result (101), the captured file is sent to PhotoCutActivity for
            // cropping only if it exists on disk. The cropped image then comes back under request
            // code 3.
            if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                portraitPath = PhotoPickerUtil.getCameraPhotoPath();
                if (portraitPath != null && new File(portraitPath).exists()) {
                    Intent intent = new Intent(getActivity(), PhotoCutActivity.class);
                    intent.putExtra("portraitPath", portraitPath);
                    startActivityForResult(intent, 3);
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {
            // Album (1) and crop (3) results both carry the chosen file in the "portraitPath"
            // extra.
            portraitPath = data.getStringExtra("portraitPath");
            // 显示刚选择的图片
            final Bitmap bitmap = BitmapFactory.decodeFile(portraitPath);
            // A file that cannot be decoded returns before updateSaveButton runs, so the previous
            // image stays shown.
            if (bitmap == null) {
                return;
            }
            headImageView.setImageBitmap(bitmap);
        }
        // Also runs for cancelled and camera results, so the button reflects the current
        // portraitPath.
        updateSaveButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; onEventMainThread receives LoginInfo events
        // only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_improve_data, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 提交注册请求
    final void submitRegister() {
        // The nickname is trimmed, so leading and trailing spaces are never submitted and an
        // all-space entry fails the empty check.
        String nickname = nicknameEdit.getText().toString().trim();
        if (nickname.length() <= 0) {
            ToastUtils.showToast("昵称不能为空", getActivity(), R.drawable.chat_popup_tishi);
        } else if (nickname.matches("[ ]+")) {
            ToastUtils.showToast("昵称不能全为空格", getActivity(), R.drawable.chat_popup_tishi);
        } else {
            // The dialog stays up until a LoginInfo event reaches showToast or notifyCallback.
            showProcessingDialog(true);
            // Gender code: 1 for the male button, 0 for the female button, and null when neither
            // is checked.
            Integer genderInt = null;
            if (sexRadioGroup.getCheckedRadioButtonId() == R.id.register_sex_male_rb) {
                genderInt = 1;
            } else if (sexRadioGroup.getCheckedRadioButtonId() == R.id.register_sex_female_rb) {
                genderInt = 0;
            }
            // portraitPath is sent twice: as a PicUrl inside the register info, and as the single
            // upload item handed to UploadManager alongside it.
            ArrayList<PicUrl> picUrlList = new ArrayList<>();
            PicUrl picUrl = new PicUrl(portraitPath);
            picUrlList.add(picUrl);
            // 提交游客注册请求
            VisitorRegisterInfo registerInfo = new VisitorRegisterInfo(account.getUid(), account.getToken(), account.getWjacct()
                    , genderInt, nickname, source, null, picUrlList, portraitRegisterInfo, gender);
            List<UploadImageItem> itemList = new ArrayList<>(1);
            UploadImageItem item = new UploadImageItem(0, 0L, 0L, portraitPath);
            item.initCacheKey();
            itemList.add(item);
            UploadManager.uploadVisitorInfo(registerInfo, itemList);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(LoginInfo loginInfo) {
        String token = loginInfo.getToken();
        // Only the "all" token is handled; every other token is ignored. A missing account counts
        // as failure: the event's extra text is shown, or the generic network tip when that text
        // is empty.
        switch (token) {
            case "all":
                if (loginInfo.getAccount() == null) {
                    String msg = loginInfo.getExtra();
                    if (TextUtils.isEmpty(msg)) {
                        msg = AppInfoUtil.getString(R.string.net_error_tips);
                    }
                    showToast(msg);
                    return;
                }
                // The new account is stored before notifying, so any later submit uses it too.
                account = loginInfo.getAccount();
                notifyCallback();
                break;
        }
    }

    /**
     * 显示信息
     *
     * @param message 信息
     */
    private void showToast(String message) {
        hideProcessingDialog();
        ToastUtils.showToast(getActivity(), message);
    }

    /**
     * 请求权限
     *
     * @param permission     权限
     * @param rationaleResId 描述
     * @param permissionCallback 回调
     */
    void requestPermission(String permission, int rationaleResId, PermissionCallback permissionCallback) {
        // The helper is created once and registered with the host activity, which must be a
        // BaseActivity or the cast fails.
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequest((BaseActivity) getActivity());
            ((BaseActivity) getActivity()).setPermissionHelper(permissionHelper);
        }
        // Each call replaces the requested permission, rationale and callback, so only one request
        // is configured at a time. The callback serves as both listener and target.
        permissionHelper.setPermissions(new String[]{permission}).setRationaleIds(new int[]{rationaleResId})
                .setPermissionListener(permissionCallback).setTarget(permissionCallback);
        permissionHelper.start();
    }


    private void notifyCallback() {
        // The progress dialog is hidden even when no listener is set.
        hideProcessingDialog();
        if (callback != null) {
            callback.onAccountReady(account);
        }
    }

    /*
     * 显示设置头像框
     */
    final void showAvatarDialog() {
        PermissionItemClickListener itemClickListener = new PermissionItemClickListener(this);
        showMediaMiddleDialog(itemClickListener);
    }


    /**
     * Must be set before a successful LoginInfo event arrives; notifyCallback skips the call when
     * it is null.
     */
    public void setCallback(OnAccountReadyListener callback) {
        this.callback = callback;
    }

    public void setRegisterInfo(String portraitRegisterInfo, String gender, String source) {
        this.portraitRegisterInfo = portraitRegisterInfo;
        this.gender = gender;
        this.source = source;
    }

    /**
     * 提供给外部的注册回调接口
     */
    public interface OnAccountReadyListener {
        /**
         * 注册成功后回调, 提供给外部获取Account
         *
         * @param account 注册的Account
         */
        void onAccountReady(Account account);
    }

}
