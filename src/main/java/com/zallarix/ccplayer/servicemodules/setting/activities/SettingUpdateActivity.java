/*
 * A title-less activity that walks the user through an app update described by an UpdateModel
 * passed in the intent. onCreate reads the model and its versionType, then calls bindData, which
 * either offers a download or offers to install a package already on disk. Type 1 uses cancelable
 * dialogs; type 2 uses non-cancelable ones with an exit button, following the forced-update path.
 * startDownload shows a reused progress dialog and queues the request with the OkGo download
 * service, and finish always runs cancelDownload afterwards.
 */
package com.zallarix.ccplayer.servicemodules.setting.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zallarix.ccplayer.base.BaseActivity;
import com.zallarix.ccplayer.servicemodules.me.models.UpdateModel;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.widget.dialog.TipsDialog;
import com.zallarix.widget.dialog.TwoButtonDialog;
import com.zallarix.widget.dialog.UpdateProgressDialog;
import com.cyrovel.kxzd.R;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.download.DownloadService;

import java.io.File;

public class SettingUpdateActivity extends BaseActivity {
    private UpdateModel updateModel;
    /**
     * Stays -1 until getIntentData reads it; only 1 and 2 lead to a dialog in checkAndDownload,
     * and 2 also marks the progress dialog as forced.
     */
    int versionType = -1;
    TwoButtonDialog updateDialog;
    UpdateProgressDialog downloadDialog;
    String downloadUrl;

    private void cancelDownload() {
        com.lzy.okserver.download.c task = com.lzy.okserver.download.d.a().d(downloadUrl);

        if (task != null) {
            task.a((com.lzy.okserver.b.a) null);
        }
    }

    private void checkAndDownload(Context context) {
        com.lzy.okserver.download.c task = DownloadService.a().d(
                downloadUrl);
        // A download is offered when there is no task or new File(task.d()) does not exist;
        // otherwise that existing path is offered for install.
        boolean needDownload = task == null ? true : !new File(task.d())
                .exists();

        if (needDownload) {
            View.OnClickListener listener = new UpdateCheckClickListener(this, context);

            // With a versionType other than 1 or 2, no dialog is shown in either branch.
            if (versionType == 1) {
                showOptionalUpdateDialog(context, listener);
            } else if (versionType == 2) {
                showForceUpdateDialog(context, listener);
            }
        } else {
            // An existing package gets a cancelable prompt for type 1 and a non-cancelable one
            // with an exit button for type 2.
            if (versionType == 1) {
                showExistingPackageDialog(context, task.d());
            } else if (versionType == 2) {
                showInstallPromptDialog(context, task.d());
            }
        }

    }

    /**
     * 强制升级
     *
     * @param context
     * @param listener
     */
    private void showForceUpdateDialog(Context context, View.OnClickListener listener) {
        View.OnClickListener l = new UpdateEventClickListener(this);
        updateDialog = TwoButtonDialog.show(context,
                updateModel.title, updateModel.desc,
                AppInfoUtil.getString(R.string.exit), l, "下载安装", listener, true);

        // Back and outside taps are both disabled, so only the two buttons can close this dialog.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);

    }

