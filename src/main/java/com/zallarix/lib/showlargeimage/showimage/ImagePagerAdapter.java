/*
 * Builds one page per image for a ViewPager and loads the image into it from the memory cache, a
 * local file or the network. instantiateItem picks the view by image kind: GifImageView for GIFs,
 * PhotoView when ImageDecodeUtil reports a large image, and SubsamplingScaleImageView otherwise.
 * It stacks that view in a FrameLayout with a progress bar and, optionally, a download view, tags
 * the frame with its image info, and then bindImage chooses the load path. Load and progress
 * callbacks hold weak references, and the progress callback writes progress back into the image
 * info so a rebuilt page can show it again. Clicks, long clicks and photo taps are forwarded to
 * listeners set by the caller, except clicks on the download view, which start loading the
 * original image.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.ccplayer.servicemodules.config.HomeTabManager;
import com.zallarix.lib.gif.GifLoader;
import com.zallarix.lib.imageloader.BaseImageLoader;
import com.zallarix.lib.imageloader.ImageLoader;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.lib.showlargeimage.util.ImageDisplayHelper;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.widget.PhotoProgressBar;
import com.zallarix.widget.util.ToastUtils;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener,
        PhotoViewAttacher.OnPhotoTapListener {
    /** Between "<width>x<height>" and the file path in a loaded large image's URI. */
    public static final String SIZE_PATH_SEPARATOR = "#file#";


    Context context;
    /**
     * Static, so the loader fetched by the most recently constructed adapter is shared by all
     * instances.
     */
    private static BaseImageLoader imageLoader;
    /**
     * When false, no page created afterwards gets the download view for the original image.
     */
    private boolean originalEnabled = true;
    private int backgroundColor = Color.parseColor("#1f1f1f");
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Indexed by pager position; its size is the page count.
     */
    private List<OnImageInfo> images;
    /**
     * Side length, in pixels, of the square thumbnail whose cache key loadCachedThumbnail builds.
     */
    private int thumbnailSize;
    /**
     * screenWidth holds the shorter screen side and screenHeight the longer, whatever the
     * orientation.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Set to false by clearFirstLoad as soon as any load path starts.
     */
    private boolean firstLoad = true;

    /**
     * Set through setViewPager; GifLoadCallback scans its children to find pages.
     */
    ViewPager viewPager;

    /**
     * Every GIF view is added here, so a single callback can redraw all of them when a GIF
     * drawable invalidates.
     */
    pl.droidsonroids.gif.MultiCallback gifInvalidator = new pl.droidsonroids.gif.MultiCallback();

    /**
     * When true, failed loads only hide their progress view, without hiding the download view or
     * showing a toast.
     */
    boolean loadFailed = false;

    ImagePagerAdapter(Context context, List<OnImageInfo> images) {
        this.images = images;
        this.context = context;
        imageLoader = ImageLoader.getInstance(context);
        // Fits four thumbnails and five 10dp gaps across the shorter screen side. With a 1080px
        // side and 30px per 10dp, (1080 - 150) / 4 = 232.5, which is cast to 232.
        thumbnailSize = (int) ((ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(10.0f) * 5) / 4.0f);
        screenWidth = ScreenUtil.getMinScreenSize();
        screenHeight = ScreenUtil.getMaxScreenSize();
    }

    private View createDownloadingView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_image_downloading, null);
        LayoutParams params = new LayoutParams(ScreenUtil.dipToPx(110.0f), ScreenUtil.dipToPx(26.0f));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = ScreenUtil.dipToPx(30.0f);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * The download view is added last, after the image view and the progress bar. Its clicks reach
     * onClick, which treats a RelativeLayout as a request for the original image.
     */
    private View addDownloadingView(FrameLayout frameLayout) {
        View downloading = createDownloadingView();
        downloading.setOnClickListener(this);
        frameLayout.addView(downloading);
        return downloading;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ScaleImageViewAlbumAdapter", "destroyItem     : " + object);
        }
        // The page object is the frame itself, as isViewFromObject expects.
        container.removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout frameLayout = null;
        try {
            OnImageInfo uilImageInfo = images.get(position);
            boolean isLargeImage = ImageDecodeUtil.isLargeImage(uilImageInfo.getRealWidth(),
                    uilImageInfo.getRealHeight());
            frameLayout = new FrameLayout(context);
            frameLayout.setBackgroundColor(backgroundColor);

            View view;
            // GIFs use the size from getGifDisplaySize; every other kind is laid out at the screen
            // size set in the constructor.
            int width = screenWidth;
            int height = screenHeight;
            if (uilImageInfo.isGif()) {
                GifImageView imageView = new GifImageView(context);
                gifInvalidator.addView(imageView);
                view = imageView;
                ImageSize imageSize = ImageDecodeUtil.getGifDisplaySize(uilImageInfo.getRealWidth(),
                        uilImageInfo.getRealHeight());
                width = imageSize.getWidth();
                height = imageSize.getHeight();

            } else if (isLargeImage) {
                // A large image goes to PhotoView with photo-tap handling; smaller ones go to
                // SubsamplingScaleImageView.
                PhotoView photoView = new PhotoView(context);
                photoView.setOnPhotoTapListener(this);
                view = photoView;
            } else {
                SubsamplingScaleImageView scaleImage = new SubsamplingScaleImageView(context);
                scaleImage.setOnClickListener(this);
                view = scaleImage;
            }
            LayoutParams localLayoutParams1 = new LayoutParams(width, height);
            localLayoutParams1.gravity = Gravity.CENTER;
            view.setLayoutParams(localLayoutParams1);

            // Child order matters: index 0 is the image view and index 1 the progress bar.
            // GifLoadCallback and loadOriginalImage read them by position.
            frameLayout.addView(view);

            PhotoProgressBar progressBar = new PhotoProgressBar(context);
            progressBar.setProgressColor(HomeTabManager.getInstance().getThemeColor());
            LayoutParams localLayoutParams2 = new LayoutParams(
                    ScreenUtil.dipToPx(75.0f), ScreenUtil.dipToPx(75.0f));
            localLayoutParams2.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(localLayoutParams2);
            frameLayout.addView(progressBar);

            View downloading = null;
            // GIFs never get the download view. None is added either when the image info does not
            // ask for it or when originalEnabled is false.
            if (uilImageInfo.isShowOriginalView() && originalEnabled && !uilImageInfo.isGif()) {
                downloading = addDownloadingView(frameLayout);
            }

            // The tag links a frame back to its image info for loadOriginalImage and
            // GifLoadCallback.
            frameLayout.setTag(uilImageInfo);
            container.addView(frameLayout);
            frameLayout.setOnClickListener(this);

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("ScaleImageViewAlbumAdapter",
                        "instantiateItem " + position + " " + view + " url = " + uilImageInfo.getCompressImageUrl());
            }

            // The bar starts hidden; the non-GIF load paths show it again when they start a
            // network request.
            progressBar.setVisibility(View.GONE);
            setupClickListeners(view, isLargeImage);
            if (uilImageInfo.isShowOriginalView() && originalEnabled && !uilImageInfo.isGif()) {
                // Restores progress saved by an earlier original-image download, or shows the
                // label with the file size when none was saved.
                updateProgressLayout(uilImageInfo, (RelativeLayout) downloading);
            }
            bindImage(view, progressBar, position, isLargeImage);
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }

            if (frameLayout == null) {
                frameLayout = new FrameLayout(context);
            }
        }
        return frameLayout;
    }

    /**
     * Dispatches by kind. GIFs go to GifLoader with a GifLoadCallback. Other images are fetched
     * from the network when the compressed-image path is not a local file, and are shown from
     * local data otherwise.
     */
    private void bindImage(View newView, PhotoProgressBar progressBar, int position, boolean largeImage) {
        OnImageInfo imageInfo = images.get(position);
        if (imageInfo.isGif()) {
            GifImageView imageView = (GifImageView) newView;
            // Clears any previous image before the GIF load starts.
            imageView.setImageBitmap(null);
            GifLoader.displayGif(this, imageView, progressBar, imageInfo, imageInfo.getCacheUrlKey(),
                    imageInfo.getOriginalImageUrl(), new GifLoadCallback(this));
        } else {
            if (!largeImage) {
                // Only the SubsamplingScaleImageView path gets an image event listener, a tile
                // density and a zoom limit; PhotoView pages skip this.
                SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) newView;
                imageView.setOnImageEventListener(new ScaleImageLoadListener(this, progressBar, imageInfo, imageView));
                imageView.setMinimumTileDpi(160);
                imageView.setMaxScale(50.0f);
            }
            if (!FileUtil.isLocalFileExists(imageInfo.getCompressImageUrl())) {
                loadFullImage(newView, progressBar, imageInfo, largeImage);
            } else {
                showCachedImage(newView, progressBar, position, largeImage);
            }
        }
    }

    /**
     * Child 0 of the download view is the progress bar and child 1 the percentage text, the same
     * positions ProgressCallback reads.
     */
    private void updateProgressLayout(OnImageInfo imageInfo, RelativeLayout downloadLayout) {
        TextView percentView = (TextView) downloadLayout.getChildAt(1);
        ProgressBar processBar = (ProgressBar) downloadLayout.getChildAt(0);
        // A progress string saved by ProgressCallback is shown again; an empty one is treated as
        // no progress, so the bar is reset to 0.
        if (!TextUtils.isEmpty(imageInfo.getPercentStr())) {
            percentView.setText(imageInfo.getPercentStr());
            processBar.setProgress(imageInfo.getPercent());
        } else {
            processBar.setProgress(0);
            setTextValue(percentView, com.nostra13.universalimageloader.b.StringUtil.withSizeInMB("查看原图 ", imageInfo.getFileSize()));
        }
    }

    /**
     * Starts loading the original image for the page that owns the clicked download view, found
     * through the view's parent frame.
     */
    private void loadOriginalImage(View originalView) {
        ViewGroup parent = (ViewGroup) originalView.getParent();
        View imageView = parent.getChildAt(0);
        Object tag = parent.getTag();
        // A frame without a tag makes the method do nothing.
        ImageInfo imageInfo = (ImageInfo) tag;
        if (tag != null) {
            // Marks the image so that a page rebuilt later gets the download view again.
            imageInfo.setIsShowOriginalView(true);
            String originalImageUrl = imageInfo.getOriginalImageUrl();
            if (originalImageUrl.startsWith(File.separator)) {
                originalImageUrl = "file://" + originalImageUrl;
            }
            // PhotoView pages load straight into the view. Other pages request the full-size
            // bitmap, whose completion reaches loadImage through ImageLoadCallback when the URI
            // carries the size prefix. In both cases the download view gets the progress callback,
            // so its bar and text follow the download.
            if (imageView instanceof PhotoView) {
                ImageDisplayHelper.displayImageWithCallback(imageInfo.getOriginalImageUrl(),
                        originalImageUrl, (PhotoView) imageView, 0, imageInfo.getRotation(),
                        new ImageLoadCallback(this, imageView, null, originalView, imageInfo),
                        new ProgressCallback(this, originalView, null, imageInfo));
            } else {
                ImageDisplayHelper.displayImageResizedWithCallback(imageInfo.getOriginalImageUrl(),
                        originalImageUrl, new ImageSize(Integer.MAX_VALUE, Integer.MAX_VALUE), 0, imageInfo.getRotation(),
                        new ImageLoadCallback(this, imageView, null, originalView, imageInfo),
                        new ProgressCallback(this, originalView, null, imageInfo));
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object result) {
        return view == result;
    }

    @Override
    public void onClick(View v) {
        // A RelativeLayout here is the download view added by addDownloadingView, so its click
        // loads the original image; any other click goes to the caller's listener if one is set.
        if (v instanceof RelativeLayout) {
            loadOriginalImage(v);
        } else if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(v);
        }
        // Returning false leaves the long click unconsumed, even after the caller's listener has
        // run.
        return false;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No pager state is saved, and restoreState ignores whatever it is given.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Completion listener for full-size loads. It holds the page views and the adapter through
     * weak references, so a pending load does not keep a removed page alive; the image info is
     * held directly.
     */
    private static class ImageLoadCallback implements ImageLoadingListener {

        private WeakReference<View> imageViewRef;
        private WeakReference<View> progressRef;
        /**
         * Points to the download view, which is hidden once a load completes and, unless the
         * adapter's loadFailed is set, after a failure.
         */
        private WeakReference<View> hiddenViewRef;

        private OnImageInfo info;
        private WeakReference<ImagePagerAdapter> adapterRef;

        ImageLoadCallback(ImagePagerAdapter adapter, View imageView, View progressBar, View hidenView, OnImageInfo info) {
            adapterRef = new WeakReference<>(adapter);
            imageViewRef = new WeakReference<>(imageView);
            progressRef = new WeakReference<>(progressBar);
            hiddenViewRef = new WeakReference<>(hidenView);
            this.info = info;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap b) {

            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("ScaleImageViewAlbumAdapter", "onLoadingComplete url = " + imageUri
                        + " imageView = " + imageViewRef.get());
            }
            View progressBar = progressRef.get();
            if (progressBar instanceof PhotoProgressBar) {
                ((PhotoProgressBar) progressBar).updateProgress(100);
            }
            // The download view, when present, is hidden after any completed load.
            if (hiddenViewRef.get() != null) {
                hiddenViewRef.get().setVisibility(View.GONE);
            }
            View imageView = imageViewRef.get();
            ImagePagerAdapter  adapter = adapterRef.get();
            // For SubsamplingScaleImageView the delivered bitmap is not used directly. The image
            // is reopened through loadImage from the file path in the URI, with the memory-cached
            // compressed bitmap, if any, as the preview.
            if (imageView instanceof SubsamplingScaleImageView) {
                // The URI carries "<width>x<height>" before the separator and the file path after it
                if (imageUri.contains(SIZE_PATH_SEPARATOR)) {
                    int index = imageUri.indexOf(SIZE_PATH_SEPARATOR);
                    // For "1920x1080#file#/cache/p.jpg" this gives the path "/cache/p.jpg" and the
                    // size 1920 by 1080. The size is stored in the info before loadImage reads it.
                    String filePathUrl = imageUri.substring(index + SIZE_PATH_SEPARATOR.length());
                    imageUri = imageUri.substring(0, index);
                    String[] imageSize = imageUri.split("x");
                    // A prefix without an "x" splits into a single part, and the result is
                    // ignored.
                    if (imageSize.length > 1) {
                        info.setRealWidth(Integer.valueOf(imageSize[0]));
                        info.setRealHeight(Integer.valueOf(imageSize[1]));
                        String cacheUrlKey = info.getCacheUrlKey();
                        Bitmap cacheBitmap = NetworkManager.getInstance().getBitmap(cacheUrlKey);
                        adapter.loadImage((SubsamplingScaleImageView) imageView, info, filePathUrl, false, cacheBitmap);
                    }
                }
            } else {
                // Other views only have their progress view hidden.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            if (AppLogger.isDebugEnabled()) {
                if (b != null) {
                    AppLogger.logDebug("ScaleImageViewAlbumAdapter",
                            "bitmap size : " + b.getWidth() + " " + b.getHeight());
                } else {
                    AppLogger.logDebug("ScaleImageViewAlbumAdapter", "url = " + info.getCompressImageUrl());
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug("ScaleImageViewAlbumAdapter",
                        "onLoadingFailed url = " + imageUri + " failReason = " + failReason);
            }
            View progressView = progressRef.get();
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            // The toast and the hiding of the download view are skipped when the adapter is gone
            // or its loadFailed flag is set; the progress view is hidden either way.
            if (adapterRef.get() != null && !adapterRef.get().loadFailed) {
                if (hiddenViewRef.get() != null) {
                    hiddenViewRef.get().setVisibility(View.GONE);
                }
                ToastUtils.showToast("图片加载失败,请检查网络");
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            View progressView = progressRef.get();
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Progress listener for original-image downloads. It updates the download view's bar and
     * percentage text and copies the values into the image info, which updateProgressLayout reads
     * when the page is rebuilt.
     */
    private static class ProgressCallback implements ImageLoadingProgressListener {

        private WeakReference<ImagePagerAdapter> adapterRef;
        private View container;
        /**
         * Optional; both constructions in this adapter pass null.
         */
        private RoundProgressBar roundBar;
        private OnImageInfo info;

        private TextView percentText;
        private ProgressBar progressBar;
        private StringBuilder percentBuilder;

        ProgressCallback(ImagePagerAdapter adapter, View container, RoundProgressBar roundBar,
                OnImageInfo info) {
            adapterRef = new WeakReference<ImagePagerAdapter>(adapter);
            this.container = container;
            this.roundBar = roundBar;
            this.info = info;
            if (container != null) {
                RelativeLayout rootView = (RelativeLayout) container;
                percentText = (TextView) rootView.getChildAt(1);
                progressBar = (ProgressBar) rootView.getChildAt(0);
            }
        }

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            if (roundBar != null) {
                if (total == -1) {
                    roundBar.setVisibility(View.GONE);
                } else {
                    roundBar.setMax(total);
                    roundBar.setProgress(current);
                    if (total == current) {
                        roundBar.postDelayedRunnable(800L);
                    }
                }
            }
            if (container != null) {
                ImagePagerAdapter adapter = adapterRef.get();
                if (adapter != null) {
                    // Updates with nothing received yet, or with an unknown length, are ignored.
                    if (current != 0 && total != -1) {
                        float f = (float) current;
                        float f2 = (float) total;
                        // Example: 512 of 2048 gives (512 / 2048) * 100 = 25, shown as "25%". The
                        // float division keeps the fraction until the final cast truncates it, so
                        // 1023 of 1024 gives 99.
                        int len = (int) ((f * 1.0f / f2) * 100);
                        if (AppLogger.isDebugEnabled()) {
                            AppLogger.logDebug("ScaleImageViewAlbumAdapter",
                                    "onProgressUpdate " + len + "   current: " + current + "  total : " + total);
                        }
                        // Reaching 100 hides the whole download view, and the info keeps its last
                        // saved value below 100.
                        if (len >= 100) {
                            container.setVisibility(View.GONE);
                        } else {
                            // One builder is kept and emptied on each update rather than created
                            // per callback.
                            if (percentBuilder == null) {
                                percentBuilder = new StringBuilder();
                            } else {
                                percentBuilder.delete(0, percentBuilder.length());
                            }
                            percentBuilder.append(len).append("%");
                            String number = percentBuilder.toString();
                            percentText.setText(number);
                            progressBar.setProgress(len);

                            info.setPercentStr(number);
                            info.setPercent(len);
                        }
                    }
                }
            }
        }
    }

    /**
     * Network path for images whose compressed file is not local. Large images go to PhotoView
     * loading and others to SubsamplingScaleImageView loading; neither passes a download view.
     */
    private void loadFullImage(View newView, PhotoProgressBar progressBar, OnImageInfo info, boolean largeImage) {
        if (largeImage) {
            loadPhotoImage((PhotoView) newView, progressBar, null, info);
        } else {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logDebug(SubsamplingScaleImageView.class.getSimpleName(),
                        "imageView size is " + newView.getWidth() + " " + newView.getHeight());
            }
            loadSubsampledImage((SubsamplingScaleImageView) newView, progressBar, null, info);
        }
    }

    /**
     * Path for images whose compressed file is local. It hides the progress bar first; then
     * PhotoView pages load the compressed image, while SubsamplingScaleImageView pages register a
     * layout listener.
     */
    private void showCachedImage(View newView, View progressBar, int position, boolean largeImage) {
        progressBar.setVisibility(View.GONE);
        if (largeImage) {
            loadCompressedImage((PhotoView) newView, (PhotoProgressBar) progressBar, position);
        } else {
            SubsamplingScaleImageView scaleImageView = (SubsamplingScaleImageView) newView;
            prepareLargeImage(scaleImageView, position);
        }
    }

    private void setTextValue(View view, String value) {
        ((TextView) view).setText(value);
    }

    private void setupClickListeners(View imageView, boolean largeImage) {
        if (largeImage && imageView instanceof PhotoView) {
            ((PhotoView) imageView).setOnViewTapListener(new ViewTapListener(this));
        } else {
            imageView.setOnClickListener(this);
        }
        imageView.setOnLongClickListener(this);
    }

    /**
     * Sets a thumbnail only if one is already in the memory cache under the thumbnail key; nothing
     * is requested otherwise. For a 232px thumbnail the key ends in "_size232x232".
     */
    private void loadCachedThumbnail(ImageView imageView, OnImageInfo imageInfo) {
        String uri = imageInfo.getThumbUrl();
        String action =
                com.nostra13.universalimageloader.b.StringUtil.toLoadableUrl(uri, 0) + "_size" + thumbnailSize + "x" + thumbnailSize;
        Bitmap cacheBitmap = NetworkManager.getInstance().getBitmap(action);
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            imageView.setImageBitmap(cacheBitmap);
        }
    }

    /**
     * The view is filled from a memory-cached bitmap, or else by a first display of the compressed
     * URL at the image's own size with no listener. A second display at 480 by 800 then reports
     * its state through ImageLoadStateListener.
     */
    private void loadCompressedImage(ImageView newView, PhotoProgressBar progressBar, int position) {
        OnImageInfo imageInfo = images.get(position);
        String compressImageUrl = imageInfo.getCompressImageUrl();
        Bitmap bitmap = NetworkManager.getInstance().getBitmap(imageInfo.getCacheUrlKey());

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ImageLoader", "memory bitmap 2 : " + bitmap + " " + imageInfo.getCacheUrlKey());
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            newView.setImageBitmap(bitmap);
        } else {
            imageLoader.display(newView, compressImageUrl, 0, ImageView.ScaleType.FIT_CENTER,
                    imageInfo.getWidth(), imageInfo.getHeight(), imageInfo.getDateModified(), null,
                    0);
        }

        clearFirstLoad();
        imageLoader.display(newView, compressImageUrl, 0, ImageView.ScaleType.FIT_CENTER, 480, 800,
                imageInfo.getDateModified(), new ImageLoadStateListener(this, progressBar), 1);
    }

    /**
     * Reads the local file's pixel size into the info, then hands loading to a LayoutReadyListener
     * on the view's global layout, giving it the path and any memory-cached bitmap.
     */
    private void prepareLargeImage(SubsamplingScaleImageView imageView, int position) {
        OnImageInfo imageInfo = images.get(position);
        String fileName = imageInfo.getCompressImageUrl();
        Bitmap bitmap = NetworkManager.getInstance().getBitmap(imageInfo.getCacheUrlKey());

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ImageLoader", "memory bitmap 2 : " + bitmap + " " + imageInfo.getCacheUrlKey());
        }
        BitmapFactory.Options options = ImageDecodeUtil.decodeImageBounds(fileName);
        imageInfo.setRealWidth(options.outWidth);
        imageInfo.setRealHeight(options.outHeight);

        imageView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new LayoutReadyListener(this, imageView, imageInfo, fileName,
                                bitmap));
    }

    /**
     * The disk cache key is the compressed URL with "_2147483647x2147483647_0" appended, the same
     * maximum size the request below asks for. A hit only hides the progress view here; the
     * request still runs.
     */
    private void loadSubsampledImage(SubsamplingScaleImageView imageView, View netProgressView,
            View downloadingView, OnImageInfo info) {
        String cacheUrlKey = info.getCacheUrlKey();
        String fileName = info.getCompressImageUrl();
        File originFile = NetworkManager.getInstance().getFileFromDiskCache(
                fileName + "_" + Integer.MAX_VALUE + "x" + Integer.MAX_VALUE + "_" + 0);
        if (originFile != null && originFile.exists()) {
            netProgressView.setVisibility(View.GONE);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("ScaleImageViewAlbumAdapter",
                        "存在缓存文件 : " + originFile.getAbsolutePath());
            }
        } else {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("ScaleImageViewAlbumAdapter", "无缓存文件");
            }
        }

        Bitmap bitmap = NetworkManager.getInstance().getBitmap(cacheUrlKey);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ScaleImageViewAlbumAdapter", "memory bitmap 2 : " + bitmap + " " + cacheUrlKey);
        }

        // A memory-cached bitmap is set at once with tiling enabled while the full-size load runs.
        if (bitmap != null) {
            imageView.setImage(ImageSource.cachedBitmap(bitmap).tiling(true));
        }

        clearFirstLoad();

        // Without Wi-Fi or mobile data no request is made, and only a toast is shown.
        if (NetworkUtils.isWifiOrMobile()) {
            netProgressView.setVisibility(View.VISIBLE);
            // Completion goes through ImageLoadCallback, which calls loadImage with the file path
            // taken from the returned URI.
            ImageDisplayHelper.displayImageResizedWithCallback(info.getCompressImageUrl(), null, new ImageSize(Integer.MAX_VALUE, Integer.MAX_VALUE), 0, info.getRotation(), new ImageLoadCallback(this, imageView, netProgressView, downloadingView, info), new ViewLoadProgressListener(this, netProgressView));
        } else {
            ToastUtils.showToast("图片加载失败,请检查网络");
        }
    }

    private void loadPhotoImage(PhotoView newView, PhotoProgressBar progressBar, View downloadLayout, OnImageInfo info) {
        File originFile = NetworkManager.getInstance().getFileFromDiskCache(
                info.getCompressImageUrl() + "_" + Integer.MAX_VALUE + "x" + Integer.MAX_VALUE + "_0");
        if (originFile != null && originFile.exists()) {
            // The bar is set to 100 before it is hidden, so it does not keep a partial value.
            progressBar.updateProgress(100);
            progressBar.setVisibility(View.GONE);
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("ImageLoader", "存在缓存文件 : " + originFile.getAbsolutePath());
            }
        } else {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("ImageLoader", "无缓存文件");
            }
        }

        String cacheUrlKey = info.getCacheUrlKey();
        Bitmap bitmap = NetworkManager.getInstance().getBitmap(cacheUrlKey);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ImageLoader", "memory bitmap 2 : " + bitmap + " " + cacheUrlKey);
        }

        // With no memory-cached bitmap, the view falls back to a cached thumbnail, if there is
        // one.
        if (bitmap != null) {
            newView.setImageBitmap(bitmap);
        } else {
            loadCachedThumbnail(newView, info);
        }
        clearFirstLoad();

        // The check is on the compressed URL, which the load below uses.
        if (TextUtils.isEmpty(info.getCompressImageUrl())) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (NetworkUtils.isWifiOrMobile()) {
                progressBar.setVisibility(View.VISIBLE);
                ImageDisplayHelper.displayImageWithCallback(info.getCompressImageUrl(), null, newView, 0, info.getRotation(), new ImageLoadCallback(this, newView, progressBar, downloadLayout, info), new ImageLoadProgressListener(this, progressBar));
            } else {
                ToastUtils.showToast("图片加载失败,请检查网络");
            }
        }
    }

    /**
     * Opens the file at fileName in a SubsamplingScaleImageView with explicit dimensions, using
     * the bitmap as a preview when one is given. The size comes first from the info's real size,
     * then from its listed size, then from the file's decoded bounds; if it is still not positive,
     * nothing is loaded.
     */
    final void loadImage(SubsamplingScaleImageView imageView, OnImageInfo info, String fileName, boolean gif, Bitmap bitmap) {

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("ScaleImageViewAlbumAdapter", "loadImage start path = " + fileName);
        }
        clearFirstLoad();

        // Returns only when both screen sides are non-positive; one valid side is enough to
        // continue.
        if (screenWidth <= 0 && screenHeight <= 0) {
            return;
        }

        int width = info.getRealWidth();
        // Example: a real width of 0 and a listed width of 800 gives 800; if both are 0, the
        // file's bounds are decoded next.
        if (width == 0) {
            width = info.getWidth();
        }
        int height = info.getRealHeight();
        if (height == 0) {
            height = info.getHeight();
        }

        if (width <= 0 || height <= 0) {
            BitmapFactory.Options decodeOptions = ImageDecodeUtil.decodeImageBounds(fileName);
            width = decodeOptions.outWidth;
            height = decodeOptions.outHeight;
        }

        if (width <= 0 || height <= 0) {
            return;
        }
        if (bitmap == null) {
            if (gif) {
                imageView.setImage(ImageSource.uri(fileName).dimensions(width, height));
            } else {
                imageView.setImage(ImageSource.uri(fileName).dimensions(width, height));
            }
        } else {
            imageView.setImage(ImageSource.uri(fileName).dimensions(width, height), ImageSource.cachedBitmap(bitmap));
        }
    }

    /**
     * Clears the flag the first time; later calls change nothing.
     */
    private void clearFirstLoad() {
        if (firstLoad) {
            firstLoad = false;
        }
    }

    /**
     * Needed for GIF pages, because GifLoadCallback ignores results while this is null.
     */
    public void setViewPager(ViewPager mViewPager) {
        viewPager = mViewPager;
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        clickListener = onClickListener;
    }

    public void setLongClickListener(View.OnLongClickListener onLongClickListener) {
        longClickListener = onLongClickListener;
    }

    /**
     * Photo taps follow the same path as clicks, so they reach the caller's click listener.
     */
    @Override
    public void onPhotoTap(View view, float v, float v1) {
        this.onClick(view);
    }

    /**
     * Affects only pages created afterwards; existing pages keep their download views.
     */
    public void setOriginalEnabled(boolean originalEnabled) {
        this.originalEnabled = originalEnabled;
    }
}
