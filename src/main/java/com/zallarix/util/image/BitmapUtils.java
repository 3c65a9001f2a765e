/*
 * Gives image helpers: reading an image's width and height without decoding its pixels, and
 * re-encoding a `Bitmap` as JPEG at falling quality until the bytes fit a size limit in KB.
 */
package com.zallarix.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.zallarix.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	
	
	static int maxPixels = 768 * 1024;
	
	public static BitmapFactory.Options decodeOptionsFromStream(InputStream ism) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// Only bounds are read, but the stream is still consumed, so a later full decode needs a
		// reset or reopened stream.
		BitmapFactory.decodeStream(ism, null, opt);
		opt.inJustDecodeBounds = false;
		return opt;
	}
	
	public static BitmapFactory.Options decodeOptionsFromPath(String path) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		opt.inJustDecodeBounds = false;
		// A -1 width or height means the header read failed. The EXIF size tags are then used,
		// with 1 for any tag that is absent.
		if(opt.outWidth == -1 || opt.outHeight == -1) {
			try {
				ExifInterface exif = new ExifInterface(path);
				opt.outHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
				opt.outWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);
			} catch (IOException e) {
                if(AppLogger.isLogEnabled()){
                    AppLogger.logWarnWithTrace("HomeActivity", e);
                }
			}
		}
		return opt;
	}
	
	/**
	 * 压缩图片大小
	 * @param srcImage 图片
	 * @param requestSize 要求的大小, 单位为KB
	 */
	public static byte[] compressBitmap(Bitmap srcImage, final int requestSize) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		int quality = 90;
		srcImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// Integer division means 1023 bytes count as 0 KB. Qualities tried are 100, 90, …, 10,
		// then 1, after which the loop stops even if the result is still larger than
		// `requestSize`.
		while(out.toByteArray().length/1024 > requestSize) {
			out.reset();
			srcImage.compress(Bitmap.CompressFormat.JPEG, quality, out);
			if(AppLogger.isDebugEnabled())
				AppLogger.logInfo("压缩图片" + quality, "lengh: " + out.toByteArray().length);
			quality -= 10;
			// Turns 0 into 1 so one last pass runs at quality 1; the next step gives -9 and ends
			// the loop.
			if(quality == 0)
				quality += 1;
			if(quality < 0)
				break;
		}
		return out.toByteArray();
	}
	
}
