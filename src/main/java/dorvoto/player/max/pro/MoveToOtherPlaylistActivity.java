package dorvoto.player.max.pro;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import dorvoto.player.max.pro.db.MyProvider;
import dorvoto.player.max.pro.db.TrackStore;

/**
 * Lists the playlists that do not hold the video in "EXTRA_TRACK" yet; a pick moves the video
 * there and returns RESULT_OK.
 */
public class MoveToOtherPlaylistActivity extends MoveToPlaylistActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Moves go only to playlists that already exist, so the new-playlist button is hidden.
        findViewById(R.id.newPlaylist).setVisibility(View.GONE);
    }

    @Override
    protected Cursor queryPlaylists() {
        // Leaves out every playlist that has a table_favorite row for this track id.
        return getContentResolver().query(MyProvider.PLAYLIST_URI, new String[]{"_id", "playlist_name"},
                "playlist_name NOT IN (SELECT playlist_name FROM table_favorite WHERE track_id = ?)",
                new String[]{track.getId()}, null);
    }

    @Override
    protected void onPlaylistPicked(String playlistName) {
        TrackStore.moveToPlaylist(this, track, playlistName);
        // RESULT_OK tells the caller the video moved. The base class's add leaves the result
        // unset.
        setResult(RESULT_OK);
        finish();
    }
}
