/*
 * Static front end to Universal Image Loader's ImageLoader singleton for the large-image screens.
 * Every options object starts from newOptionsBuilder; calls with an exception mode of 0 reuse one
 * cached options object per placeholder color, and other calls build a fresh one. The display and
 * in-view methods form chains of overloads that fill in defaults and end in displayImageFull or
 * displayImageInViewWithListener. Some loads wrap the caller's listener: KeyedCacheListener also
 * stores the bitmap in NetworkManager under a caller key, and FileUriListener reports the finished
 * image as its size plus the disk-cache file path.
 */
package com.zallarix.lib.showlargeimage.util;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.lib.showlargeimage.showimage.ImagePagerAdapter;
import com.nostra13.universalimageloader.b.StringUtil;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public class ImageDisplayHelper {


    /**
     * Base for all options here: memory and disk caching, EXIF orientation honored, 2-byte RGB_565
     * pixels instead of 4-byte ARGB_8888, and EXACTLY scaling to the target size.
     */
    private static DisplayImageOptions.Builder newOptionsBuilder() {
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();//创建一个新的Builder
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        return optionsBuilder;
    }

    /**
     * Base options with no loading, empty-URI or failure placeholder;
     * displayImageResizedWithCallback is its caller here.
     */
    private static DisplayImageOptions createOptions(int backgroundColor) {
        return newOptionsBuilder().build();
    }

    /**
     * Shared by every call; keyed by placeholder color and filled lazily by getOrCreateOptions.
     */
    private static final SparseArray<DisplayImageOptions> configCache;

    static {
        configCache = new SparseArray<>();
    }

    /**
     * The first call for a color builds options that use it as loading, empty-URI and failure
     * placeholder, and stores them; later calls with that color return the same object.
     */
    private static DisplayImageOptions getOrCreateOptions(int option, int backgroundColor) {
        DisplayImageOptions options = configCache.get(backgroundColor);
        if (options == null) {
            options = newOptionsBuilder().showImageOnLoading(backgroundColor).showImageForEmptyUri(backgroundColor)
                    .showImageOnFail(backgroundColor).build();
            configCache.put(backgroundColor, options);
        }

        return options;
    }


    /**
     * Same placeholders as getOrCreateOptions, but a new object on each call and nothing cached.
     */
    public static DisplayImageOptions buildOptions(int option, int backgroundColor, int onExceptionResId) {
        return newOptionsBuilder().showImageOnLoading(backgroundColor).showImageForEmptyUri(backgroundColor)
                .showImageOnFail(backgroundColor).build();
    }



    /**
     * The URI given to ImageLoader is imageChache, decoded for targetImageSize and set into
     * targetImageView with the given options and listener.
     */
    public static void displayImageSized(int option, String imgUrl, String imageChache, ImageSize targetImageSize, ImageView targetImageView,
                                         DisplayImageOptions options, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {

        ImageLoader.getInstance().displayImage(imageChache, new ImageViewAware(targetImageView), options, targetImageSize, listener, null);
    }


    /**
     * Fills in no progress callback and a false webp flag, then goes through
     * displayImageWithCallback to displayImageFull.
     */
    public static void displayImage(String url, String imageUrl, ImageView imageView, int defaultColor, int exceptMode,
                                    com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        displayImageWithCallback(url, imageUrl, imageView, defaultColor, exceptMode, listener, null);
    }



    public static void displayImageWithCallback(String url, String imageUrl, ImageView imageView, int defaultColor, int exceptMode,
                                                com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener,
                                                com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener callBack) {

        displayImageFull(url, imageUrl, imageView, defaultColor, exceptMode, listener, callBack, false);
    }

    /**
     * 建议开发者不要调用到这里，调用displayImage系列函数
     * */
    public static void displayImageFull(String url, String imageUrl, ImageView imageView, int defaultColor, int exceptMode,
                                        com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener,
                                        com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener callback, boolean isWebp) {
        DisplayImageOptions finalOption = null;
        // Mode 0 reuses the cached per-color options; any other mode builds new ones for this
        // call.
        if (exceptMode == 0) {
            finalOption = getOrCreateOptions(isWebp ? 1 : 0, defaultColor);

        } else {
            finalOption = buildOptions(isWebp ? 1 : 0, defaultColor, exceptMode);
        }

        // The same webp flag (1 or 0) feeds both the options and toLoadableUrl, so the two always
        // agree.
        ImageLoader.getInstance().displayImage(StringUtil.toLoadableUrl(url, isWebp ? 1 : 0), imageView, finalOption, listener, callback);
    }

    /**
     * Loads with flag 0 and cached or fresh options as in displayImageFull; the KeyedCacheListener
     * then also stores the bitmap under imageUrl.
     */
    public static void displayImageWithFlag(String url, String imageUrl, ImageView imageView, int defaultColor, int exceptMode,
                                            com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener, boolean reuse) {
        DisplayImageOptions finalOption = null;
        if (exceptMode == 0) {
            finalOption = getOrCreateOptions(0, defaultColor);

        } else {
            finalOption = buildOptions(0, defaultColor, exceptMode);
        }

        ImageLoader.getInstance().displayImage(StringUtil.toLoadableUrl(url, 0), imageView, finalOption, new KeyedCacheListener(imageUrl, listener), null);


    }

    /** Passes each step of a load on to the listener, if there is one. */
    private static class ForwardingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
        private final com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener;

        /**
         * A null listener is allowed and turns every callback into a no-op; subclasses override
         * one callback and end with the super call.
         */
        ForwardingListener(com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (listener != null) listener.onLoadingStarted(imageUri, view);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            if (listener != null) listener.onLoadingFailed(imageUri, view, failReason);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (listener != null) listener.onLoadingComplete(imageUri, view, loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            if (listener != null) listener.onLoadingCancelled(imageUri, view);
        }
    }

    /** Passes the load on to the listener, and keeps the loaded bitmap in memory under the caller's cache key too. */
    private static class KeyedCacheListener extends ForwardingListener {
        private final String cacheKey;

        KeyedCacheListener(String cacheKey, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
            super(listener);
            this.cacheKey = cacheKey;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Stored before forwarding, so the caller's listener already finds the bitmap under
            // cacheKey.
            NetworkManager.getInstance().putBitmap(cacheKey, loadedImage);
            super.onLoadingComplete(imageUri, view, loadedImage);
        }
    }


    /**
     * Uses loadImage, which has no view, so the decoded bitmap arrives only through listener; an
     * exception color of 0 picks the cached options.
     */
    public static void displayImageResized(String imgUrl, String imageChache, ImageSize targetSize, int defaultColor, int
                                           onExceptionColor, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
        DisplayImageOptions options = null;
        if (onExceptionColor == 0) {
            options = getOrCreateOptions(0, defaultColor);

        } else {
            options = buildOptions(0, defaultColor, onExceptionColor);
        }

        ImageLoader.getInstance().loadImage(StringUtil.toLoadableUrl(imgUrl, 0), targetSize, options, listener);
    }


    public static void displayImageResizedWithCallback(String imgUrl, String imageChache, ImageSize targetSize, int fillMode, final int
                                                       defaultResId, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener,
                                                       final com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener callback) {

        // Plain base options, so no placeholder; the load uses flag 1 and a FileUriListener.
        DisplayImageOptions option = createOptions(defaultResId);

        ImageLoader.getInstance().loadImage(StringUtil.toLoadableUrl(imgUrl, 1), targetSize, option, new FileUriListener(listener), callback);
    }

    /**
     * Passes the load on to the listener; a finished one as "<width>x<height>#file#<path>", the
     * picture's size and the file the disk cache holds it in, which a tiled view loads from.
     */
    private static class FileUriListener extends ForwardingListener {

        FileUriListener(com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener) {
            super(listener);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            java.io.File file = NetworkManager.getInstance().getFileFromDiskCache(imageUri);
            // When either the cache file or the bitmap is missing, the original imageUri is passed
            // on; otherwise a 1080x1920 bitmap cached at /c/a becomes "1080x1920" +
            // SIZE_PATH_SEPARATOR + "/c/a".
            if (file != null && loadedImage != null) {
                imageUri = loadedImage.getWidth() + "x" + loadedImage.getHeight()
                        + ImagePagerAdapter.SIZE_PATH_SEPARATOR + file.getAbsolutePath();
            }
            super.onLoadingComplete(imageUri, view, loadedImage);
        }
    }


    public static void displayImageInView(String imgUrl, String imageUri, ImageSize targetSize, View view, int defaultResid, int
            exceptionMode) {
        // Adds scale type 0 and goes through displayImageInViewWithStub to
        // displayImageInViewWithListener with no listener.
        displayImageInViewWithStub(imgUrl, imageUri, targetSize, view, defaultResid, 0, exceptionMode);
    }


    public static void displayImageInViewWithStub(String url, String imageUri, ImageSize targetSize, View imageView, int
            defaultResid, int scaleType, int exceptionMode) {
        displayImageInViewWithListener(url, imageUri, targetSize, imageView, defaultResid, exceptionMode, null, scaleType);
    }


    public static void displayImageInViewWithListener(String url, String imageUri, ImageSize targetSize, View view, int
            defaultResId, int onExceptionResId, com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener, int scaleType) {
        DisplayImageOptions options = null;
        // 0 builds options through createDisplayOptions and anything else through
        // createDisplayOptionsWithSize; both give a new object per call with defaultResId as every
        // placeholder.
        if (onExceptionResId == 0) {
            options = createDisplayOptions(scaleType, defaultResId);

        } else {

            options = createDisplayOptionsWithSize(scaleType, defaultResId, onExceptionResId);
        }

        // An ImageView is wrapped in ImageViewAware, so the loader sets the bitmap on it; any
        // other View gets a NonViewAware for url, targetSize and CROP, which receives nothing, so
        // the listener is the only way to get the bitmap.
        ImageLoader.getInstance().displayImage(url, view instanceof ImageView ? new ImageViewAware((ImageView) view)
                : new NonViewAware(url, targetSize, ViewScaleType.CROP), options, targetSize, listener, null);
    }

    private static DisplayImageOptions createDisplayOptions(int scaleType, int defaultResId) {
        return newOptionsBuilder().showImageOnLoading(defaultResId).showImageOnFail(defaultResId).showImageForEmptyUri(defaultResId).build();
    }

    private static DisplayImageOptions createDisplayOptionsWithSize(int scaleType, int defaultResId, int onExceptionResId) {
        return newOptionsBuilder().showImageOnLoading(defaultResId).showImageOnFail(defaultResId).showImageForEmptyUri(defaultResId).build();
    }


}
