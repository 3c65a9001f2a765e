/*
 * As a Runnable, run handles each item in one of these ways: it skips paths that are not local,
 * reuses a remote URL cached under the item's key, or re-sends a leftover compressed file.
 * Otherwise it compresses and saves the image before uploading it, or uploads the original file
 * when no compression applies. Each upload result is parsed into the item, copied onto target by
 * the subclass's fillItemParam and cached. Subclasses supply the request params, fillItemParam and
 * sendToServer, and report through postMessage or postSuccess, which hand Messages to the handler.
 */
package com.zallarix.util.sendsystem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.zallarix.ccplayer.api.ApiResponse;
import com.zallarix.ccplayer.api.ApiResult;
import com.zallarix.ccplayer.api.ApiUrls;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * Uploads the local images in items one by one on a worker thread and stops at the first failure.
 * After the last one it calls sendToServer. Results reach the listener through handler.
 */
public abstract class UploadTask<T> implements Runnable {
	List<UploadImageItem> items;
	UploadCallback<T> listener;
	T target;
	/**
	 * The Handler takes the constructing thread's Looper, so callbacks run on the thread that
	 * built the task, not on the executor thread.
	 */
	protected Handler handler = new ResultHandler(this);

	public UploadTask(T target, List<UploadImageItem> items,
			UploadCallback<T> uploadCallback) {
		this.target = target;
		this.items = items;
		this.listener = uploadCallback;
		getBaseParams();
	}

	/**
	 * Takes a fresh map from the subclass and always adds appid. It adds rotate only for isOrigin
	 * 1 items, reading the EXIF rotation and storing it on the item.
	 */
	private ArrayMap<String, String> buildParams(UploadImageItem item) {
		ArrayMap<String, String> data = getRequestParams();
		if (item.getIsOrigin() == 1) {
			item.setOrientation(BitmapUtil.getExifRotation(item.getImagePath()));
			data.put("rotate", String.valueOf(item.getOrientation()));
		}
		data.put("appid", String.valueOf(AppContext.getAppId()));
		if (AppLogger.isLogEnabled()) {
			AppLogger.logInfo("BaseSendToServerTask", "开始上传文件到服务器 rotate = "
					+ item.getOrientation());
		}
		return data;
	}

	/**
	 * uploadFile sends the file from disk, and uploadBytes sends in-memory bytes under the item's
	 * file name. Both return the verdict of handleUploadResult, where false means run must stop.
	 */
	private boolean uploadFile(int i, UploadImageItem item, File f) {
		ArrayMap<String, String> data = buildParams(item);

		ApiResult rs = ApiResponse.uploadFile(getUploadUrl(), data,
				item.getFormName(), f);
		return handleUploadResult(i, item, rs);
	}

	private boolean uploadBytes(int i, UploadImageItem item, byte[] bs) {
		ArrayMap<String, String> data = buildParams(item);
		ApiResult rs = ApiResponse.uploadBytes(getUploadUrl(), data,
				item.getFormName(), item.getFileName(), bs);
		return handleUploadResult(i, item, rs);
	}

