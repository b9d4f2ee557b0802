/*
 * Lists recently played videos, newest first. createLoader reads the track ids stored in the app's
 * last-view table and then loads the matching media-store videos in the order of that history.
 * Each view creation starts a loader under a fresh id from a static counter, and onDestroyView
 * destroys it. Tapping a row hands the cursor at that position to playVideo.
 */
package unnamed;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import dorvoto.player.max.pro.R;
import dorvoto.player.max.pro.db.MyProvider;

public class LastViewFragment extends BaseCursorFragment {
    protected AbsListView gridView;
    /**
     * This counter starts from the hash of a constant string and is incremented for each loader;
     * because it is static, ids keep rising across fragment instances.
     */
    protected static int lastViewId = "MainLastView".hashCode();
    private int loaderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        gridView = (AbsListView) view.findViewById(R.id.grid);
        setupGrid();
        return view;
    }

    protected void setupGrid() {
        // The adapter starts with a null cursor and shows rows only once the loader delivers its
        // result.
        cursorAdapter = new SimpleVideoAdapter(getActivity(), R.layout.row_video, null, new String[]{MediaStore.Video.Media.TITLE}, new int[]{R.id.title});
        gridView.setAdapter(cursorAdapter);
        // Uses a new id every time, so no loader is reused between view creations; onDestroyView
        // destroys it.
        loaderId = nextLoaderId();
        getActivity().getLoaderManager().restartLoader(loaderId, null, this);
        gridView.setOnItemClickListener(new LastViewItemClickListener());
    }

    @Override
    public void onDestroyView() {
        getActivity().getLoaderManager().destroyLoader(loaderId);
        super.onDestroyView();
    }

    protected int nextLoaderId() {
        return lastViewId++;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        // Builds a comma-separated id list, newest first, such as "42,17,5". With no history the
        // selection becomes "_id IN ()", which SQLite accepts and which matches no rows.
        StringBuilder values = new StringBuilder();
        // date_added counts whole seconds, so the row id orders plays within the same second.
        String orderBy = "date_added DESC, _id DESC";
        Cursor lastViewCursor = getActivity().getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, orderBy);
        if (lastViewCursor != null && lastViewCursor.moveToFirst()) {
            do {
                values.append(lastViewCursor.getString(lastViewCursor.getColumnIndex("track_id")));
                // isLast keeps a trailing comma off the final id.
                if (!lastViewCursor.isLast()) {
                    values.append(",");
                }
            } while (lastViewCursor.moveToNext());
        }
        if (lastViewCursor != null) {
            lastViewCursor.close();
        }
        // With ids "42,17,5" the sort argument is ",42,17,5,", and instr finds ",42," at 1, ",17,"
        // at 4 and ",5," at 7, giving the order 42, 17, 5; the surrounding commas stop 5 from
        // matching inside 15.
        String selection = MediaStore.Video.Media._ID + " IN (" + values.toString() + ")";
        // Rows are sorted by where their id first stands in that list, so they keep its date order.
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection,
                new String[]{"," + values + ","}, "instr(?, ',' || " + MediaStore.Video.Media._ID + " || ',')");
    }

    class LastViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LastViewFragment.this.playVideo(getActivity(), (Cursor) parent.getItemAtPosition(position), position, false);
        }
    }
}
