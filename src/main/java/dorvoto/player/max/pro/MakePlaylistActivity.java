/*
 * Shows a small dialog-sized screen where the user types a playlist name. Create returns the text
 * to the caller in the EXTRA_ALBUM_TITLE extra with RESULT_OK, and Cancel only finishes. A delayed
 * task posted on the input field opens the soft keyboard shortly after layout.
 */
package dorvoto.player.max.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MakePlaylistActivity extends AppCompatActivity {

    public static final String TAG = "CreatePlaylistActivity";

    private EditText playlistInput;

    private TextView promptView;

    private Button createButton;

    @Override
    @SuppressLint("StringFormatInvalid")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // While this screen is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Window features must be requested before setContentView; Android throws if this runs
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_make_playlist);
        // Set after the content is inflated, so the window fills the width but is only as tall as
        // its content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        promptView = (TextView) findViewById(R.id.prompt);

        playlistInput = (EditText) findViewById(R.id.playlist);
        // The 200 ms delay gives the field time to be attached before showSoftInput is called.
        playlistInput.postDelayed(new ShowKeyboardTask(), 200);

        createButton = (Button) findViewById(R.id.create);
        createButton.setOnClickListener(createClickListener);
        findViewById(R.id.cancel).setOnClickListener(new CancelClickListener());

        // Fills the create_playlist format with an empty argument; the SuppressLint annotation
        // silences the lint check on this format call.
        promptView.setText(String.format(getString(R.string.create_playlist), ""));
    }

    private OnClickListener createClickListener = new CreateClickListener();

    class CreateClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            String albumTitle = playlistInput.getText().toString();
            // toString on the field's text does not return null, so in practice this rejects only
            // an empty name; a name of only spaces passes.
            if (albumTitle == null || albumTitle.length() <= 0) {
                Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
                return;
            }

            // The caller reads the name from EXTRA_ALBUM_TITLE; this result is set only for a
            // non-empty name.
            setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", albumTitle));
            finish();
        }

    }

    class CancelClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }

    }

    class ShowKeyboardTask implements Runnable {

        @Override
        public void run() {
            // Shows the keyboard for playlistInput, which onCreate assigned before posting this
            // task.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(playlistInput, 0);
        }
    }
}
