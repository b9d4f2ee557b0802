// Stand-in for Android's media provider (MediaStore's video table); not the real provider. Robolectric
// has none, so tests and the app's start register this one under MediaStore.AUTHORITY. No scanning, no files.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;
import android.text.TextUtils;

/**
 * MediaStore's external video table over SQLite: all rows at Media.EXTERNAL_CONTENT_URI, one row at
 * that URI with the row id appended.
 */
public class MediaProvider extends ContentProvider {

    private static final String TABLE = "video";
    private static final int ALL_VIDEOS = 1;
    private static final int SINGLE_VIDEO = 2;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(MediaStore.AUTHORITY, "external/video/media", ALL_VIDEOS);
        uriMatcher.addURI(MediaStore.AUTHORITY, "external/video/media/#", SINGLE_VIDEO);
    }

    private SQLiteOpenHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new SQLiteOpenHelper(getContext(), "media_video.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The table has only these columns. A query that projects any other MediaStore
                // column fails. An insert that sets one fails too: SQLiteDatabase.insert then
                // gives -1, so insert below returns null.
                db.execSQL("CREATE TABLE " + TABLE + " (" + Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + Media.DATA + " TEXT, " + Media.TITLE + " TEXT, " + Media.DISPLAY_NAME + " TEXT, "
                        + Media.BUCKET_DISPLAY_NAME + " TEXT, " + Media.DATE_ADDED + " INTEGER, "
                        + Media.DURATION + " INTEGER, " + Media.SIZE + " INTEGER, " + Media.MIME_TYPE + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return match(uri) == ALL_VIDEOS ? Media.CONTENT_TYPE : "vnd.android.cursor.item/video";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Unlike query, update and delete, insert never calls match, so a URI this provider does not
     * serve still adds a row to the video table, where the platform media provider rejects such a
     * URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(TABLE, values, where(uri, selection),
                args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(TABLE, where(uri, selection),
                args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private int match(Uri uri) {
        int code = uriMatcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return code;
    }

    /** A single-row URI narrows the selection to its id, which is bound as the first argument. */
    private String where(Uri uri, String selection) {
        if (match(uri) == ALL_VIDEOS) {
            return selection;
        }
        String byId = Media._ID + " = ?";
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    private String[] args(Uri uri, String[] selectionArgs) {
        if (match(uri) == ALL_VIDEOS) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        all[0] = uri.getLastPathSegment();
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, n);
        }
        return all;
    }
}
