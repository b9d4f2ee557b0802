/*
 * Runs insert, query, update and delete against MyProvider's favorite, playlist and last-view
 * tables through the app's ContentResolver, addressing either a whole table or one item whose URI
 * is the table URI plus a path segment. A second test expects each of the four calls to throw
 * IllegalArgumentException on a URI that names no table. The read helper joins a column's values
 * with a trailing space each, so "7 " means one row whose value is 7.
 */
package dorvoto.player.max.pro.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static dorvoto.player.max.pro.db.MyProvider.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MyProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void eachTableThroughItsUris() {
        // The URI that insert returns ends in the new row's id, which the query below uses to read
        // that row back.
        String first = insert(FAVORITE_URI, "track_id", "7").getLastPathSegment();
        insert(one(FAVORITE_URI, "99"), "track_id", "8");
        assertEquals("7 ", read(one(FAVORITE_URI, first), "track_id"));
        // The segments 8 and 7 here are the track_id values inserted above, not ids returned by
        // insert; each call is expected to touch exactly one row, leaving only the renamed track
        // 8.
        assertEquals(1, resolver.update(one(FAVORITE_URI, "8"), values("track_name", "Sunset"), null, null));
        assertEquals(1, resolver.delete(one(FAVORITE_URI, "7"), null, null));
        assertEquals("Sunset ", read(FAVORITE_URI, "track_name"));
        assertEquals(1, resolver.delete(FAVORITE_URI, null, null));

        String kids = insert(PLAYLIST_URI, "playlist_name", "Kids").getLastPathSegment();
        insert(PLAYLIST_URI, "playlist_name", "Trips");
        // A playlist name already present is expected to make insert return null rather than add a
        // second row.
        assertNull(insert(PLAYLIST_URI, "playlist_name", "Kids"));
        assertEquals(1, resolver.update(PLAYLIST_URI, values("playlist_name", "Family"), "playlist_name = ?",
                new String[]{"Kids"}));
        assertEquals("Family ", read(one(PLAYLIST_URI, kids), "playlist_name"));
        assertEquals(1, resolver.update(one(PLAYLIST_URI, kids), values("playlist_name", "Kids"), null, null));
        assertEquals("Kids ", read(one(PLAYLIST_URI, kids), "playlist_name"));
        assertEquals(1, resolver.delete(one(PLAYLIST_URI, kids), null, null));
        // With Kids deleted through its item URI, Trips is the only row left in the table.
        assertEquals("Trips ", read(PLAYLIST_URI, "playlist_name"));

        first = insert(LAST_VIEW_URI, "track_id", "7").getLastPathSegment();
        insert(LAST_VIEW_URI, "track_id", "8");
        assertEquals(1, resolver.update(one(LAST_VIEW_URI, first), values("track_id", "9"), null, null));
        assertEquals("9 ", read(one(LAST_VIEW_URI, first), "track_id"));
        assertEquals(1, resolver.delete(one(LAST_VIEW_URI, "8"), null, null));
        // Deleting track 8 leaves the first row, so clearing the whole table reports one row
        // removed.
        assertEquals(1, resolver.delete(LAST_VIEW_URI, null, null));
    }

    @Test
    public void unknownUriThrows() {
        // Appending table_other to CONTENT_URI gives a URI that matches no table.
        Uri other = one(CONTENT_URI, "table_other");
        assertThrows(IllegalArgumentException.class, () -> insert(other, "track_id", "7"));
        assertThrows(IllegalArgumentException.class, () -> resolver.query(other, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(other, values("a", "b"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(other, null, null));
    }

    private Uri insert(Uri uri, String column, String value) {
        return resolver.insert(uri, values(column, value));
    }

    private static ContentValues values(String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }

    private static Uri one(Uri table, String id) {
        return Uri.withAppendedPath(table, id);
    }

    /**
     * Gives an empty string when the cursor has no rows.
     */
    private String read(Uri uri, String column) {
        StringBuilder s = new StringBuilder();
        try (Cursor c = resolver.query(uri, new String[]{column}, null, null, null)) {
            while (c.moveToNext()) {
                s.append(c.getString(0)).append(' ');
            }
        }
        return s.toString();
    }
}
