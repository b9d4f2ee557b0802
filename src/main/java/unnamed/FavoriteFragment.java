/*
 * Shows favorite videos grouped into named playlists. A spinner lists an all-videos entry followed
 * by every playlist name read from the playlist table, and choosing an entry queries the favorites
 * table for that playlist (or for all favorites) and binds the cursor to the list or grid. The
 * rename and delete dialogs change the store on a worker thread and then broadcast an update
 * action. The receiver registered in onCreate catches that action and, a second later and once the
 * fragment is visible, rebuilds the spinner, which runs the query again. The chosen spinner index
 * is saved to preferences so the same entry is selected after a reload, and currentPlaylist, set
 * on each selection, is the name the dialogs act on.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import dorvoto.player.max.pro.BaseActivity;
import dorvoto.player.max.pro.R;
import dorvoto.player.max.pro.db.MyProvider;
import dorvoto.player.max.pro.db.TrackStore;

public class FavoriteFragment extends BaseFragment {
    private ImageView dragButton;
    private ImageView renameButton;
    private ImageView deleteButton;
    private Spinner playlistSpinner;
    private VideoCursorAdapter videoAdapter;
    private AbsListView gridView;
    private ArrayAdapter<String> playlistAdapter;
    /**
     * Holds the selected playlist's name, or the marker "---video---" when the all-videos entry is
     * chosen; the rename dialog prefills it and both dialogs pass it to the store.
     */
    private String currentPlaylist;
    /**
     * This is the same action string the dialogs broadcast after changing the store, so the
     * fragment hears its own edits and reloads.
     */
    private IntentFilter updateFilter = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
    /**
     * Handler for delayed refreshes; onDestroy clears every callback it still holds, so none run
     * after the fragment is gone.
     */
    private Handler handler = new Handler();
    private BroadcastReceiver updateReceiver = new FavoriteUpdateReceiver();
    /**
     * This value comes from the hash of a constant string, so it is the same number on every run.
     */
    protected static int favoriteAllId = "FavoriteAll".hashCode();

    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreate, so the receiver stays registered for the
        // fragment's whole lifetime and not just while its view exists.
        getActivity().unregisterReceiver(updateReceiver);
        // Passing null removes every pending RefreshRunnable, including ones that keep reposting
        // themselves while the fragment is hidden.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered before any view exists, so updates broadcast while the
        // fragment is off screen are still caught and then deferred by RefreshRunnable.
        getActivity().registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout chosen by getLayoutResId decides whether R.id.grid is a list or a grid of
        // two, three or four columns; the code only relies on it being an AbsListView.
        View view = inflater.inflate(getLayoutResId(), container, false);
        gridView = (AbsListView) view.findViewById(R.id.grid);
        initViews(view);
        return view;
    }

    /**
     * Maps the shared layout mode to a layout: 0 gives the list, 1 to 3 give grids of two to four
     * columns, and any other value falls back to the list.
     */
    private int getLayoutResId() {
        switch (BaseActivity.sLayout) {
            case 0:
                return R.layout.fragment_favorite_list;
            case 1:
                return R.layout.fragment_favorite_grid_2;
            case 2:
                return R.layout.fragment_favorite_grid_3;
            case 3:
                return R.layout.fragment_favorite_grid_4;
            default:
                return R.layout.fragment_favorite_list;
        }
    }

    /**
     * gridView must already be set before this runs, as onCreateView does, because the item
     * listener is attached to it here.
     */
    protected void initViews(View view) {
        playlistSpinner = (Spinner) view.findViewById(R.id.spinnerPlaylist);
        FavoriteButtonListener clickListener = new FavoriteButtonListener();
        dragButton = (ImageView) view.findViewById(R.id.favoriteDrag);
        renameButton = (ImageView) view.findViewById(R.id.favoriteRename);
        deleteButton = (ImageView) view.findViewById(R.id.favoriteDelete);
        dragButton.setOnClickListener(clickListener);
        renameButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        gridView.setOnItemClickListener(new FavoriteItemClickListener());
        // Loading the playlists selects a spinner entry, and that selection fills the grid through
        // PlaylistSelectedListener.
        loadPlaylists();

    }

    class FavoriteButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.favoriteDrag:
                    break;
                case R.id.favoriteRename:
                    showRenameDialog();
                    break;
                case R.id.favoriteDelete:
                    showDeleteDialog();
                    break;
            }
        }
    }

    /**
     * Rebuilds the spinner from scratch. Index 0 is always the localized all-videos label and
     * playlist names follow in the order the provider returns them, so spinner index n (n > 0) is
     * playlist row n-1.
     */
    private void loadPlaylists() {
        List<String> list = new ArrayList<>();
        String[] projection = {"playlist_name"};
        list.add(getString(R.string.all_videos));
        Cursor c = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, projection, null, null, null);
        // When moveToFirst returns false there are no playlists, and only the all-videos entry
        // remains.
        if (c != null && c.moveToFirst()) {
            do {
                list.add(c.getString(c.getColumnIndex("playlist_name")));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        String[] data = list.toArray(new String[0]);
        playlistAdapter = new SortSpinnerAdapter(getActivity(), data, SortSpinnerAdapter.SpinnerMode.FAVORITE);
        playlistAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        playlistSpinner.setAdapter(playlistAdapter);
        // A fresh listener is attached along with the new adapter, so the setSelection below runs
        // the query for the restored entry.
        playlistSpinner.setOnItemSelectedListener(new PlaylistSelectedListener());
        // Restores the saved entry. A saved index can exceed the new list after playlists change;
        // for example, a saved 3 with only the all-videos entry and one playlist (count 2) falls
        // back to 0.
        int position = AppUtils.getPrefInt(getActivity(), "SPINNER_POSITION_FAVORITE", 0);
        if (position < playlistAdapter.getCount()) {
            playlistSpinner.setSelection(position);
        } else {
            playlistSpinner.setSelection(0);
        }
    }

    class PlaylistSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Only these two columns are bound to row views; the query itself passes a null
            // projection and so returns every column.
            String[] columns = new String[]{"track_name", "publishedAt"};
            int[] to = new int[]{R.id.title, R.id.titlePublishedAt};
            String orderField = null;
            String whereClause = null;
            String playlistName = "";
            String[] args = null;

            String item = (String) parent.getItemAtPosition(position);
            // Index 0 is the all-videos entry, which has no filter and is ordered by
            // position_video. Any other index filters on that playlist name and orders by
            // position_playlist.
            if (position != 0) {
                whereClause = "playlist_name = ?";
                playlistName = item;
                args = new String[]{item};
                orderField = "position_playlist";
                currentPlaylist = item;
                // Rename and delete apply only to real playlists, so both buttons are hidden on
                // the all-videos entry.
                renameButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                if (position == 0) {
                    orderField = "position_video";
                }
                currentPlaylist = "---video---";
                renameButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
            }



            // The adapter wraps a new cursor on every selection, so the earlier one is closed first.
            if (videoAdapter != null) {
                videoAdapter.changeCursor(null);
            }
            // The favorites query runs synchronously each time an entry is chosen. playlistName
            // reaches the adapter as an empty string for the all-videos entry.
            videoAdapter = new VideoCursorAdapter(getActivity(), R.layout.row_video,
                    getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, whereClause, args, orderField),
                    columns, to, playlistName);

            gridView.setAdapter(videoAdapter);
            videoAdapter.notifyDataSetChanged();
            // The index is saved after every selection, including the one loadPlaylists makes
            // itself, which writes the restored index back unchanged.
            AppUtils.putPrefInt(getActivity(), "SPINNER_POSITION_FAVORITE", position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    class FavoriteItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked item is the adapter's cursor moved to that row; the true flag is passed
            // on to the shared openVideo helper.
            FavoriteFragment.this.openVideo(getActivity(), (Cursor) parent.getItemAtPosition(position), position, true);
        }
    }

    /**
     * Edits the name in currentPlaylist. The dialog is reachable only while a real playlist is
     * selected, since the rename button is hidden otherwise.
     */
    private void showRenameDialog() {
        final Activity activity = getActivity();
        final LayoutInflater inflater = LayoutInflater.from(activity);
        View content = inflater.inflate(R.layout.dialog_edit_video, null);
        final EditText editText = (EditText) content.findViewById(R.id.titleEdit);
        editText.setText(currentPlaylist);
        // Places the caret after the prefilled name so typing extends it.
        editText.setSelection(currentPlaylist.length());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dialog_edit_playlist);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is trimmed before comparing, so "Rock " against a current "Rock" counts
                // as unchanged and shows the nothing-to-update message.
                final String newPlayList = editText.getText().toString().trim();
                if (newPlayList.equals(currentPlaylist)) {
                    Toast.makeText(activity, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
                } else {
                    // An entry of only spaces trims to empty and is rejected here.
                    if (TextUtils.isEmpty(newPlayList)) {
                        Toast.makeText(activity, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
                    } else {
                        // The rename runs off the main thread, and the broadcast that follows
                        // makes the receiver reload the spinner so the new name appears.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                TrackStore.renamePlaylist(activity, currentPlaylist, newPlayList);
                                activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                            }
                        }).start();
                    }
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new CancelClickListener());
        final AlertDialog dialog = builder.create();
        dialog.setView(content);
        dialog.show();
        // Button colors are set after show() because AlertDialog only returns its buttons once the
        // dialog has been shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FF0000"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF0000"));
    }

    /**
     * This check only skips the dialog for a null or empty name; the all-videos entry is already
     * excluded because the delete button is hidden there.
     */
    private void showDeleteDialog() {
        if (!TextUtils.isEmpty(currentPlaylist)) {
            final Activity activity = getActivity();
            final LayoutInflater inflater = LayoutInflater.from(activity);
            View content = inflater.inflate(R.layout.dialog_remove_playlist, null);
            final CheckBox checkbox = (CheckBox) content.findViewById(R.id.checkboxIsRemoveItems);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(getString(R.string.dialog_delete_playlist_body) + " " + currentPlaylist + " ?");
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e("checkbox.isChecked()",checkbox.isChecked()+"");
                            // When the box is checked, removePlaylist runs; when unchecked,
                            // removePlaylistWithoutElements runs. Either way the work happens on a
                            // new thread.
                            if(checkbox.isChecked()){
                                new Thread(new RemoveAllTask()).start();
                            }else{
                                new Thread(new RemoveKeepItemsTask()).start();
                            }

                        }

                        class RemoveKeepItemsTask implements Runnable {
                            @Override
                            public void run() {
                                // Only on success is the saved spinner index reset to the
                                // all-videos entry and the update broadcast; if the call fails,
                                // the screen stays as it is.
                                if (TrackStore.removePlaylistWithoutElements(activity.getApplicationContext(), currentPlaylist)) {
                                    AppUtils.putPrefInt(activity, "SPINNER_POSITION_FAVORITE", 0);
                                    activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                                }
                            }
                        }

                        class RemoveAllTask implements Runnable {
                            @Override
                            public void run() {
                                if (TrackStore.removePlaylist(activity.getApplicationContext(), currentPlaylist)) {
                                    AppUtils.putPrefInt(activity, "SPINNER_POSITION_FAVORITE", 0);
                                    activity.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
                                }
                            }
                        }
                    }
            );
            builder.setNegativeButton(R.string.cancel, new DismissClickListener());
            final AlertDialog dialog = builder.create();
            dialog.setView(content);
            dialog.show();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#FF0000"));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#FF0000"));
        }
    }

    class FavoriteUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast schedules its own refresh one second later, so two quick broadcasts
            // cause two reloads.
            handler.postDelayed(new RefreshRunnable(), 1000);
        }

        // Reloads the playlists once the fragment is visible, retrying every second until then.
        class RefreshRunnable implements Runnable {

            @Override
            public void run() {
                // isVisible is true only while the fragment is added, shown and has an attached
                // view, so the reload waits for the spinner to be on screen; until then it retries
                // every second or until onDestroy clears the handler.
                if (FavoriteFragment.this.isVisible()) {
                    loadPlaylists();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    }

    class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // cancel also triggers any cancel listener before dismissing, unlike the dismiss used
            // by DismissClickListener.
            dialog.cancel();
        }
    }

    class DismissClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
