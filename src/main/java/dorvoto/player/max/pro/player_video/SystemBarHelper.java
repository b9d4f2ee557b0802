package dorvoto.player.max.pro.player_video;

import android.app.Activity;
import android.view.View;

/**
 * Tells a callback when the status bar of an activity's window shows or hides, from the system UI
 * visibility changes of the window's decor view.
 */
public class SystemBarHelper {

    private final Activity activity;

    public SystemBarHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces any system UI visibility listener already set on the decor view.
     */
    public void initSystembar(final StatusBarCallback callback) {
        activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Only the fullscreen flag counts: when it is clear, the status bar is showing.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    callback.showStatusBar();
                } else {
                    callback.hideStatusBar();
                }
            }
        });
    }

    public interface StatusBarCallback {
        void showStatusBar();

        void hideStatusBar();
    }
}
