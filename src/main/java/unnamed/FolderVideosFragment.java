/*
 * Lists device videos from the platform media store through a cursor loader. The list is filtered
 * to the single folder (bucket) name passed in through newInstance, and when that name equals the
 * localized "all" label no filter is applied and every video is listed.
 */
package unnamed;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import dorvoto.player.max.pro.R;

public class FolderVideosFragment extends BaseLoaderFragment {
    private String bucketName;
    private String allLabel;

    public static FolderVideosFragment newInstance(String bucketName) {
        Bundle data = new Bundle();
        data.putString("EXTRA_ID", bucketName);
        FolderVideosFragment fragment = new FolderVideosFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so they are ready if the base class starts
        // loading there and calls createLoader.
        bucketName = getArguments().getString("EXTRA_ID");
        allLabel = getString(R.string.all);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Loader<Cursor> createLoader(int id, Bundle args) {
        String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
        String[] selectionArgs;
        // A bucket name equal to the localized label selects all videos; the selection and its
        // arguments are cleared together so the query has no placeholder left unbound.
        if (allLabel.equals(bucketName)) {
            selectionArgs = null;
            selection = null;
        } else {
            selectionArgs = new String[]{bucketName};
        }
        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selection, selectionArgs, null);
    }
}