	private boolean handleUploadResult(int i, UploadImageItem item,
			ApiResult rs) {
		// A null result is reported as a missing file and code -1 as a server failure; each posts
		// what 1 with index i and returns false.
		if (rs == null) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logInfo("BaseSendToServerTask", "文件不存在 ");
			}
			// 上传文件失败
			postMessage(1, i, "文件不存在");
			return false;
		} else if (rs.getCode() == -1) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logInfo("BaseSendToServerTask",
						"上传文件到服务器失败 " + rs.getBody());
			}
			// 上传文件失败
			postMessage(1, i, "上传文件到服务器失败");
			return false;
		} else {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logInfo("BaseSendToServerTask",
						"上传文件到服务器成功 " + rs.getBody());
			}
			// The second pass in run requires getImagePath to be non-local, so a successful
			// parseJson must leave the remote path on the item.
			if (!item.parseJson(rs.getBody())) {
				// 解析数据失败
				postMessage(1, i, "上传文件到服务器失败");
				return false;
			} else {
				fillItemParam(i, target, item);
				// Caching the remote path under the item's key lets a later task with the same key
				// skip the upload at the cache check in run.
				UploadedImageUrlCache.putUploadedUrl(item.getCacheKey(), item.getImagePath());
				return true;
			}
		}
	}

	/**
	 * 根据需要重新封装请求参数
	 */
	protected abstract ArrayMap<String, String> getRequestParams();

	protected abstract void fillItemParam(int i, T target,
			UploadImageItem item);

	protected abstract void sendToServer(T target,
			List<UploadImageItem> items);

	/**
	 * what carries msgCode, and arg1 carries the item index, or -1 when no item is at fault. Code
	 * 1 is always logged; other codes are logged only when logging is on.
	 */
	protected void postMessage(int msgCode, int resultCode, String msg) {
		if (msgCode == 1) {
			AppLogger.logInfo("BaseSendToServerTask", msg);
		} else {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logInfo("BaseSendToServerTask", "创建失败 " + msg);
			}
		}
		Message m = Message.obtain();
		m.what = msgCode;
		m.arg1 = resultCode;
		m.obj = msg;
		handler.sendMessage(m);
	}

	protected void postSuccess(String entity) {
		if (AppLogger.isLogEnabled()) {
			AppLogger.logInfo("BaseSendToServerTask", "创建成功 " + entity);
		}
		Message m = Message.obtain();
		m.what = 0;
		m.obj = entity;
		handler.sendMessage(m);
	}

	/**
	 * 获取上传地址
	 */
	protected String getUploadUrl() {
		return ApiUrls.getUploadImageUrl();
	}

	@Override
	public void run() {
		// do/while(false) lets break leave the block, while every early return first posts its own
		// failure.
		do {
			// With no items, sendToServer runs at once and the check that all images were uploaded
			// is skipped.
			if(items == null || items.size() == 0) {
				sendToServer(target, items);
				break;
			}
			int sz = items.size();
			if (sz <= 0) {
				break;
			}
			try {
				for (int i = 0; i < sz; i++) {
					UploadImageItem item = items.get(i);
					// Only local files are uploaded; any path that isLocalFile rejects is skipped
					// as already uploaded.
					if (FileUtil.isLocalFile(item.getImagePath())) {
						if (AppLogger.isLogEnabled()) {
							AppLogger.logInfo("BaseSendToServerTask",
									"开始上传第" + (i + 1) + "张图片 "
											+ item.getImagePath());
						}
					} else {
						if (!TextUtils.isEmpty(item.getImagePath())) {
							if (AppLogger.isLogEnabled()) {
								AppLogger.logInfo("BaseSendToServerTask",
										"第" + (i + 1) + "张图片已经上传过，跳过，继续上传下一张 "
												+ item.getImagePath());
							}
						}
						continue;
					}

					if (!item.checkFileValidate()) {
						if (AppLogger.isLogEnabled()) {
							AppLogger.logInfo("BaseSendToServerTask",
									"大小为0的非法图片");
						}
						postMessage(1, i, "大小为0的非法图片");
						return;
					}
					// A cached remote URL replaces the local path and is applied through
					// fillItemParam without any upload.
					String url = UploadedImageUrlCache.getUploadedUrl(item.getCacheKey());
					if (!TextUtils.isEmpty(url) && !FileUtil.isLocalFile(url)) {
						if (AppLogger.isLogEnabled()) {
							AppLogger.logInfo("BaseSendToServerTask",
									"图片已经上传过 " + url);
						}
						item.setImagePath(url);
						fillItemParam(i, target, item);
						continue;
					}

					File desFile = new File(item.getCompressPath());
					if (desFile.exists() && desFile.length() > 0) {
						if (AppLogger.isLogEnabled()) {
							AppLogger.logInfo("BaseSendToServerTask",
									"处理过的图片还存在 " + item.getCompressPath());
						}
						item.setFileSize(desFile.length());
						// 可能上一次压缩过后，上传失败了，保存了压缩文件，这里直接上传压缩过后的文件
						if (!uploadBytes(i, item,
								FileUtil.readBytes(item.getCompressPath()))) {
							return;
						}
						continue;
					}
					if (AppLogger.isLogEnabled()) {
						AppLogger.logInfo("BaseSendToServerTask", "开始缩放压缩图片");
					}
					boolean isUpload = false;
					// Only items with isOrigin 0 are compressed; origin items go to uploadFile
					// with the rotate param.
					if (item.getIsOrigin() == 0) {
						Bitmap bitmap = BitmapUtil.decodeBitmap(item
								.getImagePath());
						if (bitmap == null || bitmap.isRecycled()) {
							if (AppLogger.isLogEnabled()) {
								AppLogger
										.logInfo("BaseSendToServerTask", "缩放压缩图片失败");
							}
							postMessage(1, i, "缩放压缩图片失败");
							return;
						}

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						Bitmap.CompressFormat format = FileUtil.getCompressFormat(item
								.getSuffix());
						int quality = getCompressQuality(item.getImagePath(),
								bitmap, format);
						// Quality 100 means the file is at most 100 KB, so the bitmap is not
						// compressed and the original file is uploaded at the last check.
						if (quality < 100) {
							bitmap.compress(format, quality, baos);
							bitmap.recycle();
							// The bytes are saved before they are uploaded. A failed upload
							// therefore leaves a file that the leftover-file check reuses on the
							// next attempt, and a failed save stops before any upload.
							byte[] bytes = baos.toByteArray();
							if (AppLogger.isDebugEnabled()) {
								AppLogger.logDebug("BaseSendToServerTask",
										"compress after size : "
												+ (bytes != null ? bytes.length / 1024
														: 0));
							}
							// 保存缩放过的文件头像，下次读取
							if (bytes != null
									&& (!saveCompressedFile(i, item, bytes)
									|| !uploadBytes(i, item, bytes))) {
								return;
							}
							isUpload = true;
						}
					}
					if (!isUpload && !uploadFile(i, item, new File(item.getImagePath()))) {
						return;
					}
				}

				// 调用接口前检查所有图片是否已经上传
				for (int i = 0; i < sz; i++) {
					// Catches any item still holding a local path after the first pass and fails
					// with that item's index.
					if (FileUtil.isLocalFile(items.get(i).getImagePath())) {
						if (AppLogger.isLogEnabled()) {
							AppLogger.logInfo("BaseSendToServerTask", "调用创建接口前检查：第"
									+ (i + 1) + "张图片已经上传失败");
						}
						postMessage(1, i, "调用创建接口前检查：第" + (i + 1)
								+ "张图片已经上传失败");
						return;
					}
				}

				sendToServer(target, items);
			} catch (Throwable throwable) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("BaseSendToServerTask",
							throwable);
				}
				postMessage(1, -1,
						"发生未知异常 ：" + throwable.getMessage());
			}
		} while (false);
	}

	/** 保存压缩图片文件 */
	private boolean saveCompressedFile(int i, UploadImageItem item,
			byte[] bytes) {
		try {
			// Any exception while writing posts what 1 with index i and returns false, which stops
			// run before the upload.
			final String desPath = item.getCompressPath();
			FileUtil.writeBytes(bytes, desPath);
			// 如果是非原图，则把图片文件设置为压缩的图片文件大小
			if (item.getIsOrigin() == 0) {
				File f = new File(desPath);
				if (f.exists()) {
					item.setFileSize(f.length());
				}
			}
			return true;
		} catch (Exception e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}
		postMessage(1, i, "上传文件失败后保存文件也失败");
		return false;
	}

	/**
	 * @return 图片压缩的质量系数
	 */
	protected int getCompressQuality(String path, Bitmap bitmap,
			Bitmap.CompressFormat format) {
		// Size is counted in whole KB. Up to 100 KB keeps quality 100. Above that, both sides over
		// 1242 px or a size over 1024 KB give 50, or 40 past 5120 KB; anything else gives 70. For
		// example, 800 KB at 1080x1920 gives 70, and 3000 KB gives 50.
		int quality = 100;
		long byteCount = new File(path).length() / 1024;
		if (byteCount > 100) {
			BitmapFactory.Options opt = ImageDecodeUtil.decodeBounds(path);
			quality = (opt.outWidth > 1242 && opt.outHeight > 1242)
					|| byteCount > 1024 ? byteCount > 1024 * 5 ? 40 : 50 : 70;
		}
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logDebug("BaseSendToServerTask", "getCompressQuality "
					+ quality + " size : " + byteCount);
		}
		return quality;
	}

	/**
	 * Builds a new map on each call from the current account's uid and token, so buildParams can
	 * add keys without affecting other requests.
	 */
	protected ArrayMap<String, String> getBaseParams() {
		ArrayMap<String, String> map = new ArrayMap<String, String>(3);
		Account account = AppContext.getInstance().getAccount();
		map.put("uid", String.valueOf(account.getUid()));
		map.put("token", account.getToken());
		return map;
	}

}
