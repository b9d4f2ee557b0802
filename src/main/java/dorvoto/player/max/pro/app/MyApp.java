/*
 * Application subclass that, on startup, publishes itself through a static instance, builds one
 * shared ImageUtil and copies stored preferences into BaseActivity's static settings. Those fields
 * therefore hold saved values before any activity reads them. It also keeps an in-memory favorites
 * map from item id to item type, shared through getInstance(), and reads and writes the stored
 * video player volume.
 */
package dorvoto.player.max.pro.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.ConcurrentHashMap;

import dorvoto.player.max.pro.BaseActivity;

import unnamed.AppUtils;
import unnamed.BaseContextHelper;
import unnamed.ImageUtil;
import unnamed.MediaItem;
import unnamed.PrefKeys;

public class MyApp extends Application {
    /**
     * Set in initApp during onCreate, so it is still null if read before the application has been
     * created.
     */
    public static MyApp instance;
    public ImageUtil mMyImageUtil;
    /**
     * ConcurrentHashMap rejects null keys and values, so adding an item whose id or type is null
     * throws NullPointerException.
     */
    private ConcurrentHashMap<String, String> favoriteMap = new ConcurrentHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
    } // onCreate

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BaseContextHelper.install(this);
    }

    public ImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }

    private void initApp() {
        instance = this;
        mMyImageUtil=new ImageUtil(this);
        // Each default applies only while its key has never been saved: a fresh install gets the
        // built-in viewer and next-video switching on, and the portrait and sleep flags off.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        BaseActivity.isBUiltInVideoViewer = prefs.getBoolean("main_video_viewer", true);
        BaseActivity.isSwitchNextVideo = prefs.getBoolean("switch_to_next_video", true);
        BaseActivity.isPortraitMode = prefs.getBoolean("portrait_mode_off", false);
        BaseActivity.isSleepMode = prefs.getBoolean("sleep_mode_off", false);
        BaseActivity.sSortOrder = AppUtils.getGlobalPrefInt(this, PrefKeys.PREF_SEARCH_ORDERS, 0);
        // The layout is stored as a string, so it is parsed here; a non-numeric stored value would
        // throw NumberFormatException during startup.
        BaseActivity.sLayout = Integer.valueOf(prefs.getString("layout", "0"));

    }

    public static MyApp getInstance() {
        return instance;
    }

    public ConcurrentHashMap<String, String> getFavoriteMap() {
        return favoriteMap;
    }

    public void addToFavoriteMap(MediaItem mediaItem) {
        // putIfAbsent keeps the first type recorded for an id, so adding the same id again with
        // another type leaves the old entry in place.
        favoriteMap.putIfAbsent(mediaItem.getId(), mediaItem.getType());
    }

    public void removeFromFavoriteMap(MediaItem mediaItem) {
        favoriteMap.remove(mediaItem.getId());
    }

    public void removeFromFavoriteMap(String id) {
        // Concatenating with an empty string turns a null id into the key "null" instead of
        // passing null, which ConcurrentHashMap would reject.
        favoriteMap.remove(id + "");
    }

    public boolean isFavorite(MediaItem mediaItem) {
        return favoriteMap.containsKey(mediaItem.getId());
    }

    public boolean isFavoriteChannel(String channelId) {
        return favoriteMap.containsKey(channelId);
    }

    public void clearFavoriteMap() {
        favoriteMap.clear();
    }

    public void addToFavoriteMap(String id, String type) {
        favoriteMap.putIfAbsent(id, type);
    }
    public int getPlayerVolumVideo() {
        return getDefaultPreferences(this).getInt("player_volum_video", 100);
    }

    private SharedPreferences getDefaultPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setPlayerVolumVideo(final int volume) {
        SharedPreferences prefs = getDefaultPreferences(this);
        // commit writes synchronously on the calling thread and returns only after the value is
        // stored.
        prefs.edit().putInt("player_volum_video", volume).commit();
    }
}
