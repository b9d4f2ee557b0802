/*
 * Checks the video lists HomeActivity shows on its drawer pages and in CategoryActivity, on three
 * videos added in the order Birthday (Camera), Trailer (Download), Beach (Camera). Each test
 * builds a fresh HomeActivity through home, which clicks the drawer row of the page asked for, and
 * compares the visible text that TestVideos.screen gives for a view with the expected listing.
 * Besides the screen, tests check the sort position saved in preferences, rows in MyProvider's
 * last-view table, and the intents the activity starts, read in order with started. setUp puts the
 * static BaseActivity.sLayout back to 0, the list layout, because one test changes it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dorvoto.player.max.pro.BaseActivity;
import dorvoto.player.max.pro.CategoryActivity;
import dorvoto.player.max.pro.HomeActivity;
import dorvoto.player.max.pro.MenuActivitymain;
import dorvoto.player.max.pro.R;
import dorvoto.player.max.pro.TestVideos;
import dorvoto.player.max.pro.db.MyProvider;
import dorvoto.player.max.pro.player_video.VideoPlayerActivity;
import dorvoto.player.max.pro.service.SetupService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video lists of HomeActivity's drawer pages and CategoryActivity, on videos in the MediaStore stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListsTest {
    private Application app;
    private Uri birthday, trailer, beach;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestVideos.install();
        // sLayout is static, so the value a test leaves would carry into the next test without
        // this reset.
        BaseActivity.sLayout = 0;
        birthday = TestVideos.add(app, "Camera", "Birthday");
        trailer = TestVideos.add(app, "Download", "Trailer");
        beach = TestVideos.add(app, "Camera", "Beach");
    }

    /** HomeActivity with the drawer's page picked (0 is the page it opens on). */
    private HomeActivity home(int page) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true).get();
        // Robolectric leaves the window hidden (getWindowVisibility() GONE); a phone shows it.
        home.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        TestVideos.idle();
        // Page 0 is already shown; other pages are reached by clicking that child of the drawer's
        // RecyclerView, as a user would.
        if (page > 0) {
            RecyclerView drawer = (RecyclerView) home.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
            drawer.getChildAt(page).performClick();
            TestVideos.idle();
        }
        return home;
    }

    private static String screen(Activity activity, int id) {
        return TestVideos.screen(activity.findViewById(id));
    }

    private static void tap(AbsListView list, int position) {
        // Passes the row view, position and adapter id, so the list's item click listener runs as
        // on a real tap.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        TestVideos.idle();
    }

    private Intent started(Class<?> type) {
        // Takes the next started activity intent off the queue, so successive calls see successive
        // starts, and fails unless it targets the given class.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Types the text and waits for the suggestions (filtered on a background thread); gives their list. */
    private ListView type(AutoCompleteTextView input, String text) throws InterruptedException {
        input.requestFocus();
        input.setText(text);
        // Polls at most 100 times, 10 ms apart, so about a second, running pending main-thread
        // work after each wait.
        for (int i = 0; i < 100 && !input.isPopupShowing(); i++) {
            Thread.sleep(10);
            TestVideos.idle();
        }
        assertTrue(input.isPopupShowing());
        return shadowOf(app).getLatestListPopupWindow().getListView();
    }

    private CategoryActivity category() {
        // Builds CategoryActivity from the intent HomeActivity started last, so it must follow a
        // tap that opens a folder.
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, started(CategoryActivity.class)).setup().get();
        TestVideos.idle();
        return activity;
    }

    private static String id(Uri video) {
        return String.valueOf(ContentUris.parseId(video));
    }

    private String lastResult(Activity activity) {
        ViewGroup results = activity.findViewById(R.id.searchResultLayout);
        // Each search adds its results to searchResultLayout, so the last child holds the newest
        // one.
        return TestVideos.screen(results.getChildAt(results.getChildCount() - 1));
    }

    @Test
    public void allVideoSortsByTheChosenEntryAndRestoresIt() {
        HomeActivity home = home(0);
        // Name (A-Z) is the default sort when nothing is saved.
        assertEquals("Name (A-Z)\n  Beach\n  Birthday\n  Trailer\n", screen(home, R.id.container));
        ((Spinner) home.findViewById(R.id.spinner)).setSelection(4);
        TestVideos.idle();
        String largest = "Largest\n  Beach\n  Trailer\n  Birthday\n";
        assertEquals(largest, screen(home, R.id.container));
        assertEquals(4, AppUtils.getPrefInt(app, "SPINNER_POSITION_SORT", 0));
        assertEquals(largest, screen(home(0), R.id.container));
    }

    @Test
    public void eachSortEntryOrdersByItsLabelAndAStalePositionFallsBack() {
        String newest = "\n  Beach\n  Trailer\n  Birthday\n";
        String[] expected = {"Name (A-Z)\n  Beach\n  Birthday\n  Trailer\n", "Name (Z-A)\n  Trailer\n  Birthday\n  Beach\n",
                "Newest" + newest, "Oldest\n  Birthday\n  Trailer\n  Beach\n", "Largest" + newest, "Longest" + newest};
        HomeActivity home = home(0);
        // Going from the last entry down makes every selection differ from the one before, since a
        // Spinner reports no selection when set to the entry it already has.
        for (int i = expected.length - 1; i >= 0; i--) {
            ((Spinner) home.findViewById(R.id.spinner)).setSelection(i);
            TestVideos.idle();
            assertEquals(expected[i], screen(home, R.id.container));
        }
        // Position 9 is past the six entries, so the list falls back to the first order, Name
        // (A-Z).
        AppUtils.putPrefInt(app, "SPINNER_POSITION_SORT", 9);
        assertEquals(expected[0], screen(home(0), R.id.container));
    }

    @Test
    public void folderOpensItsVideosInCategoryActivityAndAllListsEvery() {
        HomeActivity home = home(1);
        assertEquals("Folder\n", screen(home, R.id.toolbar_actionbar));
        // The All entry counts every video; each folder follows with its own count, and a count of
        // one uses the singular "video".
        assertEquals("  All\n  3 videos\n  Camera\n  2 videos\n  Download\n  1 video\n", screen(home, R.id.container));
        AbsListView folders = home.findViewById(R.id.grid);
        tap(folders, 1);
        // Folder row 1 is Camera, whose videos appear in the order they were added, Birthday
        // before Beach.
        assertEquals("Camera\n  Birthday\n  Beach\n", TestVideos.screen(category().getWindow().getDecorView()));
        tap(folders, 0);
        CategoryActivity all = category();
        assertEquals("All\n  Birthday\n  Trailer\n  Beach\n", TestVideos.screen(all.getWindow().getDecorView()));

        all.findViewById(R.id.titleImage).performClick();
        assertTrue(all.isFinishing());
    }

    @Test
    public void lastWatchedListsThePlayedIdsAndNothingBeforeAnyPlay() {
        // With nothing in the last-view table the page shows no text at all.
        assertEquals("", screen(home(2), R.id.container));
        for (Uri video : new Uri[]{beach, trailer}) {
            ContentValues values = new ContentValues();
            values.put("track_id", id(video));
            app.getContentResolver().insert(MyProvider.LAST_VIEW_URI, values);
        }
        HomeActivity home = home(2);
        assertEquals("Last Watched\n", screen(home, R.id.toolbar_actionbar));
        // Trailer, inserted after Beach, is listed first: the newest play comes first.
        assertEquals("  Trailer\n  Beach\n", screen(home, R.id.container));

        // Leaving the page ends its loader.
        int loader = LastViewFragment.lastViewId - 1;
        assertNotNull(home.getLoaderManager().getLoader(loader));
        home.onNavigationDrawerItemSelected(0);
        TestVideos.idle();
        assertNull(home.getLoaderManager().getLoader(loader));

        // Playing Beach again puts it first.
        ContentValues values = new ContentValues();
        values.put("track_id", id(beach));
        app.getContentResolver().insert(MyProvider.LAST_VIEW_URI, values);
        // Beach inserted again moves to the top, and the list still holds only two entries.
        assertEquals("  Beach\n  Trailer\n", screen(home(2), R.id.container));
    }

    @Test
    public void searchSuggestsContainingTitlesAndTheButtonShowsThem() throws Exception {
        HomeActivity home = home(4);
        AutoCompleteTextView input = home.findViewById(R.id.autocomplete);
        // Suggestions match titles that contain the text anywhere: "r" finds Birthday and Trailer
        // but not Beach.
        assertEquals("  Birthday\n  Trailer\n", TestVideos.screen(type(input, "r")));

        home.findViewById(R.id.searchButton).performClick();
        TestVideos.idle();
        assertEquals("  Birthday\n  Trailer\n", lastResult(home));
    }

    @Test
    public void searchRunsOnDoneSuggestionPickAndVoiceResult() throws Exception {
        HomeActivity home = home(4);
        AutoCompleteTextView input = home.findViewById(R.id.autocomplete);
        // The lowercase text "trail" still finds Trailer, so the match ignores case.
        input.setText("trail");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestVideos.idle();
        assertEquals("  Trailer\n", lastResult(home));

        // "ea" suggests only Beach; picking it fills the input with the title and runs the search.
        tap(type(input, "ea"), 0);
        assertEquals("Beach", input.getText().toString());
        assertEquals("  Beach\n", lastResult(home));

        home.findViewById(R.id.voiceButton).performClick();
        Intent voice = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        // The recognizer's phrases are offered in a dialog, and picking one closes it and searches
        // with that phrase.
        shadowOf(home).receiveResult(voice, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("bird", "birthday"))));
        TestVideos.idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView phrases = (ListView) shadowOf(dialog).getView();
        assertEquals("  bird\n  birthday\n", TestVideos.screen(phrases));
        tap(phrases, 1);
        assertFalse(dialog.isShowing());
        assertEquals("  Birthday\n", lastResult(home));

        home.findViewById(R.id.voiceButton).performClick();
        voice = shadowOf(home).getNextStartedActivityForResult().intent;
        // A result intent with no phrases gives the "Nothing found" toast.
        shadowOf(home).receiveResult(voice, Activity.RESULT_OK, new Intent());
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSearchReplacesTheResultsBeforeIt() {
        HomeActivity home = home(4);
        AutoCompleteTextView input = home.findViewById(R.id.autocomplete);
        for (String text : new String[]{"r", "beach"}) {
            input.setText(text);
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
            TestVideos.idle();
        }
        // After two searches one result group remains, so each search removes the one before.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.searchResultLayout)).getChildCount());
        assertEquals("  Beach\n", lastResult(home));
    }

    @Test
    public void tappingAVideoPlaysTheListFromItAndRecordsIt() {
        HomeActivity home = home(0);
        // Row 1 of the Name (A-Z) list is Birthday.
        tap(home.findViewById(R.id.grid), 1);
        Intent play = started(VideoPlayerActivity.class);
        List<String> titles = new ArrayList<>();
        for (MediaItem video : play.<MediaItem>getParcelableArrayListExtra("EXTRA_VIDEOS")) {
            titles.add(video.getTitle());
        }
        // The player gets the whole list in the order shown, with the tapped row as its start
        // position.
        assertEquals(Arrays.asList("Beach", "Birthday", "Trailer"), titles);
        assertEquals(1, play.getIntExtra("EXTRA_POSITION", -1));
        Cursor played = app.getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, null);
        assertTrue(played.moveToFirst());
        assertEquals(1, played.getCount());
        // The tap also records the video's id as a track_id row in the last-view table.
        assertEquals(id(birthday), played.getString(played.getColumnIndex("track_id")));
    }

    @Test
    public void theListOrGridFollowsTheLayoutSetting() {
        for (int layout = 0; layout < 4; layout++) {
            BaseActivity.sLayout = layout;
            View grid = home(0).findViewById(R.id.grid);
            if (layout == 0) {
                assertTrue(grid instanceof ListView);
            } else {
                // Layout 0 is a ListView; layouts 1 to 3 are grids with layout plus one columns,
                // so two to four.
                assertEquals(layout + 1, ((GridView) grid).getNumColumns());
            }
        }
    }

    @Test
    public void aRowsMenuButtonOpensTheMenuForItsVideo() {
        HomeActivity home = home(0);
        ((AbsListView) home.findViewById(R.id.grid)).getChildAt(1).findViewById(R.id.menu).performClick();
        // The row's menu button starts MenuActivitymain with that row's video under EXTRA_TRACK.
        MediaItem video = started(MenuActivitymain.class).getParcelableExtra("EXTRA_TRACK");
        assertEquals("Birthday", video.getTitle());
        assertEquals(id(birthday), video.getId());
    }

    @Test
    public void rowsShowTheCoverSetupServiceCached() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "Camera/Beach.mp4");
        // The cover file sits in the app's "covers" directory under the name
        // ImageUtil.getVideoFilename gives for the video's path.
        File cover = new File(app.getDir("covers", 0), ImageUtil.getVideoFilename(video.getAbsolutePath()));
        SetupService.cacheData(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), cover);
        AbsListView list = home(0).findViewById(R.id.grid);
        // Beach, row 0 in the default order, shows the cached bitmap, while Birthday, which has no
        // cached cover, shows none.
        assertNotNull(cover(list.getChildAt(0)));
        assertNull(cover(list.getChildAt(1)));
    }

    private static Bitmap cover(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.cover)).getDrawable()).getBitmap();
    }
}
