/*
 * Screen that lists the videos of one category. onCreate reads a VideoItem from the launching
 * intent, puts its title in the header, and fills the R.id.main container with a
 * FolderVideosFragment built from the item's category. Tapping the header image closes the screen.
 */
package tool.video.hdmaxvideoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import model.VideoItem;

import app.videolist.FolderVideosFragment;

public class CategoryActivity extends BaseScreenActivity implements View.OnClickListener {
    private Intent intent;
    private VideoItem track;
    private TextView titleView;
    private ImageView titleImage;

    /**
     * A null fragment is ignored. Otherwise replace drops whatever fragment R.id.main held before.
     */
    public void showFragment(final Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.main, fragment)
                    .commit();
        }
    }

    /**
     * Back behaves exactly as in the base class.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {
        // The listener is attached only to titleImage, but clicks from any other view id are still
        // ignored.
        if (view.getId() != R.id.titleImage) {
            return;
        }
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_window);
        intent = getIntent();
        // Requires an EXTRA_TRACK parcelable. Without it, track is null and the title and folder
        // lines throw.
        track = intent.getParcelableExtra("EXTRA_TRACK");
        titleView = findViewById(R.id.title);
        titleImage = findViewById(R.id.titleImage);
        titleImage.setOnClickListener(this);
        titleView.setText(track.getTitle());
        showFragment(FolderVideosFragment.newInstance(track.getCategory()));
    }
}
