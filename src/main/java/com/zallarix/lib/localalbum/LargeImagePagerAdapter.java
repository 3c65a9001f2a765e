/*
 * Feeds the full-screen album pager. Each page reads its path and modification time from the
 * shared album cursor in NetworkManager and decodes only the image bounds. It then picks a view:
 * GifImageView for GIFs, PhotoView for long images, SubsamplingScaleImageView otherwise. That view
 * sits under a centred progress bar in a black FrameLayout. Loading branches the same way, through
 * GifLoader with ImageLoadCallback, ImageLoader with ThumbnailLoadListener, or a layout listener
 * that gives the tiled view its source. Taps on every page go to the single click listener the
 * activity sets.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.lib.gif.GifLoader;
import com.zallarix.lib.imageloader.ImageLoader;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.util.AppLogger;
import com.cyrovel.kxzd.R;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;

/**
* 大图
* */
class LargeImagePagerAdapter extends PagerAdapter implements View.OnClickListener, View.OnLongClickListener, uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
    /**
     * Taken from NetworkManager in the constructor and again on every notifyDataSetChanged.
     */
    private int imageCount;
    /**
     * Cleared the first time a thumbnail or tiled source starts loading.
     */
    private boolean initPending = true;
    Context context;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Set through setViewPager; ImageLoadCallback walks its children to find pages by path.
     */
    ViewPager viewPager;
    /**
     * Square size used for the synchronous thumbnail fetch and for the cache key of the tiled
     * preview.
     */
    private int thumbSize;

    LargeImagePagerAdapter(Context context) {
        this.context = context;
        this.thumbSize = ImageGridAdapter.IMAGE_SIZE;
        this.imageCount = NetworkManager.getInstance().getImagesCountOfFolder();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are the FrameLayouts that instantiateItem returns, so the object itself is
        // removed.
        container.removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        return imageCount;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is refreshed before super, so the ViewPager sees the new size when it queries
        // again.
        imageCount = NetworkManager.getInstance().getImagesCountOfFolder();
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout layout = null;
        try {
            // Stays empty when the cursor is missing or the position is out of range, and the page
            // is still built from it.
            String path = "";

            Cursor oldCursor = NetworkManager.getInstance().getSystemAlbumGridViewCursor();
            long dateModified = 0;

            // A missing or closed cursor makes the activity start its loader; the cast requires
            // the context to be BrowserAlbumLargeImagesActivity.
            if (oldCursor != null && !oldCursor.isClosed()) {
                if (oldCursor.moveToPosition(position)) {
                    path = AttachImageItem.getUrl(oldCursor);
                    dateModified = AttachImageItem.getDateModified(oldCursor);
                }

            } else {
                ((BrowserAlbumLargeImagesActivity) context).startLoader();
            }

            // Only the bounds are decoded, so the view type and size are chosen without loading
            // pixels.
            BitmapFactory.Options options = ImageDecodeUtil.getBoundsOptions(path);
            int width = options.outWidth;
            int height = options.outHeight;

            int imageType = AttachImageItem.getImageType(path);
            boolean isGif = AttachImageItem.isGif(imageType);

            boolean isLongImage = ImageDecodeUtil.isLongImage(width, height);
            layout = new FrameLayout(context);
            layout.setBackgroundResource(R.color.black);
            View imageView;
            if (isGif) {
                // GIFs get their own computed size; other views use the shorter screen side as
                // width and the longer as height.
                ImageSize gifSize = ImageDecodeUtil.getGifSize(width, height);
                android.widget.FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(gifSize.getWidth(), gifSize.getHeight());
                imageView = new GifImageView(context);
                params.gravity = Gravity.CENTER;
                imageView.setLayoutParams(params);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtil.getMinScreenSize(), ScreenUtil.getMaxScreenSize());
                if (isLongImage) {
                    imageView = new PhotoView(context);
                    params.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(params);
                    ((PhotoView) imageView).setOnPhotoTapListener(this);
                } else {
                    imageView = new SubsamplingScaleImageView(context);
                    params.gravity = Gravity.CENTER;
                    imageView.setLayoutParams(params);
                    imageView.setOnClickListener(this);
                }

            }

            layout.addView(imageView);

            // Added after the image view, so it is child 1 and the image is child 0, the order
            // ImageLoadCallback relies on.
            ProgressBar progressBar = new ProgressBar(context);
            FrameLayout.LayoutParams paramsProgress = new FrameLayout.LayoutParams(ScreenUtil.dipToPx(30), ScreenUtil.dipToPx(30));
            paramsProgress.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(paramsProgress);
            progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.progress_rotate));
            layout.addView(progressBar);

            // The image path is the lookup key for GIF callbacks; the layout carries its position.
            imageView.setTag(path);
            layout.setTag(Integer.valueOf(position));

            container.addView(layout);

            // Taps on the empty area around the image also reach clickListener.
            layout.setOnClickListener(this);
            // For long images, this replaces the photo-tap route with a view-tap listener; other
            // views are given onClick again.
            bindListeners(imageView, isLongImage);
            loadItem(position, imageView, progressBar, isGif, isLongImage, path, width, height, dateModified);
            return layout;
        } catch (Throwable th) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", th);
            }
            if (layout == null) {
                return new FrameLayout(context);
            }
            return layout;
        }
    }

    private void clearInitPending() {
        if (initPending) {
            initPending = false;
        }
    }

    /**
     * 加载原图
     */
    private void loadItem(int position, View imageView, View bar, boolean isGif,
                          boolean isLongImage, String path, int width, int height, long dateModified) {
        // The bitmap is cleared before GifLoader fills the view; the path serves as both key and
        // file path.
        if (isGif) {
            GifImageView ivGif = (GifImageView) imageView;
            ivGif.setImageBitmap(null);
            GifLoader.displayGif(this, ivGif, bar, width, height, path, path, new ImageLoadCallback(this));
        } else if (isLongImage) {
            loadThumbnail(position, (PhotoView) imageView, (ProgressBar) bar, path, dateModified);
        } else {
            SubsamplingScaleImageView scaleView = (SubsamplingScaleImageView) imageView;
            scaleView.setOnImageEventListener(new ImageEventListener(this, bar, width, height, scaleView));
            // Tiles decode at a minimum of 160 dpi, and zoom can reach 50 times.
            scaleView.setMinimumTileDpi(160);
            scaleView.setMaxScale(50f);
            loadFullImage(position, scaleView, path, width, height, dateModified);
        }
    }

    /**
     * 加载缩略图
     */
    private void loadThumbnail(int position, ImageView destImageView, ProgressBar bar, String path, long dateModified) {
        Bitmap bitmap;
        // The bar shows until ThumbnailLoadListener hides it.
        bar.setVisibility(View.VISIBLE);
        // A cached thumbnail of thumbSize is shown at once when one exists and is not recycled;
        // otherwise the view is blank until the 480×800 load below finishes.
        bitmap = ImageLoader.getBitmap(path, thumbSize, thumbSize, dateModified);
        if (bitmap != null && !bitmap.isRecycled()) {
            destImageView.setImageBitmap(bitmap);
        } else {
            destImageView.setImageBitmap(null);
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "BrowserAlbumLargeImages pos = " + position + " isUsrNormalView = true path = " + path + "     bitmap = " + bitmap);
        }
        clearInitPending();
        ImageLoader.getInstance(this.context).display(destImageView, path, 0, ImageView.ScaleType.FIT_CENTER,
                480, 800, dateModified, new ThumbnailLoadListener(this, bar), 1);
    }

    /**
     * 加载原图
     */
    private void loadFullImage(int position, SubsamplingScaleImageView imageView, String path, int width, int height, long dateModified) {
        // The key includes dateModified, so a file with a new modification time does not match an
        // older cached bitmap.
        String cacheKey = ImageLoader.buildCacheKey(path, this.thumbSize, this.thumbSize, dateModified);
        Bitmap bitmap = NetworkManager.getInstance().getBitmap(cacheKey);

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("HomeActivity", "BrowserAlbumLargeImages pos = " + position + " isUsrNormalView = false path = " + path + "     bitmap = " + bitmap);
        }
        //当viewpaer初始化完成再给与图片加载回调

        imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutReadyListener(this, imageView, path, width, height, bitmap));
    }

    private void bindListeners(View imageView, boolean isLongImage) {
        // The instanceof check keeps the cast valid.
        if (isLongImage && imageView instanceof PhotoView) {
            ((PhotoView) imageView).setOnViewTapListener(new PhotoViewTapListener(this));
        } else {
            imageView.setOnClickListener(this);
        }

        // Every page view gets the long-click route, whatever its type.
        imageView.setOnLongClickListener(this);
    }

    void setImageSource(SubsamplingScaleImageView imageView, String path,
                        int width, int height, boolean isFile, Bitmap bitmap) {
        clearInitPending();
        // Zero or negative bounds, as from a failed bounds decode, set no image, so the view stays
        // blank.
        if (width > 0 && height > 0) {
            if (bitmap == null) {
                if (isFile) {
                    imageView.setImage(ImageSource.uri(path).dimensions(width, height));
                } else {
                    imageView.setImage(ImageSource.uri(path).dimensions(width, height));
                }
            } else {
                // The cached bitmap is shown as the preview while tiles decode.
                imageView.setImage(ImageSource.uri(path).dimensions(width, height), ImageSource.cachedBitmap(bitmap));
            }
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by the FrameLayout itself.
        return view == object;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            longClickListener.onLongClick(v);
        }
        // Returns false in every case, so the long click is never consumed.
        return false;
    }

    /**
     * No page state is kept across recreation: restoring does nothing, and saveState returns null.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        onClick(view);
    }
}
