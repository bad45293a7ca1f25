/*
 * Video list that queries every external video, with the order chosen by position. newInstance
 * stores the position under "EXTRA_SORT", and createLoader reads it back to pick the ORDER BY
 * clause.
 */
package app.videolist;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * All videos, sorted by the order of entry "position" of R.array.entries_sort.
 */
public class SortedVideosFragment extends VideosFragment {

    /**
     * One order per entry of R.array.entries_sort, in the same order.
     */
    private static final String[] SORT_ORDERS = {
            MediaStore.Video.Media.TITLE + " COLLATE NOCASE ASC",
            MediaStore.Video.Media.TITLE + " COLLATE NOCASE DESC",
            MediaStore.Video.Media.DATE_ADDED + " DESC",
            MediaStore.Video.Media.DATE_ADDED + " ASC",
            MediaStore.Video.Media.DURATION + " DESC",
            MediaStore.Video.Media.DURATION + " ASC",
            MediaStore.Video.Media.SIZE + " DESC",
            MediaStore.Video.Media.SIZE + " ASC"
    };

    /**
     * The fragment must be created here, because createLoader needs the arguments. Position must
     * be 0 to 7, and for example 2 lists the newest videos first.
     */
    public static SortedVideosFragment newInstance(int position) {
        final Bundle args = new Bundle();
        args.putInt("EXTRA_SORT", position);

        final SortedVideosFragment fragment = new SortedVideosFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        // A null projection and null selection return every column of every external video.
        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                SORT_ORDERS[getArguments().getInt("EXTRA_SORT")]);
    }
}
