package com.zallarix.util.bitmap.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Blurs a bitmap with three box-blur passes (close to a gaussian) and draws the tint over it.
 * The input bitmap is left unchanged; a new bitmap of the requested size is returned.
 */
public class BitmapBlurer {

    public static Bitmap blur(Context context, Bitmap source, BlurOptions options) {
        if (source == null) {
            return null;
        }
        int width = options.width > 0 ? options.width : source.getWidth();
        int height = options.height > 0 ? options.height : source.getHeight();
        Bitmap out = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        int radius = Math.max(1, options.radius);
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, width, height, radius);
        }
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        if (Color.alpha(options.tintColor) != 0) {
            new Canvas(out).drawColor(options.tintColor);
        }
        return out;
    }

    /** One horizontal and one vertical running-average pass; edges repeat the border pixel. */
    static int[] boxBlur(int[] in, int width, int height, int radius) {
        int[] tmp = new int[in.length];
        pass(in, tmp, width, height, radius, 1, width);
        int[] out = new int[in.length];
        pass(tmp, out, height, width, radius, width, 1);
        return out;
    }

    /** Blurs lines of length len (pixel step step) for count lines (line step lineStep). */
    private static void pass(int[] in, int[] out, int len, int count, int radius, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[base + clamp(i, len) * step];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[base + clamp(i + radius + 1, len) * step];
                int sub = in[base + clamp(i - radius, len) * step];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
