/*
 * Robolectric tests that drive the home screen through its toolbar drawer, the preference screen
 * through its list rows and choice dialog, and the setup intent service directly, then check what
 * results: titles, fragments, the saved page index, static BaseActivity flags, started intents and
 * provider rows. Each test starts with one listed video, Camera/Birthday, so the lists have
 * content. The helpers read the home and settings fields, so startHome or startSettings must run
 * before them. Settings tests set the static flags before a tap so that each tap is known to
 * change them.
 */
package dorvoto.player.max.pro;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.facebook.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import dorvoto.player.max.pro.app.MyApp;
import dorvoto.player.max.pro.app.SettingsActivity;
import dorvoto.player.max.pro.db.MyProvider;
import dorvoto.player.max.pro.service.SetupService;
import unnamed.AppUtils;
import unnamed.FavoriteFragment;
import unnamed.FolderFragment;
import unnamed.ImageUtil;
import unnamed.LastViewFragment;
import unnamed.PrefKeys;
import unnamed.SearchFragment;
import unnamed.VideosAndCategoriesFragment;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * HomeActivity with its drawer, the settings screen and SetupService's startup work.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startHome; every drawer and page helper reads it.
     */
    private HomeActivity home;
    /**
     * Kept as a controller, not an activity, so that leaveRestarts and the recreate step can drive
     * its lifecycle.
     */
    private ActivityController<SettingsActivity> settings;

    @Before
    public void setUp() throws Exception {
        // Must come before add: the insert goes through the provider registered here, and
        // background loads then run inline.
        TestVideos.install();
        // The only video, so the first page must list "Birthday", and setup tests use its path as
        // the video that gets a cover.
        TestVideos.add(app, "Camera", "Birthday");
    }

    @After
    public void tearDown() {
        // The fill flag is static, so leaving it on would make ads load in every later test.
        InterstitialAd.setTestFill(false);
    }

    private void startHome() {
        // setup() runs create, start and resume; idle() then runs posted main-looper work so lists
        // and fragment changes appear before any assertion.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestVideos.idle();
    }

    /**
     * Indexed by drawer position 0 to 4; position 5 is Settings and has no entry, so
     * assertShows(5) would throw.
     */
    private static final String[] TITLES = {"All Video", "Folder", "Last Watched", "Favorite", "Search"};
    private static final Class<?>[] PAGES = {VideosAndCategoriesFragment.class, FolderFragment.class,
            LastViewFragment.class, FavoriteFragment.class, SearchFragment.class};

    private void assertShows(int position) {
        assertEquals(TITLES[position], ((Toolbar) home.findViewById(R.id.toolbar_actionbar)).getTitle().toString());
        assertEquals(PAGES[position], home.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }

    private int savedPage() {
        // -1 means no page was ever saved; the key name is used as it stands.
        return AppUtils.getGlobalPrefInt(home, PrefKeys.PREF_LAST_OPSEN_PAGE, -1);
    }

    private View drawer() {
        return home.findViewById(R.id.fragment_drawer);
    }

    /** Taps the toolbar's drawer button. */
    private void toggleDrawer() {
        ViewGroup toolbar = home.findViewById(R.id.toolbar_actionbar);
        // Clicks every ImageButton child, and the toolbar's navigation button is one; any other
        // ImageButton would be clicked too.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private void pick(int position) {
        toggleDrawer();
        // Fails here if the toggle left the drawer closed; the drawer child index is taken to
        // equal the row position.
        assertEquals(View.VISIBLE, drawer().getVisibility());
        ((ViewGroup) drawer()).getChildAt(position).performClick();
    }

    @Test
    public void homeDrawerOpensEachPage() {
        startHome();
        assertShows(0);
        assertTrue(TestVideos.screen(home.findViewById(R.id.container)).contains("Birthday"));
        // Starting home also starts SetupService.
        assertEquals(SetupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        toggleDrawer();
        // Six rows; Settings is the sixth, at position 5.
        assertEquals("All Video\nFolder\nLast Watched\nFavorite\nSearch\nSettings\n", TestVideos.screen(drawer()));
        toggleDrawer();
        // Ends back on 0, and each pick differs from the page shown, so every pick must switch
        // page; after picking 3, the saved page is 3 and the drawer is gone.
        for (int position : new int[]{1, 2, 3, 4, 0}) {
            pick(position);
            assertShows(position);
            assertEquals(position, savedPage());
            assertEquals(View.GONE, drawer().getVisibility());
        }

        // Settings opens another activity and leaves page 0 in place, yet 5 is still saved as the
        // last page.
        pick(5);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, savedPage());
        assertShows(0);
    }

    @Test
    public void backClosesAnOpenDrawerAndOtherwiseLeaves() {
        startHome();
        toggleDrawer();
        // With the drawer open, back only closes it; the second back at 139 finishes the activity.
        home.onBackPressed();
        assertEquals(View.GONE, drawer().getVisibility());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void adPagesOpenAfterTheAdIsDismissed() {
        // Set before startHome so the interstitial loads with a fill.
        InterstitialAd.setTestFill(true);
        startHome();
        for (int position : new int[]{0, 2, 4}) {
            // Folder opens at once, so each round starts from Folder; the ad pages 0, 2 and 4 keep
            // Folder shown until the looper runs.
            pick(1);
            pick(position);
            assertShows(1);
            // Runs the posted ad dismissal, after which the page switches and its index is saved.
            TestVideos.idle();
            assertShows(position);
            assertEquals(position, savedPage());
        }
    }

    private PreferenceFragment startSettings() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        TestVideos.idle();
        // The preference screen is the fragment in the activity's content view.
        return (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Clicks the row of the preference with the key, as a person taps it. */
    private void tap(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches by identity against the Preference object for the key; if no row matches,
            // nothing is clicked and no error is raised.
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) {
                // Builds the row view and clicks it the way ListView would, so the preference's
                // own click handling runs.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        TestVideos.idle();
    }

    private void chooseLayout(PreferenceFragment fragment, int which) {
        tap(fragment, "layout");
        // Picks entry `which` in the dialog the layout row opened; in the tests, index 3 yields
        // summary "Grid 4" and sLayout 3.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, which, which);
        TestVideos.idle();
    }

    /** Leaves the settings screen; true when that restarted the app from its launcher screen. */
    private boolean leaveRestarts() {
        // Drops starts recorded earlier, such as share or rate intents, so only a start made while
        // leaving is counted.
        shadowOf(app).clearNextStartedActivities();
        // The restart, if any, is started during this pause, stop and destroy sequence.
        settings.pause().stop().destroy();
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return false;
        }
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // The restart must also clear the task, not just open StartActivity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return true;
    }

    @Test
    public void settingsSetFlagsSendIntentsAndRestart() {
        // Stored before the screen opens; value "2" shows as "Grid 3", one past the stored index.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("layout", "2").commit();
        // Each flag is set opposite to what its tap produces, so each assertion shows that the tap
        // flipped it.
        BaseActivity.isSleepMode = false;
        BaseActivity.isPortraitMode = false;
        BaseActivity.isSwitchNextVideo = true;
        PreferenceFragment fragment = startSettings();
        ListPreference layout = (ListPreference) fragment.findPreference("layout");
        assertEquals("Grid 3", layout.getSummary());

        chooseLayout(fragment, 3);
        assertEquals("Grid 4", layout.getSummary());
        assertEquals(3, BaseActivity.sLayout);
        tap(fragment, "sleep_mode_off");
        assertTrue(BaseActivity.isSleepMode);
        tap(fragment, "portrait_mode_off");
        assertTrue(BaseActivity.isPortraitMode);
        tap(fragment, "switch_to_next_video");
        assertFalse(BaseActivity.isSwitchNextVideo);

        String store = "https://market.android.com/details?id=dorvoto.player.max.pro";
        tap(fragment, "share_app");
        // The share intent is wrapped in a chooser; the ACTION_SEND intent with the store text is
        // its EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
        tap(fragment, "rate_app");
        // Rating opens the store page as the intent's data.
        assertEquals(store, shadowOf(app).getNextStartedActivity().getDataString());
        tap(fragment, "more_app");
        assertEquals(AppConfig.app_link, shadowOf(app).getNextStartedActivity().getDataString());

        // Turning the phone makes the screen anew, with its fragment.
        settings.recreate();
        // recreate() makes a new fragment, so the old reference would be stale; the summary still
        // reads from the saved value.
        fragment = (PreferenceFragment) settings.get().getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Grid 4", fragment.findPreference("layout").getSummary());
        // The layout, sleep and portrait changes made earlier make leaving restart the app.
        assertTrue(leaveRestarts());
    }

    @Test
    public void onlyLayoutSleepAndPortraitChangesRestart() {
        BaseActivity.isSleepMode = false;
        BaseActivity.isPortraitMode = false;
        // A fresh screen for each case, so each leaveRestarts sees one change only.
        tap(startSettings(), "switch_to_next_video");
        assertFalse(leaveRestarts());

        PreferenceFragment fragment = startSettings();
        // Re-choosing the stored value (parsed as the entry index) still counts as a layout change
        // and restarts.
        chooseLayout(fragment, Integer.parseInt(((ListPreference) fragment.findPreference("layout")).getValue()));
        assertTrue(leaveRestarts());

        // isSleepMode starts false, so the tap turns it on, and that change restarts.
        tap(startSettings(), "sleep_mode_off");
        assertTrue(leaveRestarts());

        tap(startSettings(), "portrait_mode_off");
        assertTrue(leaveRestarts());

        // Unticking a box whose flag is already off asks for no restart.
        BaseActivity.isPortraitMode = false;
        // The box is still ticked from the tap at 244, so this tap unticks it.
        tap(startSettings(), "portrait_mode_off");
        assertFalse(leaveRestarts());
    }

    private void addFavorite(String trackId, String type) {
        ContentValues values = new ContentValues();
        values.put("track_id", trackId);
        values.put("type", type);
        // Goes through MyProvider, so SetupService reads these rows back when it rebuilds
        // favorites.
        app.getContentResolver().insert(MyProvider.FAVORITE_URI, values);
    }

    private void addLastViews(int count) {
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            // Track ids "0" to count-1, one row each.
            values.put("track_id", "" + i);
            app.getContentResolver().insert(MyProvider.LAST_VIEW_URI, values);
        }
    }

    private int lastViewCount() {
        return app.getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, null).getCount();
    }

    private void runSetup() {
        // handleIntent runs the service's work on the test thread, so results can be checked right
        // after.
        Robolectric.buildIntentService(SetupService.class, new Intent()).create().handleIntent();
    }

    private static String path(String folder, String title) {
        // The same path TestVideos.add writes to.
        return new File(Environment.getExternalStorageDirectory(), folder + "/" + title + ".mp4").getPath();
    }

    private File cover(String path) {
        // Where a cached cover is expected: the app's private "covers" dir, named by
        // ImageUtil.getVideoFilename.
        return new File(app.getDir("covers", 0), ImageUtil.getVideoFilename(path));
    }

    /** Lets ThumbnailUtils read a 64x48, 2 s video at the path, with a frame at its middle. */
    private void giveFrame(String path) {
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "2000");
        // The frame time is in microseconds: 1,000,000 is 1 s, the middle of the 2000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void setupServiceRebuildsFavoritesTrimsLastViewAndCachesCovers() throws Exception {
        String good = path("Camera", "Birthday");
        // Gets no metadata or frame, so its cover fails.
        TestVideos.add(app, "Download", "Broken");
        String bad = path("Download", "Broken");
        giveFrame(good);
        // Kept in memory only; the rebuild from provider rows must drop it.
        MyApp.getInstance().addToFavoriteMap("stale", "video");
        addFavorite("7", "video");
        addFavorite("9", "folder");
        // One row over 100: the run empties the table (0 rows), while exactly 100 stay untouched
        // in the next test.
        addLastViews(101);

        runSetup();
        // TreeMap orders the keys so the string is stable.
        assertEquals("{7=video, 9=folder}", new java.util.TreeMap<>(MyApp.getInstance().getFavoriteMap()).toString());
        assertEquals(0, lastViewCount());
        assertTrue(cover(good).length() > 0);
        assertFalse(cover(bad).exists());
        // The failure is recorded under the video's cover file name.
        assertTrue(MyApp.getInstance().getMyImageUtil().getmFaildedImage().containsKey(ImageUtil.getVideoFilename(bad)));
    }

    @Test
    public void setupServiceKeepsHundredRowsAndDoesNotRetryFailedVideos() throws Exception {
        String path = path("Camera", "Birthday");
        addLastViews(100);
        runSetup();
        assertEquals(100, lastViewCount());
        // No frame was given on this run, so no cover is made and the video is recorded as failed.
        assertFalse(cover(path).exists());

        // A video that gave no frame is skipped on later runs, even once it would give one.
        giveFrame(path);
        TestVideos.add(app, "Camera", "Later");
        giveFrame(path("Camera", "Later"));
        runSetup();
        // Shows covers are still made on this run, so the missing Birthday cover comes from
        // skipping it.
        assertTrue(cover(path("Camera", "Later")).exists());
        assertFalse(cover(path).exists());
    }
}
