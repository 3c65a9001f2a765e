/*
 * Static helpers around image loading: a fit-to-screen scale factor, pass-throughs for image URLs
 * and cache keys, and an old-platform check.
 */
package com.zallarix.lib.showlargeimage.util;

import android.os.Build;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.nostra13.universalimageloader.b.StringUtil;

/**
 * 跟ImageLoader有关，但是不属于ImageLoader的静态函数，都放到这个类里面
 *
 */
public class ImageUtils {

	 /** @param originalWidth
	 * @param originalHeight
	 * @return the factor by which the image is scaled to fit the screen size
	 */
	public static float getScaleFactor(int originalWidth, int originalHeight) {
		float scaleFactor = 1;

		// Zero width or height keeps the factor at 1. Portrait images scale their width to the
		// short screen side, so 800x1600 with a 1080 short side gives 1.35; others scale their
		// height to the long side, so 2000x1000 with a 1920 long side gives 1.92.
		if (originalWidth != 0 && originalHeight != 0) {

			int measureSize = ScreenUtil.getMinScreenSize();
			int bigSize = ScreenUtil.getMaxScreenSize();
			if (originalWidth < originalHeight) {
				scaleFactor = 1.0f * measureSize / originalWidth;
			} else {
				scaleFactor = 1.0f * bigSize / originalHeight;
			}
		}

		return scaleFactor;
	}

	public static String getImageUrl(String filePath, int flag) {

		return filePath;
	}


	public static String getCacheKey(String url,boolean needCompress,int width,int height){

		return StringUtil.cacheKey(url,needCompress,width,height);
	}


	/** 判断该系统版本是否过低
	 * @return		是否过低
	 */
	public static boolean isLegacyDevice() {
		// HONEYCOMB is API level 11, so this is true on API 10 and below.
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB);
	}

}
