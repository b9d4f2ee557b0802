/*
 * Robolectric tests of the start screen (a repeating bounce on its button, the storage permission
 * request, opening home), of the static flags MyApp.onCreate loads from default shared
 * preferences, and of the exit screen Back_Activity, which the back key opens. setUp lets view
 * animations really run, so the bounce can be stepped through getTransformation, and it empties
 * the static exit app list so the exit grid stays empty unless a test fills it. tearDown turns the
 * static ad fill off again.
 */
package dorvoto.player.max.pro;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.facebook.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndExitTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestVideos.install();
        ShadowView.setUseRealViewAnimations(true);
        // The list is static and shared between tests, so it is reset before each one.
        StartActivity.AppInfo.setArrAdDataExit(new ArrayList<>());
    }

    @After
    public void tearDown() {
        InterstitialAd.setTestFill(false);
    }

    @Test
    public void appLoadsSavedSettingsIntoFlags() {
        // Robolectric started MyApp with nothing saved: the defaults.
        assertTrue(BaseActivity.isBUiltInVideoViewer);
        assertTrue(BaseActivity.isSwitchNextVideo);
        assertFalse(BaseActivity.isPortraitMode);
        assertFalse(BaseActivity.isSleepMode);
        assertEquals(0, BaseActivity.sLayout);

        // Two rounds with opposite values, so that every key is read from where it was saved.
        for (boolean on : new boolean[]{true, false}) {
            // Each key gets the opposite value per round; with on=true, layout "3" must give
            // sLayout 3 and sort order 2 gives sSortOrder 2.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putBoolean("main_video_viewer", !on).putBoolean("switch_to_next_video", on)
                    .putBoolean("portrait_mode_off", on).putBoolean("sleep_mode_off", !on)
                    .putInt("PREF_SEARCH_ORDERS", on ? 2 : 1).putString("layout", on ? "3" : "2").commit();
            // Running onCreate again re-reads the saved values into BaseActivity's static flags.
            app.onCreate();

            assertEquals(!on, BaseActivity.isBUiltInVideoViewer);
            assertEquals(on, BaseActivity.isSwitchNextVideo);
            assertEquals(on, BaseActivity.isPortraitMode);
            assertEquals(!on, BaseActivity.isSleepMode);
            assertEquals(on ? 2 : 1, BaseActivity.sSortOrder);
            assertEquals(on ? 3 : 2, BaseActivity.sLayout);
        }
    }

    @Test
    public void startScreenBouncesAsksPermissionsAndOpensHome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestVideos.idle();
        View button = start.findViewById(R.id.buttonmain);
        assertTrue(TestVideos.screen(start.getWindow().getDecorView()).contains("Start"));
        // The start button bounces with DampedBounceInterpolator over 2000 ms.
        assertTrue(button.getAnimation().getInterpolator() instanceof DampedBounceInterpolator);
        assertEquals(2000, button.getAnimation().getDuration());

        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        // Request code 1 is the code onRequestPermissionsResult is called with below.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The start button opens HomeActivity.
        button.performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startButtonBouncesAgainAfterEachBounce() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        View button = start.findViewById(R.id.buttonmain);
        for (int i = 0; i < 3; i++) {
            Animation bounce = button.getAnimation();
            long now = AnimationUtils.currentAnimationTimeMillis();
            // Steps the animation to its start and then past its 2000 ms end; ending puts a new
            // bounce of the same length on the button, three rounds in a row.
            bounce.getTransformation(now, new Transformation());
            bounce.getTransformation(now + 2001, new Transformation());
            assertNotSame(bounce, button.getAnimation());
            assertEquals(2000, button.getAnimation().getDuration());
        }
    }

    @Test
    public void permissionsAnsweredOrAlreadyGiven() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        String[] asked = shadowOf(start).getLastRequestedPermission().requestedPermissions;
        // Both granted gives the granted toast; a denial in the second slot gives the denied
        // toast.
        start.onRequestPermissionsResult(1, asked, new int[]{granted, granted});
        assertEquals("Permission Granted, Now you can access Write External Storage.", ShadowToast.getTextOfLatestToast());
        start.onRequestPermissionsResult(1, asked, new int[]{granted, denied});
        assertEquals("Permission Denied, You cannot access Write External Storage.", ShadowToast.getTextOfLatestToast());

        // Reading alone is enough: no request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }

    @Test
    public void backOpensExitScreenYesClosesAppNoStays() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        // The back key opens the exit screen.
        Back_Activity back = pressBack(start);
        assertTrue(TestVideos.screen(back.getWindow().getDecorView()).contains("Exit the app?"));
        // The exit app list was emptied in setUp, so the grid has no children.
        assertEquals(0, ((ViewGroup) back.findViewById(R.id.reeva_recycle)).getChildCount());
        // No ends only the exit screen; the start screen keeps running.
        back.findViewById(R.id.reeva_no).performClick();
        TestVideos.idle();
        assertTrue(back.isFinishing());
        assertFalse(start.isFinishing());

        back = pressBack(start);
        back.findViewById(R.id.reeva_yes).performClick();
        TestVideos.idle();
        assertTrue(back.isFinishing());
        // Yes sends this broadcast, and the start screen ends as well.
        assertEquals(StartActivity.BACK_SERvices, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(start.isFinishing());
    }

    @Test
    public void exitGridShowsAppsAndTapOpensStorePage() {
        ArrayList<StartActivity.AppInfo> apps = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            StartActivity.AppInfo info = new StartActivity.AppInfo();
            info.setApp_name("Game " + i);
            info.setPackage_name("com.example.game" + i);
            // The icons point to files that do not exist, so only the names are checked.
            info.setApp_icon("file:///nowhere/icon" + i + ".png");
            apps.add(info);
        }
        StartActivity.AppInfo.setArrAdDataExit(apps);

        Back_Activity back = Robolectric.buildActivity(Back_Activity.class).setup().get();
        ViewGroup grid = back.findViewById(R.id.reeva_recycle);
        String shown = TestVideos.screen(grid);
        for (int i = 1; i <= 5; i++) {
            assertTrue(shown, shown.contains("Game " + i));
        }
        // Four to a row: the fifth app opens the second row.
        ViewGroup secondRow = (ViewGroup) grid.getChildAt(1);
        secondRow.getChildAt(0).performClick();
        // Tapping an app opens its store page, built from its package name.
        Intent store = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.game5", store.getDataString());
    }

    @Test
    public void noWithLoadedAdClosesAfterTheAd() {
        // With an ad filled, No waits for the ad; the screen closes only once the looper runs.
        InterstitialAd.setTestFill(true);
        Back_Activity back = Robolectric.buildActivity(Back_Activity.class).setup().get();
        TestVideos.idle();
        back.findViewById(R.id.reeva_no).performClick();
        assertFalse(back.isFinishing());
        TestVideos.idle();
        assertTrue(back.isFinishing());
    }

    private Back_Activity pressBack(StartActivity start) {
        // Sends both key down and key up for back.
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(Back_Activity.class.getName(), intent.getComponent().getClassName());
        // The exit screen is opened with CLEAR_TOP.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Robolectric only records the intent, so the exit screen is built from that intent here.
        return Robolectric.buildActivity(Back_Activity.class, intent).setup().get();
    }
}
