package com.zallarix.lib.showlargeimage.util;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.b.h;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;

public class ImageDisplayHelper {


    /**
     * Every options object starts from this builder, so all of them share RGB_565 and
     * ImageScaleType.EXACTLY. RGB_565 uses two bytes per pixel, half of ARGB_8888.
     */
    private static c_2.a newOptionsBuilder() {
        c_2.a optionsBuilder = new c_2.a();//创建一个新的Builder
        optionsBuilder.b(true);
        optionsBuilder.c(true);
        optionsBuilder.d(true);
        optionsBuilder.a(Bitmap.Config.RGB_565);
        optionsBuilder.a(ImageScaleType.EXACTLY);
        return optionsBuilder;
    }

    private static c_2 createOptions(int backgroundColor) {
        return newOptionsBuilder().e(1).g(backgroundColor).a();
    }

    /**
     * Options cache keyed only by background color. The first call for a color builds the entry,
     * and every later call with that color gets the same shared instance back.
     */
    private static final SparseArray<c_2> configCache;

    static {
        configCache = new SparseArray<>();
    }

    private static c_2 getOrCreateOptions(int option, int backgroundColor) {
        // The lookup ignores option, so the builder's e(option) only ever sees the first caller's
        // value for a given color.
        c_2 options = configCache.get(backgroundColor);
        if (options == null) {
            options = newOptionsBuilder().e(option).a(backgroundColor).b(backgroundColor)
                    .c(backgroundColor).a(backgroundColor).a();
            configCache.put(backgroundColor, options);
        }

        // This runs on every call, including cache hits, because the cached entry was built with
        // whatever option the first caller passed.
        options.a(option);
        return options;
    }


    /**
     * Builds a new, uncached object on every call. The cache key has no room for an exception
     * resource, so this path never goes through configCache.
     */
    public static c_2 buildOptions(int option, int backgroundColor, int onExceptionResId) {
        return newOptionsBuilder().e(option).a(backgroundColor).b(backgroundColor).c(backgroundColor).a(backgroundColor)
                .g(onExceptionResId).a();
    }



    public static void displayImageSized(int option, String imgUrl, String imageChache, ImageSize targetImageSize, ImageView targetImageView,
                                         c_2 options, com.nostra13.universalimageloader.core.c.a listener) {

        d_2.a().a(imageChache, imgUrl, targetImageSize, targetImageView, options, listener, null);
    }


    public static void displayImage(String url, String imageUrl, ImageView imageView, int defaultColor, int exceptMode,
                                    com.nostra13.universalimageloader.core.c.a listener) {
        displayImageWithCallback(url, imageUrl, imageView, defaultColor, exceptMode, listener, null);
    }



    public static void displayImageWithCallback(String url, String imageUrl, ImageView imageView, int defaultColor, int exceptMode,
                                                com.nostra13.universalimageloader.core.c.a listener,
                                                com.nostra13.universalimageloader.core.c.b callBack) {

        displayImageFull(url, imageUrl, imageView, defaultColor, exceptMode, listener, callBack, false);
    }

    /**
     * 建议开发者不要调用到这里，调用displayImage系列函数
     * */
    public static void displayImageFull(String url, String imageUrl, ImageView imageView, int defaultColor, int exceptMode,
                                        com.nostra13.universalimageloader.core.c.a listener,
                                        com.nostra13.universalimageloader.core.c.b callback, boolean isWebp) {
        c_2 finalOption = null;
        // An exceptMode of 0 means there is no exception resource, so the color-keyed cache can
        // serve the request. Any other value gets freshly built options.
        if (exceptMode == 0) {
            finalOption = getOrCreateOptions(isWebp ? 1 : 0, defaultColor);

        } else {
            finalOption = buildOptions(isWebp ? 1 : 0, defaultColor, exceptMode);
        }

        // The same webp flag (1 or 0) feeds both the options and the h.a key, so the two always
        // agree.
        d_2.a().a(h.a(url, isWebp ? 1 : 0), imageUrl, imageView, finalOption, listener, callback);
    }

    /**
     * Same as displayImageFull with the webp flag fixed at 0. The reuse flag is passed to the
     * loader unchanged and no callback is set.
     */
    public static void displayImageWithFlag(String url, String imageUrl, ImageView imageView, int defaultColor, int exceptMode,
                                            com.nostra13.universalimageloader.core.c.a listener, boolean reuse) {
        c_2 finalOption = null;
        if (exceptMode == 0) {
            finalOption = getOrCreateOptions(0, defaultColor);

        } else {
            finalOption = buildOptions(0, defaultColor, exceptMode);
        }

        d_2.a().a(h.a(url, 0), imageUrl, imageView, finalOption, listener, null, reuse);


    }


    public static void displayImageResized(String imgUrl, String imageChache, ImageSize targetSize, int defaultColor, int
                                           onExceptionColor, com.nostra13.universalimageloader.core.c.a listener) {
        c_2 options = null;
        if (onExceptionColor == 0) {
            options = getOrCreateOptions(0, defaultColor);

        } else {
            options = buildOptions(0, defaultColor, onExceptionColor);
        }

        // No view is given here, only a target size.
        d_2.a().a(h.a(imgUrl, 0), imageChache, targetSize, options, listener);
    }


    public static void displayImageResizedWithCallback(String imgUrl, String imageChache, ImageSize targetSize, int fillMode, final int
                                                       defaultResId, com.nostra13.universalimageloader.core.c.a listener,
                                                       final com.nostra13.universalimageloader.core.c.b callback) {

        // createOptions returns a new object each time, so a(1) here affects only this request.
        c_2 option = createOptions(defaultResId);
        option.a(1);

        d_2.a().a(h.a(imgUrl, 1), imageChache, targetSize, option, listener, callback);
    }


    public static void displayImageInView(String imgUrl, String imageUri, ImageSize targetSize, View view, int defaultResid, int
            exceptionMode) {
        // A scaleType of 0 is used when the caller gives none.
        displayImageInViewWithStub(imgUrl, imageUri, targetSize, view, defaultResid, 0, exceptionMode);
    }


    public static void displayImageInViewWithStub(String url, String imageUri, ImageSize targetSize, View imageView, int
            defaultResid, int scaleType, int exceptionMode) {
        displayImageInViewWithListener(url, imageUri, targetSize, imageView, defaultResid, exceptionMode, null, scaleType);
    }


    public static void displayImageInViewWithListener(String url, String imageUri, ImageSize targetSize, View view, int
            defaultResId, int onExceptionResId, com.nostra13.universalimageloader.core.c.a listener, int scaleType) {
        c_2 options = null;
        // Options on this path are never cached; both branches build a new object per call.
        if (onExceptionResId == 0) {
            options = createDisplayOptions(scaleType, defaultResId);

        } else {

            options = createDisplayOptionsWithSize(scaleType, defaultResId, onExceptionResId);
        }

        d_2.a().a(url, imageUri, targetSize, view, options, listener, null, false);
    }

    private static c_2 createDisplayOptions(int scaleType, int defaultResId) {
        return newOptionsBuilder().f(scaleType).a(defaultResId).c(defaultResId).b(defaultResId).a();
    }

    private static c_2 createDisplayOptionsWithSize(int scaleType, int defaultResId, int onExceptionResId) {
        return newOptionsBuilder().f(scaleType).a(defaultResId).c(defaultResId).b(defaultResId).g(onExceptionResId).a();
    }


}
