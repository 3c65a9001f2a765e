/*
 * Receives the outcome of one GIF download started by GifLoader and turns it into listener calls.
 * The directory and file name go to the superclass. On cache success or success, the file is
 * handed to a GifDecodeTask, which decodes it off the UI thread and reports back. On error the
 * listener is told directly. Download progress drives the progress view passed in, which is hidden
 * once the download finishes.
 */
package com.zallarix.lib.gif;

import android.view.View;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.PhotoProgressBar;

import java.io.File;

import okhttp3.Response;
import okhttp3.Call;

final class GifDownloadCallback extends com.lzy.okgo.b.c {
	final String url;
	final View view;
	final String tag;
	final GifLoadListener listener;

	GifDownloadCallback(String dir, String fileName, String gifUrl, View process, String gifTag, GifLoadListener l) {
		super(dir, fileName);
		url = gifUrl;
		view = process;
		tag = gifTag;
		listener = l;
	}

	/**
	 * Unlike handleSuccess, this path hides the progress view itself, because downloadProgress is
	 * the only other place that hides it. The superclass handler runs first.
	 */
	public void handleCacheSuccess(File file, Call request) {
		super.onCacheSuccess(file, request);
		if(AppLogger.isDebugEnabled()){
			AppLogger.logDebug("HomeActivity", "onCacheSuccess gif url = "+url);
		}
		
		view.setVisibility(View.GONE);
		new GifLoader.GifDecodeTask(true, tag, url, file, listener).execute();
	}

	public void handleSuccess(File file, Call request, Response response) {
		if(AppLogger.isDebugEnabled()){
			AppLogger.logDebug("HomeActivity", "onSuccess gif url = "+url);
		}
		new GifLoader.GifDecodeTask(true, tag, url, file, listener).execute();
	}

	/**
	 * The superclass handler runs first, then the failure is reported with the tag and url the
	 * request started with. A null listener only skips the report.
	 */
	public void handleError(File file, Call call, Response response) {
		super.onError(file, call, response);
		if(AppLogger.isDebugEnabled()){
			AppLogger.logDebug("HomeActivity", "onError gif url = "+url);
		}
		if(listener != null){
			listener.onLoadFailed(tag, url);
		}
	}

	@Override
	public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
		if (view instanceof PhotoProgressBar) {
			PhotoProgressBar progressBar = (PhotoProgressBar) view;
			if (totalSize > 0) {
				progressBar.updateProgress((int) progress);
			}
		}
		if (totalSize == 0 || progress == 100) {
			view.setVisibility(View.GONE);// 进度100%或总大小为0时不显示进度条
		}
	}

	@Override
	public void onCacheSuccess(File s, Call request) {
		handleCacheSuccess(s, request);

	}

	@Override
	public void onError(File file, Call call, Response response) {
		handleError(file, call, response);
	}

	@Override
	public void onSuccess(File arg0, Call call, Response response) {
		handleSuccess(arg0, call, response);
	}

	@Override
	public void parseError(Call call, Exception e) {
		super.parseError(call, e);
		
		if(AppLogger.isDebugEnabled()){
			AppLogger.logDebug("HomeActivity", "parseError gif url = "+url);
		}
		
		TaskManager.runUI(new ParseErrorRunnable(this));
	}
	

}
