/*
 * Searches device videos by title in three ways: typed text, picks from an autocomplete list, and
 * speech recognition. While the user types, the suggestion adapter's filter calls getCursor, which
 * runs a LIKE query on media-store titles. The search button, a chosen suggestion and the
 * keyboard's done action all go to performSearch, which hides the keyboard and puts a
 * SearchResultFragment for the current text into the result area. Voice search starts the
 * recognizer with request code 10, and onActivityResult lists the returned phrases in a dialog;
 * choosing one fills the input and runs the search.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import dorvoto.player.max.pro.R;

public class SearchFragment extends BaseFragment {
    private AutoCompleteTextView searchInput;
    private SearchSuggestionAdapter searchAdapter;
    private ImageView voiceButton;
    /**
     * The dialog is kept here so a phrase click can close it after starting the search; it stays
     * null until the first voice result arrives.
     */
    private AlertDialog voiceDialog = null;

    private void initVoiceButton(View view) {
        voiceButton = (ImageView) view.findViewById(R.id.voiceButton);
        voiceButton.setOnClickListener(new VoiceSearchClickListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The value 10 matches the request code used in VoiceSearchClickListener; results for
        // other requests and cancelled recognition are ignored.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // An empty or missing list of phrases shows the nothing-found toast instead of a
            // dialog.
            if (results != null && results.size() > 0) {
                FragmentActivity activity = SearchFragment.this.getActivity();
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                final ListView listView = new ListView(activity);
                listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, results));
                listView.setOnItemClickListener(new SuggestionClickListener());
                builder.setNegativeButton(R.string.cancel, new VoiceDialogCancelListener());
                // The field is replaced on each voice result, so SuggestionClickListener dismisses
                // whichever dialog was shown last.
                voiceDialog = builder.create();
                voiceDialog.setView(listView);
                voiceDialog.show();
                Log.i("REQUEST_VOICE_SEARCH", results.toString());
            } else {
                Toast.makeText(getActivity(), R.string.nothing_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search, container, false);
        ImageView searchButton = (ImageView) view.findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new SearchButtonClickListener());
        searchInput = (AutoCompleteTextView) view.findViewById(R.id.autocomplete);
        // The adapter starts with no cursor; the filter query provider supplies a new one for each
        // typed text.
        searchAdapter = new SearchSuggestionAdapter(getActivity(), null, new String[]{MediaStore.Video.Media.TITLE}, new int[]{R.id.title});
        searchAdapter.setDropDownViewResource(R.layout.row_search_video);
        searchInput.setAdapter(searchAdapter);
        searchInput.setOnItemClickListener(new SuggestionItemClickListener());
        searchAdapter.setFilterQueryProvider(new SearchQueryProvider());
        // Converts a chosen suggestion row to its title, which the autocomplete writes into the
        // input before SuggestionItemClickListener runs the search.
        searchAdapter.setCursorToStringConverter(new CursorToTitleConverter());
        searchInput.setOnEditorActionListener(new SearchEditorActionListener());
        initVoiceButton(view);
        return view;
    }

    @Override
    public void onDestroy() {
        // This relies on searchInput having been set in onCreateView.
        hideKeyboard();
        super.onDestroy();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * The constraint is wrapped in % on both sides, so "cat" matches any title containing it, and
     * it is bound as an argument rather than joined into the SQL. A null constraint becomes the
     * text "%null%". _ID is in the projection because cursor adapters require an _id column.
     */
    public Cursor getCursor(CharSequence constraint) {
        String[] whereArgs = new String[]{"%" + constraint + "%"};
        String whereClause = MediaStore.Video.Media.TITLE + " LIKE ? ";
        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA};
        return getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, whereClause, whereArgs, null);
    }

    private void performSearch() {
        Log.i("performSearch() ", "performSearch() ");
        // The raw text is used untrimmed, even when it is empty.
        String query = searchInput.getText().toString();
        hideKeyboard();
        showFragment(SearchResultFragment.newInstance(query));
    }

    @Override
    protected void showFragment(Fragment fragment) {
        if (fragment == null) return;
        // replace removes any earlier result fragment in searchResultLayout, so only the latest
        // search is shown.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.searchResultLayout, fragment).commit();
    }

    class SearchEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                // Only the done action searches; returning false for other actions lets the input
                // handle them normally.
                case EditorInfo.IME_ACTION_DONE:
                    performSearch();
                    return true;
                default:
                    return false;
            }
        }
    }

    class CursorToTitleConverter implements SimpleCursorAdapter.CursorToStringConverter {
        @Override
        public CharSequence convertToString(Cursor cursor) {
            return cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        }
    }

    class SearchQueryProvider implements FilterQueryProvider {
        @Override
        public Cursor runQuery(CharSequence constraint) {
            return getCursor(constraint);
        }
    }

    class SearchButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            performSearch();
        }
    }

    class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // By the time this runs, the autocomplete has already written the converted title into
            // the input, so performSearch reads it.
            performSearch();
        }
    }

    class VoiceSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_search));
            // The result comes back to onActivityResult with request code 10.
            SearchFragment.this.startActivityForResult(intent, 10);
        }
    }

    class SuggestionClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String query = (String) parent.getItemAtPosition(position);
            // The input is filled first so performSearch reads the spoken phrase.
            searchInput.setText(query);
            performSearch();
            voiceDialog.dismiss();
        }
    }

    class VoiceDialogCancelListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}
