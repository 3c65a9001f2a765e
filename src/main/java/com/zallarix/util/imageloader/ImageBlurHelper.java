package com.zallarix.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;

import com.zallarix.util.bitmap.blur.BlurOptions;

/**
 * Blurs what one view shows into another: with(context).radius(r).scale(s).overlayColor(c)
 * .listener(l).from(source).into(target). The source view is drawn at scale s, blurred with
 * radius r, tinted with c, then set on the target.
 */
public class ImageBlurHelper {

    private final Context context;
    private int radius = 8;
    private float scale = 1f;
    private int overlayColor = Color.TRANSPARENT;
    private ImageProcessor.BlurTask.BlurredListener listener;
    private Bitmap source;

    private ImageBlurHelper(Context context) {
        this.context = context;
    }

    public static ImageBlurHelper with(Context context) {
        return new ImageBlurHelper(context);
    }

    public ImageBlurHelper radius(int radius) {
        this.radius = radius;
        return this;
    }

    public ImageBlurHelper scale(float scale) {
        this.scale = scale > 0 ? scale : 1f;
        return this;
    }

    public ImageBlurHelper overlayColor(int color) {
        this.overlayColor = color;
        return this;
    }

    public ImageBlurHelper listener(ImageProcessor.BlurTask.BlurredListener listener) {
        this.listener = listener;
        return this;
    }

    /** Takes a snapshot of the view as it is drawn now; an unlaid view gives nothing to blur. */
    public ImageBlurHelper from(ImageView view) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width > 0 && height > 0) {
            source = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(source));
        }
        return this;
    }

    public void into(ImageView target) {
        if (source == null) {
            if (listener != null) {
                listener.onBlurred(null);
            }
            return;
        }
        BlurOptions options = new BlurOptions();
        options.radius = radius;
        options.tintColor = overlayColor;
        options.width = Math.max(1, Math.round(source.getWidth() * scale));
        options.height = Math.max(1, Math.round(source.getHeight() * scale));
        new ImageProcessor.BlurTask(context.getResources(), source, options, target, listener).execute();
    }
}
