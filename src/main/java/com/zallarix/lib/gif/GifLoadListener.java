package com.zallarix.lib.gif;

import pl.droidsonroids.gif.GifDrawable;

/** Hears how loading one gif (by key and address) ended; called on the main thread. */
public interface GifLoadListener {

    void onGifLoaded(String key, String imagePath, GifDrawable gifDrawable);

    void onLoadFailed(String key, String imagePath);
}
