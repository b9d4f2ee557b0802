/*
 * Subclasses give the query through createLoader and the layout through getLayoutId. onCreate
 * builds the adapter with no cursor and starts this instance's loader on the activity's
 * LoaderManager, with the fragment as the callbacks. onCreateView then attaches that same adapter,
 * and a row click listener, to the layout's grid view.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import dorvoto.player.max.pro.R;

/**
 * A list or grid of the videos its subclass's loader finds; a tap plays them from the tapped one.
 */
public abstract class BaseLoaderFragment extends BaseCursorFragment {
    /**
     * Several fragments share the activity's LoaderManager, so each instance takes its own id.
     */
    private static int nextLoaderId = "BaseLoader".hashCode();
    private final int loaderId = nextLoaderId++;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cursorAdapter = new SimpleVideoAdapter(getActivity(), R.layout.row_video, null, new String[]{MediaStore.Video.Media.TITLE}, new int[]{R.id.title});
        // restartLoader drops any loader already kept under this id, so a recreated fragment
        // queries afresh instead of reusing old results.
        getActivity().getLoaderManager().restartLoader(loaderId, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        AbsListView gridView = (AbsListView) view.findViewById(R.id.grid);
        gridView.setAdapter(cursorAdapter);
        gridView.setOnItemClickListener(new VideoItemClickListener());
        return view;
    }

    class VideoItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is the adapter's cursor moved to the tapped row, and the position goes
            // along with it.
            playVideo(getActivity(), (Cursor) parent.getItemAtPosition(position), position, false);
        }
    }
}
