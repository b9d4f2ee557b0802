package unnamed;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Every video, in the order picked from entries_sort.
 */
public class SortedVideosFragment extends BaseLoaderFragment {
    /**
     * One ORDER BY per entries_sort position, in the same order: name A-Z, name Z-A, newest,
     * oldest, largest, longest.
     */
    private static final String[] SORT_ORDERS = {
            MediaStore.Video.Media.TITLE + " ASC",
            MediaStore.Video.Media.TITLE + " DESC",
            MediaStore.Video.Media.DATE_ADDED + " DESC",
            MediaStore.Video.Media.DATE_ADDED + " ASC",
            MediaStore.Video.Media.SIZE + " DESC",
            MediaStore.Video.Media.DURATION + " DESC"
    };

    public static SortedVideosFragment newInstance(int sortPosition) {
        Bundle data = new Bundle();
        data.putInt("EXTRA_SORT", sortPosition);
        SortedVideosFragment fragment = new SortedVideosFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        // A value outside 0-5 throws ArrayIndexOutOfBoundsException, and a missing extra reads as
        // 0, name A-Z; entries_sort must keep this length and order.
        String sortOrder = SORT_ORDERS[getArguments().getInt("EXTRA_SORT")];
        // A null projection returns every column, which fromVideoCursor needs.
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
    }
}
