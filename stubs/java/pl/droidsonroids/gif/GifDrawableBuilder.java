// Stand-in for android-gif-drawable's GifDrawableBuilder: builds the stand-in GifDrawable from a
// resource or a file.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

/**
 * Keeps one source, a path or a resource, and each from() clears the other's key field. build()
 * prefers the path and decodes a single bitmap. It throws IOException when the source is missing
 * or does not decode.
 */
public class GifDrawableBuilder {
    private Resources resources;
    private int resId;
    private String path;

    public GifDrawableBuilder from(Resources resources, int resId) {
        this.resources = resources;
        this.resId = resId;
        this.path = null;
        return this;
    }

    public GifDrawableBuilder from(String path) {
        this.path = path;
        this.resources = null;
        return this;
    }

    public GifDrawable build() throws IOException {
        Bitmap bitmap = null;
        try {
            if (path != null) {
                bitmap = BitmapFactory.decodeFile(path);
            } else if (resources != null) {
                bitmap = BitmapFactory.decodeResource(resources, resId);
            }
        } catch (Resources.NotFoundException e) {
            throw new IOException(e);
        }
        if (bitmap == null) {
            throw new IOException("not decodable: " + (path != null ? path : "resource " + resId));
        }
        return new GifDrawable(resources, bitmap);
    }
}
