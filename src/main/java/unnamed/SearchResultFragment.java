/*
 * Loads the MediaStore videos matching the query passed to newInstance, which it reads back from
 * the fragment arguments each time the loader is made.
 */
package unnamed;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * The videos whose title contains the searched text.
 */
public class SearchResultFragment extends BaseLoaderFragment {

    public static SearchResultFragment newInstance(String query) {
        Bundle data = new Bundle();
        data.putString("EXTRA_QUERY", query);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        String selection = MediaStore.Video.Media.TITLE + " LIKE ?";
        // The % on each side lets LIKE match anywhere in the title; the text is bound as an
        // argument, so quotes need no escaping, but a % or _ typed into it still acts as a
        // wildcard.
        String[] selectionArgs = {"%" + getArguments().getString("EXTRA_QUERY") + "%"};
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
    }
}
