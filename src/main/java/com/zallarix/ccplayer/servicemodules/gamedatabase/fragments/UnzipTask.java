/*
 * Unzips a downloaded package into the download folder on a background thread. It points the
 * fragment at the extracted index.html and then sends message 1, so the fragment shows the page on
 * its handler thread. The outer try logs failures of the whole run, including sending the message.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase.fragments;

import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ZipUtil;

import java.io.File;

class UnzipTask implements Runnable {

    final File file;
    final FileDownloadCallback callback;

    UnzipTask(FileDownloadCallback callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            try {
                // The index path is built from the download folder plus the folder name ZipUtil
                // returns plus "index.html". The field is written on this thread before message 1
                // is sent.
                String folder = ZipUtil.unzip(file.getPath(), StoragePaths.getDownloadDir());
                callback.fragment.indexUrl = StoragePaths.getDownloadDir() + folder + "index.html";
            } catch (Exception e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace(callback.fragment.getClassSimpleName(), e);
                }
            }
            callback.fragment.getHandler().sendEmptyMessage(1);
        } catch (Exception e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(callback.fragment.getClassSimpleName(), e);
            }
        }
    }
}
