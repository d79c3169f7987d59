package com.mt.trader.app.module.me.head.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.math.BigDecimal;

/**
 * File helpers of the settings and user-info screens: the shown cache size, the folder for camera
 * pictures, and the file behind a picked or captured picture.
 */
public class CacheSizeUtil {

    /**
     * How far the file has grown beyond base bytes, e.g. "1.50MB"; a file not larger than base
     * shows "0.00KB".
     */
    public static String formatCacheSize(File file, long base) {
        long size = Math.max(0, file.length() - base);
        double kb = size / 1024.0;
        if (kb < 1024) {
            return scale(kb) + "KB";
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return scale(mb) + "MB";
        }
        return scale(mb / 1024.0) + "GB";
    }

    private static String scale(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Makes the folder (with its parents) when it is missing and returns the same path.
     */
    public static String ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * A picked document Uri becomes the media store Uri of the same image; other Uris are returned
     * as they are.
     */
    public static Uri toImageUri(Context context, Uri uri) {
        if (uri != null && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
        }
        return uri;
    }

    /**
     * The file path of a file Uri, or of a content Uri as the media store records it; null when
     * the store has no path for it.
     */
    public static String getRealPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
