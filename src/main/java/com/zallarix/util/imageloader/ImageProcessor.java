/*
 * Blurs images on a background thread and delivers the result on the main thread. A BlurTask is
 * queued on one shared worker and blurs its bitmap with BitmapBlurer. It then posts to the main
 * looper, where the drawable is set on the target view and the listener is called; the listener
 * also gets null when blurring produced nothing.
 */
package com.zallarix.util.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zallarix.util.bitmap.blur.BitmapBlurer;
import com.zallarix.util.bitmap.blur.BlurOptions;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs image work off the UI thread and hands the result back on it. */
public class ImageProcessor {

    /**
     * A single thread, so blur tasks run one at a time in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Blurs one bitmap and shows it in the target view, then tells the listener. */
    public static class BlurTask implements Runnable {

        public interface BlurredListener {
            void onBlurred(BitmapDrawable bitmapDrawable);
        }

        private final Resources resources;
        private final Bitmap source;
        private final BlurOptions options;
        private final ImageView target;
        private final BlurredListener listener;
        /**
         * Bound to the main looper, so results arrive on the UI thread whichever thread created
         * the task.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        BlurTask(Resources resources, Bitmap source, BlurOptions options, ImageView target, BlurredListener listener) {
            this.resources = resources;
            this.source = source;
            this.options = options;
            this.target = target;
            this.listener = listener;
        }

        void execute() {
            EXECUTOR.execute(this);
        }

        @Override
        public void run() {
            // Runs on the worker thread; a null source gives a null bitmap and hence a null
            // drawable.
            Bitmap blurred = BitmapBlurer.blur(null, source, options);
            final BitmapDrawable drawable = blurred == null ? null : new BitmapDrawable(resources, blurred);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null result leaves the target's current image in place, but the listener
                    // is still told.
                    if (drawable != null && target != null) {
                        target.setImageDrawable(drawable);
                    }
                    if (listener != null) {
                        listener.onBlurred(drawable);
                    }
                }
            });
        }
    }
}
