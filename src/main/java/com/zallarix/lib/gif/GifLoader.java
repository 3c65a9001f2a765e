/*
 * Shows a GIF in a GifImageView. A bitmap held by NetworkManager under the tag is first drawn as a
 * still, scaled up when it is smaller than the target size, and then the GIF itself is fetched. An
 * absolute path to an existing file is decoded directly; anything else is downloaded with OkGo
 * into the GIF directory, where GifDownloadCallback receives the file. GifDecodeTask does the
 * decoding on a background thread and passes the drawable, or a failure, to the GifLoadListener on
 * the UI thread.
 */
package com.zallarix.lib.gif;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.View;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.e.f;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawableBuilder;

public class GifLoader {

	/**
	 * An absolute path whose file is missing falls through to the network branch. Without Wi-Fi or
	 * mobile data, only a toast is shown and the listener is never called.
	 */
	private static void loadGif(Object requestTag, View loadProcess, String tag, String url, GifLoadListener listener) {
		if (url.startsWith(File.separator)) {
			File file = new File(url);
			if (file.exists()) {
				new GifDecodeTask(true, tag, url, file, listener).execute();
				return;
			}
		}
		
		if (NetworkUtils.isWifiOrMobile()) {
			loadProcess.setVisibility(View.VISIBLE);
			// The identity encoding asks for the body without content coding. The tag lets the
			// request be addressed later through OkGo. IF_NONE_CACHE_REQUEST uses a cached copy
			// when one exists and requests otherwise.
			f request = OkGo.get(url).headers("Accept-Encoding", "identity").tag(requestTag).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST);
			request.execute(new GifDownloadCallback(StoragePaths.getGifDir(), com.lzy.okgo.f.b.a(null, url), url, loadProcess, tag, listener));	
		} else {
			ToastUtils.showToast("图片加载失败,请检查网络");
		}
	}

	public static void displayGif(Object requestTag, GifImageView img, View loadProcess, int w, int h,
			String tag, String url, GifLoadListener listener) {
		if(AppLogger.isDebugEnabled()){
			AppLogger.logDebug("HomeActivity", "downloadGifMovie gif url = "+url);
		}
		
		// A null image or tag returns without loading anything or notifying the listener.
		if (img == null || tag == null) {
			return;
		}

		Bitmap bitmap = NetworkManager.getInstance().getBitmap(tag);
		if (bitmap != null) {
			final int width = bitmap.getWidth();
			final int height = bitmap.getHeight();
			// The scale brings the longer side to its target. For example, a 200x100 bitmap with
			// w=400 and h=300 gets scale 400/200 = 2 and becomes 400x200, so the other side may
			// still fall short of its target.
			if (width < w || height < h) {
				float scale = 1.0f;
				if (width >= height) {
					scale = (float) w / width;
				} else {
					scale = (float) h / height;
				}

				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				Bitmap scaleBitmap = Bitmap
						.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				img.setImageBitmap(scaleBitmap);
			} else {
				img.setImageBitmap(bitmap);
			}
			loadGif(requestTag, loadProcess, tag, url, listener);
		} else {
			// With no still image the view is cleared, so a previous picture is not shown while
			// the GIF loads.
			img.setImageBitmap(null);
			loadGif(requestTag, loadProcess, tag, url, listener);
		}
	}

	public static void displayGif(Object requestTag, GifImageView img, View loadProcess, OnImageInfo info, String tag,
			String url, GifLoadListener listener) {
		// info must be non-null; its real width and height become the target size.
		displayGif(requestTag, img, loadProcess, info.getRealWidth(), info.getRealHeight(), tag, url, listener);
	}

	/**
	 * The Boolean params are ignored and everything comes from the constructor. As with any
	 * AsyncTask, each instance can be executed once.
	 */
	static class GifDecodeTask extends AsyncTask<Boolean, Void, pl.droidsonroids.gif.GifDrawable> {
		boolean isMovie = false;
		pl.droidsonroids.gif.GifDrawable gifDrawable = null;
		File file;
		String url;
		String tag;
		GifLoadListener listener;

		GifDecodeTask(boolean isMovie, String tag, String url, File file, GifLoadListener listener) {
			this.isMovie = isMovie;
			this.tag = tag;
			this.url = url;
			this.file = file;
			this.listener = listener;
		}

		/**
		 * Returns null when the builder throws IOException, which is logged only when logging is
		 * enabled.
		 */
		private pl.droidsonroids.gif.GifDrawable decodeFile(String pathName) {
			pl.droidsonroids.gif.GifDrawable gifDrawable = null;
			

			try {
				GifDrawableBuilder loader = new GifDrawableBuilder();
				gifDrawable = loader.from(pathName).build();

			} catch (IOException e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
				
			}

			return gifDrawable;
		}

		@Override
		protected pl.droidsonroids.gif.GifDrawable doInBackground(Boolean... params) {
			try {
				String path = file.getAbsolutePath();
				if(AppLogger.isDebugEnabled()){
					AppLogger.logDebug("HomeActivity", "doInBackground gif url = "+url +" path = "+path);
				}
				
				File file = new File(path);
				if (file.exists()) {
					gifDrawable = decodeFile(path);
					if (gifDrawable != null) {
						return gifDrawable;
					}
				}
			} catch (Exception e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(pl.droidsonroids.gif.GifDrawable result) {
			super.onPostExecute(result);
			if(AppLogger.isDebugEnabled()){
				AppLogger.logDebug("HomeActivity", "onPostExecute gif url = "+url +" isMovie = "+isMovie +" GifDrawable = "+result);
			}
			
			// Every caller shown passes isMovie true; with false the result is dropped and the
			// listener is not called. The field passed to onGifLoaded is the same object as a
			// non-null result.
			if(isMovie){
				if(result != null){
					if(listener != null){
						listener.onGifLoaded(tag, url, gifDrawable);
					}
				}else{
					if(listener != null){
						listener.onLoadFailed(tag, url);
					}
				}
			}
		}

	}
}
