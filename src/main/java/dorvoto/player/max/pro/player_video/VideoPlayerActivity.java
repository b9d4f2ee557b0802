/*
 * Plays a list of videos passed in the launching intent inside a full-screen VideoView, with a
 * sliding control layer, a seek bar, previous and next buttons, a screen lock, display-mode
 * cycling and touch gestures that seek or change volume or brightness. A main-looper handler
 * drives the timed work, and the seek bar and gesture detector pause its loops through isSeeking
 * and isDownTochScreen until the drag ends. Each video's playback position is stored in the
 * "LastVideoContinue" preferences, keyed by file name, next to one PAUSED flag shared by all
 * videos. setOnPlay reads these to start fresh, restart, resume or ask the user. When ads are
 * enabled an interstitial ad is loaded, and it is shown when back is pressed.
 */
package dorvoto.player.max.pro.player_video;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;

import dorvoto.player.max.pro.AppConfig;
import dorvoto.player.max.pro.BaseActivity;
import dorvoto.player.max.pro.R;

import unnamed.ScreenUtils;
import unnamed.MediaItem;
import unnamed.VideoFolder;

public class VideoPlayerActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SystemBarHelper.StatusBarCallback {
    /**
     * URI of the video now playing, set in onCreate, nextVideo and prevVideo. Its last path
     * segment is the key for the saved position. Being static, it is shared by every instance of
     * this activity.
     */
    static Uri currentUri = null;
    /**
     * Holds the builder of the most recent resume dialog made by showDialog.
     */
    public static AlertDialog.Builder builder = null;
    /**
     * Ratio codes read by setScreenRate. currentPlayState starts at RATE_16_9, which is 2.
     */
    private static int RATE_16_9 = 2;
    private static int RATE_4_3 = 1;
    private static int RATE_ORIGINAL = 0;
    private InterstitialAd interstitialAd;
    private ImageView voiceLightIcon;
    private boolean isSeeking;
    private ImageView mBack;
    private ImageView mFullscreen;
    private ImageView mMenu;
    private ImageView mNext;
    private ImageView mPrev;
    private ImageView mStartPause;
    private LinearLayout mToolBar;
    /**
     * Holds the maximum music-stream volume, not the current one. changeVolume uses it both as the
     * scale for a drag and as the upper clamp.
     */
    private int mVolume;
    /**
     * Index taken from EXTRA_POSITION, 0 when absent. It must be a valid index into videos,
     * because onCreate reads that item right away.
     */
    private int position;
    private ArrayList<MediaItem> videos;
    private LinearLayout play_view;
    private RelativeLayout rel_forward;
    private RelativeLayout rl_load;
    private SeekBar seekBar;
    private RelativeLayout titleBar;
    private TextView tv_curtime;
    private TextView tv_tip;
    private TextView tv_totaltime;
    private TextView tv_txt;
    private TextView txt;
    private TextView txtMinute;
    private TextView voiceLightTxt;
    private VideoView videoView;
    private RelativeLayout voice_light;
    /**
     * When true, the auto-next completion listener returns without advancing.
     */
    private boolean skipAutoNext;
    GestureDetector gDetector;
    ImageView lockImg;
    /**
     * Index into videos of the item now playing. The next and previous paths check its bounds
     * before moving it.
     */
    int PlayerIndex;
    SharedPreferences prefs;
    /**
     * Saved position in milliseconds, read from preferences just before a seek.
     */
    int fetchedTime;
    String fnam;
    String path;
    SystemBarHelper systemBar;
    private AudioManager mAudioManager;
    private ImageView mCrop;
    /**
     * Duration in milliseconds, captured when the first frame renders. Until then it is 0, so
     * seek-bar drags map to position 0.
     */
    private long mDuration;
    private RelativeLayout mFrameLayout;
    /**
     * onError reloads while errorCount is 0 to 4, so five reloads happen. The sixth error shows
     * the closing dialog.
     */
    private final int MAX_RETRY_COUNT = 5;
    private final String TAG = "bst_MainActivity_max";
    /**
     * -1 means no starting brightness has been captured for the current gesture. onGestureEnd
     * resets it to -1.
     */
    private float brightness = -1.0f;
    /**
     * Counts taps on the crop button. It goes 1 for stretch, 2 for fit, 3 for crop, and then back
     * to 0.
     */
    int DISPLAY_MODE = 0;
    private int errorCount = 0;
    private int currentPlayState = RATE_16_9;
    /**
     * Delay in milliseconds before the controls hide themselves, and the delay of message 2 after
     * a drag.
     */
    private int sysTime = 3000;
    // 1: refresh progress, 2: hide controls, 3: apply gesture seek, 4: hide volume/brightness overlay
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    VideoPlayerActivity.this.updateProgress();
                    // While a drag is in progress the progress loop stops rescheduling itself.
                    // onStopTrackingTouch and onGestureEnd restart it with a delayed message 1.
                    if (VideoPlayerActivity.this.isSeeking || VideoPlayerActivity.this.isDownTochScreen) {
                        return;
                    }
                    sendMessageDelayed(obtainMessage(1), 1000L);
                    VideoPlayerActivity.this.updatePlayButton();
                    return;
                case 2:
                    // Auto-hide is skipped during a drag. A fresh message 2 is posted when the
                    // drag ends.
                    if (VideoPlayerActivity.this.isSeeking || VideoPlayerActivity.this.isDownTochScreen) {
                        return;
                    }
                    VideoPlayerActivity.this.hideControls();
                    return;
                case 3:
                    VideoPlayerActivity.this.txt.setText("");
                    VideoPlayerActivity.this.txtMinute.setText("");
                    VideoPlayerActivity.this.rel_forward.setVisibility(8);
                    // changeProgress computed newPosition and paused the video during the drag.
                    // The seek and start here finish it, and the reset to -1 stops onGestureEnd
                    // from posting this seek again after a later vertical gesture.
                    VideoPlayerActivity.this.videoView.seekTo((int) VideoPlayerActivity.this.newPosition);
                    VideoPlayerActivity.this.videoView.start();
                    VideoPlayerActivity.this.newPosition = -1L;
                    return;
                case 4:
                    VideoPlayerActivity.this.voice_light.setVisibility(8);
                    VideoPlayerActivity.this.rl_load.setVisibility(8);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * True from the first scroll event of a gesture until onGestureEnd. Both handler loops and
     * updateProgress check it.
     */
    private boolean isDownTochScreen = false;
    /**
     * True means the controls are currently shown. The hide methods act only when it is true and
     * then clear it; the show methods act only when it is false and then set it.
     */
    private boolean ishide = true;
    /**
     * When true and a saved position exists, setOnPlay restarts from 0 without asking.
     */
    boolean startOver = false;
    /**
     * Set by the lock button and cleared by the unlock button. While it is true, onScroll ignores
     * drags.
     */
    boolean isLock = false;
    /**
     * Set on back press or when an ad is dismissed in portrait. It makes onPause save the position
     * and stop playback instead of just saving.
     */
    private boolean isExit = false;
    /**
     * -1 means no gesture seek is pending. onGestureEnd posts message 3 only when it is 0 or more.
     */
    private long newPosition = -1;
    private int screenHeight = 0;
    private int screenWidth = 0;
    ArrayList<VideoFolder> albumList = new ArrayList<>();
    /**
     * -1 means the starting volume has not been captured for this gesture. onGestureEnd resets it
     * to -1.
     */
    private int savedVolume = -1;

