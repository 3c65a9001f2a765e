// Stand-in for android-gif-drawable's MultiCallback: one Drawable.Callback that redraws every
// view added to it.
package pl.droidsonroids.gif;

import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds views weakly. Invalidation redraws each live view and drops cleared ones, scheduling posts
 * on the first live view only, and unscheduling removes the runnable from every live view.
 */
public class MultiCallback implements Drawable.Callback {
    private final CopyOnWriteArrayList<WeakReference<View>> views = new CopyOnWriteArrayList<>();

    public void addView(View view) {
        views.add(new WeakReference<>(view));
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        for (WeakReference<View> ref : views) {
            View view = ref.get();
            if (view != null) {
                view.invalidate();
            } else {
                views.remove(ref);
            }
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        for (WeakReference<View> ref : views) {
            View view = ref.get();
            if (view != null) {
                view.postDelayed(what, when - android.os.SystemClock.uptimeMillis());
                return;
            }
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        for (WeakReference<View> ref : views) {
            View view = ref.get();
            if (view != null) {
                view.removeCallbacks(what);
            }
        }
    }
}
