/*
 * Saves the zip for DataBaseFragment.downloadZip into the given folder under the given name. When
 * the download succeeds it unzips the file on a background task with UnzipTask, which then reports
 * back to the fragment's handler.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.fragments;

import com.zallarix.ccplayer.app.AppContext;

import java.io.File;

import okhttp3.Response;

class FileDownloadCallback extends com.lzy.okgo.b.c {
    final DataBaseFragment fragment;

    FileDownloadCallback(DataBaseFragment fragment, String dir, String fileName) {
        super(dir, fileName);
        this.fragment = fragment;
    }

    public void onFileDownloaded(File file, okhttp3.Call call, Response response) {
        AppContext.getInstance().executeTask(new UnzipTask(this, file));
    }

    @Override
    public void onSuccess(Object o, okhttp3.Call call, Response response) {
        // The OkGo result object is the saved File.
        onFileDownloaded((File) o, call, response);
    }
}
