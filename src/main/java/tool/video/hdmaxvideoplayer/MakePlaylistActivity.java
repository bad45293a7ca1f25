/*
 * Small dialog-styled screen that asks for a playlist title. Create returns a non-empty title with
 * RESULT_OK and finishes. Cancel finishes without setting a result, so the caller sees
 * RESULT_CANCELED. The window fills the width and wraps its height, and the keyboard is requested
 * shortly after the screen opens.
 */
package tool.video.hdmaxvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MakePlaylistActivity extends Activity {
    private Button createButton;
    private EditText playlistInput;
    private TextView promptView;

    /**
     * A title made only of spaces passes, because only its length is checked.
     */
    private View.OnClickListener createClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String title = playlistInput.getText().toString();
            // An empty title shows a long toast and keeps the screen open.
            if (title == null || title.length() <= 0) {
                Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
                return;
            }
            // The caller reads the title from EXTRA_ALBUM_TITLE.
            setResult(RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", title));
            finish();
        }
    };

    @Override
    @SuppressLint({"StringFormatInvalid"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The volume keys adjust media volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_make_playlist);
        // Set after setContentView, this makes the window full width and only as tall as its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        promptView = findViewById(R.id.prompt);
        playlistInput = findViewById(R.id.playlist);
        // The 200 ms delay gives the field time to attach to the window before the keyboard is
        // requested for it.
        playlistInput.postDelayed(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(playlistInput, 0);
            }
        }, 200);
        createButton = findViewById(R.id.create);
        createButton.setOnClickListener(createClickListener);
        // No setResult is called here, so the caller receives RESULT_CANCELED with no data.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Fills the create_playlist format with a single empty-string argument.
        promptView.setText(String.format(getString(R.string.create_playlist), new Object[]{""}));
    }
}
