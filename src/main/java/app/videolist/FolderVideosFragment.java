/*
 * Video list limited to one folder. The name passed in the arguments becomes a MediaStore
 * selection on the bucket display name, unless it equals the localized "all" label, in which case
 * every external video is queried.
 */
package app.videolist;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import tool.video.hdmaxvideoplayer.R;

public class FolderVideosFragment extends VideosFragment {

    private String allLabel;
    private String folderName;

    /**
     * folderName is either a bucket display name or the "all" label meaning every folder.
     */
    public static FolderVideosFragment newInstance(String folderName) {
        final Bundle args = new Bundle();
        // The key must match the one onCreate reads back.
        args.putString("EXTRA_ID", folderName);

        final FolderVideosFragment fragment = new FolderVideosFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        String selection = null;
        String[] selectionArgs = null;
        // The comparison uses equals, so only the exact label counts as all. A name such as Camera
        // yields the selection "bucket_display_name = ?" with Camera as its only argument.
        if (!allLabel.equals(folderName)) {
            selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
            selectionArgs = new String[]{folderName};
        }

        return new CursorLoader(getActivity(),
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                selection,
                selectionArgs,
                null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // createLoader reads both fields, so they are assigned before calling super.onCreate.
        folderName = getArguments().getString("EXTRA_ID");
        allLabel = getString(R.string.all);

        super.onCreate(savedInstanceState);
    }
}
