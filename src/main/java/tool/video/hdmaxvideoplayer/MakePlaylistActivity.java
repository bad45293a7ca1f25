package tool.video.hdmaxvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MakePlaylistActivity extends Activity {
    private Button createButton;
    private EditText playlistInput;
    private TextView promptView;

    private View.OnClickListener createClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String title = playlistInput.getText().toString();
            // An empty title shows a long toast (duration 1) and keeps the screen open.
            if (title == null || title.length() <= 0) {
                Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, 1).show();
                return;
            }
            // -1 is RESULT_OK, and the caller reads the title from EXTRA_ALBUM_TITLE.
            setResult(-1, new Intent().putExtra("EXTRA_ALBUM_TITLE", title));
            finish();
        }
    };

    @Override
    @SuppressLint({"StringFormatInvalid"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 3 is STREAM_MUSIC, so the volume keys adjust media volume.
        setVolumeControlStream(3);
        // 1 is FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.activity_make_playlist);
        // Full width, with the height wrapping the content.
        getWindow().setLayout(-1, -2);
        promptView = (TextView) findViewById(R.id.prompt);
        playlistInput = (EditText) findViewById(R.id.playlist);
        // Waits 200 ms so the input is attached before the keyboard is requested.
        playlistInput.postDelayed(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
                imm.showSoftInput(playlistInput, 0);
            }
        }, 200);
        createButton = (Button) findViewById(R.id.create);
        createButton.setOnClickListener(createClickListener);
        ((Button) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        promptView.setText(String.format(getString(R.string.create_playlist), new Object[]{""}));
    }
}
