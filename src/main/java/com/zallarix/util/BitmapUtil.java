/*
 * Decodes image files into bitmaps that are shrunk toward IMG_RATIO pixels on the shorter side and
 * turned upright according to their EXIF orientation. decodeSampled drives the flow. readBounds
 * reads the dimensions without allocating pixels, getExifRotation reads the angle, and
 * calculateSampleSize sets a coarse inSampleSize. The stream is then decoded, scaleBitmap does the
 * exact resize and rotateBitmap does the turn. On OutOfMemoryError it retries through
 * decodeFileScaled at double the sample size. One BitmapFactory.Options object is passed along
 * this chain and changed in place at each step.
 */
package com.zallarix.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class BitmapUtil {
	static int maxPixels = 1024 * 768;

	/**
	 * A removeRatio of -1 means return the bitmap untouched. For portrait images the decoded width
	 * is compared with removeRatio. For landscape images the original bounds in options are
	 * compared with IMG_RATIO, and the ratio comes from the decoded height. Square images match
	 * neither branch and are returned unscaled.
	 */
	private static Bitmap scaleBitmap(int removeRatio, BitmapFactory.Options options, Bitmap bm) {
		float ratio = 1.0f;
		if (removeRatio == -1) {
			return bm;
		}
		// Example: a 3000x4000 file decoded with inSampleSize 2 gives 1500x2000; 1500 > 1242, so
		// ratio = 1242/1500 ≈ 0.828 and the result is about 1242x1656.
		if (bm.getWidth() < bm.getHeight() && bm.getWidth() > removeRatio) {
			ratio = (float) removeRatio / bm.getWidth();
		} else if (options.outHeight < options.outWidth && options.outHeight > IMG_RATIO) {
			ratio = (float) removeRatio / bm.getHeight();
		}
		if (ratio != 1.0f) {
			Matrix matrix = new Matrix();
			matrix.postScale(ratio, ratio);
			Bitmap targetBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			// createBitmap may hand back the same instance. The source is recycled only when a new
			// bitmap was made, so the returned bitmap is never a recycled one.
			if (targetBitmap != bm) {
				bm.recycle();
				bm = targetBitmap;
			}

		}
		return bm;
	}

	/**
	 * Returns originalBitmap when the rotation throws or when createBitmap returns the same
	 * instance. When a new bitmap is made, the caller still owns originalBitmap.
	 */
	public static Bitmap rotateBitmap(Bitmap originalBitmap, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(),
					matrix, true);
		} catch (java.lang.Exception e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		if (bitmap == null || originalBitmap == bitmap) {
			return originalBitmap;
		}

		return bitmap;
	}

	/**
	 * The result is null if the file can't be opened or the fallback decode also fails.
	 */
	public static Bitmap decodeSampled(String path, int size) {
		FileInputStream ins = null;
		// Any size other than -1 is replaced by IMG_RATIO (1242), so every positive request
		// behaves like decodeBitmap. A size of -1 decodes at sample size 1 and skips scaling.
		if (size != -1) {
			size = IMG_RATIO;
		}
		BitmapFactory.Options options = readBounds(path);
		int angle = getExifRotation(path);

		calculateSampleSize(options, size, angle);
		Bitmap bm = null;
		try {
			ins = new FileInputStream(path);
			// The options reaching this call already hold inSampleSize from calculateSampleSize
			// and have inJustDecodeBounds cleared by readBounds, so this decode allocates real
			// pixels.
			bm = BitmapFactory.decodeStream(ins, null, options);
			if (null != bm) {
				if (!bm.isRecycled()) {
					if (AppLogger.isDebugEnabled()) {
						AppLogger.logDebug("BitmapUtil", "bitmap before decoded size is " + bm.getWidth() + "x"
								+ bm.getHeight());
					}
					bm = scaleBitmap(size, options, bm);

					if (bm != null && !bm.isRecycled()) {
						if (AppLogger.isDebugEnabled()) {
							AppLogger.logDebug("BitmapUtil", "bitmap after scale size is " + bm.getWidth() + "x" + bm.getHeight()
									+ " angle ; " + angle);
						}

						if (angle != 0) {
							bm = rotateBitmap(bm, angle);
                        }
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug("angle", angle + " path="
									+ path);
						}
					}
				}

			}
		} catch (FileNotFoundException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		} catch (OutOfMemoryError e) {
			// Out-of-memory path: a heap dump is taken if enabled, then a gc request. The file is
			// decoded again through decodeFileScaled at twice the sample size, and the rotation is
			// reapplied because the scale-and-rotate steps above did not finish.
			HprofDumper.dumpIfEnabled();
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}

			System.gc();
			bm = decodeFileScaled(path, options, size);
			if (bm != null&&angle!=0) {
				bm = rotateBitmap(bm, angle);
			}
		} finally {
			// The finally block closes the stream on success, on a missing file and on the
			// out-of-memory path alike. A failure to close is only logged.
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					if (AppLogger.isLogEnabled()) {
						AppLogger.logWarnWithTrace("HomeActivity", e);
					}
				}
			}
		}
		return bm;
	}

	/**
	 * Doubles inSampleSize on the caller's options object in place. For example, 2 becomes 4,
	 * which decodes a quarter of the width and height. Returns null on a null argument or on
	 * another OutOfMemoryError.
	 */
	public static Bitmap decodeFileScaled(String path, BitmapFactory.Options options, int maxRation) {
		if (options == null || path == null) {
			return null;
		}

		Bitmap bitmap = null;
		options.inSampleSize *= 2;

		try {
			bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap != null) {
				bitmap = scaleBitmap(maxRation, options, bitmap);
			}
		} catch (OutOfMemoryError e) {
			HprofDumper.dumpIfEnabled();
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}

			System.gc();
		}

		return bitmap;
	}

	/**
	 * With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates no
	 * pixels. The flag is cleared before return so the same options can be used for a real decode.
	 */
	public static BitmapFactory.Options readBounds(String url) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(url, options);
		options.inJustDecodeBounds = false;
		// BitmapFactory leaves -1 when it cannot read the bounds. The EXIF image length and width
		// tags are tried next, defaulting to 1 when absent; if EXIF reading throws, the -1 values
		// remain.
		if (options.outWidth == -1 || options.outHeight == -1) {
			try {
				ExifInterface exif = new ExifInterface(url);
				options.outHeight = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 1);
				options.outWidth = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 1);

			} catch (IOException e) {
				if (AppLogger.isLogEnabled()) {
					AppLogger.logWarnWithTrace("HomeActivity", e);
				}
			}
		}
		return options;
	}
	public static final int IMG_RATIO=1242;

	/**
	 * Divides the shorter original side by ratio using integer division. For example, a 3000x4000
	 * portrait gives 3000/1242 = 2, and a 4000x3000 landscape gives 3000/1242 = 2. Sides at or
	 * below 1242, square images and ratio -1 all give a sample size of 1.
	 */
	private static void calculateSampleSize(BitmapFactory.Options options, int ratio, int angle) {
		int simpleSize = 1;

		if (ratio == -1) {
			simpleSize = 1;
		} else {
			if (options.outWidth < options.outHeight && options.outWidth > ratio) {
				simpleSize = options.outWidth / ratio;
			} else if (options.outHeight < options.outWidth && options.outHeight > IMG_RATIO) {
				simpleSize = options.outHeight / ratio;
			}
		}

		options.inSampleSize = simpleSize;
	}

	public static Bitmap decodeBitmap(String url) {
		return decodeSampled(url, IMG_RATIO);
	}

	/**
	 * Maps the EXIF orientation tag to degrees. The normal case, the mirrored or transposed
	 * orientations, a missing tag and an unreadable file all give 0.
	 */
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	public static int getExifRotation(String filePath) {
		try {
			ExifInterface exif = new ExifInterface(filePath);
			// Getting the rotate attribute.
			int rotate = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

			switch (rotate) {
			case ExifInterface.ORIENTATION_NORMAL:
				rotate = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;

			default:
				rotate = 0;
				break;
			}

			return rotate;
		} catch (IOException e) {
			if (AppLogger.isLogEnabled()) {
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
		}

		return 0;
	}
}
