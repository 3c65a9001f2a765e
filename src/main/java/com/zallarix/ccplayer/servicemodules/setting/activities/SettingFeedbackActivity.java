/*
 * Collects a feedback text, an optional contact and picked photos, and uploads them as a
 * FeedbackInfo through UploadManager. The intent's feedback type picks the title and hint texts,
 * and the title bar's right text button acts as submit, enabled only while the text is not blank.
 * On submit the contact is checked, the photo list becomes upload items, and account, app version,
 * device model and local IP details are added. The upload result comes back through a callback
 * holding the activity weakly, which either finishes the screen or shows a network toast.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.setting.models.FeedbackInfo;
import com.zallarix.ccplayer.servicemodules.trends.customviews.SendPicGridView;
import com.zallarix.ccplayer.servicemodules.trends.customviews.SendPicManager;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.StatisticsUtil;
import com.zallarix.util.sendsystem.UploadCallback;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 反馈意见界面
 */
public class SettingFeedbackActivity extends TitleBarActivity {

    private EditText feedbackEdit, contactEdit;
    private SendPicManager photoHelper;
    private SendPicGridView photoGrid;
    private String contactPhone, contactEmail;
    private TextView titleText; // 意见反馈和问题反馈界面提示不同
    private ScrollView scrollView;
    /**
     * 0 selects general feedback texts; any other value selects problem feedback texts.
     */
    private int feedbackType;
    private TextView submitButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_feedback);

        if (photoHelper != null) {
            photoHelper.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {

        // Stops the photo manager's observers before the activity is torn down.
        photoHelper.stopObservers();
        super.onDestroy();
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        // The right title text button is kept as the submit button so updateSubmitState can enable
        // it and color it.
        submitButton = mTitleBar.getRightTextBnt();

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
        titleText = (TextView) findViewById(R.id.feedback_title_text);
        contactEdit = (EditText) findViewById(R.id.contact_edit);
        photoGrid = (SendPicGridView) findViewById(R.id.feedback_photos);
    }

    @Override
    protected void setListener() {
        super.setListener();

        feedbackEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        scrollView.setOnTouchListener(new HideKeyboardTouchListener(this));

    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        // A missing extra defaults to 1, the problem feedback variant.
        feedbackType = intent.getIntExtra("key_feedback_type", 1);
    }

    @Override
    protected void bindData() {
        super.bindData();
        if (feedbackType == 0) {
            setTitleBarTitle(AppInfoUtil.getString(R.string.feedback));
            titleText.setText(R.string.feedback);
            feedbackEdit.setHint(R.string.input_feedback);
        } else {
            setTitleBarTitle(AppInfoUtil.getString(R.string.problem_feedback));
            titleText.setText(R.string.problem_feedback);
            feedbackEdit.setHint(R.string.input_login_problem);
        }
        feedbackEdit.requestFocus();
        setRightBtnText("提交");
        // The photo manager is built here, after the views are found, on the same grid found in
        // findView.
        photoHelper = new SendPicManager(this, photoGrid, null, 4);
        // Starts disabled because the feedback text is still empty.
        updateSubmitState();
    }

    public static void start(Context context, int type) {
        // Records the "me_fb" statistics event before launching.
        StatisticsUtil.onEvent(context, "me_fb");
        Intent intent = new Intent(context, SettingFeedbackActivity.class);
        intent.putExtra("key_feedback_type", type);
        context.startActivity(intent);
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.logInfo("onActivityResult", "request= " + requestCode + " result= " + resultCode);
        // Results from the photo picker go on to the photo manager.
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle outData) {
        super.handleOnSaveInstanceState(outData);
        if (photoHelper != null) {
            photoHelper.saveState(outData);
        }
    }

    @Override
    protected void handleLeftButtonClicked() {
        super.handleLeftButtonClicked();
    }

    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        // Both are cleared first so values from an earlier submit cannot carry over;
        // validateContact sets at most one of them.
        contactPhone = null;
        contactEmail = null;
        // An empty contact is allowed and leaves both contact fields null.
        if (TextUtils.isEmpty(contactEdit.getText()) || validateContact()) {

            showProcessingDialog(AppInfoUtil.getString(R.string.uploading), true);

            ArrayList<PicUrl> picUrls = photoHelper.getPics();
            PicUrl pic = null;
            List<UploadImageItem> uploadImages = null;
            // The last entry of the list is left out of the upload items: 3 entries give items 0
            // and 1. With one or no entries uploadImages stays null, while the full list still
            // goes into FeedbackInfo.
            int count = picUrls.size() - 1;
            if (count > 0) {
                uploadImages = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    pic = picUrls.get(i);
                    // Each item gets its list index, and its cache key is set before it joins the
                    // upload list.
                    UploadImageItem item = new UploadImageItem(i, 0, 0, pic.getUrl());
                    item.initCacheKey();
                    uploadImages.add(item);
                }
            }

            Account account = AppContext.getInstance().getAccount();
            // The app name and version name, joined with " Android，" between them.
            String version = AppInfoUtil.getString(R.string.app_name) + " Android，" + AppInfoUtil.getString(R.string.app_ver_name);
            String userName = account.getNickname();
            String deviceInfo = getDeviceInfo();
            String userid = account.getUid() + "";
            String localIp = getLocalIp();
            FeedbackInfo feedbackInfo = new FeedbackInfo(
                    feedbackEdit.getText().toString(),
                    contactPhone, contactEmail, version, null,
                    userName, deviceInfo, userid, localIp,
                    picUrls);
            // The callback holds the activity only weakly.
            UploadManager.uploadFeedback(feedbackInfo, uploadImages, new FeedbackCallback(this));
        } else {
            ToastUtils.showToast(getApplicationContext(), "联系方式输入不正确!");
        }
    }

    final void updateSubmitState() {
        // Whitespace-only text counts as empty, and the text color follows the enabled state.
        boolean enable = !TextUtils.isEmpty(feedbackEdit.getText().toString().trim());
        submitButton.setEnabled(enable);
        submitButton.setTextColor(ContextCompat.getColor(this, enable ? R.color.white : R.color.gray));
    }

    private void onFeedbackSuccess(FeedbackInfo obj, String msg) {
        hideProcessingDialog();
        // Disabled so no second submit can happen before finish takes effect.
        submitButton.setEnabled(false);
        ToastUtils.showToast("提交成功");
        finish();
    }

    private void onFeedbackFailure(FeedbackInfo info, String msg) {
        hideProcessingDialog();
        // Any failure shows the network tip and ignores the returned message.
        ToastUtils.showToast(getApplicationContext(), noNetWorkTips);
    }

    private class FeedbackCallback implements UploadCallback {
        /**
         * If the activity has been collected when the upload ends, the result is dropped.
         */
        private WeakReference<SettingFeedbackActivity> activityRef;

        public FeedbackCallback(SettingFeedbackActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void notifyFailure(int i, FeedbackInfo creationInfo, String s) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onFeedbackFailure(creationInfo, s);
            }
        }

        public void notifySuccess(FeedbackInfo creationInfo, List<UploadImageItem> uploadImageItems, String s) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onFeedbackSuccess(creationInfo, s);
            }
        }

        /**
         * The untyped results are cast to FeedbackInfo, so a different object type would throw
         * ClassCastException.
         */
        @Override
        public void onFailure(int i, Object obj, String s) {
            notifyFailure(i, (FeedbackInfo) obj, s);
        }

        @Override
        public void onSuccess(Object obj, List list, String s) {
            notifySuccess((FeedbackInfo) obj, list, s);
        }
    }

    private String getDeviceInfo() {
        // For example a model and release such as "Pixel,9".
        return android.os.Build.MODEL
                + "," + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Email is tried first. Otherwise the input must be digits starting with 1-9, at least 5 long
     * by the regex and at most 11 by the length check. "12345" becomes the phone; "012345" and a
     * 12-digit number fail.
     */
    private Boolean validateContact() {
        Boolean res = true;
        Pattern pattern = null;
        Matcher matcher = null;
        String inputedString = contactEdit.getText().toString();
        String regularExpressionEmail = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        pattern = Pattern.compile(regularExpressionEmail);
        matcher = pattern.matcher(inputedString);
        if (matcher.matches()) {
            contactEmail = contactEdit.getText().toString();
        } else {
            String regularExpressionNumber = "[1-9][0-9]{4,}";
            Pattern pattern2 = Pattern.compile(regularExpressionNumber);
            Matcher matcher2 = pattern2.matcher(inputedString);
            if (matcher2.matches()) {
                if (inputedString.length()<5||inputedString.length()>11)
                    res = false;
                else
                    contactPhone = contactEdit.getText().toString();
            } else
                res = false;
        }
        return res;
    }

    /**
     * Returns the first non-loopback address in interface enumeration order, which may be IPv6. It
     * returns null when there is none or a SocketException is logged.
     */
    public String getLocalIp() {
        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            AppLogger.logWarn("getIP", e.toString());
        }

        return null;
    }
}
