// Stand-in for the device's MediaStore image table (authority "media"), for tests: rows live in
// an in-memory SQLite table; the selection is wrapped in parentheses as the platform provider does.
// "scan_file" (how Android hands a camera a file the app names) adds the file and answers its uri.
package com.zallarix.lib.localalbum;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class FakeMediaProvider extends ContentProvider {

    /**
     * An in-memory database created in onCreate; every table operation below goes through it.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path makes SQLite open an in-memory database, so rows last only as long as this
        // provider instance.
        db = SQLiteDatabase.create(null);
        // The column names are those of MediaStore.Images.Media's DATA, BUCKET_ID,
        // BUCKET_DISPLAY_NAME, DISPLAY_NAME, SIZE, DATE_ADDED and DATE_MODIFIED.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, _display_name TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri is ignored: every query reads the single images table.
        return db.query("images", projection, selection == null ? null : "(" + selection + ")", args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The row id from db.insert becomes the last path segment, for example .../media/3 for the
        // third row.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, selection, args);
    }

    @Override
    public Bundle call(String method, String path, Bundle extras) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        Bundle out = new Bundle();
        // The method name is ignored and path becomes the row's _data. The new row's uri is
        // returned under the key equal to Intent.EXTRA_STREAM.
        out.putParcelable("android.intent.extra.STREAM", insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The uri's last segment is used as the _id whose file path is opened.
        try (Cursor c = db.query("images", new String[]{"_data"}, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null)) {
            c.moveToFirst();
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports the same image type.
        return "image/*";
    }
}
