/*
 * Shows the download manager's tasks in a DownloadAdapter list with pulling disabled; the data is
 * local, and requestInitialData only reports success. Button taps reach handleTaskAction through
 * the adapter's OnItemClickListener. Long presses open a one-item options dialog, and tapping a
 * row of view type 2 installs the APK at the task's d() path. The activity registers on the
 * default EventBus in bindData and unregisters in onDestroy. It shows the no-data prompt when a
 * deletion event leaves the adapter empty.
 */
package com.zallarix.ccplayer.servicemodules.me.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zallarix.ccplayer.base.BaseXListViewActivity;
import com.zallarix.ccplayer.servicemodules.community.eventbuses.EBTiebaPluginDeleted;
import com.zallarix.ccplayer.servicemodules.me.adapters.DownloadAdapter;
import com.zallarix.lib.pullToRefresh.library.PullToRefreshBase.Mode;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.apk.ApkInstaller;
import com.zallarix.widget.TitleBar;
import com.cyrovel.kxzd.R;
import com.lzy.okserver.download.DownloadService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public class MyDownloadActivity extends BaseXListViewActivity<com.lzy.okserver.download.c> implements
        DownloadAdapter.OnItemClickListener {
    DownloadAdapter     downloadAdapter;        //下载适配器

    com.lzy.okserver.download.d     downloadManager;


    public static void start(Context context) {
        Intent intent = new Intent(context, MyDownloadActivity.class);
        context.startActivity(intent);
    }

    /**
     * No dialog appears when task.c() is null. Otherwise the single option is delete_file when k()
     * is 4 and delete_task for any other value, and the listener receives the task, the row view
     * and the position.
     */
    private void showItemOptions(View view, final int position) {
        final com.lzy.okserver.download.c task = downloadAdapter.getTask(position);
        if (task.c() != null) {
            String[] items = null;
            if (task.k() == 4) {
                items = new String[] {
                        AppInfoUtil.getString(R.string.delete_file)};
            } else {
                items = new String[] {
                        AppInfoUtil.getString(R.string.delete_task)};
            }
            showMiddleDialog(items, new MyDownloadItemClickListener(
                    this, task, view, position));
        }
    }

    /**
     * k() values 0, 3 and 5 share one branch, which first checks whether the file at u() exists.
     * If it is missing, c(b()) is called; otherwise a(...) is called with four of the task's
     * values. Value 2 calls a(b()), and any other value does nothing.
     */
    private void handleTaskAction(com.lzy.okserver.download.c task) {
        switch (task.k())
        {
            case 0:
            case 3:
            case 5:
                if (!new File(task.u()).exists()) {
                    downloadManager.c(task.b());
                }else{
                    downloadManager.a(task.f(), task.b(), task.l(), task.o());
                }
                break;
            case 2:
                downloadManager.a(task.b());
                break;
            default:break;
        }
    }

    @Override
    public void onItemClick(View view, com.lzy.okserver.download.c data) {
        switch (view.getId())
        {
            case R.id.download_button:
                handleTaskAction(data);
                break;
        }
    }

    @Override
    protected void bindData() {
        downloadManager = DownloadService.a();

        // The manager's tasks are copied into a new ArrayList, so the adapter holds its own list
        // rather than the manager's collection.
        ArrayList<com.lzy.okserver.download.c> tasks = new ArrayList<>(downloadManager.h());
        downloadAdapter = new DownloadAdapter(this, tasks);
        setAdapter(downloadAdapter);
        super.bindData();

        setTitleBarTitle(AppInfoUtil.getString(R.string.my_downloads));
        // Pull gestures are off; requestInitialData completes at once, and only then does the
        // activity start receiving EventBus events.
        getXListView().setMode(Mode.DISABLED);
        requestInitialData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findView() {
        super.findView();
        mTitleBar.setRightType(TitleBar.TitleBarViewType.RIGHT_EMPTY);
    }

    @Override
    protected void handleOnItemClickListener(AdapterView<?> parent, View view, int position, long id) {
        // Only rows of view type 2 install; a null task is skipped.
        if (downloadAdapter.getItemViewType(position) == 2) {
            com.lzy.okserver.download.c task = downloadAdapter.getTask(position);
            if (task != null ) {
                ApkInstaller.install(this, new java.io.File(task.d()));
            }
        }
    }

    @Override
    protected boolean handleOnItemLongClickListener(AdapterView<?> parent, View view, int position, long id) {
        showItemOptions(view, position);
        // Returning true consumes the long press, so no regular item click follows it.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_download);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Named by the greenrobot EventBus convention, so it is delivered on the main thread and may
     * touch the adapter and views.
     */
    public void onEventMainThread(EBTiebaPluginDeleted delete) {
        if (downloadAdapter.isEmpty()) {
            setEmptyTipsForNoData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected String promptNoData() {
        return "暂无下载记录";
    }


    @Override
    public void requestInitialData() {
        // No request is made, because the adapter was filled from the manager in bindData.
        succeed();
    }

    @Override
    protected void setListener() {
        super.setListener();
        downloadAdapter.setOnItemClickListener(this);
    }
}
