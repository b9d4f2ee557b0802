/*
 * Content provider over one SQLite database with three tables: favorites, playlists and recently
 * viewed items. Each operation maps the URI through uriMatcher to a table name and narrows
 * single-row URIs by their trailing number. It then runs the statement through the lazily created
 * DatabaseHelper. Writes notify observers of the URI, so cursors returned by query, which are
 * registered on their URI, can reload. A URI outside the six registered patterns makes every
 * operation throw IllegalArgumentException.
 */
package dorvoto.player.max.pro.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

    /**
     * All URIs below are built from this authority, and uriMatcher recognises only URIs that carry
     * it.
     */
    public static final String AUTHORITY = "com.max.max.pro.authorities_my_provider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");

    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/table_favorite");

    public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/table_last_view");

    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/table_playlist");

    /**
     * Match codes returned by uriMatcher: odd codes address a whole table, and even codes address
     * one row whose id is the last path segment.
     */
    public static final int ALL_FAVORITE = 1;

    public static final int SINGLE_FAVORITE = 2;

    public static final int ALL_PLAYLIST = 3;

    public static final int SINGLE_PLAYLIST = 4;

    public static final int ALL_LAST_VIEW = 5;

    public static final int SINGLE_LAST_VIEW = 6;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private DatabaseHelper dbHelper;

    static {
        // The # wildcard matches only digits, so a path like table_favorite/abc yields NO_MATCH,
        // and the single-row SQL built from the last segment can only receive a number.
        uriMatcher.addURI(AUTHORITY, "table_favorite", ALL_FAVORITE);
        uriMatcher.addURI(AUTHORITY, "table_favorite/#", SINGLE_FAVORITE);
        uriMatcher.addURI(AUTHORITY, "table_playlist", ALL_PLAYLIST);
        uriMatcher.addURI(AUTHORITY, "table_playlist/#", SINGLE_PLAYLIST);
        uriMatcher.addURI(AUTHORITY, "table_last_view", ALL_LAST_VIEW);
        uriMatcher.addURI(AUTHORITY, "table_last_view/#", SINGLE_LAST_VIEW);
    }

    @Override
    public String getType(Uri uri) {
        // dir types describe a multi-row result and item types a single row, following the
        // platform's cursor MIME convention.
        switch (uriMatcher.match(uri)) {
            case ALL_FAVORITE:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
            case SINGLE_FAVORITE:
                return "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
            case ALL_PLAYLIST:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
            case SINGLE_PLAYLIST:
                return "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
            case ALL_LAST_VIEW:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
            case SINGLE_LAST_VIEW:
                return "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String path;

        switch (uriMatcher.match(uri)) {
            case ALL_FAVORITE:
                path = "table_favorite";
                break;
            case SINGLE_FAVORITE:
                path = "table_favorite";
                String trackId = uri.getLastPathSegment();
                // The row is picked by track_id, not _id. For table_favorite/42 with selection
                // "type = ?" the statement uses "type = ? AND track_id = 42"; with no selection it
                // is just "track_id = 42".
                if (TextUtils.isEmpty(selection))
                    selection = "track_id = " + trackId;
                else
                    selection = selection + " AND " +
                            "track_id = " + trackId;
                break;
            case ALL_PLAYLIST:
                path = "table_playlist";
                break;
            case SINGLE_PLAYLIST:
                path = "table_playlist";
                String ID = uri.getLastPathSegment();
                // Playlists are matched by _id here, so table_playlist/3 deletes the row whose
                // primary key is 3.
                if (TextUtils.isEmpty(selection))
                    selection = "_id = " + ID;
                else
                    selection = selection + " AND " +
                            "_id = " + ID;
                break;
            case ALL_LAST_VIEW:
                path = "table_last_view";
                break;
            case SINGLE_LAST_VIEW:
                path = "table_last_view";
                String id_last_view = uri.getLastPathSegment();
                // Like favorites, recently viewed rows are deleted by track_id rather than _id.
                if (TextUtils.isEmpty(selection))
                    selection = "track_id = " + id_last_view;
                else
                    selection = selection + " AND " +
                            "track_id = " + id_last_view;
                break;

            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A null selection deletes every row of the table; the returned count is the number of
        // rows removed.
        int count = db.delete(path, selection, selectionArgs);
        // The notification goes out even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public boolean onCreate() {
        Log.d("AppProvider", "on create DB");
        // Only the helper is built here; the database file is opened or created on the first
        // getWritableDatabase or getReadableDatabase call.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Callers must pass column values; null is rejected before the database is opened.
        if (values == null) {
            throw new NullPointerException();
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String stable;
        // Single-row and table URIs insert into the same table; the row id in a single-row URI is
        // ignored.
        switch (uriMatcher.match(uri)) {
            case ALL_FAVORITE:
                stable = "table_favorite";
                break;
            case SINGLE_FAVORITE:
                stable = "table_favorite";
                break;

            case ALL_PLAYLIST:
                stable = "table_playlist";
                break;

            case SINGLE_PLAYLIST:
                stable = "table_playlist";
                break;

            case ALL_LAST_VIEW:
                stable = "table_last_view";
                break;

            case SINGLE_LAST_VIEW:
                stable = "table_last_view";
                break;


            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure, for example a second playlist with an
        // existing playlist_name, which breaks the UNIQUE constraint. In that case null is
        // returned and no one is notified.
        long rowId = db.insert(stable, null, values);
        if (rowId > 0) {
            // The returned URI is built from CONTENT_URI, the table name and the new id. For
            // example, rowId 7 in table_favorite gives a URI ending in table_favorite/7, which
            // matches SINGLE_FAVORITE. Observers are notified on the URI passed in, not on this
            // one.
            Uri uri1 = ContentUris.withAppendedId(Uri.withAppendedPath(CONTENT_URI, stable), rowId);
            getContext().getContentResolver().notifyChange(uri, null);
            Log.i("AppProvider", "INSERTED");
            return uri1;
        }
        Log.i("AppProvider", "NOT INSERTED");
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] columns, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        String stable;
        switch (uriMatcher.match(uri)) {
            case ALL_FAVORITE:
                stable = "table_favorite";
                break;
            case SINGLE_FAVORITE:
                stable = "table_favorite";
                // Unlike delete, a single favorite query matches _id, so table_favorite/42 reads
                // the row whose primary key is 42. SQLiteQueryBuilder ANDs this clause with any
                // caller selection.
                String IdSearch = "_id =" + uri.getLastPathSegment();
                queryBuilder.appendWhere(IdSearch);
                break;

            case ALL_PLAYLIST:
                stable = "table_playlist";
                break;

            case SINGLE_PLAYLIST:
                stable = "table_playlist";
                String playlistSearch = "_id =" + uri.getLastPathSegment();
                queryBuilder.appendWhere(playlistSearch);
                break;

            case ALL_LAST_VIEW:
                stable = "table_last_view";
                break;

            case SINGLE_LAST_VIEW:
                stable = "table_last_view";
                String favoriteSearch = "_id =" + uri.getLastPathSegment();
                queryBuilder.appendWhere(favoriteSearch);
                break;

            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        Log.i("query", stable);

        // Selection and arguments are logged only when both are present.
        if (selection != null && selectionArgs != null) {
            Log.i("query", selection);
            Log.i("query", Arrays.toString(selectionArgs));
        }

        queryBuilder.setTables(stable);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = queryBuilder.query(db, columns, selection,
                selectionArgs, null, null, sortOrder);
        // Registering the cursor on the request URI lets it be told of notifyChange calls that
        // insert, update or delete make on that URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // table_favorite is the default, which is why the ALL_FAVORITE case only breaks.
        String path = "table_favorite";

        switch (uriMatcher.match(uri)) {
            case ALL_FAVORITE:
                break;
            case SINGLE_FAVORITE:
                String trackId = uri.getLastPathSegment();
                // As in delete, a single favorite is matched by track_id.
                if (TextUtils.isEmpty(selection))
                    selection = "track_id = " + trackId;
                else
                    selection = selection + " AND " +
                            "track_id = " + trackId;
                break;
            case ALL_PLAYLIST:
                path = "table_playlist";
                break;
            case SINGLE_PLAYLIST:
                path = "table_playlist";
                String playlistId = uri.getLastPathSegment();
                // In playlists, single update matches _id, like single delete and query.
                if (TextUtils.isEmpty(selection))
                    selection = "_id = " + playlistId;
                else
                    selection = selection + " AND " +
                            "_id = " + playlistId;
                break;
            case ALL_LAST_VIEW:
                path = "table_last_view";
                break;
            case SINGLE_LAST_VIEW:
                path = "table_last_view";
                String last_view = uri.getLastPathSegment();
                // Recently viewed rows are updated by _id, while delete removes them by track_id.
                if (TextUtils.isEmpty(selection))
                    selection = " _id = " + last_view;
                else
                    selection = selection + " AND " +
                            "_id = " + last_view;
                break;

            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // With a null selection every row of the table is updated; the count is the number of rows
        // changed.
        int count = db.update(path, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Name of the database file. DATABASE_VERSION must rise for onUpgrade to run on existing
         * installs.
         */
        public static final String DATABASE_NAME = "db_watch_video";

        public static final int DATABASE_VERSION = 1;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // playlist_name is UNIQUE, so two playlists can't share a name.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_playlist ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "playlist_name VARCHAR UNIQUE);");
            // Each favorite row holds a track's id, name, duration, stream and artwork with its
            // channel. It links to a playlist by playlist_name rather than by playlist _id, and
            // position_playlist stores its place there.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_favorite ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "position_video INTEGER DEFAULT 0, "
                    + "position_playlist INTEGER DEFAULT 0, "
                    + "other VARCHAR, "
                    + "playlist_name VARCHAR, "
                    + "type VARCHAR, "
                    + "channel_id VARCHAR, "
                    + "channel_title VARCHAR, "
            + "track_id VARCHAR, "
                    + "track_name VARCHAR, "
                    + "track_duration VARCHAR, "
                    + "stream VARCHAR, "
                    + "artwork VARCHAR, "
                    + "publishedAt VARCHAR, "
                    + "date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");

            // table_last_view keeps only the track id, a free-form other column and the time the
            // row was added.
            db.execSQL("CREATE TABLE IF NOT EXISTS table_last_view ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "other VARCHAR, "
                    + "track_id VARCHAR, "
                    + "date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("AppProvider", "on upgrade table");
            // Because every CREATE uses IF NOT EXISTS, this keeps existing tables and their data
            // unchanged and only adds tables that are missing.
            onCreate(db);
        }

    }

}
