/*
 * Loads bitmaps for views on a fixed thread pool and hands them back on the main thread. loadImage
 * submits a LoadTask, which reads the inherited disk cache or else decodes the image, stores the
 * result in the memory and disk caches, and posts the request to ImageHandler. The handler sets
 * the bitmap only if the view still exists and its tag still equals the request URL. Futures are
 * grouped by the view's Context so cancelRequests can stop one screen's loads, and onDestroy shuts
 * the pool down; the next loadImage then builds a new pool.
 */
package com.zallarix.lib.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppLogger;
import com.nostra13.universalimageloader.core.imageaware.MyImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

public class ImageLoader extends BaseImageLoader {
    /**
     * Keys are weak, so an entry disappears once its Context is garbage collected, and the futures
     * are held weakly too; a Context's list only grows until cancelRequests removes it.
     */
    private final Map<Context, List<WeakReference<Future<?>>>> contextRequests = new WeakHashMap<>();
    private ExecutorService executorService;
    private int threadCount = 5;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * loader; getInstance requires that to be the main thread, which is why handleMessage can
     * touch views.
     */
    private Handler handler = new ImageHandler(this);
    private static class ImageHandler extends Handler {
        /**
         * Weak so a pending message does not keep the loader reachable.
         */
        private WeakReference<ImageLoader> loaderRef;

