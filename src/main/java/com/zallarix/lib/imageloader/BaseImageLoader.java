/*
 * Shared front end for image loading. display checks the url, optionally validates a local file,
 * builds a cache key and serves a memory-cache hit when extra is 0. Otherwise it records the key
 * against the view, shows a placeholder and hands an ImageRequest to the subclass's loadImage.
 * Workers then call waitWhilePaused, which blocks while the loader is paused and afterwards
 * reports whether the request is still wanted. A request is dropped once its view is collected, or
 * once a later display call has mapped that view to another key. getLock hands out a ReentrantLock
 * per url for requests to share.
 */
package com.zallarix.lib.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.util.AppLogger;
import com.nostra13.universalimageloader.b.StringUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;
import com.nostra13.universalimageloader.core.imageaware.MyImageView;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 图片加载的基类
 * 
 * 
 */
public abstract class BaseImageLoader {
	// view的hash到缓存key的映射
	private final Map<Integer, String> viewUrls = Collections
			.synchronizedMap(new HashMap<Integer, String>());

	/**
	 * Weak keys let unused locks be collected, after which getLock creates a new lock for the same
	 * url.
	 */
	private final Map<String, ReentrantLock> lockMap = new WeakHashMap<String, ReentrantLock>();

	protected boolean loadingEnabled = true;
	public static DiskCache diskCache;
	protected static BaseImageLoader instance;

	/**
	 * pause sets this flag; resume clears it and then wakes every thread waiting on pauseLock.
	 */
	private final AtomicBoolean paused = new AtomicBoolean(false);
	private final Object pauseLock = new Object();

	public static Bitmap getBitmap(String key){
		return NetworkManager.getInstance().getBitmap(key);
	}
	/**
	 * 使用url，宽度和高度作为key从内存中判断并获取
	 * 
	 * @param url
	 * @param outWidth
	 * @param outHeight
	 * @param lastModified
	 *            原图的修改时间
	 * @return
	 */
	public static Bitmap getBitmap(String url, int outWidth, int outHeight,
			long lastModified) {
		return getBitmap(
				buildCacheKey(url, outWidth, outHeight, lastModified));
	}

	/**
	 * 生成在本地缓存中图片对应的key
	 * 
	 * @param url
	 * @param outWidth
	 * @param outHeight
	 * @param lastModified
	 * @return
	 */
	public static String buildCacheKey(String url, int outWidth, int outHeight,
			long lastModified) {
		String prex = "";
		if (url.startsWith(File.separator)) {
			prex = "file://";
		}
		return prex + StringUtil.cacheKey(url, false, outWidth, outHeight)
				+ "loc_pic_cache";
	}

	/**
	 * view已回收或view对应的key已改变时请求失效
	 * 
	 * @param request
	 * @return
	 */
	private boolean isInvalid(ImageRequest request) {
		// A request is invalid once its view has been collected, or once the view maps to a
		// different key.
		return request.isViewGone() || isStale(request);
	}

	String getUrlForRequest(ImageRequest request) {
		return viewUrls.get(request.getViewHash());
	}

	public void pause() {
		this.paused.set(true);
	}

	public void display(View view, String url, int def, int w, int h) {
		// Passes extra 1, so this path never consults the memory cache. The chain ends with
		// FIT_XY, lastModified 0, quality 100 and checkTime -1.
		display(view, url, def, w, h, null, 1);// extra is 1
	}

	public void display(View view, String url, int def, int w, int h, com.nostra13.universalimageloader.core.listener.ImageLoadingListener cb,
			int ex) {
		display(view, url, def, ScaleType.FIT_XY, w, h, 0, cb, ex);
	}

