/*
 * Binds rows of a media-store video cursor to list or grid rows and opens a menu screen for a row
 * whose menu button is tapped. The constructor picks the row layout from the global theme index,
 * newView inflates it, and bindView fills in the text, background and thumbnail. bindView tags
 * each menu button with its cursor position. onClick uses that tag to move the cursor back to the
 * row, copies its columns into a VideoItem and sends it to MenuActivitymain.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import model.VideoItem;
import utils.FormatUtils;
import utils.ThumbnailLoader;
import tool.video.hdmaxvideoplayer.BaseScreenActivity;
import tool.video.hdmaxvideoplayer.MenuActivitymain;
import tool.video.hdmaxvideoplayer.R;
import tool.video.hdmaxvideoplayer.app.MyApp;
import helper.ColorPalette;

public class VideoCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    protected LayoutInflater inflater;

    private FragmentActivity activity;
    private int layoutRes;
    private ThumbnailLoader thumbnailLoader;
    private boolean gridMode;
    public LinearLayout rowLayout;

    public VideoCursorAdapter(FragmentActivity activity, int rowViewResourceId, Cursor cursor, String[] from, int[] to) {

        super(activity, rowViewResourceId, cursor, from, to, 0);

        this.layoutRes = rowViewResourceId;
        // Any theme index other than 0 swaps the caller's layout for row_video_grid. The base
        // class still gets the original id, but newView inflates layoutRes.
        this.gridMode = BaseScreenActivity.themeIndex != 0;

        if (gridMode) this.layoutRes = R.layout.row_video_grid;

        this.activity = activity;

        this.inflater = LayoutInflater.from(activity);
        this.thumbnailLoader = MyApp.getInstance().getHelper();
    }

    // Bind an existing view to the data
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The base binding fills the mapped to-views first, and the explicit setText calls below
        // run afterwards, so they win for any view that overlaps.
        super.bindView(view, context, cursor);

        // Adapt data
        ImageView mMenuButton = view.findViewById(R.id.menuButton);

        TextView mTitleView = view.findViewById(R.id.title);

        TextView mPublishedAtView = view.findViewById(R.id.titlePublishedAt);

        TextView duration = view.findViewById(R.id.time);

        // The field ends up holding the row bound most recently.
        rowLayout = view.findViewById(R.id.fl_main);
        // The background is picked by cursor position, so ColorPalette.selectorIds needs an entry
        // for every position shown.
        rowLayout.setBackgroundResource(ColorPalette.selectorIds.get(cursor.getPosition()));

        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));

        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

        // DURATION is in milliseconds and is divided by 1000 before formatting, so 95000 becomes
        // 95 seconds.
        Long length = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

        long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));


        mTitleView.setText(title);

        // The position tag is the only link from a tapped button back to its row, and this one
        // adapter is the listener for every row.
        mMenuButton.setTag(cursor.getPosition());
        mMenuButton.setOnClickListener(this);


        duration.setText("Duratation: " +FormatUtils.formatDuration(length/1000));

        // findViewById returns null when the layout has no titlePublishedAt view, so the date
        // appears only in layouts that include it.
        if (mPublishedAtView != null) {

            String time = FormatUtils.formatDate(dateAdded);

            mPublishedAtView.setText("Date: " +time);
        }

        // Load thumbnail image
        ImageView thumbnailImage = view.findViewById(R.id.thumbnail);
        thumbnailLoader.load(path, thumbnailImage);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // With a null parent, the root's XML layout params are not applied.
        return inflater.inflate(layoutRes, null);
    }


    @Override
    public void onClick(View v) {

        // Only the menu button is handled; any other view id does nothing.
        switch (v.getId()) {

            case R.id.menuButton:

                Integer tag = (Integer) v.getTag();

                Cursor cursor = getCursor();

                // This repositions the adapter's own cursor, so the reads below come from the
                // tapped row.
                cursor.moveToPosition(tag);

                String vId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                String vTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));

                String vPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

                long vDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));

                String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));

                String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

                // Duration and date are stored as formatted strings, converted the same way as in
                // bindView, and the type is fixed to media.
                VideoItem item = new VideoItem();

                item.setId(vId);
                item.setCategory(bucketName);
                item.setBucketId(bucketId);
                item.setDuration(FormatUtils.formatDuration(vDuration/1000));
                item.setPath(vPath);
                item.setType("media");
                item.setDateAdded(FormatUtils.formatDate(dateAdded));
                item.setTitle(vTitle);

                // From this adapter the favorite flag is always false.
                activity.startActivity(new Intent(activity, MenuActivitymain.class).putExtra("EXTRA_TRACK", item).putExtra("EXTRA_IS_FAVORITE", false));
                break;

        }
    }
}
