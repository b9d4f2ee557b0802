/*
 * Shows a sort spinner whose entries come from a string array and, for each choice, puts a
 * SortedVideosFragment built from that index into the content area. The chosen index is saved to
 * preferences and restored the next time the view is created, with an out-of-range saved index
 * falling back to 0.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import dorvoto.player.max.pro.R;

public class VideosAndCategoriesFragment extends BaseFragment {
    private ArrayAdapter<String> sortAdapter;

    private static final int categoriesId = "MainCategories".hashCode();
    private Spinner sortSpinner;

    @Override
    protected void showFragment(Fragment fragment) {
        if (fragment == null) return;
        // replace removes any fragment already in mainLayout, so only one content fragment is
        // shown at a time.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, fragment).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
        initSpinner(view);
        return view;
    }

    private void initSpinner(View view) {
        sortSpinner = (Spinner) view.findViewById(R.id.spinner);
        // The spinner index is the sort code handed to SortedVideosFragment, so the array's order
        // decides which sort each entry means.
        sortAdapter = new SortSpinnerAdapter(getActivity(), getResources().getStringArray(R.array.entries_sort), SortSpinnerAdapter.SpinnerMode.VIDEOS);
        sortAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setOnItemSelectedListener(new SortSelectedListener());
        int position = AppUtils.getPrefInt(getActivity(), "SPINNER_POSITION_SORT", 0);
        // Guards against a saved index beyond the array, for example 5 when there are only four
        // entries.
        if (position < sortAdapter.getCount()) {
            sortSpinner.setSelection(position);
        } else {
            sortSpinner.setSelection(0);
        }
    }

    class SortSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner reports the restored selection too, so the sorted list appears without a
            // tap, and every new choice builds a fresh fragment.
            Fragment fragment = SortedVideosFragment.newInstance(position);
            setContentFragment(fragment);
            AppUtils.putPrefInt(getActivity(), "SPINNER_POSITION_SORT", position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
