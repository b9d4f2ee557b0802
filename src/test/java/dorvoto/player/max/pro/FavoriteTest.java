/*
 * Drives the favorites features under Robolectric: playlists in TrackStore, the favorites page
 * that HomeActivity shows for drawer item 3, and the actions of MenuActivitymain. Activities the
 * app starts are rebuilt from the intents Robolectric recorded, and their results are handed back
 * by hand. The page is read as text: the playlist spinner's entries, a bar, then the grid's
 * titles. Dialog actions go through ask, so every check after one runs once its background work
 * and delayed reload are done.
 */
package dorvoto.player.max.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import dorvoto.player.max.pro.app.MyApp;
import dorvoto.player.max.pro.db.TrackStore;
import unnamed.FavoriteFragment;
import unnamed.MediaItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every openFavorites call; the helpers read the page that was opened last.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        TestVideos.install();
    }

    @Test
    public void addToFavoritesThroughANewPlaylist() throws Exception {
        // Puts the video into the test media store and reads it back, so its id and path are real.
        MediaItem beach = video("Camera", "Beach");
        TrackStore.createPlaylist(app, "Kids");
        click(menu(beach), R.id.menuAddToFavorite);
        // started takes the intent the menu just launched.
        Activity move = Robolectric.buildActivity(MoveToPlaylistActivity.class, started()).setup().get();
        click(move, R.id.newPlaylist);
        IntentForResult ask = shadowOf(move).getNextStartedActivityForResult();
        Activity make = Robolectric.buildActivity(MakePlaylistActivity.class, ask.intent).setup().get();
        click(make, R.id.create);
        // An empty name is refused before any playlist is made.
        assertEquals("Please enter a name", getTextOfLatestToast());
        ((EditText) make.findViewById(R.id.playlist)).setText("Trips");
        click(make, R.id.create);
        // The result is passed to the waiting activity by hand, using the code and the intent the
        // finished activity set.
        shadowOf(move).receiveResult(ask.intent, shadowOf(make).getResultCode(), shadowOf(make).getResultIntent());

        ListView list = move.findViewById(R.id.playlists);
        // Kids comes first, and the new playlist is listed after it.
        assertEquals("  Kids\n  Trips\n", TestVideos.screen(list));
        list.performItemClick(null, 1, 0);
        assertTrue(MyApp.getInstance().isFavorite(beach));
        openFavorites();
        // Spinner position 0 is "All videos", so the playlists start at 1 and Trips is 2.
        select(2);
        assertEquals("All videos Kids Trips | Beach ", page());
    }

    @Test
    public void favoritesPageKeepsTheChoice() throws Exception {
        MediaItem trailer = video("Download", "Trailer");
        store("Kids", video("Camera", "Beach"));
        store("Trips", trailer);
        openFavorites();
        // The cursor shown now is kept so the test can check it is closed after the switch.
        Cursor all = ((CursorAdapter) ((AdapterView<?>) home.findViewById(R.id.grid)).getAdapter()).getCursor();
        assertEquals("All videos Kids Trips | Beach Trailer ", page());
        select(2);
        assertTrue("the list shown before is closed", all.isClosed());
        assertEquals("Trailer ", titles());

        // A new page opened without any selection still shows Trips.
        openFavorites();
        assertEquals("Trailer ", titles());
        ((ListView) home.findViewById(R.id.grid)).performItemClick(null, 0, 0);
        assertEquals(trailer.getPath(), played());

        TrackStore.deletePlaylist(app, "Trips");
        openFavorites();
        // With the chosen playlist deleted, the page falls back to all favorites.
        assertEquals("All videos Kids | Beach ", page());
    }

    @Test
    public void renameAndDeletePlaylists() throws Exception {
        store("Kids", video("Camera", "Beach"));
        store("Trips", video("Download", "Trailer"));
        openFavorites();
        select(1);
        // OK with nothing typed changes nothing, and a name made only of spaces counts as empty.
        ask(home, R.id.favoriteRename, null);
        assertEquals("Nothing to update", getTextOfLatestToast());
        ask(home, R.id.favoriteRename, "  ");
        assertEquals("The name cannot be empty", getTextOfLatestToast());
        ask(home, R.id.favoriteRename, "Family");
        assertEquals("All videos Family Trips | Beach ", page());

        ask(home, R.id.favoriteDelete, null);
        // Deleting without the box ticked drops only the playlist; Beach stays a favorite and the
        // page shows all favorites.
        assertEquals("All videos Trips | Beach Trailer ", page());
        select(1);
        // With the box ticked, the playlist's videos leave the favorites too.
        ask(home, R.id.favoriteDelete, "tick");
        assertEquals("All videos | Beach ", page());
    }

    @Test
    public void deletingAPlaylistButNotItsVideosClearsTheirPlaylist() throws Exception {
        store("Family", video("Camera", "Beach"));
        openFavorites();
        select(1);
        ask(home, R.id.favoriteDelete, null);
        TrackStore.createPlaylist(app, "Family");
        openFavorites();
        select(1);
        // A new playlist with the old name starts empty, so the deleted playlist's videos kept no
        // tie to that name.
        assertEquals("All videos Family | ", page());
    }

    @Test
    public void aRefreshStillDueEndsWithThePage() {
        openFavorites();
        FavoriteFragment page = (FavoriteFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        // Starts a page refresh that the fragment puts off on its handler.
        app.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        TestVideos.idle();
        home.onNavigationDrawerItemSelected(1);
        // Leaving the page for drawer item 1 must drop that pending work; the field is read by its
        // name, "handler".
        assertFalse(((Handler) ReflectionHelpers.getField(page, "handler")).hasMessagesOrCallbacks());
    }

    @Test
    public void favoriteMenuRenamesMovesAndRemoves() throws Exception {
        MediaItem beach = video("Camera", "Beach");
        store("Kids", beach);
        TrackStore.createPlaylist(app, "Trips");
        openFavorites();
        select(1);
        Activity menu = rowMenu();
        // An empty name is refused with the same toast as for a new playlist.
        ask(menu, R.id.menuEditFavorite, "");
        assertEquals("Please enter a name", getTextOfLatestToast());
        ask(menu, R.id.menuEditFavorite, "Sunset");
        assertEquals("Sunset ", titles());

        // A fresh menu for the renamed row.
        Activity second = rowMenu();
        click(second, R.id.moveFavorite);
        IntentForResult move = shadowOf(second).getNextStartedActivityForResult();
        Activity other = Robolectric.buildActivity(MoveToOtherPlaylistActivity.class, move.intent).setup().get();
        ListView list = other.findViewById(R.id.playlists);
        // Only Trips is offered: the playlist the video is in is left out.
        assertEquals("  Trips\n", TestVideos.screen(list));
        list.performItemClick(null, 0, 0);
        // The move runs on a worker thread, so its result is fed in through inBackground.
        inBackground(() -> shadowOf(second).receiveResult(move.intent, shadowOf(other).getResultCode(), null));
        // The video left Kids for Trips.
        assertEquals("", titles());
        select(2);
        assertEquals("Sunset ", titles());

        ask(rowMenu(), R.id.menuRemoveToFavorite, null);
        assertEquals("", titles());
    }

    @Test
    public void videoMenuActions() throws Exception {
        MediaItem beach = video("Camera", "Beach");
        click(menu(beach), R.id.menuOpenVideo);
        assertEquals(beach.getPath(), played());

        click(menu(beach), R.id.menuShareLink);
        assertEquals("No app can share this video", getTextOfLatestToast());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"),
                new ResolveInfo());
        click(menu(beach), R.id.menuShareLink);
        // The started intent is a chooser that wraps the send intent in EXTRA_INTENT.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///" + beach.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("HD Video Player Created By : " + AppConfig.app, send.getStringExtra(Intent.EXTRA_TEXT));

        click(menu(beach), R.id.menuCategory);
        // The category action opens the video's folder, whose name is its id.
        assertEquals("Camera", ((MediaItem) started().getParcelableExtra("EXTRA_TRACK")).getId());

        store("Kids", beach);
        ask(menu(beach), R.id.menuDelete, null);
        // Deleting removes the file, its MediaStore row and its favorite entry, so the page lists
        // no video.
        assertFalse(new File(beach.getPath()).exists());
        Uri row = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, beach.getId());
        assertFalse(app.getContentResolver().query(row, null, null, null, null).moveToFirst());
        openFavorites();
        assertEquals("All videos Kids | ", page());
        ask(menu(beach), R.id.menuDelete, null);
        // A second delete finds no file to remove.
        assertEquals("Cannot delete the file", getTextOfLatestToast());
    }

    private MediaItem video(String folder, String title) throws Exception {
        // try-with-resources closes the cursor once fromVideoCursor has copied the row.
        try (Cursor c = app.getContentResolver().query(TestVideos.add(app, folder, title), null, null, null, null)) {
            c.moveToFirst();
            return MediaItem.fromVideoCursor(c);
        }
    }

    private void store(String playlist, MediaItem video) {
        TrackStore.createPlaylist(app, playlist);
        TrackStore.addToPlaylist(app, video, playlist);
    }

    private Activity menu(MediaItem video) {
        return Robolectric.buildActivity(MenuActivitymain.class,
                new Intent(app, MenuActivitymain.class).putExtra("EXTRA_TRACK", video)).setup().get();
    }

    private Activity rowMenu() {
        ListView grid = home.findViewById(R.id.grid);
        // Builds row 0 straight from the adapter and clicks its menu button.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.menu).performClick();
        return Robolectric.buildActivity(MenuActivitymain.class, started()).setup().get();
    }

    private String played() {
        return ((MediaItem) started().getParcelableArrayListExtra("EXTRA_VIDEOS").get(0)).getPath();
    }

    private Intent started() {
        // Each call consumes the next recorded start, so calls must follow the order of the
        // starts.
        return shadowOf(app).getNextStartedActivity();
    }

    private void openFavorites() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Rebuilds HomeActivity and switches it to the favorites page.
        home.onNavigationDrawerItemSelected(3);
    }

    private void select(int position) {
        ((AdapterView<?>) home.findViewById(R.id.spinnerPlaylist)).setSelection(position);
        // Running the main looper lets the page load the newly chosen playlist.
        TestVideos.idle();
    }

    /** The spinner's playlists | the favorites' titles. */
    private String page() {
        return shown(R.id.spinnerPlaylist) + "| " + titles();
    }

    private String titles() {
        return shown(R.id.grid);
    }

    private String shown(int id) {
        AdapterView<?> view = home.findViewById(id);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < view.getCount(); i++) {
            Object item = view.getItemAtPosition(i);
            // Grid items are cursors moved to their row; spinner items are plain names.
            s.append(item instanceof Cursor ? TrackStore.initTrack((Cursor) item).getName() : item).append(' ');
        }
        return s.toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Clicks the view, then OK on its dialog after typing the text (or ticking the box, for "tick"). */
    private void ask(Activity activity, int id, String text) throws InterruptedException {
        click(activity, id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if ("tick".equals(text)) {
            ((CheckBox) dialog.findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        } else if (text != null) {
            ((EditText) dialog.findViewById(R.id.titleEdit)).setText(text);
        }
        inBackground(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
    }

    /** Runs the action, waits for the threads it starts, then for the 1 s delayed reload. */
    private static void inBackground(Runnable action) throws InterruptedException {
        // Threads alive before the action are remembered, so only new ones are waited for.
        Set<Thread> seen = new HashSet<>(Thread.getAllStackTraces().keySet());
        action.run();
        TestVideos.idle();
        // A second pass catches threads started by the threads joined in the first pass.
        for (int pass = 0; pass < 2; pass++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Only threads with the default "Thread-" names, as a plain new Thread gets, are
                // joined, each for at most 5 s.
                if (seen.add(thread) && thread.getName().startsWith("Thread-")) {
                    thread.join(5000);
                }
            }
        }
        // idleFor runs the main-looper tasks that fall due within that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
