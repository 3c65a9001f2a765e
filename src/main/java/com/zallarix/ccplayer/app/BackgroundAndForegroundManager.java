package com.zallarix.ccplayer.app;

/**
 * Counts the started activities (BaseActivity onStart/onStop): the app is on top while any is.
 */
public class BackgroundAndForegroundManager {
    private static final BackgroundAndForegroundManager sInstance = new BackgroundAndForegroundManager();
    private int startedCount;

    private BackgroundAndForegroundManager() {
    }

    public static BackgroundAndForegroundManager getInstance() {
        return sInstance;
    }

    public void handleForeground() {
        startedCount++;
    }

    public void handleBackground() {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    public boolean isAppOnTop() {
        return startedCount > 0;
    }
}
