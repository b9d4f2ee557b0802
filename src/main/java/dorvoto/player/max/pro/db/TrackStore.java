/*
 * Keeps the app's provider tables for playlists, favorite tracks and recently viewed tracks in
 * step with each other and with the system video MediaStore, using ContentResolver calls. Every
 * method is static and takes a Context only to reach its resolver, and most turn a row count or
 * returned Uri into a boolean. Playlist membership is stored as a playlist_name column on favorite
 * rows, so renaming or deleting a playlist touches both the playlist table and the favorite table.
 * Adding or removing a favorite also updates MyApp's in-memory favorite map and broadcasts
 * ACTION_UPDATE_MAIN_FAVORITE with update_adapter set, so open screens can refresh.
 */
package dorvoto.player.max.pro.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import dorvoto.player.max.pro.app.MyApp;

import unnamed.MediaItem;

public class TrackStore {
    /**
     * Returns true only if a non-empty path names an existing file that File.delete removed; a
     * null or empty path, or a missing file, gives false without touching the disk.
     */
    private static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Deletes the video file first and touches the MediaStore only if that worked, so a file that
     * cannot be deleted leaves its index row and favorite entries in place. Once a MediaStore row
     * is gone the track is also dropped from favorites, and removeFavorite's own result does not
     * change the return value.
     */
    public static boolean removeMedia(Context context, String trackId, String trackPath) {
        boolean retVal;

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        retVal = deleteFile(trackPath);
        if (retVal) {
            // True only when at least one MediaStore row matched the _ID.
            retVal = context.getContentResolver().delete(uri, MediaStore.Video.VideoColumns._ID + "=" + trackId,
                    null) > 0;
            if (retVal) {
                removeFavorite(context, trackId);
            }
        }

        return retVal;
    }

    /**
     * Every favorite row with this track_id gets the new playlist_name, not just one row. Any
     * exception from the provider counts as zero rows and yields false.
     */
    public static boolean moveToPlaylist(Context context, MediaItem media, String playlist) {
        int retVal;

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlist);

        try {
            retVal = resolver.update(MyProvider.FAVORITE_URI, values, "track_id = ?"
                    , new String[]{media.getId()});
        } catch (Exception e) {
            retVal = 0;
        }

