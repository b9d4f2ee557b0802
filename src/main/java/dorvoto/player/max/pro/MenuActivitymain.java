/*
 * Shows a bottom-aligned action menu for one MediaItem passed in EXTRA_TRACK. Its actions are
 * adding to favorites, moving between favorites, removing or renaming a favorite, playing,
 * sharing, opening the item's channel category, and deleting the file. Which entries are visible
 * depends on whether the item is a favorite and whether the menu was opened from the player.
 * Delete and add-to-favorite first try to show a loaded interstitial ad and record pendingAction,
 * so the dismissal callback can run the action afterward. Favorite removal and renaming call
 * TrackStore on background threads, while file deletion runs on the UI thread from its confirm
 * dialog.
 */
package dorvoto.player.max.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import dorvoto.player.max.pro.app.MyApp;
import dorvoto.player.max.pro.db.TrackStore;

import unnamed.MediaItem;
import unnamed.ImageUtil;
import unnamed.AppUtils;

public class MenuActivitymain extends Activity implements OnClickListener {

    private TextView addToFavoriteView;
    private TextView removeFromFavoriteView;
    private TextView editFavoriteView;
    private TextView openVideoView;
    private TextView shareLinkView;
    private TextView categoryView;
    private TextView deleteView;
    private TextView infoView;

    /**
     * getStringExtra gives null when the caller passes no playlist name; the value is handed to
     * TrackStore as it is.
     */
    private String playlistName;
    private MediaItem track;
    /**
     * These Booleans come from getBooleanExtra with a false default, so they are never null when
     * unboxed in conditions.
     */
    private Boolean isFavorite;
    private Boolean fromLastView;
    private Boolean fromPlayer;
    private TextView moveFavoriteView;

