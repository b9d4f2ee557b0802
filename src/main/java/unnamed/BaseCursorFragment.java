/*
 * Serves as the base for list pages fed by the platform LoaderManager. Subclasses supply the
 * loader through createLoader, and the results are swapped into cursorAdapter, which a subclass
 * must set before the first load finishes. The layout follows the shared BaseActivity.sLayout
 * value, and taps play the cursor's rows through BaseFragment.openVideo.
 */
package unnamed;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;

import dorvoto.player.max.pro.BaseActivity;
import dorvoto.player.max.pro.R;

/**
 * A page whose MediaStore rows come from a platform loader into cursorAdapter.
 */
public abstract class BaseCursorFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    protected CursorAdapter cursorAdapter;

    /**
     * The shared layout setting: 1 to 3 are grids of 2, 3 and 4 columns, anything else the list.
     */
    protected int getLayoutId() {
        switch (BaseActivity.sLayout) {
            case 1:
                return R.layout.fragment_video_grid_2;
            case 2:
                return R.layout.fragment_video_grid_3;
            case 3:
                return R.layout.fragment_video_grid_4;
            default:
                return R.layout.fragment_video_list;
        }
    }

    protected abstract Loader<Cursor> createLoader(int id, Bundle args);

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return createLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the old cursor open, since the loader owns its cursors and closes them
        // itself.
        cursorAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor before the loader closes it, so the adapter never reads a closed
        // cursor.
        cursorAdapter.swapCursor(null);
    }

    protected void playVideo(Activity activity, Cursor cursor, int position, boolean isFavorite) {
        openVideo(activity, cursor, position, isFavorite);
    }
}
