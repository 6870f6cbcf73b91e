/*
 * Created by Android when the app's process starts, before any Activity: notes that moment as the
 * cold start time, which the risk report sends. It serves no data.
 */
package com.netease.epay.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class EpayInitProvider extends ContentProvider {
    /** When the process started, in milliseconds; 0 until the provider is created. */
    private static long coldTimeStamp;

    public static long getColdTimeStamp() {
        return coldTimeStamp;
    }

    @Override
    public boolean onCreate() {
        coldTimeStamp = System.currentTimeMillis();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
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
