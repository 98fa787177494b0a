/*
 * Opens files in the app's private files directory for other apps, addressed by content URI.
 * openFile turns the URI's last path segment into a file name there and always opens it read-only,
 * whatever mode is asked. getType calls every URI image/jpeg, and query, insert, delete and update
 * do nothing, returning null or 0.
 */
package com.minelor.preschoolgazette.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shares, read-only as image/jpeg, the photos that the photo viewer writes to the app's files.
 */
public class PhotoContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.minelor.preschoolgazette.photos";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    @Override
    public boolean onCreate() {
        // There is nothing to set up; returning true reports the provider as loaded.
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // For a URI ending in /a.jpg the file is a.jpg in getFilesDir(). If that file is missing,
        // open throws FileNotFoundException to the caller.
        File file = new File(getContext().getFilesDir(), uri.getLastPathSegment());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // The same type is given for every URI, whatever the file holds.
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