    @Override
    @SuppressLint({"WrongConstant"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The window stays fullscreen and keeps the screen on during playback.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Starts in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setContentView(R.layout.activity_video_player);
        // The ad object is created even when ads are off, so onDestroy can call destroy on it
        // without a null check.
        this.interstitialAd = new InterstitialAd(this, AppConfig.ADS_FB_INTER_ID);
        if (AppConfig.live_ads) {
            try {
                this.interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // In portrait a dismissed ad marks the exit and loads another ad. In
                        // landscape the dismissal only turns the screen back to portrait.
                        if (VideoPlayerActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            VideoPlayerActivity.this.isExit = true;
                            VideoPlayerActivity.this.interstitialAd.loadAd();
                            return;
                        }
                        VideoPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                this.interstitialAd.loadAd();
            } catch (Exception unused) {
            }
        }
        // The extras must hold a non-null list that contains position. An empty list or an
        // out-of-range index throws at the get calls below.
        this.videos = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        this.position = getIntent().getIntExtra("EXTRA_POSITION", 0);
        // Both branches set PlayerIndex to position and log the same values, so the list size does
        // not change the outcome.
        if (this.videos.size() > 1) {
            this.PlayerIndex = this.position;
            Log.v("mPosition selected", this.videos.get(this.PlayerIndex).getPath());
            Log.v("mPosition selected", this.videos.get(this.PlayerIndex).getName());
            Log.v("mPosition selected", "" + this.PlayerIndex);
        } else {
            this.PlayerIndex = this.position;
            Log.v("mPosition selected", this.videos.get(this.PlayerIndex).getPath());
            Log.v("mPosition selected", this.videos.get(this.PlayerIndex).getName());
            Log.v("mPosition selected", "" + this.PlayerIndex);
        }
        for (int i = 0; i < this.videos.size(); i++) {
            Log.v("mPosition - path", this.videos.get(i).getPath());
            Log.v("mPosition - Album name", this.videos.get(i).getName());
            Log.v("mPosition -", "" + i);
        }
        this.systemBar = new SystemBarHelper(this);
        this.systemBar.initSystembar(this);
        this.play_view = (LinearLayout) findViewById(R.id.play_view);
        // Title and path come from the same index as PlayerIndex, so the first video matches the
        // selected item.
        this.fnam = this.videos.get(this.position).getTitle();
        this.path = this.videos.get(this.position).getPath();
        this.tv_txt = (TextView) findViewById(R.id.tv_title);
        currentUri = Uri.parse(this.path);
        this.tv_txt.setText(this.fnam);
        this.videoView = (VideoView) findViewById(R.id.videoview);
        this.mCrop = (ImageView) findViewById(R.id.crop);
        this.mCrop.setOnClickListener(this);
        this.mMenu = (ImageView) findViewById(R.id.iv_menu);
        this.mMenu.setOnClickListener(this);
        this.mPrev = (ImageView) findViewById(R.id.iv_prev);
        this.mPrev.setOnClickListener(this);
        this.mNext = (ImageView) findViewById(R.id.iv_next);
        this.mNext.setOnClickListener(this);
        this.lockImg = (ImageView) findViewById(R.id.img_unlock);
        this.lockImg.setOnClickListener(this);
        this.titleBar = (RelativeLayout) findViewById(R.id.rl_tt);
        this.titleBar.setOnClickListener(this);
        this.mFrameLayout = (RelativeLayout) findViewById(R.id.rl_allview);
        this.rl_load = (RelativeLayout) findViewById(R.id.load_view);
        this.voice_light = (RelativeLayout) findViewById(R.id.voice_light);
        this.mBack = (ImageView) findViewById(R.id.iv_back);
        this.mBack.setOnClickListener(this);
        this.mFullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
        this.mFullscreen.setOnClickListener(this);
        this.mStartPause = (ImageView) findViewById(R.id.iv_start_pause);
        this.mStartPause.setOnClickListener(this);
        this.voiceLightIcon = (ImageView) findViewById(R.id.img_voice_light);
        this.mToolBar = (LinearLayout) findViewById(R.id.ly_floor);
        // The video view first gets the display size in pixels, the same size that fit-to-screen
        // mode applies later.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) this.videoView.getLayoutParams();
        layoutParams2.width = displayMetrics.widthPixels;
        layoutParams2.height = displayMetrics.heightPixels;
        layoutParams2.leftMargin = 0;
        this.videoView.setLayoutParams(layoutParams2);
        this.tv_tip = (TextView) findViewById(R.id.tv_tip);
        this.voiceLightTxt = (TextView) findViewById(R.id.tv_voice_light);
        this.tv_totaltime = (TextView) findViewById(R.id.tv_time);
        this.tv_curtime = (TextView) findViewById(R.id.tv_curtime);
        this.txt = (TextView) findViewById(R.id.tv_forward);
        this.rel_forward = (RelativeLayout) findViewById(R.id.rel_forward);
        this.txtMinute = (TextView) findViewById(R.id.tv_forward_min);
        this.seekBar = (SeekBar) findViewById(R.id.sb_time);
        // A maximum of 1000 makes progress a per-mille of the duration. For example, 250 on a
        // 200000 ms video means 50000 ms.
        this.seekBar.setMax(1000);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.mVolume = this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.gDetector = new GestureDetector(this, new GestureHandler());
        // Being clickable lets the layout's own touch handling claim ACTION_DOWN when the listener
        // returns false. Without it, the move and up events of a gesture would not reach the
        // listener.
        this.mFrameLayout.setClickable(true);
        // The gesture detector gets every touch first; only an unconsumed ACTION_UP ends a gesture
        // here.
        this.mFrameLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (VideoPlayerActivity.this.gDetector.onTouchEvent(motionEvent)) {
                    return true;
                }
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    VideoPlayerActivity.this.onGestureEnd();
                    return false;
                }
                return false;
            }
        });
        // Loading the first video also installs the prepared, info, completion and error
        // listeners.
        setOnPlay(currentUri);
    }

    /**
     * Saves the current position before advancing; the last track simply stops.
     */
    public void nextTrack() {
        if (this.PlayerIndex < this.videos.size() - 1) {
            // The current position is saved under the current file name before the index changes,
            // so reopening this video later can offer to resume it.
            createPref(getFileName(currentUri), this.videoView);
            this.PlayerIndex++;
            // On API levels below 17 the index still moves, but no new video is loaded.
            if (Build.VERSION.SDK_INT >= 17) {
                nextVideo(this.PlayerIndex);
            }
        }
    }

    /**
     * Returns true for null, for blank text and for the literal text "null" after trimming. For
     * example, " null " gives true and " a " gives false.
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.trim().equals("null") || str.trim().length() <= 0;
    }

    /**
     * Returns the data URI of the launching intent, which is null when the intent carries none.
     */
    public Uri getGalleryURI() {
        return getIntent().getData();
    }

    /**
     * Takes the last path segment of the URI string. For example, "/sdcard/Movies/a.mp4" gives
     * "a.mp4". Two videos with the same file name in different folders therefore share one saved
     * position.
     */
    String getFileName(Uri uri) {
        return new File(uri.toString()).getName();
    }

    /**
     * Seeks and then starts. The callers set the URI first.
     */
    private void resumeVideoState(int i, VideoView videoView) {
        videoView.seekTo(i);
        videoView.start();
    }

    /**
     * str is used both as the dialog title and as the preferences key. Neither button is tied to
     * the user's choice until tapped, so the URI is loaded only inside each button handler. On
     * this path setOnPlay does not load the URI itself. The window is fixed at 600 by 400 pixels.
     */
    public void showDialog(final String str, final VideoView videoView) {
        builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you wish to resume from where you stopped?").setCancelable(false).setIcon(R.mipmap.ic_launcher).setTitle(str).setPositiveButton("Start Over", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // "Start Over" resets the saved position to 0 and clears PAUSED, so onPrepared
                // just starts from the beginning.
                VideoPlayerActivity.this.editPref(str, videoView);
                videoView.setVideoURI(VideoPlayerActivity.currentUri);
            }
        }).setNegativeButton("Resume", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // "Resume" reads the saved time and seeks to it. onPrepared still sees PAUSED set
                // and seeks to the same time once the video is prepared.
                VideoPlayerActivity.this.fetchedTime = VideoPlayerActivity.this.prefs.getInt(str, 0);
                videoView.setVideoURI(VideoPlayerActivity.currentUri);
                VideoPlayerActivity.this.resumeVideoState(VideoPlayerActivity.this.fetchedTime, videoView);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getWindow().setLayout(600, 400);
    }

    /**
     * Both arguments are ignored, and only the global PAUSED flag is read. It also assigns prefs,
     * which callers then read the saved time from, so it must run before those prefs.getInt calls.
     */
    private boolean isPaused(String str, VideoView videoView) {
        this.prefs = getSharedPreferences("LastVideoContinue", 0);
        return this.prefs.getBoolean("PAUSED", false);
    }

    /**
     * Stores the current position in milliseconds under the given key and sets PAUSED. commit
     * writes synchronously before returning.
     */
    public void createPref(String str, VideoView videoView) {
        this.prefs = getSharedPreferences("LastVideoContinue", 0);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(str, videoView.getCurrentPosition());
        edit.putBoolean("PAUSED", true);
        edit.commit();
    }

    /**
     * Zeroes the saved position for the key and clears the PAUSED flag for all videos.
     */
    public void editPref(String str, VideoView videoView) {
        this.prefs = getSharedPreferences("LastVideoContinue", 0);
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt(str, 0);
        edit.putBoolean("PAUSED", false);
        edit.commit();
    }

    /**
     * Decides how a video starts. With PAUSED clear it loads the video and onPrepared starts at 0.
     * With PAUSED set and a saved time of 0 or less it just loads. With startOver set it restarts
     * at 0. Otherwise it shows the resume dialog, which loads the video only after a choice is
     * made.
     */
    private void setOnPlay(final Uri uri) {
        this.screenWidth = ScreenUtils.getScreenWidth(this);
        this.screenHeight = ScreenUtils.getScreenHeight(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mFrameLayout.getLayoutParams();
        layoutParams.height = this.screenHeight;
        layoutParams.width = this.screenWidth;
        this.mFrameLayout.setLayoutParams(layoutParams);
        // Controls are hidden whenever a video begins. InfoListener shows them again once
        // rendering starts.
        hideControls();
        // Example: PAUSED is set and "a.mp4" has 42000 saved, so with startOver false the dialog
        // appears.
        if (isPaused(getFileName(uri), this.videoView)) {
            this.fetchedTime = this.prefs.getInt(getFileName(uri), 0);
            if (this.fetchedTime <= 0) {
                this.videoView.setVideoURI(uri);
            } else if (this.startOver) {
                this.videoView.setVideoURI(uri);
                resumeVideoState(0, this.videoView);
            } else {
                showDialog(getFileName(uri), this.videoView);
            }
        } else {
            this.videoView.setVideoURI(uri);
        }
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // This runs after every prepare, including the reloads made by the completion and
                // error listeners and by onResume. With PAUSED set it seeks to the saved time
                // again, and a video with no saved entry reads 0.
                if (VideoPlayerActivity.this.isPaused(VideoPlayerActivity.this.getFileName(uri), VideoPlayerActivity.this.videoView)) {
                    VideoPlayerActivity.this.fetchedTime = VideoPlayerActivity.this.prefs.getInt(VideoPlayerActivity.this.getFileName(uri), 0);
                    VideoPlayerActivity.this.videoView.seekTo(VideoPlayerActivity.this.fetchedTime);
                    VideoPlayerActivity.this.videoView.start();
                } else {
                    VideoPlayerActivity.this.videoView.start();
                }
            }
        });
        this.videoView.setOnInfoListener(new InfoListener());
        // VideoView keeps one completion listener, so this replaces any earlier one; with the
        // auto-next switch on, the listener below replaces this one for every new video.
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d(VideoPlayerActivity.this.TAG, "onCompletion");
                // Without auto-next, a finished video shows the loading view and reloads the same
                // URI. The new prepare then runs onPrepared, which restarts it from the saved time
                // or from 0.
                VideoPlayerActivity.this.rl_load.setVisibility(0);
                VideoPlayerActivity.this.updatePlayButton();
                VideoPlayerActivity.this.videoView.stopPlayback();
                mediaPlayer.release();
                VideoPlayerActivity.this.videoView.setVideoURI(uri);
            }
        });
        if (BaseActivity.isSwitchNextVideo) {
            this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Returning here leaves the finished video stopped at its end.
                    if (VideoPlayerActivity.this.skipAutoNext) {
                        return;
                    }
                    // At the last item nextTrack changes nothing, so playback stops.
                    VideoPlayerActivity.this.nextTrack();
                }
            });
        }
        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Example: the first five errors reload the URI. The sixth shows a dialog that
                // cannot be cancelled, and its OK button finishes the activity.
                if (VideoPlayerActivity.this.errorCount >= VideoPlayerActivity.this.MAX_RETRY_COUNT) {
                    new AlertDialog.Builder(VideoPlayerActivity.this).setMessage("error.....").setPositiveButton(R.string.ok, new OnClickListener()).setCancelable(false).show();
                } else {
                    VideoPlayerActivity.this.videoView.stopPlayback();
                    mediaPlayer.release();
                    VideoPlayerActivity.this.videoView.setVideoURI(uri);
                }
                VideoPlayerActivity.this.errorCount++;
                // Returning false means the media framework also calls the completion listener, so
                // with auto-next on an error can move on to the next video.
                return false;
            }

            class OnClickListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    VideoPlayerActivity.this.finish();
                }

                OnClickListener() {
                }
            }
        });
    }

    /**
     * Slides the title bar up and both floor views down, then clears ishide so a repeated call
     * does nothing.
     */
    private void hideControls() {
        if (this.ishide) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            hideToolbar(this.titleBar);
            hideFloor(this.mToolBar);
            hideFloor(this.play_view);
            this.ishide = false;
        }
    }

    /**
     * Besides sliding the bars in, it restarts the progress loop with message 1 and replaces any
     * pending auto-hide. A delay of 0 leaves the controls shown until they are hidden some other
     * way.
     */
    private void showControllers(int delay) {
        if (!this.ishide) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            showToolbar(this.titleBar);
            showFloor(this.mToolBar);
            showFloor(this.play_view);
            this.ishide = true;
            this.handler.sendEmptyMessage(1);
            this.handler.removeMessages(2);
            if (delay != 0) {
                this.handler.sendMessageDelayed(this.handler.obtainMessage(2), delay);
            }
        }
    }

    /**
     * Animates translationY from 75dp below its place, plus the status bar height on API 19 and
     * later, up to 0 over 400 ms.
     */
    public void showFloor(final View view) {
        ValueAnimator ofFloat;
        if (Build.VERSION.SDK_INT >= 19) {
            ofFloat = ValueAnimator.ofFloat(ScreenUtils.dip2px(this, 75.0f) + ScreenUtils.getStatusHeight(this), 0.0f);
        } else {
            ofFloat = ValueAnimator.ofFloat(ScreenUtils.dip2px(this, 75.0f), 0.0f);
        }
        ofFloat.setTarget(view);
        ofFloat.setDuration(400L).start();
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
    }

    /**
     * Animates translationY from 0 down to the same 75dp offset. The view stays translated off
     * screen until showFloor runs.
     */
    private void hideFloor(final View view) {
        ValueAnimator ofFloat;
        if (Build.VERSION.SDK_INT >= 19) {
            ofFloat = ValueAnimator.ofFloat(0.0f, ScreenUtils.dip2px(this, 75.0f) + ScreenUtils.getStatusHeight(this));
        } else {
            ofFloat = ValueAnimator.ofFloat(0.0f, ScreenUtils.dip2px(this, 75.0f));
        }
        ofFloat.setTarget(view);
        ofFloat.setDuration(400L).start();
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
    }

    /**
     * Animates translationY from 55dp above its place, plus the status bar height on API 19 and
     * later, down to 0 over 500 ms.
     */
    public void showToolbar(final View view) {
        ValueAnimator ofFloat;
        if (Build.VERSION.SDK_INT >= 19) {
            ofFloat = ValueAnimator.ofFloat(-(ScreenUtils.dip2px(this, 55.0f) + ScreenUtils.getStatusHeight(this)), 0.0f);
        } else {
            ofFloat = ValueAnimator.ofFloat(-ScreenUtils.dip2px(this, 55.0f), 0.0f);
        }
        ofFloat.setTarget(view);
        ofFloat.setDuration(500L).start();
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
    }

    /**
     * Animates translationY from 0 up to the same negative offset, moving the title bar above the
     * screen.
     */
    private void hideToolbar(final View view) {
        ValueAnimator ofFloat;
        if (Build.VERSION.SDK_INT >= 19) {
            ofFloat = ValueAnimator.ofFloat(0.0f, -(ScreenUtils.dip2px(this, 55.0f) + ScreenUtils.getStatusHeight(this)));
        } else {
            ofFloat = ValueAnimator.ofFloat(0.0f, -ScreenUtils.dip2px(this, 55.0f));
        }
        ofFloat.setTarget(view);
        ofFloat.setDuration(500L).start();
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
            }
        });
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View view) {
        // The crop id skips both branches and falls to the display-mode cycle at the end. The
        // unlock id skips the switch and reaches the unlock block. Every other id goes through the
        // switch.
        int id = view.getId();
        if (id != R.id.crop) {
            if (id != R.id.img_unlock) {
                switch (id) {
                    case R.id.iv_back:
                        // In landscape, back only returns to portrait and saves the position, and
                        // the activity stays open. In portrait it saves and finishes.
                        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            createPref(getFileName(currentUri), this.videoView);
                            return;
                        }
                        createPref(getFileName(currentUri), this.videoView);
                        finish();
                        return;
                    case R.id.iv_fullscreen:
                        toggleOrientation();
                        return;
                    case R.id.iv_menu:
                        // lock the screen: hide all controls and show only the unlock button
                        this.mToolBar.setVisibility(8);
                        this.play_view.setVisibility(8);
                        this.titleBar.setVisibility(8);
                        this.lockImg.setVisibility(0);
                        this.voiceLightIcon.setVisibility(8);
                        this.voiceLightTxt.setVisibility(8);
                        this.isLock = true;
                        return;
                    case R.id.iv_next:
                        // Same as nextTrack but without the API level check.
                        if (this.PlayerIndex < this.videos.size() - 1) {
                            createPref(getFileName(currentUri), this.videoView);
                            this.PlayerIndex++;
                            nextVideo(this.PlayerIndex);
                            return;
                        }
                        return;
                    case R.id.iv_prev:
                        // Previous moves only while a previous video exists.
                        if (this.PlayerIndex > 0) {
                            createPref(getFileName(currentUri), this.videoView);
                            this.PlayerIndex--;
                            prevVideo(this.PlayerIndex);
                            return;
                        }
                        return;
                    case R.id.iv_start_pause:
                        // Toggles between play and pause and refreshes the icon to match.
                        if (this.videoView.isPlaying()) {
                            this.videoView.pause();
                            updatePlayButton();
                            return;
                        }
                        this.videoView.start();
                        updatePlayButton();
                        return;
                    default:
                        return;
                }
            }
            // Only the unlock button reaches this point. It restores every view the lock hid and
            // turns gestures back on.
            this.mToolBar.setVisibility(0);
            this.play_view.setVisibility(0);
            this.titleBar.setVisibility(0);
            this.lockImg.setVisibility(8);
            this.voiceLightIcon.setVisibility(0);
            this.voiceLightTxt.setVisibility(0);
            this.isLock = false;
            return;
        }
        // cycle through stretch, fit to screen and crop
        this.DISPLAY_MODE++;
        // Example: the first tap moves 0 to 1 for stretch, the second moves to 2 for fit, and the
        // third moves to 3 for crop and resets to 0, so the fourth tap stretches again.
        if (this.DISPLAY_MODE == 1) {
            this.mCrop.setImageResource(R.drawable.fm_strech);
            strecthVideo();
            Toast.makeText(this, "STRETCH", 0).show();
            return;
        }
        if (this.DISPLAY_MODE == 2) {
            this.mCrop.setImageResource(R.drawable.fm_fitscreen);
            screenCropping();
            Toast.makeText(this, "FIT TO SCREEN", 0).show();
            return;
        }
        this.mCrop.setImageResource(R.drawable.fm_crop);
        cropVideo(this.videoView);
        Toast.makeText(this, "CROP", 0).show();
        this.DISPLAY_MODE = 0;
    }

    /**
     * Sets the video view to the display width and height in pixels with no left margin, the same
     * size onCreate applies.
     */
    private void screenCropping() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.videoView.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.heightPixels;
        layoutParams.leftMargin = 0;
        this.videoView.setLayoutParams(layoutParams);
    }

    /**
     * Sets width to WRAP_CONTENT and height to MATCH_PARENT, so the VideoView fills the height and
     * sizes its width itself.
     */
    private void strecthVideo() {
        ViewGroup.LayoutParams layoutParams = this.videoView.getLayoutParams();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        if (layoutParams.width / layoutParams.height > point.x / point.y) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        this.videoView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause while the video plays saves its position, so onResume, which reopens the video,
        // continues from it; playback is torn down only once isExit is set.
        if (!this.isExit && this.videoView.isEnabled()) {
            if (this.videoView.isPlaying()) {
                createPref(getFileName(currentUri), this.videoView);
            }
            return;
        }
        // The position is saved before stopPlayback, while getCurrentPosition still reads the live
        // player.
        createPref(getFileName(currentUri), this.videoView);
        this.videoView.stopPlayback();
        this.videoView.resume();
        this.videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading the video calls onPrepared, which seeks to the position onPause saved, because
        // createPref set PAUSED.
        this.videoView.resume();
    }

    @Override
    protected void onDestroy() {
        // Clears messages 1 to 4 so no delayed message touches views after destruction. The ad
        // always exists because onCreate creates it unconditionally.
        this.handler.removeCallbacksAndMessages(null);
        this.interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * A loaded ad is shown before closing, and the exit is marked; with no ad, landscape goes back
     * to portrait first and portrait marks the exit.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
            this.isExit = true;
            this.interstitialAd.show();
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.isExit = true;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        super.onBackPressed();
    }

    /**
     * This runs only when the activity handles orientation changes itself. Otherwise the activity
     * is recreated and onCreate runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Both branches resize the root layout and swap the fullscreen icon, then reapply the
        // current ratio.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mFrameLayout.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenHeight(this);
            layoutParams.width = ScreenUtils.getScreenWidth(this);
            this.mFrameLayout.setLayoutParams(layoutParams);
            this.mFullscreen.setImageResource(R.drawable.fm_icon_live_normal);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) this.mFrameLayout.getLayoutParams();
            layoutParams2.height = ScreenUtils.getScreenHeight(this);
            layoutParams2.width = ScreenUtils.getScreenWidth(this);
            this.mFrameLayout.setLayoutParams(layoutParams2);
            this.mFullscreen.setImageResource(R.drawable.fm_icon_live_fullscreen_normal);
        }
        // Reapplies the ratio held in currentPlayState, which starts as 16:9, so the video view
        // fits the new screen size.
        setScreenRate(this.currentPlayState);
    }

    /**
     * Shows the stop icon while playing and the play arrow otherwise.
     */
    private void updatePlayButton() {
        if (this.videoView.isPlaying()) {
            this.mStartPause.setImageResource(R.drawable.fm_ic_stop_white_24dp);
        } else {
            this.mStartPause.setImageResource(R.drawable.fm_ic_play_arrow_white_24dp);
        }
    }

    @SuppressLint({"WrongConstant"})
    private void toggleOrientation() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Applies the same WRAP_CONTENT width and MATCH_PARENT height as stretch mode, to the view
     * passed in.
     */
    private void cropVideo(VideoView videoView) {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        if (layoutParams.width / layoutParams.height > point.x / point.y) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * After the bounds check it sets the path, the title and currentUri, then calls setOnPlay. An
     * exception during loading is printed and not rethrown.
     */
    public void nextVideo(int index) {
        if (this.videos.size() > 0 && index < this.videos.size()) {
            try {
                this.path = this.videos.get(index).getPath();
                this.tv_txt.setText(this.videos.get(index).getTitle());
                currentUri = Uri.parse(this.path);
                setOnPlay(currentUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only the lower bound is checked here. The previous button decrements the index from a value
     * above 0, so it stays in range.
     */
    public void prevVideo(int index) {
        if (this.videos.size() > 0 && index >= 0) {
            this.path = this.videos.get(index).getPath();
            this.tv_txt.setText(this.videos.get(index).getTitle());
            currentUri = Uri.parse(this.path);
            setOnPlay(currentUri);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            Log.d("sqqqq", "onProgressChanged");
            // Example: mDuration 200000 and progress 250 give 200000 × 250 / 1000 = 50000 ms.
            int seekPosition = (int) (this.mDuration * progress * 1.0d / 1000.0d);
            this.videoView.seekTo(seekPosition);
            this.tv_curtime.setText(ScreenUtils.generateTime(seekPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Setting isSeeking stops both handler loops for the duration of the drag.
        this.isSeeking = true;
        // The music stream is muted while the thumb is dragged, since each progress change
        // seeks immediately; onStopTrackingTouch unmutes it.
        this.mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        this.isSeeking = false;
        // Auto-hide is restarted after 3000 ms and the progress loop after 1000 ms.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(2), this.sysTime);
        this.handler.sendEmptyMessageDelayed(1, 1000L);
    }

    /**
     * Turns detector callbacks into a tap that toggles the controls and scrolls that seek or
     * change volume or brightness. mIsDown marks a fresh gesture, so the first scroll event fixes
     * the axis and side for the rest of the gesture.
     */
    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private boolean mIsDown;
        private boolean mIsHorizontal;
        private boolean mIsRight;

        public GestureHandler() {
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            // A double tap is consumed and neither toggles the controls nor starts a drag.
            VideoPlayerActivity.this.isDownTochScreen = false;
            return true;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            VideoPlayerActivity.this.isDownTochScreen = false;
            this.mIsDown = true;
            // SimpleOnGestureListener returns false here, so the layout being clickable is what
            // keeps the touch stream coming.
            return super.onDown(motionEvent);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            VideoPlayerActivity.this.isDownTochScreen = false;
            // A tap hides the controls when they are shown. Otherwise it shows them with the 3000
            // ms auto-hide.
            if (VideoPlayerActivity.this.ishide) {
                hideAll();
                return true;
            }
            showAll(VideoPlayerActivity.this.sysTime);
            return true;
        }

        /**
         * Works like showControllers, but it slides the floor views with this class's showFloor,
         * which uses a 55dp offset.
         */
        public void showAll(int delay) {
            if (!VideoPlayerActivity.this.ishide) {
                VideoPlayerActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                showToolbar(VideoPlayerActivity.this.titleBar);
                showFloor(VideoPlayerActivity.this.mToolBar);
                showFloor(VideoPlayerActivity.this.play_view);
                VideoPlayerActivity.this.ishide = true;
                VideoPlayerActivity.this.handler.sendEmptyMessage(1);
                VideoPlayerActivity.this.handler.removeMessages(2);
                if (delay != 0) {
                    VideoPlayerActivity.this.handler.sendMessageDelayed(VideoPlayerActivity.this.handler.obtainMessage(2), delay);
                }
            }
        }

        /**
         * Same animation as the outer showFloor, but it starts 55dp below instead of 75dp.
         */
        public void showFloor(final View view) {
            ValueAnimator ofFloat;
            if (Build.VERSION.SDK_INT >= 19) {
                ofFloat = ValueAnimator.ofFloat(ScreenUtils.dip2px(VideoPlayerActivity.this, 55.0f) + ScreenUtils.getStatusHeight(VideoPlayerActivity.this), 0.0f);
            } else {
                ofFloat = ValueAnimator.ofFloat(ScreenUtils.dip2px(VideoPlayerActivity.this, 55.0f), 0.0f);
            }
            ofFloat.setTarget(view);
            ofFloat.setDuration(400L).start();
            ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    view.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                }
            });
        }

        public void showToolbar(final View view) {
            ValueAnimator ofFloat;
            if (Build.VERSION.SDK_INT >= 19) {
                ofFloat = ValueAnimator.ofFloat(-(ScreenUtils.dip2px(VideoPlayerActivity.this, 55.0f) + ScreenUtils.getStatusHeight(VideoPlayerActivity.this)), 0.0f);
            } else {
                ofFloat = ValueAnimator.ofFloat(-ScreenUtils.dip2px(VideoPlayerActivity.this, 55.0f), 0.0f);
            }
            ofFloat.setTarget(view);
            ofFloat.setDuration(500L).start();
            ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    view.setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue());
                }
            });
        }

        /**
         * Same steps as hideControls, which it calls the outer animation helpers for.
         */
        public void hideAll() {
            if (VideoPlayerActivity.this.ishide) {
                VideoPlayerActivity.this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                VideoPlayerActivity.this.hideToolbar(VideoPlayerActivity.this.titleBar);
                VideoPlayerActivity.this.hideFloor(VideoPlayerActivity.this.mToolBar);
                VideoPlayerActivity.this.hideFloor(VideoPlayerActivity.this.play_view);
                VideoPlayerActivity.this.ishide = false;
            }
        }

        /**
         * The starting volume is captured once per gesture, and fraction is the total drag since
         * the gesture began, so the result is an absolute level rather than a step. Example: a
         * maximum of 15, a start of 5 and a fraction of 0.2 give 5 + 3 = 8, which shows as 53%.
         */
        private void changeVolume(float fraction) {
            if (VideoPlayerActivity.this.savedVolume == -1) {
                VideoPlayerActivity.this.savedVolume = VideoPlayerActivity.this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (VideoPlayerActivity.this.savedVolume < 0) {
                    VideoPlayerActivity.this.savedVolume = 0;
                }
            }
            // The controls are hidden so they do not cover the volume overlay.
            hideAll();
            int volume = (int) (VideoPlayerActivity.this.mVolume * fraction) + VideoPlayerActivity.this.savedVolume;
            if (volume > VideoPlayerActivity.this.mVolume) {
                volume = VideoPlayerActivity.this.mVolume;
            } else if (volume < 0) {
                volume = 0;
            }
            VideoPlayerActivity.this.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            int percent = (int) (((volume * 1.0d) / VideoPlayerActivity.this.mVolume) * 100.0d);
            String label = percent + "%";
            // A level of 0 shows "off" with the muted icon instead of "0%".
            if (percent == 0) {
                label = "off";
            }
            VideoPlayerActivity.this.voiceLightIcon.setImageResource(percent == 0 ? R.drawable.fm_ic_volume_off_white_36dp : R.drawable.fm_ic_volume_up_white_36dp);
            VideoPlayerActivity.this.voiceLightTxt.setText(label);
            VideoPlayerActivity.this.voice_light.setVisibility(0);
            VideoPlayerActivity.this.rl_load.setVisibility(8);
        }

        /**
         * screenBrightness is negative when the window follows the system setting, so such a start
         * becomes 0.5. Example: a start of 0.5 and a fraction of 0.3 give 0.8, shown as "80%". The
         * result is clamped to the range 0.01 to 1.
         */
        private void changeBrightness(float fraction) {
            if (VideoPlayerActivity.this.brightness < 0.0f) {
                VideoPlayerActivity.this.brightness = VideoPlayerActivity.this.getWindow().getAttributes().screenBrightness;
                if (VideoPlayerActivity.this.brightness <= 0.0f) {
                    VideoPlayerActivity.this.brightness = 0.5f;
                } else if (VideoPlayerActivity.this.brightness < 0.01f) {
                    VideoPlayerActivity.this.brightness = 0.01f;
                }
            }
            VideoPlayerActivity.this.voice_light.setVisibility(0);
            VideoPlayerActivity.this.rl_load.setVisibility(8);
            WindowManager.LayoutParams attributes = VideoPlayerActivity.this.getWindow().getAttributes();
            attributes.screenBrightness = VideoPlayerActivity.this.brightness + fraction;
            if (attributes.screenBrightness > 1.0f) {
                attributes.screenBrightness = 1.0f;
            } else if (attributes.screenBrightness < 0.01f) {
                attributes.screenBrightness = 0.01f;
            }
            VideoPlayerActivity.this.voiceLightTxt.setText(((int) (attributes.screenBrightness * 100.0f)) + "%");
            VideoPlayerActivity.this.voiceLightIcon.setImageResource(R.drawable.fm_ic_brightness_6_white_36dp);
            VideoPlayerActivity.this.getWindow().setAttributes(attributes);
        }

        /**
         * Example: duration 600000, current 120000 and fraction 0.1 give an offset of 60000, a
         * target of 180000 and the label "[+60s]". Near the start, current 5000 and fraction -0.1
         * clamp the target to 0 and change the offset to -5000, so the label reads "[-5s]".
         */
        private void changeProgress(float fraction) {
            long currentPosition = VideoPlayerActivity.this.videoView.getCurrentPosition();
            long duration = VideoPlayerActivity.this.videoView.getDuration();
            long offset = (long) (duration * fraction);
            VideoPlayerActivity.this.newPosition = offset + currentPosition;
            if (VideoPlayerActivity.this.newPosition > duration) {
                VideoPlayerActivity.this.newPosition = duration;
            } else if (VideoPlayerActivity.this.newPosition <= 0) {
                VideoPlayerActivity.this.newPosition = 0L;
                offset = -currentPosition;
            }
            // The offset is cast to int before dividing, and anything under one second returns
            // early. newPosition is already set, so the seek still happens when the gesture ends.
            int seconds = (int) offset / 1000;
            if (seconds == 0) {
                return;
            }
            if (VideoPlayerActivity.this.seekBar != null) {
                if (duration > 0) {
                    VideoPlayerActivity.this.seekBar.setProgress((int) ((VideoPlayerActivity.this.newPosition * 1000) / duration));
                }
                // Buffer percentage times 10 matches the seek bar's 0 to 1000 scale.
                VideoPlayerActivity.this.seekBar.setSecondaryProgress(VideoPlayerActivity.this.videoView.getBufferPercentage() * 10);
            }
            // Playback pauses while dragging. Message 3, posted at gesture end, seeks and restarts
            // it.
            VideoPlayerActivity.this.videoView.pause();
            VideoPlayerActivity.this.rel_forward.setVisibility(0);
            VideoPlayerActivity.this.txt.setText("[" + (seconds > 0 ? "+" : "") + seconds + "s]");
            VideoPlayerActivity.this.txtMinute.setText(ScreenUtils.generateTime(VideoPlayerActivity.this.newPosition));
            VideoPlayerActivity.this.tv_curtime.setText(ScreenUtils.generateTime(VideoPlayerActivity.this.newPosition));
            VideoPlayerActivity.this.tv_totaltime.setText(ScreenUtils.generateTime(duration));
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While locked, scrolls change nothing and the gesture flag stays clear.
            if (VideoPlayerActivity.this.isLock) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
            VideoPlayerActivity.this.isDownTochScreen = true;
            // Distances are measured from the gesture's first event, not per event. Moving up
            // makes totalDistanceY positive, which raises the level, and moving right makes
            // -totalDistanceX positive, which seeks forward.
            float x = e1.getX();
            float totalDistanceY = e1.getY() - e2.getY();
            float totalDistanceX = x - e2.getX();
            // the direction and side are fixed by the first scroll event of a gesture
            if (this.mIsDown) {
                // mIsHorizontal is true when the horizontal scroll distance is at least the
                // vertical one; that case drives seeking, and the other drives volume or brightness.
                this.mIsHorizontal = !(Math.abs(distanceX) < Math.abs(distanceY));
                // A start in the right half of the screen controls volume and one in the left half
                // controls brightness. The side comes from the first touch point.
                this.mIsRight = x > VideoPlayerActivity.this.getResources().getDisplayMetrics().widthPixels * 0.5f;
                this.mIsDown = false;
            }
            if (this.mIsHorizontal) {
                // The drag is scaled by the view width, so dragging across the whole width seeks
                // by one full duration.
                changeProgress(-totalDistanceX / VideoPlayerActivity.this.videoView.getWidth());
            } else {
                float fraction = totalDistanceY / VideoPlayerActivity.this.videoView.getHeight();
                if (this.mIsRight) {
                    changeVolume(fraction);
                } else {
                    changeBrightness(fraction);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public void showStatusBar() {
    }

    @Override
    public void hideStatusBar() {
    }

    /**
     * Handles the media info events. Rendering start records the duration, and buffering start
     * shows the loading view.
     */
    class InfoListener implements MediaPlayer.OnInfoListener {
        @Override
        public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
            Log.d(VideoPlayerActivity.this.TAG, "setOnInfoListener");
            if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // Buffering start returns early, so the loading view stays up until another info
                // event arrives.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    VideoPlayerActivity.this.tv_tip.setText("loading");
                    VideoPlayerActivity.this.rl_load.setVisibility(0);
                    VideoPlayerActivity.this.updatePlayButton();
                    return false;
                }
            } else {
                // The duration is read at the first rendered frame, when the player can report it.
                // The seek bar mapping depends on it.
                VideoPlayerActivity.this.mDuration = VideoPlayerActivity.this.videoView.getDuration();
                VideoPlayerActivity.this.tv_totaltime.setText(ScreenUtils.generateTime(VideoPlayerActivity.this.mDuration));
            }
            // The loading view is hidden and controls shown for every other info event, such as the
            // end of buffering.
            VideoPlayerActivity.this.rl_load.setVisibility(8);
            VideoPlayerActivity.this.showControllers(VideoPlayerActivity.this.sysTime);
            VideoPlayerActivity.this.updatePlayButton();
            return false;
        }

        InfoListener() {
        }
    }

    /**
     * Runs on an ACTION_UP the detector did not consume. It resets the per-gesture volume and
     * brightness baselines and clears the drag flag. A pending seek posts message 3 right away,
     * after removing any queued one so it is not posted twice, then restarts auto-hide and the
     * progress loop that the drag had stopped. The overlay is hidden 500 ms later.
     */
    private void onGestureEnd() {
        this.isDownTochScreen = false;
        this.savedVolume = -1;
        this.brightness = -1.0f;
        if (this.newPosition >= 0) {
            this.handler.removeMessages(3);
            this.handler.sendEmptyMessage(3);
            this.handler.sendMessageDelayed(this.handler.obtainMessage(2), this.sysTime);
            this.handler.sendEmptyMessageDelayed(1, 1000L);
        }
        this.handler.removeMessages(4);
        this.handler.sendEmptyMessageDelayed(4, 500L);
    }

    /**
     * Example: position 30000 of 120000 gives progress 250. While a drag is in progress nothing
     * changes and 0 is returned, which keeps the seek bar from fighting the gesture preview.
     */
    private long updateProgress() {
        if (!this.isSeeking && !this.isDownTochScreen) {
            long currentPosition = this.videoView.getCurrentPosition();
            long duration = this.videoView.getDuration();
            if (this.seekBar != null) {
                if (duration > 0) {
                    this.seekBar.setProgress((int) ((1000 * currentPosition) / duration));
                }
                this.seekBar.setSecondaryProgress(this.videoView.getBufferPercentage() * 10);
            }
            this.tv_curtime.setText(ScreenUtils.generateTime(currentPosition));
            return currentPosition;
        }
        return 0L;
    }

    /**
     * Sizes the video view for a ratio code. In landscape the height is fixed to
     * the screen: height 1080 gives width 1440 for 4:3 and 1920 for 16:9. In portrait the width is
     * fixed: width 1080 gives height 810 for 4:3 and 607 for 16:9.
     */
    @SuppressLint({"WrongConstant"})
    public void setScreenRate(int rate) {
        // Screen size is read again each time, so a rotation uses the new dimensions.
        this.screenWidth = ScreenUtils.getScreenWidth(this);
        this.screenHeight = ScreenUtils.getScreenHeight(this);
        int width = 0;
        int height = 0;
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (rate == RATE_ORIGINAL) {
                // The original ratio keeps the view's current laid-out size.
                width = this.videoView.getWidth();
                height = this.videoView.getHeight();
            } else if (rate == RATE_4_3) {
                width = (this.screenHeight / 3) * 4;
                height = this.screenHeight;
            } else if (rate == RATE_16_9) {
                width = (this.screenHeight / 9) * 16;
                height = this.screenHeight;
            }
        } else if (rate == RATE_ORIGINAL) {
            width = this.videoView.getWidth();
            height = this.videoView.getHeight();
        } else if (rate == RATE_4_3) {
            width = this.screenWidth;
            height = (width * 3) / 4;
        } else if (rate == RATE_16_9) {
            width = this.screenWidth;
            height = (width * 9) / 16;
        } else {
            height = 0;
        }
        // A size of 0, from an unknown code or a view not yet laid out, leaves the layout
        // unchanged.
        if (width > 0 && height > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.videoView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            this.videoView.setLayoutParams(layoutParams);
        }
    }
}