    private InterstitialAd interstitialAd;
    /**
     * 1 means open MoveToPlaylistActivity, and 2 means show the delete confirmation; the ad
     * dismissal callback reads it.
     */
    int pendingAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.activity_menu_activitymain);

        // Created whatever AppConfig.live_ads says; the listener and the first load happen only
        // when ads are live.
        interstitialAd = new InterstitialAd(this, AppConfig.ADS_FB_INTER_ID);

        if(AppConfig.live_ads) {
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                        // Interstitial ad displayed callback
                    }

                    // Example: tapping Delete while an ad is loaded sets pendingAction to 2 and
                    // shows the ad. Closing the ad runs the second block, which opens the delete
                    // dialog for the same track.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        // Interstitial dismissed callback: run the action that was waiting for the ad

                        if (pendingAction == 1) {
                            startActivity(
                                    new Intent(MenuActivitymain.this, MoveToPlaylistActivity.class)
                                            .putExtra("EXTRA_TRACK", track).setFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

                            interstitialAd.loadAd();
                        }

                        if (pendingAction == 2) {
                            // This needs the activity still open; the delete path in onClick does
                            // not call finish.
                            confirmDeleteMedia(track.getName(), track.getPath(), track.getId());

                            interstitialAd.loadAd();
                        }



                        // Reloads after every dismissal, so a later action can show a fresh ad.
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad,
                                        AdError error) {

                        // Ad error callback
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                        // Ad loaded callback

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                        // Ad impression logged callback
                    }

                });
                interstitialAd.loadAd();
            }catch (Exception e){

            }
        }



        // Runs after setContentView, because initViews looks up views in the inflated layout.
        initViews();
    }

    private void initViews() {
        imageUtil = MyApp.getInstance().getMyImageUtil();
        Intent intent = getIntent();
        favoriteDeleteBody = getString(R.string.dialog_delete_from_favorite_body);

        // EXTRA_TRACK is required: track is dereferenced unconditionally below, so a missing extra
        // throws a NullPointerException.
        track = intent.getParcelableExtra("EXTRA_TRACK");

        isFavorite = intent.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        fromPlayer = intent.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);

        fromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);

        playlistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");

        addToFavoriteView = (TextView) findViewById(R.id.menuAddToFavorite);
        removeFromFavoriteView = (TextView) findViewById(R.id.menuRemoveToFavorite);
        editFavoriteView = (TextView) findViewById(R.id.menuEditFavorite);
        openVideoView = (TextView) findViewById(R.id.menuOpenVideo);
        shareLinkView = (TextView) findViewById(R.id.menuShareLink);
        categoryView = (TextView) findViewById(R.id.menuCategory);
        deleteView = (TextView) findViewById(R.id.menuDelete);
        infoView = (TextView) findViewById(R.id.menuInfo);
        moveFavoriteView = (TextView) findViewById(R.id.moveFavorite);

        track.getPath();

        shareLinkView.setText(R.string.share);

        // An item counts as a favorite if the caller says so or MyApp reports it. Only this branch
        // makes the move entry clickable; rename stays visible in both branches.
        if (isFavorite || MyApp.getInstance().isFavorite(track)) {
            moveFavoriteView.setVisibility(View.VISIBLE);
            addToFavoriteView.setVisibility(View.GONE);
            removeFromFavoriteView.setVisibility(View.VISIBLE);
            editFavoriteView.setVisibility(View.VISIBLE);

            moveFavoriteView.setOnClickListener(MenuActivitymain.this);
        } else {
            moveFavoriteView.setVisibility(View.GONE);
            addToFavoriteView.setVisibility(View.VISIBLE);
            removeFromFavoriteView.setVisibility(View.GONE);
            editFavoriteView.setVisibility(View.VISIBLE);
        }

        categoryView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        addToFavoriteView.setOnClickListener(this);
        removeFromFavoriteView.setOnClickListener(this);
        editFavoriteView.setOnClickListener(this);
        shareLinkView.setOnClickListener(this);
        openVideoView.setOnClickListener(this);

        String channelTitle = track.getChannelTitle();
        // An item without a channel title hides the category entry, so the menuCategory case never
        // sees an empty title.
        if (TextUtils.isEmpty(channelTitle)) {
            categoryView.setVisibility(View.GONE);
        } else {
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(channelTitle);
        }

        // Opened from the player, the open-video entry is hidden because the item is already
        // playing.
        if (fromPlayer) {
            openVideoView.setVisibility(View.GONE);
        }
    }

    private ImageUtil imageUtil;
    private String favoriteDeleteBody;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menuDelete:
                // If the ad is shown, there is no break, so control falls into the menuInfo case
                // and stops there. The dialog then opens from the dismissal callback.
                pendingAction = 2;

                if (interstitialAd != null
                        && interstitialAd.isAdLoaded()) {

                    interstitialAd.show();
                }else {
                    confirmDeleteMedia(track.getName(), track.getPath(), track.getId());
                    break;
                }

            case R.id.menuInfo:
                break;

            case R.id.menuAddToFavorite:
                // finish runs whether the ad is shown or MoveToPlaylistActivity starts directly,
                // so the menu closes straight away in both cases.
                pendingAction = 1;

                if (interstitialAd != null
                        && interstitialAd.isAdLoaded()) {

                    interstitialAd.show();
                }else {
                    startActivity(new Intent(this, MoveToPlaylistActivity.class).putExtra("EXTRA_TRACK", track)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

                }
                 finish();
                break;

            case R.id.moveFavorite:
                // Request code 20 is matched in onActivityResult to refresh favorites after a
                // successful move.
                startActivityForResult(new Intent(this, MoveToOtherPlaylistActivity.class).putExtra("EXTRA_TRACK", track),
                        20);
                break;

            case R.id.menuRemoveToFavorite:
                confirmRemoveFavorite(track);
                break;

            case R.id.menuEditFavorite:
                showRenameDialog(track);
                break;

            case R.id.menuOpenVideo:
                AppUtils.playVideo(this, track, fromLastView);
                finish();
                break;

            case R.id.menuShareLink:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                // Shares the video file itself as the stream, plus a text line built from
                // AppConfig.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + track.getPath()));
                intent.putExtra(Intent.EXTRA_TEXT, AppConfig.app_name + " Created By : " + AppConfig.app);
                // The chooser opens only if AppUtils reports that some app can handle the intent;
                // otherwise a toast is shown. The menu finishes in both cases.
                if (AppUtils.isCanLaunchIntent(MenuActivitymain.this, intent)) {
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.share)));
                } else {
                    Toast.makeText(MenuActivitymain.this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                }
                finish();
                break;

            case R.id.menuCategory:
                // Builds a stand-alone category item whose id and title are both the channel
                // title, with type "media", for CategoryActivity to open.
                MediaItem category = new MediaItem();
                category.setId(track.getChannelTitle());
                category.setTitle(track.getChannelTitle());
                category.setType("media");

                startActivity(new Intent(this, CategoryActivity.class).putExtra("EXTRA_TRACK", category));
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the move screen broadcasts the favorite-update action and
        // closes the menu; cancelling leaves the menu open.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    /**
     * Show the confirm dialog for removing track from favorite
     */
    private void confirmRemoveFavorite(final MediaItem track) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivitymain.this);
        builder.setTitle(R.string.dialog_delete_from_favorite_title);
        builder.setMessage(favoriteDeleteBody + track.getName() + " ?");
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removal runs on a new thread to keep storage work off the UI thread. finish does
                // not wait, so the menu closes before the removal completes.
                new Thread(new RemoveFavoriteTask()).start();
                finish();
            }

            class RemoveFavoriteTask implements Runnable {

                @Override
                public void run() {
                    // Uses the application context, because this activity has usually finished by
                    // the time the thread runs.
                    TrackStore.removeFavorite(getApplicationContext(), track, playlistName);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DismissDialogListener());
        builder.create().show();
    }

    /**
     * Show a dialog for editing favorite name
     */
    private void showRenameDialog(MediaItem favorite) {
        LayoutInflater inflater = LayoutInflater.from(MenuActivitymain.this);
        View view = inflater.inflate(R.layout.dialog_edit_video, null);
        final EditText titleInput = (EditText) view.findViewById(R.id.titleEdit);
        try {

            String title = favorite.getTitle();
            titleInput.setText(title);
            // Puts the cursor at the end of the title. A null title throws inside the try and
            // leaves the field blank.
            titleInput.setSelection(title.length());
        } catch (Exception e) {
            // do nothing
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivitymain.this);
        builder.setTitle(R.string.rename);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String newTitle = titleInput.getText().toString().trim();
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(MenuActivitymain.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The outer thread only starts a second thread, which does the rename with the
                // trimmed title. As with removal, finish does not wait for it.
                new Thread(new Runnable() {
                    public void run() {
                        new Thread(new RenameFavoriteTask()).start();
                    }

                    class RenameFavoriteTask implements Runnable {
                        @Override
                        public void run() {
                            TrackStore.renameFavorite(getApplicationContext(), favorite, playlistName, newTitle);
                        }
                    }
                }).start();
                finish();
            }
        });

        builder.setNegativeButton(R.string.cancel, new CancelDialogListener());
        builder.setView(view);
        builder.show();
    }

    /**
     * Show the confirm dialog for deleting the video from the storage
     */
    protected void confirmDeleteMedia(String title, String trackPath, String trackId) {
        // Captured for the dialog listener, which shows its toasts with this activity.
        final Activity activity = this;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String titleMessage = getString(R.string.dialog_delete_from_media_title) + " ";
        builder.setTitle(titleMessage);
        // Example: a title "clip" and a path /a/clip.mp4 give the dialog title plus "clip ?" on
        // one line and the path on the next.
        builder.setMessage(titleMessage + title + " ?\n" + trackPath);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The menu closes only when removeMedia returns true. A false result or an
                    // exception shows the same toast and leaves the menu open, so the user can
                    // retry or cancel.
                    if (TrackStore.removeMedia(activity, trackId, trackPath)) {
                        finish();
                    } else {
                        Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.cannot_delete_file, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DismissListener());
        builder.create().show();
    }

    /**
     * DismissDialogListener and DismissListener both just dismiss. CancelDialogListener calls
     * cancel instead, which also fires any cancel listener on the dialog.
     */
    class DismissDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    class CancelDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }

    }
}