        return retVal > 0;
    }

    /**
     * Success is judged only by insert returning a non-null Uri, and a thrown exception is treated
     * the same as a null Uri.
     */
    public static boolean createPlaylist(Context context, String playlistName) {
        Uri uri;

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("playlist_name", playlistName);
        try {
            uri = resolver.insert(MyProvider.PLAYLIST_URI, values);
        } catch (Exception e) {
            uri = null;
        }

        return uri != null;
    }

    /**
     * Copies the item's fields into a new favorite row tagged with the playlist name. initTrack
     * reads back these same column names, so the two methods must change together.
     */
    public static boolean addToPlaylist(Context context, MediaItem media, String playlistName) {
        Uri uri;

        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("playlist_name", playlistName);
        values.put("track_id", media.getId());
        values.put("track_name", media.getName());
        values.put("stream", media.getPath());
        values.put("artwork", media.getThumbnailURL());
        values.put("channel_id", media.getChannelId());
        values.put("channel_title", media.getChannelTitle());
        values.put("type", media.getType());
        values.put("publishedAt", media.getPublisgedAt());
        values.put("track_duration", media.getDuration());
        boolean succ = false;
        try {
            uri = resolver.insert(MyProvider.FAVORITE_URI, values);
            succ = uri != null;
            // The favorite map and the broadcast change only after the provider reports an
            // inserted row, so a failed insert leaves them untouched.
            if (succ) {
                MyApp.getInstance().addToFavoriteMap(media);
                Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
                context.sendBroadcast(intent.putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return succ;
    }

    /**
     * Stores only the track id in the last-view table. SetupService empties that table once it
     * holds more than 100 rows.
     */
    public static boolean addToLastView(Context context, MediaItem media) {
        Uri uri;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("track_id", media.getId());

        try {
            uri = resolver.insert(MyProvider.LAST_VIEW_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            uri = null;
        }
        return uri != null;
    }

    /**
     * Deletes the playlist row and then, only if one existed, every favorite row carrying that
     * name. The result reflects the second delete, so a playlist with no tracks has its row
     * removed but still returns false.
     */
    public static boolean deletePlaylist(Context context, String playlistName) {
        if (TextUtils.isEmpty(playlistName)) {
            return false;
        }

        boolean retVal;

        ContentResolver resolver = context.getContentResolver();
        String select = "playlist_name = ?";
        String[] selectionArgs = {
                playlistName
        };

        int del = resolver.delete(MyProvider.PLAYLIST_URI, select, selectionArgs);

        if (del > 0) {
            del = resolver.delete(MyProvider.FAVORITE_URI, select, selectionArgs);
        }
        retVal = del > 0;

        return retVal;
    }

    public static boolean renamePlaylist(Context context, String oldValue, String newValue) {
        // A null or empty new name returns false with no change.
        if (newValue != null && newValue.length() > 0) {
            Uri uri = MyProvider.PLAYLIST_URI;

            boolean retVal;
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues(1);
            values.put("playlist_name", newValue);
            String select = "playlist_name = ?";
            String[] selectionArgs = {
                    oldValue
            };
            // Favorite rows are renamed only after the playlist row matched. As in deletePlaylist,
            // a playlist with no tracks is renamed but the method returns false.
            int del = resolver.update(uri, values, select, selectionArgs);
            if (del > 0) {
                del = resolver.update(MyProvider.FAVORITE_URI, values, select, selectionArgs);
            }
            retVal = del > 0;

            return retVal;
        }
        return false;
    }

    /**
     * With a playlist name, the track is removed from that playlist only; with a null or empty
     * name, every favorite row for the track goes. Example: track 42 and playlist Rock give the
     * selection track_id = ? AND playlist_name = ? with the arguments 42 and Rock.
     */
    public static boolean removeFavorite(Context context, MediaItem media, String playlistName) {
        boolean success = false;
        try {
            Log.i("removeFavorite", media.getId());
            String select = "track_id = ?";
            String[] selectionArgs = {
                    media.getId()
            };
            if (!TextUtils.isEmpty(playlistName)) {
                select = "track_id = ?" + " AND playlist_name = ?";
                selectionArgs = new String[]{
                        media.getId()
                        , playlistName
                };
            }

            success = context.getContentResolver().delete(MyProvider.FAVORITE_URI
                    , select, selectionArgs) > 0;
            if (success) {
                MyApp.getInstance().removeFromFavoriteMap(media);
                Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
                context.sendBroadcast(intent.putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Variant taking only an id, used by removeMedia. It drops every favorite row for the track
     * whatever its playlist, and removes the id from MyApp's favorite map.
     */
    public static boolean removeFavorite(Context context, String trackId) {
        boolean retVal = false;
        try {
            Log.i("removeFavorite", "" + trackId);
            String select = "track_id = ?";
            String[] selectionArgs = new String[1];
            // Concatenating with an empty string turns a null id into the text null rather than a
            // null argument.
            selectionArgs[0] = "" + trackId;

            retVal = context.getContentResolver().delete(MyProvider.FAVORITE_URI
                    , select, selectionArgs) > 0;
            if (retVal) {
                MyApp.getInstance().removeFromFavoriteMap(trackId);
                Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
                context.sendBroadcast(intent.putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Renames the track in two places: track_name on its favorite rows and TITLE on the matching
     * MediaStore video row. Only the favorite update decides the return value and the broadcast.
     * The MediaStore update runs even when no favorite row matched, and its count is ignored. An
     * empty title returns false before either update, and oldTitle is not read.
     */
    public static boolean renameFavorite(Context context, MediaItem media, String oldTitle, String title) {
        Log.i("editFavorite", media.getId());
        try {
            if (!TextUtils.isEmpty(title)) {
                String select = "track_id = ?";
                String[] selectionArgs = {
                        media.getId()
                };

                boolean success;
                ContentValues values = new ContentValues();
                values.put("track_name", title);
                ContentResolver resolver = context.getContentResolver();
                int updated = resolver.update(MyProvider.FAVORITE_URI,
                        values, select, selectionArgs);
                success = updated > 0;
                if (success) {
                    Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
                    context.sendBroadcast(intent.putExtra("update_adapter", true));
                }
                values = new ContentValues();
                values.put(MediaStore.Video.VideoColumns.TITLE, title);
                resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                        MediaStore.Video.Media._ID + " = ?", new String[]{media.getId()});
                return success;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds a MediaItem from a favorite-table cursor row using the column names addToPlaylist
     * writes, so the cursor must already sit on a row. Every item built here is marked as video,
     * and track_name becomes its title.
     */
    public static MediaItem initTrack(Cursor cursor) {
        MediaItem track = new MediaItem();
        String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
        String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        String type = cursor.getString(cursor.getColumnIndex("type"));
        String thumbnail = cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
        String channelTitle = cursor.getString(cursor.getColumnIndex("channel_title"));
        track.setId(trackId);
        track.setVideo(true);
        track.setDuration(duration);
        track.setPath(trackPath);
        track.setType(type);
        track.setThumbnailURL(thumbnail);
        track.setTitle(trackName);
        track.setChannelId(channelId);
        track.setChannelTitle(channelTitle);
        track.setPublisgedAt(publishedAt);
        return track;
    }

    /**
     * Saves a reordered list in one applyBatch call by writing each id's list index into a
     * position column. The ids are matched against _id, not track_id. The column depends on
     * playlistName: null or empty uses position, ---video--- uses position_video, and any other
     * name uses position_playlist. Example: ids [7, 3] with playlist Rock set position_playlist to
     * 0 on _id 7 and to 1 on _id 3.
     */
    public static void setNewPosition(Context context, LinkedList<String> arrayList, String playlistName) {
        String COLUMN;

        ArrayList<ContentProviderOperation> operation = new ArrayList<>();
        for (int position = 0; position < arrayList.size(); position++) {
            String id = arrayList.get(position);
            COLUMN = "position";
            if (!TextUtils.isEmpty(playlistName)) {
                if (playlistName.equals("---video---"))
                    COLUMN = "position_video";
                else
                    COLUMN = "position_playlist";
            }
            operation.add(ContentProviderOperation.newUpdate(MyProvider.FAVORITE_URI)
                    .withValue(COLUMN, String.valueOf(position))
                    .withSelection("_id = " + id, null).build());
        }
        try {
            // Per-operation counts are only logged. The two checked batch exceptions are printed
            // and the method returns normally, so callers cannot tell whether the order was saved.
            ContentProviderResult[] results = context.getContentResolver().applyBatch(
                    MyProvider.AUTHORITY, operation);
            for (ContentProviderResult result : results) {
                Log.i("setNewPosition()", "" + result.count);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps and result as deletePlaylist: delete the playlist row, then its favorite rows
     * only if a playlist row went.
     */
    public static boolean removePlaylist(Context context, String playlistName) {
        if (TextUtils.isEmpty(playlistName)) {
            return false;
        }

        boolean retVal;

        ContentResolver resolver = context.getContentResolver();
        String select = "playlist_name = ? ";
        String[] selectionArgs = new String[]{
                playlistName
        };

        int del = resolver.delete(MyProvider.PLAYLIST_URI, select, selectionArgs);

        if (del > 0) {
            del = resolver.delete(MyProvider.FAVORITE_URI, select, selectionArgs);
        }
        retVal = del > 0;

        return retVal;
    }

    /**
     * Clears the playlist name on the playlist's tracks so they stay in the favorite table, then
     * deletes the playlist row.
     */
    public static boolean removePlaylistWithoutElements(Context context, String playlistName) {
        if (TextUtils.isEmpty(playlistName)) {
            return false;
        }

        boolean retVal;

        ContentResolver resolver = context.getContentResolver();
        String select = "playlist_name = ? ";
        String[] selectionArgs = new String[]{
                playlistName
        };

        // The query only decides whether the clearing update runs. Each pass of the loop uses the
        // same selection, so the first pass already reaches every favorite row of the playlist.
        Cursor cursor = resolver.query(MyProvider.PLAYLIST_URI, null, select, selectionArgs, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("playlist_name", "");
                        resolver.update(MyProvider.FAVORITE_URI, values, select, selectionArgs);
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // The playlist row is deleted even when the query returned null or no rows, and the result
        // depends only on this delete.
        int deleted = resolver.delete(MyProvider.PLAYLIST_URI, select, selectionArgs);
        retVal = deleted > 0;
        return retVal;
    }
}
