/*
 * Stores bitmaps as files in one directory and keeps key-to-path pairs in an access-ordered map,
 * so iteration starts at the least recently used entry. put compresses to JPEG at quality 75,
 * records the file and trims the cache. getBitmap decodes from a recorded path, or from the path
 * derived from the key, adopting files already on disk. count and size follow the map and the file
 * lengths, and they drive trimming against maxCount and maxSize. getBitmap and put synchronize on
 * the map.
 */
package com.zallarix.lib.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.util.AppLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskCache {

	private static final FilenameFilter FILE_FILTER = new CacheFileFilter();
	private final File directory;
	private final int maxCount = 1000;
	/**
	 * The constructor replaces this with the size given to open.
	 */
	private long maxSize = 100 * 1024 * 1024;// 设置磁盘可用最大容量

	private int count = 0;// 初始缓存图片数
	private int size = 0;

	private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
	private int quality = 75;
	// cache在内存中存储图片地址，以url作为key
	public final Map<String, String> entries = Collections
			.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));

	private final int bufferSize = 40 * 1024;

	private DiskCache(File dir, long size) {
		this.directory = dir;
		this.maxSize = size;
	}

	/**
	 * 由文件夹创建
	 * 
	 * @param context
	 * @param dir
	 * @param size
	 * @return
	 */
	public static DiskCache open(Context context, File dir, long size) {
		// mkdir creates only the last directory level. Null is returned unless the result is a
		// writable directory.
		boolean result = (dir.exists() || dir.mkdir());
		if (result && dir.isDirectory() && dir.canWrite()) {
			return new DiskCache(dir, size);
		}
		return null;
	}

	public static String buildPath(File parent, String key) {
		String path = null;
		// Keeps the part from the last separator on, so key a/b/c.jpg maps to dir/c.jpg. A key
		// with no separator gives null and cannot be stored.
		int index = key.lastIndexOf(File.separator);
		if (index != -1) {
			path = parent.getAbsolutePath()
					+ key.substring(index, key.length());
		}
		return path;
	}

	/**
	 * 磁盘缓存清理
	 */
	private void trimToSize() {
		// Removes at most four least recently used files per call, so a cache far over its limits
		// shrinks across several puts.
		for (int i = 0; i < 4; i++) {
			// 如果没有超过最大限制,退出循环
			if (count <= maxCount && size <= maxSize) {
				break;
			}
			// 移除最久未使用的一项
			Map.Entry<String, String> toRemove = entries.entrySet().iterator()
					.next();
			File fileToRemove = new File(toRemove.getValue());
			long tempSize = fileToRemove.length();
			entries.remove(toRemove.getKey());
			fileToRemove.delete();
			count = entries.size();
			size -= tempSize;
		}
	}

	private void putEntry(String key, String path) {
		entries.put(key, path);
		count = entries.size();
		// Adds the file's current length, which is 0 for a missing file.
		size += new File(path).length();
	}

	/**
	 * 按设定的格式和质量写入文件
	 * 
	 * @param bitmap
	 * @param path
	 * @return
	 * @throws FileNotFoundException
	 */
	private boolean writeBitmap(Bitmap bitmap, String path)
			throws FileNotFoundException {
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(path), bufferSize);
			// The result is whatever compress returns. The stream is flushed and closed in finally
			// even when compress throws, and close errors are only logged.
			return bitmap.compress(format, quality, os);
		} finally {
			if (os != null) {
				try {
					os.flush();
					os.close();
				} catch (IOException e) {
					if (AppLogger.isLogEnabled()) {
						AppLogger.logWarnWithTrace("HomeActivity", e);
					}
				}
			}
		}
	}

	/**
	 * 这里仅仅是bitmap
	 * 
	 * @param key
	 * @return
	 */
	public Bitmap getBitmap(String key) {
		synchronized (entries) {
			try {   
				String path = entries.get(key);
				if (path != null) {
					// A recorded path is decoded without checking that the file still exists; the
					// lookup also marks the entry as recently used.
					return ImageDecodeUtil.decodeBitmap(path);
				}

				path = buildPath(directory, key);
				if (TextUtils.isEmpty(path)) {
					return null;
				}

				File imageFile = new File(path);
				if (imageFile.exists()) {
					putEntry(key, path);
					// A file already on disk is adopted into the map before it is decoded.
					return ImageDecodeUtil.decodeBitmap(path);
				}

				return null;
			} catch (OutOfMemoryError e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
				Runtime.getRuntime().gc();
				return null;
			}

		}

	}

	public void put(String key, Bitmap bitmap) {
		synchronized (entries) {
			// An existing key is never overwritten.
			if (entries.get(key) != null) {
				return;
			}
			try {
				String path = buildPath(directory, key);
				if (!TextUtils.isEmpty(path) && writeBitmap(bitmap, path)) {
					putEntry(key, path);
					trimToSize();
				}
			} catch (IOException e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}
		}
	}

	/**
	 * Works like the lookup in getBitmap without decoding: a file found on disk is recorded and
	 * true is returned.
	 */
	public boolean containsOrLoad(String key) {
		boolean contain = true;
		if (!entries.containsKey(key)) {
			String path = buildPath(directory, key);
			if (TextUtils.isEmpty(path)) {
				contain = false;
			} else {
				File imageFile = new File(path);
				if (imageFile.exists()) {
					putEntry(key, path);
				} else {
					contain = false;
				}
			}
		}
		return contain;
	}
}
