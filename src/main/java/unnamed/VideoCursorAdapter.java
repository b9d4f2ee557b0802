package unnamed;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import dorvoto.player.max.pro.db.TrackStore;

/**
 * Binds favorite rows of one playlist (or of all favorites) to row_video; the menu opens in its
 * favorite form for that playlist.
 */
public class VideoCursorAdapter extends SimpleVideoAdapter {
    private final String playlistName;

    public VideoCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, String playlistName) {
        super(context, layout, c, from, to);
        this.playlistName = playlistName;
    }

    @Override
    protected MediaItem getTrack(Cursor cursor) {
        // Favorite rows follow TrackStore's columns, so TrackStore.initTrack reads them.
        return TrackStore.initTrack(cursor);
    }

    @Override
    protected Intent getMenuIntent(Context context, MediaItem track) {
        // The extras add to the base intent, so the menu still receives EXTRA_TRACK.
        return super.getMenuIntent(context, track).putExtra("EXTRA_IS_FAVORITE", true)
                .putExtra("EXTRA_PLAYLIST_NAME", playlistName);
    }
}
