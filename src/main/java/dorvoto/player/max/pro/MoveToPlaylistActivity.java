/*
 * Shows a playlist picker for the media item passed as the EXTRA_TRACK parcelable. The playlist
 * names come from queryPlaylists and are shown by a SimpleCursorAdapter, and the name on a tapped
 * row goes to onPlaylistPicked; MoveToOtherPlaylistActivity overrides both hooks. The new-playlist
 * button opens MakePlaylistActivity, and the title it returns is created as a playlist before the
 * list is queried again.
 */
package dorvoto.player.max.pro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import dorvoto.player.max.pro.db.MyProvider;
import dorvoto.player.max.pro.db.TrackStore;

import unnamed.MediaItem;

/**
 * Lists the playlists for the video in "EXTRA_TRACK": a pick adds the video to that playlist, and a
 * new playlist can be made through MakePlaylistActivity.
 */
public class MoveToPlaylistActivity extends Activity {

    private static final int REQUEST_MAKE_PLAYLIST = 1;

    protected MediaItem track;
    private SimpleCursorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_to_playlist);
        track = getIntent().getParcelableExtra("EXTRA_TRACK");

        // The projection includes _id because CursorAdapter requires that column; only
        // playlist_name is shown.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, queryPlaylists(),
                new String[]{"playlist_name"}, new int[]{android.R.id.text1}, 0);
        ListView list = (ListView) findViewById(R.id.playlists);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Cursor cursor = (Cursor) adapter.getItem(position);
                // The adapter's item is its cursor moved to that position, so the name read is the
                // one on the tapped row.
                onPlaylistPicked(cursor.getString(cursor.getColumnIndex("playlist_name")));
            }
        });
        findViewById(R.id.newPlaylist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MoveToPlaylistActivity.this, MakePlaylistActivity.class),
                        REQUEST_MAKE_PLAYLIST);
            }
        });
    }

    protected Cursor queryPlaylists() {
        return getContentResolver().query(MyProvider.PLAYLIST_URI, new String[]{"_id", "playlist_name"},
                null, null, null);
    }

    protected void onPlaylistPicked(String playlistName) {
        // Finishes without setting a result, so the caller gets RESULT_CANCELED.
        TrackStore.addToPlaylist(this, track, playlistName);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the list unchanged.
        if (requestCode == REQUEST_MAKE_PLAYLIST && resultCode == RESULT_OK) {
            TrackStore.createPlaylist(this, data.getStringExtra("EXTRA_ALBUM_TITLE"));
            // changeCursor closes the previous cursor as it installs the new query.
            adapter.changeCursor(queryPlaylists());
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the current cursor as the screen goes away.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
