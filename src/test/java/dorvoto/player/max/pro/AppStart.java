package dorvoto.player.max.pro;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: Robolectric creates MyApp from the manifest, the phone has a few
 * videos, StartActivity (the launcher) shows, its start button is pressed, and HomeActivity shows.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestVideos.install();
        // Robolectric's own animation runner would repeat the start button's endless bounce without end.
        ShadowView.setUseRealViewAnimations(true);
        TestVideos.add(app, "Camera", "Birthday");
        TestVideos.add(app, "Camera", "Beach");
        TestVideos.add(app, "Download", "Trailer");

        // setup() takes the activity through create, start and resume.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TestVideos.idle();
        // The screens are printed, not asserted; the test passes if both activities start.
        System.out.println("=== StartActivity ===\n" + TestVideos.screen(start.getWindow().getDecorView()));

        start.findViewById(R.id.buttonmain).performClick();
        // Robolectric only records the started intent, so HomeActivity is built from it here.
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TestVideos.idle();
        System.out.println("=== HomeActivity ===\n" + TestVideos.screen(home.getWindow().getDecorView()));
    }
}
