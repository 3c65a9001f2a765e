// Stand-in for android-gif-drawable's GifDrawable (its native decoder cannot load on the JVM):
// shows the first frame, decoded by BitmapFactory; start/stop only keep the running state.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private boolean running;

    public GifDrawable(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }

    /** Null when the resource is missing or does not decode, as the library answers. */
    public static GifDrawable createFromResource(Resources res, int resId) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
            return bitmap == null ? null : new GifDrawable(res, bitmap);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
