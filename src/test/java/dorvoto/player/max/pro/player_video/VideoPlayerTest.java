/*
 * Tests VideoPlayerActivity on three videos that TestVideos adds and that setUp reads back from
 * MediaStore ordered by DATE_ADDED, so indexes 0, 1 and 2 are Birthday, Beach and Trailer. Each
 * test opens the activity with the whole list and a start index as intent extras, then plays the
 * media player's part by calling the listeners the activity set on its VideoView (prepared, info,
 * completion, error) and drives the screen with clicks and raw touch events. Every call to open
 * replaces controller, activity and video with a new activity. Positions the player saves sit in
 * the "LastVideoContinue" preferences keyed by title plus ".mp4" and outlive each activity within
 * a test, so a later open sees what an earlier one saved.
 */
package dorvoto.player.max.pro.player_video;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import dorvoto.player.max.pro.R;
import dorvoto.player.max.pro.TestVideos;
import unnamed.MediaItem;

import static android.media.AudioManager.STREAM_MUSIC;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video player on three videos. Robolectric's VideoView plays nothing: the test calls the listeners the player
 * set on it, as the media player would.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ArrayList<MediaItem> videos = new ArrayList<>();
    /**
     * Set by open; tests that call open more than once work on the newest activity only.
     */
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity activity;
    private VideoView video;

    @Before
    public void setUp() throws Exception {
        TestVideos.install();
        for (String title : new String[]{"Birthday", "Beach", "Trailer"}) {
            TestVideos.add(app, "Camera", title);
        }
        // Ordering by DATE_ADDED keeps the list in the order the titles were added above, which
        // every index in the tests relies on.
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Video.Media.DATE_ADDED)) {
            while (c.moveToNext()) {
                videos.add(MediaItem.fromVideoCursor(c));
            }
        }
    }

    /**
     * The list and start index go in under the extra keys EXTRA_VIDEOS and EXTRA_POSITION.
     */
    private void open(int position) {
        Intent intent = new Intent(app, VideoPlayerActivity.class)
                .putParcelableArrayListExtra("EXTRA_VIDEOS", videos).putExtra("EXTRA_POSITION", position);
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        activity = controller.get();
        video = activity.findViewById(R.id.videoview);
        TestVideos.idle();
    }

    /** The media player's part once the file is ready: prepared, then its first frame shows. */
    private void prepare(int duration) {
        // The duration is set before onPrepared is called, since the player's total time label is
        // expected to show it: 600000 ms appears as 10:00.
        shadowOf(video).setDuration(duration);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // The info listener is read from the VideoView's field by reflection;
        // MEDIA_INFO_VIDEO_RENDERING_START reports the first frame as shown.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");
        info.onInfo(new MediaPlayer(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        TestVideos.idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        TestVideos.idle();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestVideos.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private boolean playing(int index) {
        return videos.get(index).getPath().equals(shadowOf(video).getVideoURIString());
    }

    private int saved(int index) {
        // Returns -1 when nothing was saved for that title.
        return app.getSharedPreferences("LastVideoContinue", 0).getInt(videos.get(index).getTitle() + ".mp4", -1);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A finger down at (x, y) on the 320x470 screen, moved by (dx, dy). */
    private void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
    }

    private void lift() {
        touch(MotionEvent.ACTION_UP, 0, 0);
        TestVideos.idle();
    }

    @Test
    public void playsTheChosenVideoWithItsTimesAndPauses() {
        open(1);
        assertEquals("Beach", text(R.id.tv_title));
        assertTrue(playing(1));
        prepare(600000);
        assertEquals("10:00", text(R.id.tv_time));
        video.seekTo(75000);
        // Advancing the main looper by one second lets the activity's periodic progress update
        // run, which turns 75000 ms into 01:15.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("01:15", text(R.id.tv_curtime));
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.fm_ic_stop_white_24dp, icon(R.id.iv_start_pause));
        click(R.id.iv_start_pause);
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.fm_ic_play_arrow_white_24dp, icon(R.id.iv_start_pause));
    }

    @Test
    public void nextAndPreviousPlayNeighboursAndSaveTheOneLeft() {
        open(2);
        prepare(60000);
        video.seekTo(3000);
        // Trailer is the last video, so next keeps it playing at 3000 ms instead of switching; in
        // the same way, previous on Birthday keeps Birthday.
        click(R.id.iv_next);
        assertEquals("Trailer", text(R.id.tv_title));
        assertEquals(3000, video.getCurrentPosition());
        open(0);
        click(R.id.iv_prev);
        assertEquals("Birthday", text(R.id.tv_title));
        assertTrue(playing(0));

        open(0);
        prepare(60000);
        video.seekTo(5000);
        // Leaving Birthday at 5000 ms saves that position under Birthday.mp4, while Beach, the
        // next one, starts from 0.
        click(R.id.iv_next);
        assertEquals("Beach", text(R.id.tv_title));
        assertEquals(5000, saved(0));
        prepare(60000);
        assertEquals(0, video.getCurrentPosition());
        click(R.id.iv_next);
        prepare(60000);
        video.seekTo(4000);
        // Previous from Trailer at 4000 ms goes back to Beach and saves 4000 under Trailer.mp4.
        click(R.id.iv_prev);
        assertEquals("Beach", text(R.id.tv_title));
        assertTrue(playing(1));
        assertEquals(4000, saved(2));
    }

    @Test
    public void nextAndPreviousAtTheEndsLeaveTheIndexOnTheList() {
        open(2);
        // If next on the last video or previous on the first moved the index off the list, the
        // step back would not land on Beach.
        click(R.id.iv_next);
        click(R.id.iv_prev);
        assertEquals("Beach", text(R.id.tv_title));
        open(0);
        click(R.id.iv_prev);
        click(R.id.iv_next);
        assertEquals("Beach", text(R.id.tv_title));
    }

    @Test
    public void theEndOfEachVideoPlaysTheNextUpToTheLast() {
        open(0);
        // The completion of video 0 starts 1, and that of 1 starts 2; after stepping back to 1,
        // its completion starts 2 again.
        for (int index = 1; index <= 2; index++) {
            prepare(60000);
            shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
            assertTrue(playing(index));
        }
        click(R.id.iv_prev);
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertTrue(playing(2));
    }

    @Test
    public void videoLeftPartWayAsksToResumeOrStartOver() {
        open(1);
        prepare(60000);
        video.seekTo(15000);
        // Back saves 15000 ms for Beach and closes the player.
        click(R.id.iv_back);
        assertTrue(activity.isFinishing());
        open(1);
        // Because a position is saved, the reopened player asks before playing, in a dialog titled
        // with the file name.
        assertFalse(playing(1));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Beach.mp4", shadowOf(ask).getTitle());
        assertEquals("Resume", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        click(ask, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(playing(1));
        assertEquals(15000, video.getCurrentPosition());
        assertTrue(video.isPlaying());

        click(R.id.iv_back);
        open(1);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Start Over", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        click(ask, AlertDialog.BUTTON_POSITIVE);
        // Start Over overwrites the saved position with 0, and a saved 0 is expected not to ask
        // again on the next open.
        assertEquals(0, saved(1));
        prepare(60000);
        assertEquals(0, video.getCurrentPosition());
        open(1);
        assertTrue(playing(1));
    }

    @Test
    public void lockLeavesOnlyUnlockAndIgnoresDrags() {
        open(1);
        prepare(600000);
        video.seekTo(100000);
        // Clicking iv_menu locks the screen: the window is expected to show no text, and only the
        // unlock image is visible.
        click(R.id.iv_menu);
        assertEquals("", TestVideos.screen(activity.getWindow().getDecorView()));
        assertTrue(shown(R.id.img_unlock));
        // A seek drag while locked must leave the position at 100000 ms and playback running.
        drag(100, 235, 32, 0);
        lift();
        assertEquals(100000, video.getCurrentPosition());
        assertTrue(video.isPlaying());

        click(R.id.img_unlock);
        assertFalse(shown(R.id.img_unlock));
        // Unlocking brings back the top bar, bottom bar and play controls, and the same drag now
        // shows the seek overlay.
        assertTrue(shown(R.id.rl_tt) && shown(R.id.ly_floor) && shown(R.id.play_view));
        drag(100, 235, 32, 0);
        assertTrue(shown(R.id.rel_forward));
    }

    @Test
    public void cropCyclesStretchFitAndCrop() {
        open(1);
        // The fourth click comes back to stretch, so the three modes repeat in this order.
        int[] icons = {R.drawable.fm_strech, R.drawable.fm_fitscreen, R.drawable.fm_crop, R.drawable.fm_strech};
        String[] toasts = {"STRETCH", "FIT TO SCREEN", "CROP", "STRETCH"};
        for (int i = 0; i < icons.length; i++) {
            click(R.id.crop);
            assertEquals(icons[i], icon(R.id.crop));
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void dragsSeekAndChangeVolumeAndBrightness() {
        open(1);
        prepare(600000);
        video.seekTo(100000);
        // A 32 px drag to the right, a tenth of the 320 px width, is expected to add 60 s: 100 s
        // plus 60 s is 02:40, shown while playback pauses, and the seek is applied on lift.
        drag(100, 235, 32, 0);
        assertEquals("[+60s]", text(R.id.tv_forward));
        assertEquals("02:40", text(R.id.tv_forward_min));
        assertFalse(video.isPlaying());
        lift();
        assertEquals(160000, video.getCurrentPosition());
        assertTrue(video.isPlaying());

        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(STREAM_MUSIC, 7, 0);
        // On the right side (x 240) an upward drag of 94 px, a fifth of the 470 px height, raises
        // the music volume from 7 to 10 and labels it 66%.
        drag(240, 235, 0, -94);
        assertEquals(10, audio.getStreamVolume(STREAM_MUSIC));
        assertEquals("66%", text(R.id.tv_voice_light));
        assertTrue(shown(R.id.voice_light));
        assertEquals(R.drawable.fm_ic_volume_up_white_36dp, icon(R.id.img_voice_light));
        lift();
        // The same drag on the left side (x 80) changes the window brightness instead, to 0.7,
        // shown as 70%.
        drag(80, 235, 0, -94);
        assertEquals(0.7f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals("70%", text(R.id.tv_voice_light));
        assertEquals(R.drawable.fm_ic_brightness_6_white_36dp, icon(R.id.img_voice_light));
    }

    @Test
    public void dragsStopAtTheirLimitsAndEachStartsFromTheCurrentValue() {
        open(1);
        prepare(600000);
        video.seekTo(100000);
        // 160 px to the left would be 300 s back at the rate above, but from 100 s the label stops
        // at -100s and lift seeks to 0.
        drag(200, 235, -160, 0);
        assertEquals("[-100s]", text(R.id.tv_forward));
        lift();
        assertEquals(0, video.getCurrentPosition());

        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(STREAM_MUSIC, 7, 0);
        // Dragging down half the height drops the volume to 0, shown as "off" with the muted icon.
        drag(240, 235, 0, 235);
        assertEquals("off", text(R.id.tv_voice_light));
        assertEquals(R.drawable.fm_ic_volume_off_white_36dp, icon(R.id.img_voice_light));
        lift();
        // This drag starts from the muted volume, not from the 7 set before, so a fifth of the
        // height reads 20%.
        drag(240, 235, 0, -94);
        assertEquals("20%", text(R.id.tv_voice_light));
        lift();
        // Four fifths of the height would be 80 points of brightness; the label stops at 100%.
        drag(80, 235, 0, -376);
        assertEquals("100%", text(R.id.tv_voice_light));
    }

    @Test
    public void backInLandscapeGoesPortraitAndInPortraitSavesAndCloses() {
        open(1);
        prepare(60000);
        video.seekTo(20000);
        click(R.id.iv_fullscreen);
        // In Android's constants orientation 0 is landscape and 1 is portrait.
        assertEquals(0, activity.getRequestedOrientation());
        // The qualifier change and configurationChange put the activity in landscape, where the
        // fullscreen icon changes.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(R.drawable.fm_icon_live_normal, icon(R.id.iv_fullscreen));
        activity.onBackPressed();
        assertEquals(1, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        click(R.id.iv_fullscreen);
        // In landscape the back button also returns to portrait; it saves 20000 ms but keeps the
        // player open.
        click(R.id.iv_back);
        assertEquals(1, activity.getRequestedOrientation());
        assertEquals(20000, saved(1));
        assertFalse(activity.isFinishing());
        video.seekTo(30000);
        // Only back in portrait closes the player; the pause that follows saves the later 30000 ms
        // over 20000.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause();
        assertEquals(30000, saved(1));
        controller.stop().destroy();
        // Message what 1 on the activity's handler drives the progress updates; none may remain
        // after destroy.
        assertFalse("the progress loop ends", ((Handler) ReflectionHelpers.getField(activity, "handler")).hasMessages(1));
    }

    @Test
    public void leavingTheAppMidVideoAndReturningContinuesThere() {
        open(1);
        prepare(60000);
        video.seekTo(20000);
        controller.pause().stop();
        assertEquals(20000, saved(1));
        // On return the video is opened anew, from its start.
        video.seekTo(0);
        // Restart and resume are expected to seek to the saved 20000 ms once the video is prepared
        // again, and to play.
        controller.restart().resume();
        prepare(60000);
        assertEquals(20000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }

    @Test
    public void playbackErrorsRetryFiveTimesThenOfferClosing() {
        open(1);
        // Each of the first five errors leaves no dialog, which the assert before the next error
        // checks; only the sixth error shows one.
        for (int i = 1; i <= 6; i++) {
            assertNull("failure " + i, ShadowAlertDialog.getLatestAlertDialog());
            shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the sixth failure offers closing", error);
        assertEquals("error.....", shadowOf(error).getMessage());
        click(error, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
