/*
 * Loads, through a support CursorLoader, the MediaStore external images of one bucket, newest
 * added first, and passes the cursor to a listener. The LoaderManager calls onCreateLoader to
 * build the query and onLoadFinished with the result. deliverCursor stores that result and
 * forwards it. A listener set after the load finishes misses that result.
 */
package com.zallarix.lib.localalbum;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

class AlbumCursorLoaderCallbacks implements LoaderManager.LoaderCallbacks {

	private Context context;

	private String bucketId;
	/**
	 * The last cursor delivered, kept even when it is not forwarded.
	 */
	private Cursor cursor;

	private OnCursorListener listener;

	AlbumCursorLoaderCallbacks(Context context, String bucketId) {
		this.context = context;
		this.bucketId = bucketId;
	}

	public void deliverCursor(Loader<Cursor> loader, Cursor data) {
		this.cursor = data;

		// A null cursor, an empty one, or a missing listener forwards nothing.
		if (cursor != null && cursor.getCount() != 0 && listener != null) {
			listener.onCursorReady(cursor);
		}
	}

	void setListener(OnCursorListener listener) {
		this.listener = listener;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The bucket id is bound through the placeholder; rows with equal DATE_ADDED are ordered
		// by DATE_MODIFIED, both descending.
		String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
		String[] selectionArgs = new String[] { bucketId };
		CursorLoader cursorLoader = new CursorLoader(context,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				AttachImageItem.STORE_IMAGES, selection,
				selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC, "
						+ MediaStore.Images.Media.DATE_MODIFIED + " DESC");

		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The raw LoaderCallbacks type delivers data as Object, so it is cast back to Cursor here.
		deliverCursor(loader, (Cursor) data);
	}

	/**
	 * Nothing is released on reset; the cursor field keeps its reference.
	 */
	@Override
	public void onLoaderReset(Loader loader) {
	}

	interface OnCursorListener {
		void onCursorReady(Cursor cursor);
	}
}
