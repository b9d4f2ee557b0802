package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import dorvoto.player.max.pro.R;
import dorvoto.player.max.pro.db.TrackStore;

/**
 * Base of the home screen's pages: shows other fragments and plays a list's rows.
 */
public class BaseFragment extends Fragment {

    protected void showFragment(Fragment fragment) {
        // Replaces every fragment in R.id.container. With no back stack entry, Back does not
        // return to the old one.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    protected void setContentFragment(Fragment fragment) {
        showFragment(fragment);
    }

    /**
     * Plays the rows of the cursor, favorite rows or MediaStore rows, as one list from position; the
     * play is recorded in the last-view table.
     */
    protected void openVideo(Activity activity, Cursor cursor, int position, boolean isFavorite) {
        ArrayList<MediaItem> videos = new ArrayList<>();
        // Reads every row, so position is the cursor row index of the picked video. The cursor is
        // left past its last row.
        if (cursor.moveToFirst()) {
            do {
                videos.add(isFavorite ? TrackStore.initTrack(cursor) : MediaItem.fromVideoCursor(cursor));
            } while (cursor.moveToNext());
        }
        AppUtils.playVideo(activity, videos, position, false);
    }
}
