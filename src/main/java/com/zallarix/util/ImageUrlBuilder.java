/*
 * Helpers for loading images with Universal Image Loader. They pick a sized image URL for a
 * picture category, build display options, and send display calls to ImageDisplayHelper. Each
 * display path turns the given URL into a loadable one with StringUtil.toLoadableUrl, asks PicUrl
 * for a cache key at the target size, and passes both on. The fallback listeners react when the
 * small URL fails with a decoding or IO error: they switch the PicUrl to its full URL and display
 * it again.
 */
package com.zallarix.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.util.ImageDisplayHelper;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.widget.ScaleImageView;
import com.nostra13.universalimageloader.b.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageUrlBuilder {
  // 头像相关尺寸标准
  public static final ImageSize SMALL_AVATAR_SIZE = new ImageSize(ScreenUtil.dipToPx(36.0F),
      ScreenUtil.dipToPx(36.0F));
  /**
   * Computed once, when the class is initialised, from 36dp and 46dp through ScreenUtil.dipToPx.
   */
  public static final ImageSize AVATAR_SIZE = new ImageSize(ScreenUtil.dipToPx(46.0F),
      ScreenUtil.dipToPx(46.0F));

  // 图片尺寸枚举
  private static final int[] HEADER_SIZES = {72, 96, 108, 160};
  /**
   * Candidate widths for each category. closestSize only needs each list to be non-empty, not
   * sorted.
   */
  private static final int[] TIEBA_SIZES = {160, 240, 350, 640, 1242};
  private static final int[] SESSION_SIZES = {160, 240, 350, 640, 1242};
  private static final int[] DYNAMIC_SIZES = {160, 240, 350, 450, 640, 1242};
  private static final int[] YELLOW_SIZES = {450};
  private static final int[] GONGLIE_SIZES = {64, 128, 256, 350};

  // 取最接近的尺寸
  private static int closestSize(int[] sizes, int size) {
    // Linear scan that keeps the first closest entry. The strict less-than sends ties to the
    // earlier entry: TIEBA_SIZES with 200 gives 160, not 240, since both are 40 away. An empty
    // array would throw at sizes[0].
    int closestIndex = 0;
    for (int i = 1; i < sizes.length; i++) {
      if (Math.abs(sizes[i] - size) < Math.abs(sizes[closestIndex] - size)) {
        closestIndex = i;
      }
    }

    return sizes[closestIndex];
  }

  // 图片类型定义，用于统一图片尺寸标准
  public enum PicType {
    /**
     * ORIG and OTHER leave URLs untouched in buildTypedUrl. Every other type has its own size
     * list.
     */
    HEADER, DYNAMIC, TIEBA, SESSION, GONGLIE, OTHER, ORIG, YELLOW,
  }

  // region createFallbackListener方法
  public static com.nostra13.universalimageloader.core.listener.ImageLoadingListener createFallbackListener(
      ImageView imageView, PicUrl picUrl, int loadingResId, int screenFrameWidth,
      int screenFrameHeight) {
    return new ImageViewFallbackListener(imageView, picUrl, loadingResId, screenFrameWidth,
        screenFrameHeight);
  }
  // endregion

  // region buildDisplayOptions方法
  public static DisplayImageOptions buildDisplayOptions(int placeholderResId,
      int fadeInTime,
      int maxSize,
      boolean flag) {
    // Parameters go to builder methods that do not match their names. placeholderResId is the
    // delay before loading, maxSize is the image for an empty URI and for a failed load, and
    // fadeInTime is the image shown while loading. Caching in memory and on disk, EXIF
    // orientation, ARGB_8888, no scaling and resetting the view are fixed.
    DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
    b.cacheInMemory(true);
    b.cacheOnDisk(true);
    b.considerExifParams(true);
    b.bitmapConfig(Bitmap.Config.ARGB_8888);
    b.imageScaleType(ImageScaleType.NONE);
    b.delayBeforeLoading(placeholderResId);
    b.showImageForEmptyUri(maxSize);
    b.showImageOnFail(maxSize);
    b.showImageOnLoading(fadeInTime);
    b.resetViewBeforeLoading(true);
    return b.build();
  }
  // endregion

  public static String buildSizedUrl(String url, int width, int height) {
    // Example: "a/b" with 160 by 160 gives "a/b_160x160.jpg".
    return buildCacheFileName(null, url, width, height);
  }

  // region buildTypedUrl方法
  public static String buildTypedUrl(String url, int width, int height, PicType picType) {
    String changedUrl = url;
    if (picType != PicType.ORIG && picType != PicType.OTHER) {
      if ((url == null) || (!url.contains("photo.025.com") && !url.contains("http://dl.357.com/i/")
          && !url.contains("http://dl.357.com/a/"))) {
        if (url != null && url.startsWith(File.separator)) {
          changedUrl = "file://" + url;
          return changedUrl;
        }
        String urlAfterReplace;
        switch (picType) {
          // 若为头像，则换为相近尺寸的链接
          case HEADER:
            width = closestSize(HEADER_SIZES, width);
            height = width;
            urlAfterReplace = buildSizedUrl(url, width, height);
            if (!TextUtils.isEmpty(urlAfterReplace)) {
              changedUrl = urlAfterReplace;
            }
            break;
          case DYNAMIC:
            width = closestSize(DYNAMIC_SIZES, width);
            height = width;
            urlAfterReplace = buildSizedUrl(url, width, height);
            if (!TextUtils.isEmpty(urlAfterReplace)) {
              changedUrl = urlAfterReplace;
            }
            break;
          //贴吧
          case TIEBA:
            width = closestSize(TIEBA_SIZES, width);
            height = width;
            urlAfterReplace = buildSizedUrl(url, width, height);
            if (!TextUtils.isEmpty(urlAfterReplace)) {
              changedUrl = urlAfterReplace;
            }
            break;
          case SESSION:
            width = closestSize(SESSION_SIZES, width);
            height = width;
            urlAfterReplace = buildSizedUrl(url, width, height);
            if (!TextUtils.isEmpty(urlAfterReplace)) {
              changedUrl = urlAfterReplace;
            }
            break;
          case GONGLIE:
            width = closestSize(GONGLIE_SIZES, width);
            height = width;
            urlAfterReplace = buildSizedUrl(url, width, height);
            if (!TextUtils.isEmpty(urlAfterReplace)) {
              changedUrl = urlAfterReplace;
            }
            break;
          case YELLOW:
            width = closestSize(YELLOW_SIZES, width);
            height = width;
            urlAfterReplace = buildSizedUrl(url, width, height);
            if (!TextUtils.isEmpty(urlAfterReplace)) {
              changedUrl = urlAfterReplace;
            }
            break;
          default:
            break;
        }
        return changedUrl;
      }
    }
    // Reached for ORIG, OTHER and URLs on the listed hosts.
    changedUrl = url;
    return changedUrl;
  }

  //endregion

  public static String buildTypedSquareUrl(String baseUrl, int targetSize, PicType picType) {
    // Square version of buildTypedUrl: targetSize is used as both width and height.
    return buildTypedUrl(baseUrl, targetSize, targetSize, picType);
  }

  /**
   * Clears and reuses the given builder, or makes a new one when it is null. A null baseUrl is
   * appended as the text "null".
   */
  public static String buildCacheFileName(StringBuilder stringBuilder, String baseUrl, int width, int height) {
    if (stringBuilder == null) {
      stringBuilder = new StringBuilder();
    } else {
      stringBuilder.delete(0, stringBuilder.length());
    }

    // baseUrl_widthxheight.jpg
    stringBuilder.append(baseUrl).append("_").append(width)
        .append("x").append(height).append(".jpg");
    return stringBuilder.toString();
  }

  // 按ImageSize类型显示图片接口，即自己定制尺寸核心接口
  public static void displayWithOptions(int reqSize,
                                        ImageSize size,
                                        ImageView imageView,
                                        DisplayImageOptions displayOptions,
                                        PicUrl picUrl,
                                        String protocolLessUrl,
                                        com.nostra13.universalimageloader.core.listener.ImageLoadingListener fallbackListener,
                                        boolean useReqSize) {
    // Unlike the other display paths, the cache key here also depends on useReqSize.
    String baseUrl = StringUtil.toLoadableUrl(protocolLessUrl, 0);
    String uniqueKey = picUrl.getCacheKey(baseUrl, size.getWidth(), size.getHeight(),
        useReqSize);
    ImageDisplayHelper.displayImageSized(reqSize, uniqueKey, baseUrl, size, imageView,
        displayOptions,
        fallbackListener);
  }

  public static void displayView(View imageView,
                                 PicUrl picUrl,
                                 String protocolLessUrl,
                                 int placeholderResId,
                                 ImageSize imageSize,
                                 int cornerRadius) {
    // The listener calls displayView again on a small-URL failure, so the retry keeps the same
    // size and corner radius.
    ViewFallbackListener listener =
            new ViewFallbackListener(imageView, picUrl, placeholderResId, imageSize,
                    cornerRadius);
    displayViewWithListener(imageView, picUrl, protocolLessUrl, placeholderResId, imageSize,
            listener, cornerRadius);
  }

  public static void displayViewWithListener(View imageView, PicUrl picUrl, String url,
                                             int placeholderResId, ImageSize imageSize,
                                             com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener,
                                             int cornerRadius) {
    url = StringUtil.toLoadableUrl(url, 0);
    String uniqueKey = picUrl.getCacheKey(url, imageSize.getWidth(), imageSize.getHeight());
    ImageDisplayHelper.displayImageInViewWithListener(url, uniqueKey, imageSize, imageView,
        placeholderResId, picUrl.getRotation(), listener, cornerRadius);
  }

  public static void displayImage(ImageView imageView, PicUrl picUrl, String protocolLessUrl,
    int placeholderResId, int width, int height) {
    // An empty URL shows the placeholder and skips loading, so no listener is created.
    if (TextUtils.isEmpty(protocolLessUrl)) {
      imageView.setImageResource(placeholderResId);
      return;
    }
    com.nostra13.universalimageloader.core.listener.ImageLoadingListener fallbackListener =
        createFallbackListener(imageView, picUrl, placeholderResId, width, height);
    displayImageWithListener(imageView, picUrl, protocolLessUrl, placeholderResId, width,
      height, fallbackListener);
  }

  public static void displayImageWithListener(ImageView imageView, PicUrl picUrl,
    String protocolLessUrl, int placeholderResId, int width, int height,
    com.nostra13.universalimageloader.core.listener.ImageLoadingListener fallbackListener) {
    // Always passes useReqSize as true.
    displayImageWithListenerFlag(imageView, picUrl, protocolLessUrl, placeholderResId,
            width, height, fallbackListener, true);
  }

  public static void displayImageWithListenerFlag(ImageView imageView, PicUrl picUrl,
                                                  String protocolLessUrl, int placeholderResId,
                                                  int width, int height,
                                                  com.nostra13.universalimageloader.core.listener.ImageLoadingListener fallbackListener,
                                                  boolean useReqSize) {
    String baseUrl = StringUtil.toLoadableUrl(protocolLessUrl, 0);
    String uniqueKey = picUrl.getCacheKey(baseUrl, width, height);
    ImageDisplayHelper.displayImageWithFlag(baseUrl, uniqueKey, imageView, placeholderResId,
            picUrl.getRotation(), fallbackListener, useReqSize);
  }

  /**
   * Same as displayImage, but the caller chooses useReqSize and there is no empty-URL shortcut.
   */
  public static void displayImageAnimated(ImageView imageView, PicUrl picUrl,
      String protocolLessUrl, int placeholderResId, int width, int height, boolean useReqSize) {
    com.nostra13.universalimageloader.core.listener.ImageLoadingListener fallbackListener =
        createFallbackListener(imageView, picUrl, placeholderResId, width, height);
    displayImageWithListenerFlag(imageView, picUrl, protocolLessUrl, placeholderResId, width,
      height, fallbackListener, useReqSize);
  }

  public static void displayImage(ImageView imageView, PicUrl picUrl, String protocolLessUrl,
      int placeholderResId, ImageSize screenFrameSize) {
    displayImage(imageView, picUrl, protocolLessUrl, placeholderResId,
        screenFrameSize.getWidth(), screenFrameSize.getHeight());
  }

  public static void displayRoundedImage(ScaleImageView imageView,
      PicUrl picUrl,
      String protocolLessUrl,
      int placeholderResId,
      int width,
      int height,
      float cornerRadius) {
    // The corner radius is set before the empty check, so the placeholder is also drawn with it.
    imageView.setCornerRadius(cornerRadius);
    if (TextUtils.isEmpty(protocolLessUrl)) {
      imageView.setImageResource(placeholderResId);
      return;
    }
    com.nostra13.universalimageloader.core.listener.ImageLoadingListener fallbackListener =
        createFallbackListener(imageView, picUrl, placeholderResId, width, height);
    displayImageWithListener(imageView, picUrl, protocolLessUrl, placeholderResId, width,
      height, fallbackListener);
  }

  public static void displayImageToSize(ImageSize targetSize,
                                        PicUrl picUrl,
                                        String protocolLessUrl,
                                        int placeholderResId,
                                        int width,
                                        int height,
                                        com.nostra13.universalimageloader.core.listener.ImageLoadingListener fallbackListener) {
    // Loads the image at targetSize without a view, while the cache key is built from width and
    // height rather than targetSize.
    protocolLessUrl = StringUtil.toLoadableUrl(protocolLessUrl, 0);
    String uniqueKey = picUrl.getCacheKey(protocolLessUrl, width, height);
    ImageDisplayHelper.displayImageResized(protocolLessUrl, uniqueKey, targetSize,
        placeholderResId, picUrl.getRotation(), fallbackListener);
  }

  public static void displayImageNotCached(ImageView imageView, PicUrl picUrl,
      String rawUrl, int placeholderResId, ImageSize screenFrameSize) {
    String baseUrl = StringUtil.toLoadableUrl(rawUrl, 0);
    // The "_not" suffix keeps this key apart from the keys the other paths build for the same URL
    // and size.
    String uniqueKey =
        picUrl.getCacheKey(baseUrl, screenFrameSize.getWidth(), screenFrameSize.getHeight())
            + "_not";
    com.nostra13.universalimageloader.core.listener.ImageLoadingListener fallbackListener =
        createFallbackListener(imageView, picUrl, placeholderResId,
            screenFrameSize.getWidth(),
            screenFrameSize.getHeight());
    ImageDisplayHelper.displayImage(rawUrl, uniqueKey, imageView, placeholderResId,
      picUrl.getRotation(), fallbackListener);
  }

  /**
   * Holds the view weakly so a pending load does not keep it alive. Only onLoadingFailed does any
   * work.
   */
  private static class ImageViewFallbackListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    private PicUrl picUrl;
    private int placeholderResId;
    private int screenFrameHeight;
    private int screenFrameWidth;
    private WeakReference<ImageView> imageViewRef;

    public ImageViewFallbackListener(ImageView imageView,
        PicUrl picUrl,
        int placeholderResId,
        int width,
        int height) {
      this.imageViewRef = new WeakReference<>(imageView);
      this.picUrl = picUrl;
      this.placeholderResId = placeholderResId;
      this.screenFrameWidth = width;
      this.screenFrameHeight = height;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failureReason) {
      // Stops unless every condition holds: the view is still alive, the failure type is decoding
      // or IO, imageUri equals the PicUrl's small URL, and the PicUrl is still in small-URL mode.
      // Because && binds tighter than ||, the two type checks form one clause.
      boolean smallFailed = imageViewRef.get() == null
          || failureReason == null
          || failureReason.getType() != FailReason.FailType.DECODING_ERROR
          && failureReason.getType() != FailReason.FailType.IO_ERROR
          || TextUtils.isEmpty(imageUri)
          || !imageUri.equals(picUrl.getSmallUrl()) || !picUrl.isLoadSmallUrl();
      if (smallFailed) {
        return;
      }
      // The small image could not be loaded: retry with the original URL.
      picUrl.setSmallUrl(picUrl.getUrl());
      // With the flag cleared, a failure of the retry no longer passes the check above, so each
      // PicUrl retries at most once. The small URL and flag are switched before the key is emptied
      // and requested again with the full URL and frame size, and only then is the image
      // displayed.
      picUrl.setLoadSmallUrl(false);
      picUrl.setCacheKeyEmpty();
      picUrl.getCacheKey(picUrl.getUrl(), screenFrameWidth, screenFrameHeight);
      displayImage(imageViewRef.get(), picUrl,
          picUrl.getUrl(),
          placeholderResId, screenFrameWidth, screenFrameHeight);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
  }

  /**
   * Public subclass with no changes, so code outside this class can create the private listener
   * type.
   */
  public static class DefaultImageViewFallbackListener extends ImageViewFallbackListener {
    public DefaultImageViewFallbackListener(ImageView imageView, PicUrl picUrl,
        int placeholderResId, int width, int height) {
      super(imageView, picUrl, placeholderResId, width, height);
    }
  }

  /**
   * Same retry rule as ImageViewFallbackListener, but for any View. The retry goes through
   * displayView with the stored size and corner radius.
   */
  private static class ViewFallbackListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    private WeakReference<View> viewRef;
    private PicUrl picUrl;
    private int placeholderResId;
    private ImageSize screenFrameSize;
    private int cornerRadius;

    public ViewFallbackListener(View imageView,
                                PicUrl picUrl,
                                int placeholderResId,
                                ImageSize screenFrameSize,
                                int cornerRadius) {
      this.viewRef = new WeakReference<>(imageView);
      this.picUrl = picUrl;
      this.placeholderResId = placeholderResId;
      this.screenFrameSize = screenFrameSize;
      this.cornerRadius = cornerRadius;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View imageView, FailReason failReason) {
      // Same early-return conditions as in ImageViewFallbackListener: live view, decoding or IO
      // failure, the small URL, and small-URL mode.
      boolean smallFailed = viewRef.get() == null || failReason == null
          || failReason.getType() != FailReason.FailType.DECODING_ERROR
          && failReason.getType() != FailReason.FailType.IO_ERROR
          || TextUtils.isEmpty(imageUri)
          || !imageUri.equals(picUrl.getSmallUrl()) || !picUrl.isLoadSmallUrl();
      if (smallFailed) {
        return;
      }
      // The small image could not be loaded: retry with the original URL.
      picUrl.setSmallUrl(picUrl.getUrl());
      // Clearing the flag before displaying again limits each PicUrl to one retry.
      picUrl.setLoadSmallUrl(false);
      picUrl.setCacheKeyEmpty();
      picUrl.getCacheKey(picUrl.getUrl(), screenFrameSize.getWidth(),
          screenFrameSize.getHeight());
      displayView(viewRef.get(), picUrl, picUrl.getUrl(), placeholderResId,
          screenFrameSize, cornerRadius);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View imageView) {
    }
  }
}
