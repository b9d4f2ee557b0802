package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import dorvoto.player.max.pro.db.TrackStore;
import dorvoto.player.max.pro.player_video.VideoPlayerActivity;

/**
 * Preferences, playing videos and restarting the app's screens.
 */
public class AppUtils {
    /**
     * The app's own preference file, kept apart from the default preferences.
     */
    private static final String PREFS_NAME = "app_prefs";

    /** Global values sit with the settings in the default preferences. */
    public static void putGlobalPrefInt(Context context, String key, int value) {
        // apply writes to disk later; reads in this process see the new value at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getGlobalPrefInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    /** Screen state, such as the spinners' positions, sits in the app's own file. */
    public static void putPrefInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Plays a single video as a one-item list.
     */
    public static void playVideo(Context context, MediaItem media, boolean fromLastView) {
        ArrayList<MediaItem> videos = new ArrayList<>();
        videos.add(media);
        playVideo(context, videos, 0, fromLastView);
    }

    /**
     * Records the video in the last-view table, unless it was opened from that list, and plays it in
     * VideoPlayerActivity with the list it came from.
     */
    public static void playVideo(Context context, ArrayList<MediaItem> videos, int position, boolean fromLastView) {
        if (!fromLastView) {
            // position must index into videos, or get throws. Plays opened from the last-view list
            // are not recorded again.
            TrackStore.addToLastView(context, videos.get(position));
        }
        Intent intent = new Intent(context, VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", videos)
                .putExtra("EXTRA_POSITION", position)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isCanLaunchIntent(Context context, Intent intent) {
        // True when at least one activity can handle the intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * Starts the app's screens again from the launcher screen, closing the ones open, so that
     * changed flags apply. The process keeps running.
     */
    public static void restartApplication(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK together with NEW_TASK finishes the task's activities before the launcher
        // screen starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
