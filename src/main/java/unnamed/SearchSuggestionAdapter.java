package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import dorvoto.player.max.pro.R;

/**
 * The title suggestions under the search box, one row_search_video per matching video.
 */
public class SearchSuggestionAdapter extends SimpleCursorAdapter {

    public SearchSuggestionAdapter(Context context, Cursor c, String[] from, int[] to) {
        // Flag 0 sets neither auto-requery nor a content observer, so the owner must swap in new
        // cursors.
        super(context, R.layout.row_search_video, c, from, to, 0);
    }
}
