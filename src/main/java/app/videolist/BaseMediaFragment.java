/*
 * Base for the video-list fragments, with three jobs: swapping the main content fragment, choosing
 * a list or grid layout from a shared theme index, and opening a tapped video. When the shared
 * viewer flag is set, openVideo builds a VideoItem playlist from every cursor row and starts the
 * player from an ad callback. Otherwise it converts only the tapped row and plays that file by its
 * path.
 */
package app.videolist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.personal.adsdk.AdCallback;
import com.personal.adsdk.AdManager;

import java.util.ArrayList;

import model.VideoItem;
import tool.video.hdmaxvideoplayer.BaseScreenActivity;
import tool.video.hdmaxvideoplayer.R;
import tool.video.hdmaxvideoplayer.player_video.VideoPlayerActivity;
import utils.FormatUtils;

public class BaseMediaFragment extends Fragment {

    /**
     * Replaces whatever fragment occupies mainLayout; a null fragment is ignored and the current
     * content stays.
     */
    public void setMainFragment(Fragment fragment) {
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, fragment).commit();
        }
    }

    /**
     * Theme indexes 1, 2 and 3 select grids of 2, 3 and 4 columns; any other value, including 0,
     * falls back to the plain list layout.
     */
    public int getLayoutId() {
        switch (BaseScreenActivity.themeIndex) {
            case 1:
                return R.layout.fragment_grid_2;

            case 2:
                return R.layout.fragment_grid_3;

            case 3:
                return R.layout.fragment_grid_4;

            default:
                return R.layout.fragment_list;
        }
    }

    /**
     * The cursor is expected to be positioned on the tapped row, so data holds that row's path
     * before the loops below move the cursor. The position argument indexes both the cursor rows
     * and items, which is filled in cursor order, so items.get(position) is the tapped video. The
     * increment flag decides whether the video is passed to saveVideo.
     */
    public void openVideo(final Context context, Cursor cursor, int position, final boolean increment) {
        final String data = cursor.getString(cursor.getColumnIndex("_data"));
        if (BaseScreenActivity.mainVideoViewer) {
            final ArrayList<VideoItem> items = new ArrayList<>();
            // With no rows, items stays empty, so the lookup below throws into the catch block and
            // nothing is saved, while the ad callback still starts the player with the empty list.
            if (!cursor.moveToFirst()) {
                AdManager.getInstance(getActivity()).showAd(R.mipmap.ic_launcher, getActivity(), new AdCallback() {
                    @Override
                    public void onComplete() {
                        startActivity(new Intent(context, VideoPlayerActivity.class)
                                .putParcelableArrayListExtra("EXTRA_VIDEOS", items)
                                .putExtra("EXTRA_POSITION", position));

                    }
                }, "", AdManager.adMode);
                VideoItem data_item = null;
                try {
                    data_item = items.get(position);
                    if (!increment) {
                        FormatUtils.saveVideo(context, data_item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // A do-while is used because moveToFirst has already selected the first row; every row
            // is converted in order, and the cursor ends past the last row.
            do {
                String _data = cursor.getString(cursor.getColumnIndex("_data"));
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("title"));
                String folder_id = cursor.getString(cursor.getColumnIndex("bucket_id"));
                String folder_name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                VideoItem item = new VideoItem();
                // Resolution is stored as width and height joined by an underscore, for example
                // "1920_1080"; below API 16 it is left unset.
                if (Build.VERSION.SDK_INT >= 16) {
                    item.setResolution(cursor.getInt(cursor.getColumnIndex("width")) + "_" + cursor.getInt(cursor.getColumnIndex("height")));
                }
                // The duration column is in milliseconds, so it is divided by 1000 to give whole
                // seconds before formatting: 125400 becomes 125.
                item.setDuration(FormatUtils.formatDuration(duration / 1000));
                item.setDateAdded(FormatUtils.formatDate(dateAdded));
                item.setId(id);
                item.setTitle(name);
                item.setFolderName(folder_name);
                item.setFolderId(folder_id);
                item.setPath(_data);
                item.setType("media");
                items.add(item);
            } while (cursor.moveToNext());
            // The video is saved before the ad is requested, and the player activity starts only
            // when the ad callback's onComplete runs.
            final VideoItem datum = items.get(position);
            if (increment) {
                FormatUtils.saveVideo(context, datum);
            }
            AdManager.getInstance(getActivity()).showAd(R.mipmap.ic_launcher, getActivity(), new AdCallback() {
                @Override
                public void onComplete() {
                    startActivity(new Intent(context, VideoPlayerActivity.class)
                            .putParcelableArrayListExtra("EXTRA_VIDEOS", items)
                            .putExtra("EXTRA_POSITION", position));

                }
            }, "", AdManager.adMode);
            return;
        }

        // Without mainVideoViewer, only the clicked row is converted and the file is played
        // directly by its path.
        String folder_id = cursor.getString(cursor.getColumnIndex("bucket_id"));
        String folder_name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
        String _data = cursor.getString(cursor.getColumnIndex("_data"));
        String id = cursor.getString(cursor.getColumnIndex("_id"));
        String name = cursor.getString(cursor.getColumnIndex("title"));
        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
        VideoItem item = new VideoItem();
        if (Build.VERSION.SDK_INT >= 16) {
            item.setResolution(cursor.getInt(cursor.getColumnIndex("width")) + "_" + cursor.getInt(cursor.getColumnIndex("height")));
        }
        item.setDuration(FormatUtils.formatDuration(duration / 1000));
        item.setDateAdded(FormatUtils.formatDate(dateAdded));
        item.setId(id);
        item.setTitle(name);
        item.setFolderName(folder_name);
        item.setFolderId(folder_id);
        item.setPath(_data);
        item.setType("media");
        if (increment) {
            try {
                FormatUtils.saveVideo(context, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Plays the path read at the top of the method, which is the same row as _data here.
        FormatUtils.playFile(getActivity(), data);
    }
}