        public ImageHandler(ImageLoader loader) {
            loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != msg) {
                switch (msg.what) {
                    // 2 is the value LoadTask puts in message.what; any other value is dropped.
                    case 2:
                        ImageRequest imageRequest = (ImageRequest) msg.obj;
                        View view1 = imageRequest.viewRef.get();
                        if (view1 != null) {
                            Bitmap bitmap = imageRequest.bitmap;
                            // The tag check discards results for views that were given another URL
                            // while the load ran, such as a reused list row, and reports
                            // onLoadingCancelled for them. A null or recycled bitmap with a
                            // matching tag produces no callback at all.
                            if (imageRequest.viewRef.get() != null
                                    && imageRequest.url.equals(imageRequest.getView().getTag())) {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    View view = imageRequest.getView();
                                    // An ImageView gets the request's scale type before the
                                    // bitmap, so the new image is laid out with it.
                                    if (view instanceof ImageView) {
                                        ((ImageView) view).setScaleType(imageRequest.scaleType);
                                        ((ImageView) view).setImageBitmap(bitmap);
                                    } else if (view instanceof MyImageView) {
                                        ((MyImageView) view).setImageBitmap(bitmap);
                                    }
                                    if (loaderRef.get() != null) {
                                        loaderRef.get().removeUrlForRequest(imageRequest);
                                    }
                                    if (imageRequest.callback != null) {
                                        imageRequest.callback.onLoadingComplete(imageRequest.url, imageRequest.getView(), bitmap);
                                    }
                                }
                            } else if (imageRequest.callback != null) {
                                imageRequest.callback.onLoadingCancelled(imageRequest.url, imageRequest.getView());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private ImageLoader(Context context) {
        // The disk cache lives in the local picture cache directory with a limit of 20 * 1024 *
        // 1024 = 20,971,520.
        diskCache = DiskCache.open(context, new File(StoragePaths.getLocalPicCacheDir()), 20 * 1024 * 1024L);
        ensureThreadPool();
    }

    public static ImageLoader getInstance(Context context){
        // Keeping creation on the main thread makes the lazy singleton check single-threaded and
        // binds the handler to the main Looper; the application context is passed on, not the
        // caller's.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Cannot instantiate outside UI thread.");
        }
        if (null == instance) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return (ImageLoader) instance;
    }

    /**
     * If the view has already been collected, the future is not recorded and cancelRequests cannot
     * reach it.
     */
    private void trackRequest(ImageRequest request, Future<?> future) {
        Context context = null;
        if (request.viewRef.get() != null) {
            context = request.viewRef.get().getContext();
        }
        if (context != null) {
            List<WeakReference<Future<?>>> list = contextRequests.get(context);
            if (list == null) {
                list = new LinkedList<WeakReference<Future<?>>>();
                contextRequests.put(context, list);
            }
            list.add(new WeakReference<>(future));
        }
    }

    private void ensureThreadPool() {
        if (executorService == null || executorService.isShutdown()) {
            // Example: 4 cores gives 4 threads, 8 cores gives threadCount, which is 5. A pool
            // stopped by onDestroy reports isShutdown, so it is replaced here.
            int coreNum = NetworkManager.getInstance().getNumCores();
            executorService = Executors.newFixedThreadPool(coreNum < 5 ? coreNum : threadCount);
        }
    }

    /**
     * Cancel loading of the {@link ImageRequest}s for the given {@link Context}.
     *
     * @param context     The {@link Context} for which the requests will be cancelled.
     * @param interrupted Whether running loads may be interrupted.
     */
    public void cancelRequests(Context context, boolean interrupted) {
        // Futures that already finished or were collected are unaffected; the Context's entry is
        // removed either way, so a second call does nothing.
        List<WeakReference<Future<?>>> list = contextRequests.get(context);
        if (list != null) {
            for (WeakReference<Future<?>> ref : list) {
                Future<?> future = ref.get();
                if (future != null) {
                    future.cancel(interrupted);
                }
            }
        }
        contextRequests.remove(context);
    }

    /**
     * Submits a {@link ImageRequest} for loading the image asynchronously and returns immediately.
     *
     * @param request The {@link ImageRequest} data for the request.
     */
    @Override
    public void loadImage(ImageRequest request) {
        // Rebuilds the pool in case onDestroy shut it down.
        ensureThreadPool();
        trackRequest(request, executorService.submit(new LoadTask(this, request)));
    }

    @Override
    public void onDestroy() {
        if (executorService != null) {
            // shutdownNow interrupts running tasks and drops queued ones before the base class
            // clears its cache.
            executorService.shutdownNow();
        }
        clearCache();
    }
    private static class LoadTask implements Runnable {
        private ImageRequest request;
        private WeakReference<ImageLoader> loaderRef;

        public LoadTask(ImageLoader loader, ImageRequest request) {
            this.request = request;
            loaderRef = new WeakReference<>(loader);
        }

        @Override
        public void run() {
            // The task ends without posting anything if the loader was collected or if
            // waitWhilePaused or shouldSkip return true.
            ImageLoader loader = loaderRef.get();
            if (loader != null && !loader.waitWhilePaused(request) && !loader.shouldSkip(request)) {
                ReentrantLock reentrantLock = request.urlLock;
                // A held lock is only logged; lock() then blocks until any task holding the same
                // urlLock finishes, so a later request sharing that lock can find the bitmap the
                // first one put in the disk cache.
                if (reentrantLock.isLocked()) {
                    AppLogger.logDebug("LocalImageLoader", "wait for image load : " + request.url);
                }
                reentrantLock.lock();
                try {

                Bitmap bitmap = null;

                // The disk cache is keyed by getFullKey, while the memory cache below uses getKey.
                if (diskCache != null && diskCache.containsOrLoad(request.getFullKey())) {
                    bitmap = diskCache.getBitmap(request.getFullKey());
                }

                if (null == bitmap) {
                    bitmap = ImageDecodeUtil.decodeBitmap(request.url, request.width, request.height, request.quality, request.callback, request.extra, null, false);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Only requests with extra == 0 enter the memory cache; any decoded,
                    // non-recycled bitmap goes to disk if not already there.
                    if (request.extra == 0) {
                        NetworkManager.getInstance().putBitmap(request.getKey(), bitmap);
                    }
                    if (diskCache != null && !diskCache.containsOrLoad(request.getFullKey())) {
                        diskCache.put(request.getFullKey(), bitmap);
                    }
                }

                // The bitmap is posted even when null, and unlock sits in finally so an exception
                // while decoding cannot leave the lock held.
                if (loader.handler != null) {
                    request.bitmap = bitmap;
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = request;
                    message.arg2 = request.extra;
                    loader.handler.sendMessage(message);
                }
                } finally {
                    reentrantLock.unlock();
                }
            }

        }
    }
}