    public static void start(Context context, UpdateModel updateModel) {
        Intent intent = new Intent(context, SettingUpdateActivity.class);
        // The key must match the one read in getIntentData.
        intent.putExtra("key_update_model", updateModel);
        context.startActivity(intent);

        // No enter animation when started from an activity; finish likewise turns off the exit
        // animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * 提示是否安装更新包
     *
     * @param context
     * @param filePath
     */
    private void showInstallPromptDialog(Context context, String filePath) {
        TwoButtonDialog dialog = TwoButtonDialog.show(context,
                "安装包已存在，是否现在安装?", updateModel.desc,
                AppInfoUtil.getString(R.string.exit),
                new ConfirmEventClickListener(this),
                AppInfoUtil.getString(R.string.confirm),
                new InstallClickListener(this, context, filePath),
                true);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * 确认使用流量更新
     *
     * @param context
     */
    final void showMobileNetworkDialog(Context context) {
        // The message puts the formatted package size between two string resources; only confirm
        // has a listener, RetryClickListener.
        TipsDialog.showTipsDialog(context,
                context.getString(R.string.hint_download_mobile_network)
                        + FileUtil.formatFileSize(updateModel.size)
                        + context.getString(R.string.ask_download), null,
                AppInfoUtil.getString(R.string.cancel), null,
                AppInfoUtil.getString(R.string.confirm),
                new RetryClickListener(this, context));

    }

    /**
     * 提示是否更新
     *
     * @param context
     * @param listener
     */
    private void showOptionalUpdateDialog(Context context, View.OnClickListener listener) {
        View.OnClickListener cancelListener = new FinishClickListener(this);
        TwoButtonDialog.showWithCancelListener(context,
                updateModel.title, updateModel.desc,
                AppInfoUtil.getString(R.string.cancel), cancelListener,
                "下载安装", listener,
                new FinishCancelListener(this));

    }

    /**
     * 已经存在的安装包,提示是否安装
     *
     * @param context
     * @param filePath
     */
    private void showExistingPackageDialog(Context context, final String filePath) {
        TwoButtonDialog.showWithCancelListener(context,
                "安装包已存在，是否现在安装?", updateModel.desc,
                AppInfoUtil.getString(R.string.cancel), new CloseClickListener(this),
                AppInfoUtil.getString(R.string.confirm),
                new InstallFinishClickListener(this, context, filePath),
                new UpdateCancelListener(this));

    }

    final void startDownload(Context context) {
        // The progress dialog is shown before the task checks and the enqueue.
        showDownloadProgress(context);

        com.lzy.okserver.download.c task = com.lzy.okserver.download.d.a().d(downloadUrl);

        if (task != null) {
            // For an existing task in state 4 or 5, v() is called when the file at d() or u() no
            // longer exists; other states are left as they are.
            switch (task.k()) {
                case 4:
                    if (!new File(task.d()).exists()) {
                        task.v();
                    }
                    break;

                case 5:
                    if (!new File(task.u()).exists()) {
                        task.v();
                    }
                    break;

                default:
                    break;
            }
        }

        // Accept-Encoding identity asks the server not to compress the response body, so the
        // received bytes are the package file itself.
        com.lzy.okgo.e.f request = OkGo
                .get(updateModel.downLoadUrl)
                .headers("Accept-Encoding", "identity");
        DownloadService.a().a(
                updateModel.getApkName(), downloadUrl,
                request, new UpdateDownloadListener(this), 1);

    }

    /**
     * 下载进度UI处理
     *
     * @param context
     */
    private void showDownloadProgress(Context context) {
        // Created only once; later calls reuse the existing dialog instead of stacking a new one.
        if (downloadDialog == null) {
            downloadDialog = UpdateProgressDialog.showUpdateDialog(context,
                    AppInfoUtil
                            .getString(R.string.my_download_downloading)
                            + updateModel.getApkName() + "...",
                    AppInfoUtil.getString(R.string.update_background),
                    new CancelDownloadClickListener(this),
                    new CancelDownloadCancelListener(this));
            // Type 2 marks the dialog as forced; any other type marks it as not forced.
            if (versionType == 2) {
                downloadDialog.setForceUpdate(true);
            } else {
                downloadDialog.setForceUpdate(false);
            }

        }
    }

    @Override
    protected void bindData() {
        checkAndDownload(SettingUpdateActivity.this);
    }

    @Override
    public void finish() {
        super.finish();
        // Every route out through finish drops the exit animation and then runs cancelDownload.
        SettingUpdateActivity.this.overridePendingTransition(0, 0);
        cancelDownload();
    }

    @Override
    protected void getIntentData(Intent intent) {

        updateModel = (UpdateModel) intent
                .getSerializableExtra("key_update_model");

        if (updateModel == null) {
            finish();
            return;
        }

        versionType = updateModel.getVersionType();
        downloadUrl = updateModel.downLoadUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);

        // The intent is read and bindData is called here directly, so the first dialog appears
        // during onCreate.
        getIntentData(getIntent());

        bindData();

    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog, if one was created, before the window goes away.
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }

        super.onDestroy();
    }

}
