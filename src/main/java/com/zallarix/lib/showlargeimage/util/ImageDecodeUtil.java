package com.zallarix.lib.showlargeimage.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppLogger;
import com.zallarix.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decoding, sizing and saving of images for the large-image viewers.
 */
public class ImageDecodeUtil {

    private static final String TAG = "ImageDecodeUtil";

    /** An image whose one side is more than this many times the other is shown as a long image. */
    private static final float LONG_RATIO = 3f;

    /** Bounds of an image file (outWidth/outHeight), nothing decoded. */
    public static BitmapFactory.Options decodeBounds(String path) {
        return BitmapUtil.readBounds(path);
    }

    public static BitmapFactory.Options getImageOptions(String path) {
        return decodeBounds(path);
    }

    public static BitmapFactory.Options getBitmapOptions(String path) {
        return decodeBounds(path);
    }

    public static BitmapFactory.Options getBoundsOptions(String path) {
        return decodeBounds(path);
    }

    public static BitmapFactory.Options decodeImageBounds(String path) {
        return decodeBounds(path);
    }

    /** Decodes a file no larger than the screen needs. */
    public static Bitmap decodeBitmap(String path) {
        return decodeBitmap(path, ScreenUtil.getMinScreenSize(), ScreenUtil.getMaxScreenSize(), 100, null, 0, null, false);
    }

    /**
     * Decodes a file sampled down towards width x height (0 means no limit). With exact the
     * result is scaled to exactly that size. quality, listener and extra belong to the request
     * and do not change the decode.
     */
    public static Bitmap decodeBitmap(String path, int width, int height, int quality, Object listener, int extra,
                                      BitmapFactory.Options options, boolean exact) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        BitmapFactory.Options bounds = decodeBounds(path);
        BitmapFactory.Options opts = options != null ? options : new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, width, height);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            if (bitmap != null && exact && width > 0 && height > 0
                    && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            AppLogger.logWarnWithTrace(TAG, e);
            return null;
        }
    }

    /** Largest power of two that keeps both sides at or above the wanted size. */
    static int sampleSize(int outWidth, int outHeight, int width, int height) {
        int sample = 1;
        if (outWidth <= 0 || outHeight <= 0 || width <= 0 || height <= 0) {
            return sample;
        }
        while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }

    public static Bitmap loadBitmap(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            AppLogger.logWarnWithTrace(TAG, e);
            return null;
        }
    }

    /** A copy of the bitmap with rounded corners of the given radius in pixels. */
    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        if (bitmap == null || radius <= 0) {
            return bitmap;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    public static boolean isLongImage(int width, int height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        return width > height * LONG_RATIO || height > width * LONG_RATIO;
    }

    public static boolean isLargeImage(int width, int height) {
        return isLongImage(width, height);
    }

    /** Long images open at their top left corner instead of centred. */
    public static boolean isScaleToTopLeft(int width, int height) {
        return isLongImage(width, height);
    }

    /** Display size of a gif: its size in dp, shrunk to fit the screen, keeping the aspect. */
    public static ImageSize getGifDisplaySize(int width, int height) {
        int maxWidth = ScreenUtil.getMinScreenSize();
        int maxHeight = ScreenUtil.getMaxScreenSize();
        if (width <= 0 || height <= 0) {
            return new ImageSize(maxWidth, maxWidth);
        }
        float w = ScreenUtil.dipToPxFloat(width);
        float h = ScreenUtil.dipToPxFloat(height);
        float scale = Math.min(1f, Math.min(maxWidth / w, maxHeight / h));
        return new ImageSize(Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)));
    }

    public static ImageSize getGifSize(int width, int height) {
        return getGifDisplaySize(width, height);
    }

    /** Writes the bitmap as jpeg into dir under name; the path, or null on failure. */
    public static String saveBitmap(Bitmap bitmap, String dir, String name) {
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file.getPath();
        } catch (IOException e) {
            AppLogger.logWarnWithTrace(TAG, e);
            return null;
        }
    }

    /**
     * Copies an image shown in a viewer to the public pictures folder and tells the media scanner.
     * The original is taken from the device when it is a local file, else from the image loader's
     * disk cache (original first, then the compressed one). The saved path, or null.
     */
    public static String saveImage(Context context, OnImageInfo info) {
        File source = findImageFile(info.getOriginalImageUrl());
        if (source == null) {
            source = findImageFile(info.getCompressImageUrl());
        }
        if (source == null) {
            return null;
        }
        String name = System.currentTimeMillis() + (info.isGif() ? ".gif" : ".jpg");
        String dest = StoragePaths.getYouxinDir() + name;
        if (!FileUtil.copyFile(source.getPath(), dest)) {
            return null;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(dest))));
        return dest;
    }

    private static File findImageFile(String url) {
        if (url == null) {
            return null;
        }
        if (FileUtil.isLocalFile(url)) {
            return new File(url.startsWith("file://") ? url.substring(7) : url);
        }
        try {
            ImageLoader loader = ImageLoader.getInstance();
            if (loader.isInited()) {
                File cached = loader.getDiskCache().get(url);
                if (cached != null && cached.isFile()) {
                    return cached;
                }
            }
        } catch (RuntimeException e) {
            AppLogger.logWarnWithTrace(TAG, e);
        }
        return null;
    }
}
