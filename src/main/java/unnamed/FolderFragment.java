/*
 * Lists the video folders by reading only the bucket name of every MediaStore video, once, when
 * the view is built. loadFolders tallies rows per name into an insertion-ordered map and puts an
 * "all" entry holding the total ahead of them. FolderAdapter draws each entry with a pluralized
 * count. A tap wraps the entry's name into a MediaItem for CategoryActivity. The list is not
 * reloaded while the view lives.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dorvoto.player.max.pro.CategoryActivity;
import dorvoto.player.max.pro.R;

/**
 * The video folders (MediaStore buckets) with their video counts, after an "all" entry that
 * counts every video. A pick opens the folder in CategoryActivity.
 */
public class FolderFragment extends BaseFragment {
    private FolderAdapter folderAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        AbsListView listView = (AbsListView) view.findViewById(R.id.grid);
        folderAdapter = new FolderAdapter(loadFolders());
        listView.setAdapter(folderAdapter);
        listView.setOnItemClickListener(new FolderItemClickListener());
        return view;
    }

    private List<VideoFolder> loadFolders() {
        String bucket = MediaStore.Video.Media.BUCKET_DISPLAY_NAME;
        Map<String, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        Cursor c = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{bucket}, null, null, bucket + " ASC");
        // With no cursor the map stays empty, and the list holds only the "all" entry with 0.
        if (c != null) {
            while (c.moveToNext()) {
                // merge stores 1 for a new name and adds 1 to an existing count, so rows with the
                // same name share one entry.
                counts.merge(c.getString(0), 1, Integer::sum);
                total++;
            }
            c.close();
        }
        List<VideoFolder> folders = new ArrayList<>();
        // Added before the folders, so it sits at position 0, and its count equals the sum of
        // theirs.
        folders.add(new VideoFolder(getString(R.string.all), total));
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            folders.add(new VideoFolder(entry.getKey(), entry.getValue()));
        }
        return folders;
    }

    class FolderAdapter extends ArrayAdapter<VideoFolder> {

        FolderAdapter(List<VideoFolder> folders) {
            super(getActivity(), R.layout.row_folder, folders);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.row_folder, parent, false);
            }
            // getQuantityString picks the plural form by the count and also formats the count into
            // it, so 1 and 3 can read differently.
            VideoFolder folder = getItem(position);
            ((TextView) view.findViewById(R.id.title)).setText(folder.getName());
            ((TextView) view.findViewById(R.id.count)).setText(getContext().getResources().getQuantityString(
                    R.plurals.video_count, folder.getCount(), folder.getCount()));
            return view;
        }
    }

    class FolderItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String name = folderAdapter.getItem(position).getName();
            MediaItem folder = new MediaItem();
            // The name serves as both id and title; at position 0 that name is the localized "all"
            // label.
            folder.setId(name);
            folder.setTitle(name);
            startActivity(new Intent(getActivity(), CategoryActivity.class).putExtra("EXTRA_TRACK", folder));
        }
    }
}
