/*
 * Finds the most recently added image in external media storage. onCreateLoader builds a query for
 * images modified within the last maxAgeSeconds. When the loader finishes, the first row's id and
 * file path go to the listener. The cursor is kept until release() closes it.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

public class RecentImageLoader implements LoaderManager.LoaderCallbacks {


    private long maxAgeSeconds;
    private Context context;
    private Cursor cursor;
    private RecentImageListener listener;

    /**
     * Only entries 0 and 1 are read, by column name, for the id and file path passed to the
     * listener.
     */
    static final String[] PROJECTION = {MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.DISPLAY_NAME};

    public RecentImageLoader(Context context, long maxAgeSeconds) {
        this.context = context;
        this.maxAgeSeconds = maxAgeSeconds;
    }

    public void release() {
        if (cursor != null) {
            cursor.close();
        }
    }

    public void deliverResult(Loader<Cursor> arg0, Cursor data) {
        cursor = data;
        // A null or empty result, or no listener yet, reports nothing; the cursor is still kept so
        // release() can close it.
        if (cursor != null && cursor.getCount() != 0) {
            if (listener != null) {
                cursor.moveToPosition(0);
                String id = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                listener.onFirstImage(id, imagePath);
            }
        }
    }

    public void setListener(RecentImageListener listener) {
        this.listener = listener;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
        String where = MediaStore.Images.ImageColumns.DATE_MODIFIED + ">?";
        long currentTime = System.currentTimeMillis();

        // MediaStore modification times are in seconds, so milliseconds are divided first.
        // Example: now = 10,000,000 ms and maxAgeSeconds = 600 give a cutoff of 9,400.
        long startTime = currentTime / 1000 - maxAgeSeconds;

        String selectionArgs[] = {String.valueOf(startTime)};
        // The limit clause rides on the sort order and caps the result at 100 rows, newest added
        // first.
        String order = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC, " + MediaStore.Images.ImageColumns.DATE_MODIFIED
                + " DESC limit 100";
        return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, where,
                selectionArgs, order);
    }

    @Override
    public void onLoadFinished(Loader arg0, Object arg1) {
        deliverResult(arg0, (Cursor) arg1);
    }

    @Override
    public void onLoaderReset(Loader arg0) {

    }


    public interface RecentImageListener {
        void onFirstImage(String id, String path);
    }

}
