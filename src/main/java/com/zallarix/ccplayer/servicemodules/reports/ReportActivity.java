/*
 * Lets the user report a target: they pick one of five fixed reasons, may open ReportTwoActivity
 * (request code 1) to add text and photos, and submit with the title bar's right button. The added
 * text and photos come back through handleOnActivityResult and are kept in content and photos.
 * They are saved and restored with reasonIndex across recreation. Submitting builds a ReportInfo
 * and hands it and the photo items to UploadManager with a ReportCallback. Success closes this
 * screen and opens ReportSuccessActivity; failure shows a toast and stays.
 */
package com.zallarix.ccplayer.servicemodules.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.base.BaseListAdapter;
import com.zallarix.ccplayer.base.TitleBarActivity;
import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.ccplayer.servicemodules.login.activities.LoginControlActivity;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.ccplayer.servicemodules.setting.models.ReportInfo;
import com.zallarix.util.DrawableUtil;
import com.zallarix.util.sendsystem.UploadImageItem;
import com.zallarix.util.sendsystem.UploadCallback;
import com.zallarix.util.sendsystem.UploadManager;
import com.zallarix.widget.TitleBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportActivity extends TitleBarActivity {
    private View proofLayout;
    private TextView emptyTextView;
    private ListView reasonListView;
    private ReasonAdapter reasonAdapter;
    /**
     * Report type from the "type" extra; 0 when absent.
     */
    private int reportType = 0;
    /**
     * Supplementary text returned by the second screen; empty until it returns.
     */
    private String content = "";
    /**
     * List exactly as handed back by ReportTwoActivity; counting and uploading both leave out its
     * last entry.
     */
    private ArrayList<PicUrl> photos = new ArrayList<>();
    /**
     * Selected row in the reason list; -1 means none, and submitting is refused while it stays -1.
     */
    private int reasonIndex = -1;
    private int targetId;
    private int toUid;
    /**
     * Parallel to reasonNames: entry i pairs a name with the value sent to the server, so both
     * arrays must keep the same length.
     */
    private int[] reasonValues = {1, 2, 3, 4, 5};
    private String[] reasonNames = {"色情", "欺诈", "侮辱诋毁", "广告骚扰", "政治"};
    /**
     * Read once when the activity is created; its uid and token go into every submitted report.
     */
    private Account account = AppContext.getInstance().getAccount();

    /**
     * Builds one list row per name and value pair; reasonListView must already be found, or
     * setAdapter fails.
     */
    private void initReasonList() {
        List<ReportReason> reasons = new ArrayList<>();
        for (int i = 0; i < reasonValues.length; i++) {
            reasons.add(new ReportReason(reasonNames[i], reasonValues[i]));
        }

        reasonAdapter = new ReasonAdapter(this, reasons);
        reasonListView.setAdapter(reasonAdapter);
    }

    /**
     * toUid may be null, in which case no "touid" extra is put and getIntentData reads 0.
     */
    public static void start(Context context, int reportType, int id, Integer toUid) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("type", reportType);
        intent.putExtra("id", id);
        if (toUid != null) {
            intent.putExtra("touid", toUid);
        }
        context.startActivity(intent);
    }

    /**
     * Closes this screen before opening the success screen, so going back from it skips the report
     * form.
     */
    private void onReportSuccess() {
        hideProcessingDialog();
        finish();
        startActivity(new Intent(this, ReportSuccessActivity.class));
    }

    private void onReportFailure() {
        hideProcessingDialog();
        // Shows the same no-network tip whatever error code the upload reported.
        ToastUtils.showToast(getApplicationContext(), noNetWorkTips, 2, true);
    }

    @Override
    protected void bindData() {
        super.bindData();
        setTitleBarTitle(com.zallarix.util.AppInfoUtil.getString(R.string.report));
        setRightBtnText("提交");
        initReasonList();
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_ONE_NORMAL_TEXT);
        proofLayout = findViewById(R.id.proof_ly);
        emptyTextView = (TextView) findViewById(R.id.is_empty_tv);
        reasonListView = (ListView) findViewById(R.id.reason_list_view);
    }

    @Override
    protected void getIntentData(Intent intent) {
        super.getIntentData(intent);
        reportType = intent.getIntExtra("type", 0);
        targetId = intent.getIntExtra("id", 0);
        // A missing extra yields 0, which is then sent as the receiving user in the report.
        toUid = intent.getIntExtra("touid", 0);
    }

    @Override
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // ReportTwoActivity sets RESULT_OK both on back and on its left button, so any return from
        // it lands here.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Unchecked cast; a null list leaves the previously held photos untouched.
            ArrayList<PicUrl> list = (ArrayList<PicUrl>) data.getSerializableExtra("photos");
            if (list != null) {
                photos.clear();
                photos.addAll(list);
            }

            // A null content extra keeps the text already held.
            if (data.getStringExtra("content") != null) {
                content = data.getStringExtra("content");
            }
            // The summary prefers the text, then a photo count, then the "unfilled" string; for
            // example, 3 entries in photos show a count of 2.
            if (!content.isEmpty()) {
                emptyTextView.setText(content);
            } else if (photos.size() - 1 > 0) {
                emptyTextView.setText(String.format(Locale.getDefault(), "%d张图片", photos.size() - 1));
            } else {
                emptyTextView.setText(com.zallarix.util.AppInfoUtil.getString(R.string.unfilled));
            }
        }
    }

    @Override
    protected void handleOnClick(View v) {
        super.handleOnClick(v);
        switch (v.getId()) {
            case R.id.proof_ly:
                // Passes the current photos and text so the second screen opens with what the user
                // entered before.
                Intent intent = new Intent(ReportActivity.this, ReportTwoActivity.class);
                intent.putExtra("photos", photos);
                // Sends "" instead of null because ReportTwoActivity reads content.length() for
                // the cursor position.
                intent.putExtra("content", content == null ? "" : content);
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // Re-tapping the selected row does nothing; a new row moves the single check mark there.
        if (this.reasonIndex != position) {
            this.reasonIndex = position;
            reasonAdapter.setSelectedIndex(position);
        }
    }

    @Override
    protected void handleOnRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            content = savedInstanceState.getString("content");
            reasonIndex = savedInstanceState.getInt("reasonIndex", -1);
            // Replaces the list with the saved one rather than merging.
            photos = (ArrayList<PicUrl>) savedInstanceState.getSerializable("photos");
            // The adapter may not exist yet; if it does, the restored choice is shown again.
            if (reasonAdapter != null) {
                reasonAdapter.setSelectedIndex(reasonIndex);
            }
            if (!TextUtils.isEmpty(content)) {
                emptyTextView.setText(content);
            }
        }
    }

    @Override
    protected void handleOnSaveInstanceState(Bundle outState) {
        super.handleOnSaveInstanceState(outState);
        outState.putString("content", content);
        outState.putInt("reasonIndex", reasonIndex);
        outState.putSerializable("photos", photos);
    }

    @Override
    protected void handleRightTextButtonClicked() {
        super.handleRightTextButtonClicked();
        // Visitors are redirected and the report is not sent; the report continues only when this
        // returns false.
        if (!LoginControlActivity.redirectIfVisitor(getContext())) {
            // 举报提起
            if (reasonIndex == -1) {
                // No reason chosen yet: shows a prompt instead of submitting.
                showCommonDialog(com.zallarix.util.AppInfoUtil.getString(R.string.user_report_select_reason), com.zallarix.util.AppInfoUtil.getString(R.string.good), null);
            } else {
                showProcessingDialog(com.zallarix.util.AppInfoUtil.getString(R.string.commiting), true);
                // Upload items cover every entry but the last, indexed from 0; with 1 or 0
                // entries, images stays null and only the report data is sent.
                int size = photos.size() - 1;
                List<UploadImageItem> images = null;
                if (size > 0) {
                    images = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        UploadImageItem item = new UploadImageItem(i,
                                0L, 0L, photos.get(i).getUrl());
                        item.initCacheKey();
                        images.add(item);
                    }
                }
                // The reason is sent as the text of its value, e.g. index 2 sends "3"; the full
                // photos list, last entry included, goes into ReportInfo.
                UploadManager.uploadReport(new ReportInfo(account.getUid(), account.getToken(), reportType,
                        targetId, reasonValues[reasonIndex] + "", content, toUid, photos), images, new ReportCallback(this));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_report);
    }

    @Override
    protected void setListener() {
        super.setListener();
        reasonListView.setOnItemClickListener(this);
        proofLayout.setOnClickListener(this);
    }

    /**
     * Static nested class with a weak reference, so a slow upload does not keep a closed activity
     * alive; results arriving after it is gone are dropped.
     */
    private static class ReportCallback implements UploadCallback {

        private WeakReference<ReportActivity> activityRef;

        ReportCallback(ReportActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void handleFailure(int errorCode, ReportInfo obj, String errorMsg) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onReportFailure();
            }
        }

        public void handleSuccess(ReportInfo obj, List<UploadImageItem> list, String extra) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().onReportSuccess();
            }
        }

        /**
         * The upload layer reports with Object; these overrides cast it back to ReportInfo before
         * dispatching.
         */
        @Override
        public void onFailure(int errorCode, Object obj, String errorMsg) {
            handleFailure(errorCode, (ReportInfo) obj, errorMsg);
        }

        @Override
        public void onSuccess(Object obj, List list, String extra) {
            handleSuccess((ReportInfo) obj, list, extra);
        }

    }

    /**
     * One reason row; selected drives the row's check image.
     */
    private class ReportReason {
        String name;

        int value;

        boolean selected;

        ReportReason(String name, int value) {
            this.name = name;
            this.value = value;
        }
    }

    private class ReasonAdapter extends BaseListAdapter<ReportReason> {
        ReasonAdapter(Context context, List<ReportReason> list) {
            super(context, list);
        }

        /**
         * Marks exactly one row selected and redraws; a negative position, such as a restored -1,
         * changes nothing.
         */
        void setSelectedIndex(int position) {
            if (position >= 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).selected = (i == position);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReasonViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_report_reason, parent, false);
                holder = new ReasonViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReasonViewHolder) convertView.getTag();
            }
            holder.bind(position);
            return convertView;
        }

        private class ReasonViewHolder {
            TextView reasonNameView;

            ImageView checkImageView;

            public ReasonViewHolder(View view) {
                this.reasonNameView = (TextView) view.findViewById(R.id.reason_name_tv);
                this.checkImageView = (ImageView) view.findViewById(R.id.check_iv);
                initCheckBox();
            }

            /**
             * The check image is tinted grey when unselected and with the home tab theme color
             * when selected.
             */
            private void initCheckBox() {
                int colorPrimary = HomeTabManager.getInstance().getThemeColor();
                int unSelectedColor = ContextCompat.getColor(context, R.color.cl_b3);

                DrawableUtil.setImageTintWithSelected(context, checkImageView, R.drawable.radio_checkbox_selector,
                        unSelectedColor, null, null, colorPrimary);
            }

            /**
             * Refreshes text and check state on every bind, because recycled views carry the
             * previous row's state.
             */
            public void bind(int position) {
                ReportReason item = list.get(position);
                this.reasonNameView.setText(item.name);
                this.checkImageView.setSelected(item.selected);
            }
        }
    }
}