	/**
	 * 
	 * @param view
	 * @param url
	 * @param defaultId
	 * @param w
	 * @param h
	 * @param lastModified
	 *            图片最后修改时间
	 * @param callBack
	 */
	public void display(View view, String url, int defaultId, Bitmap defaultBitmap,
			ScaleType scaleType, int w, int h, long lastModified,
			com.nostra13.universalimageloader.core.listener.ImageLoadingListener callBack, int extra, int quality, long checkTime) {
		if (view == null) {
			return;
		}
		// Clearing the tag first means a call that returns early leaves no url from an earlier
		// call on the view.
		view.setTag(null);

		// A null or empty url sets defaultId as the image even when it is 0, reports an UNKNOWN
		// failure and starts no request.
		if (url == null || url.equals("")) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(defaultId);
			}
			if (callBack != null) {
				FailReason failReason = new FailReason(FailType.UNKNOWN, new Throwable());
				callBack.onLoadingFailed(url, view, failReason);
			}
			return;
		} else {
			// checkTime -1 treats url as a file path. A missing or empty file shows the
			// placeholder (defaultId wins over defaultBitmap) and reports IO_ERROR. Otherwise a
			// lastModified of 0 is replaced by the file's own time. Every overload shown here
			// passes -1.
			if(checkTime == -1){//需要精确检查
				File file = new File(url);
				if (!file.exists() || file.length() == 0) {
					if (defaultId != 0) {
						if (view instanceof ImageView) {
							((ImageView) view).setImageResource(defaultId);
						}
					} else if (defaultBitmap != null
							&& view instanceof ImageView) {
						((ImageView) view).setImageBitmap(defaultBitmap);
					}// 如果两个都为0呢
					
					if (callBack != null) {
						FailReason failReason = new FailReason(FailType.IO_ERROR, new Throwable());
						callBack.onLoadingFailed(url, view, failReason);
					}
					return;
				}
				if (!TextUtils.isEmpty(url) && lastModified == 0) {
					lastModified = file.lastModified();
				}
				
			}else if(checkTime == 0){//快速检查
				// checkTime 0 makes the same existence check but keeps lastModified; any other
				// value skips the file check entirely.
				File file = new File(url);
				if (file.length() == 0 || !file.exists()) {

					if (defaultId != 0) {
						if (view instanceof ImageView) {
							((ImageView) view).setImageResource(defaultId);
						}
					} else if (defaultBitmap != null
							&& view instanceof ImageView) {
						((ImageView) view).setImageBitmap(defaultBitmap);
					}// 如果两个都为0呢
					
					if (callBack != null) {
						FailReason failReason = new FailReason(FailType.IO_ERROR, new Throwable());
						callBack.onLoadingFailed(url, view, failReason);
					}
					return;
				}
			}

		}

		// Only calls that pass the checks above get the url as their tag.
		view.setTag(url);

		final String key = buildCacheKey(url, w, h, lastModified);
		// extra为0时先从内存中取
		Bitmap bitmap = null;
		// Only extra 0 consults the memory cache. On a hit the callback runs before the image is
		// set, no request is made, and the view is mapped to this key.
		if (extra == 0) {
			bitmap = getBitmap(key);
			if (AppLogger.isDebugEnabled()) {
				String str = "        ";
				if (bitmap == null) {
					str += key + " bitmap is null ";
				} else {
					str += key + " w = " + bitmap.getWidth() + " h = "
							+ bitmap.getHeight();
				}
				AppLogger.logDebug("", str);
			}

			if (bitmap != null) {
				viewUrls.put(view.hashCode(), key);
				if (callBack != null) {
					callBack.onLoadingComplete(url, view, bitmap);
				}
				if (view instanceof ImageView) {
					((ImageView) view).setScaleType(scaleType);
					((ImageView) view).setImageBitmap(bitmap);
				} else if (view instanceof MyImageView) {
					((MyImageView) view).setImageBitmap(bitmap);
				}

				return;
			}
		}

		// defaultId becomes the request's requestId. Recording this key for the view before
		// loadImage makes any earlier request for the same view stale.
		ImageRequest imageRequest = new ImageRequest(view, url, defaultId,
				scaleType, w, h, lastModified, callBack, extra, quality);
		imageRequest.key = key;
		putUrlForRequest(imageRequest, key);

		// The placeholder is set after the mapping and before loading. With neither a defaultId
		// nor a defaultBitmap, the view keeps whatever image it already had.
		if (defaultId != 0) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(defaultId);
			}
		} else if (defaultBitmap != null && view instanceof ImageView) {
			((ImageView) view).setImageBitmap(defaultBitmap);
		}// 如果两个都为0呢

		loadImage(imageRequest);

	}

	public void display(View view, String url, int defaultId, ScaleType scaleType, int w, int h, long lastModified,
			com.nostra13.universalimageloader.core.listener.ImageLoadingListener callBack, int extra) {
		display(view, url, defaultId, scaleType, w, h, lastModified, callBack, extra, 100);
	}

	public void display(View view, String url, int defaultId, ScaleType scaleType, int w, int h, long lastModified,
			com.nostra13.universalimageloader.core.listener.ImageLoadingListener callBack, int extra, int quality) {
		display(view, url, defaultId, (Bitmap)null, scaleType, w, h, lastModified, callBack, extra, quality, -1);
	}

	public void display(View view, String url, int defaultId, ScaleType scaleType, int w, int h,
			com.nostra13.universalimageloader.core.listener.ImageLoadingListener callBack, int extra) {
		display(view, url, defaultId, scaleType, w, h, 0, callBack, extra, 100);
	}

	/**
	 * 添加了url和id的映射关系
	 * 
	 * @param request
	 * @param url
	 */
	void putUrlForRequest(ImageRequest request, String url) {
		viewUrls.put(request.getViewHash(), url);
	}

	/**
	 * Creates the lock on first use and returns the same one for later calls with an equal url,
	 * for as long as the map still holds the entry.
	 */
	ReentrantLock getLock(String url) {
		ReentrantLock lock = lockMap.get(url);
		if (lock == null) {
			lock = new ReentrantLock();
			lockMap.put(url, lock);
		}
		return lock;
	}

	/**
	 * 子类实现
	 * 
	 * @param request
	 */
	public abstract void loadImage(final ImageRequest request);

	/**
	 * The flag is cleared before notifyAll, so a thread entering waitWhilePaused afterwards does
	 * not wait.
	 */
	public void resume() {
		this.paused.set(false);
		synchronized (pauseLock) {
			pauseLock.notifyAll();
		}
	}

	/**
	 * 移除view相关的映射关系
	 * 
	 * @param request
	 */
	void removeUrlForRequest(ImageRequest request) {
		viewUrls.remove(request.getViewHash());
	}

	public AtomicBoolean getPaused() {
		return paused;
	}

	public Object getPauseLock() {
		return pauseLock;
	}

	/**
	 * 
	 * 暂停时等待，恢复后判断请求是否失效
	 * 
	 * @param request
	 * @return true表示等待被中断或请求已失效
	 */
	public boolean waitWhilePaused(ImageRequest request) {
		// The flag is read again under the lock, so a resume between the first check and wait
		// cannot be missed, because resume needs the same lock to notify. True tells the caller to
		// drop the request because the wait was interrupted or the request became invalid; false
		// means go on.
		AtomicBoolean pause = getPaused();
		if (pause.get()) {
			synchronized (getPauseLock()) {
				if (pause.get()) {
					try {
						getPauseLock().wait();
					} catch (InterruptedException e) {
						return true;
					}
				}
			}
		}
		return isInvalid(request);
	}

	/**
	 * 销毁
	 */
	public void onDestroy() {

	}

	public boolean shouldSkip(ImageRequest request) {
		return false;
	}

	/**
	 * Removing every view mapping makes every pending request stale, since isStale then finds no
	 * key for it.
	 */
	public void clearCache() {
		viewUrls.clear();
		lockMap.clear();
	}

	/**
	 * 检测view和url是否对应
	 * 
	 * @param request
	 * @return
	 */
	public boolean isStale(ImageRequest request) {
		// A view with no mapping yields null here, which never equals the non-empty key, so the
		// request counts as stale.
		String url = getUrlForRequest(request);
		return !request.getKey().equals(url);
	}

	/**
	 * The class is inner so its constructor can take a lock from the enclosing loader. The view is
	 * held weakly, so a pending request does not keep it alive.
	 */
	class ImageRequest {
		Reference<View> viewRef;
		String url;
		int requestId;
		int width = 0;
		int height = 0;
		long lastModified = 0;// 判断图片是否有更新
		public int quality = 100;
		String key;// 前面参数生成的key，用来缓存或取图片时用
		public Bitmap bitmap;
		public ReentrantLock urlLock;// 按url获取的锁
		com.nostra13.universalimageloader.core.listener.ImageLoadingListener callback;
		int extra;
		ScaleType scaleType;
		
		
		ImageRequest(View view, String url, int requestId) {
			this.viewRef = new WeakReference<View>(view);
			this.url = url;
			this.requestId = requestId;
			this.urlLock = getLock(url);
		}

		ImageRequest(View view, String url, int requestId, ScaleType scaleType,
				int w, int h, long lastModified,
				com.nostra13.universalimageloader.core.listener.ImageLoadingListener callback, int extra, int quality) {
			this(view, url, requestId);
			this.width = w;
			this.height = h;
			this.lastModified = lastModified;
			this.callback = callback;
			this.extra = extra;
			this.quality = quality;
			this.scaleType = scaleType;
		}

		public int getViewHash() {
			View parent = viewRef.get();
			// Once the view is collected, the request's own identity hash is used instead. That
			// hash normally has no mapping, so the request reads as stale.
			return parent == null ? super.hashCode() : parent.hashCode();
		}

		public String getKey() {
			// Builds the key lazily when it was not set; display always sets it.
			if (TextUtils.isEmpty(key)) {
				key = buildCacheKey(url, width, height, lastModified);
			}
			return key;
		}

		public String getFullKey() {
			// Appends width, height and lastModified as plain digits, so width 200, height 100 and
			// lastModified 0 add 2001000 to the key.
			return getKey() + width + height + lastModified;
		}

		public boolean isViewGone() {
			return viewRef.get() == null;
		}

		public View getView() {
			return viewRef.get();
		}
	}

}
