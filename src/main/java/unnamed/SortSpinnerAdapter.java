package unnamed;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The entries of a page's spinner. The mode only picks the shown row: a playlist name on the
 * favorite page is a full list row, a sort order is a plain spinner item.
 */
public class SortSpinnerAdapter extends ArrayAdapter<String> {

    public enum SpinnerMode {
        FAVORITE, VIDEOS
    }

    public SortSpinnerAdapter(Context context, String[] items, SpinnerMode mode) {
        // The mode changes only the row layout, never the items.
        super(context, mode == SpinnerMode.FAVORITE ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_spinner_item, items);
    }
}
