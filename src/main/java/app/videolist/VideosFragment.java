/*
 * All-videos list. onCreateView scans MediaStore for distinct file paths into a shared static
 * list. refreshVideos then builds one row selector per path, installs a fresh cursor adapter,
 * toggles the empty view and restarts the loader whose cursor over every external video fills the
 * adapter. Tapping a row opens it through openVideo with increment set to true.
 */
package app.videolist;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashSet;

import ui.adapter.VideoCursorAdapter;
import helper.ColorPalette;
import tool.video.hdmaxvideoplayer.R;

public class VideosFragment extends CursorMediaFragment {

    View rootView;
    /**
     * Static, shared by all instances: every refresh restarts the loader under this id.
     */
    protected static final int LOADER_ID = 358538313;

    int loadCount = 0;

    @Override
    public Loader<Cursor> createLoader(int id, Bundle args) {
        loadCount++;

        return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,null, null, null);
    }

    /**
     * Static and shared by every instance; each onCreateView replaces it with a fresh scan.
     */
    public static ArrayList<String> videoPaths = new ArrayList<>();
    /**
     * Static and reassigned by each onCreateView, so refreshVideos toggles whichever view was
     * inflated last.
     */
    public static LinearLayout noImageView;


    /**
     * The HashSet drops duplicate paths, and the returned order is unspecified. If the query
     * returns no cursor or a read fails, the exception is printed and whatever was collected so
     * far is returned, possibly an empty list.
     */
    public ArrayList<String> scanVideoPaths(){
        HashSet<String> videoItemHashSet = new HashSet<>();
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor = getContext().getContentResolver().query(MediaStore
                .Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        try {
            while (cursor.moveToNext()) {
                videoItemHashSet.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>(videoItemHashSet);
    }

    public void refreshVideos(){

        // selectorIndex is not reset, so the cycle resumes where the previous refresh stopped.
        // Starting at 2 with three videos, the list becomes three, four, one, and the index ends
        // at 1.
        ColorPalette.selectorIds.clear();
        // cycle through the four row selectors, one per video
        for (int i=0; i < videoPaths.size(); i++){
            if (ColorPalette.selectorIndex == 0){
                ColorPalette.selectorIds.add(R.drawable.selector_one);
                ColorPalette.selectorIndex = 1;
            }
            else if (ColorPalette.selectorIndex == 1){
                ColorPalette.selectorIds.add(R.drawable.selector_two);
                ColorPalette.selectorIndex = 2;
            }
            else if (ColorPalette.selectorIndex == 2){
                ColorPalette.selectorIds.add(R.drawable.selector_three);
                ColorPalette.selectorIndex = 3;
            }
            else if (ColorPalette.selectorIndex == 3){
                ColorPalette.selectorIds.add(R.drawable.selector_four);
                ColorPalette.selectorIndex = 0;
            }
        }

        // Created without a cursor; rows appear once onLoadFinished swaps the loader's cursor in.
        // Only the title column is bound, to R.id.title.
        VideoCursorAdapter videoCursorAdapter = new VideoCursorAdapter(getActivity(),R.layout.row_video,null,new String[]{
                MediaStore.Video.Media.TITLE
        },new int[]{R.id.title});

        adapter = videoCursorAdapter;

        listView.setAdapter(videoCursorAdapter);

        // The empty view follows the scanned path count, not the row count of the loader's cursor.
        if (videoPaths.size() == 0){
            VideosFragment.noImageView.setVisibility(View.VISIBLE);
        }
        else {
            VideosFragment.noImageView.setVisibility(View.GONE);
        }

        // Restarting under the same id replaces the previous refresh's loader, which is then
        // destroyed with its cursor.
        getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view,
                                    final int i, final long l) {
                // getItemAtPosition returns the adapter's cursor moved to row i, which is the
                // positioned cursor openVideo expects, together with the same index.
                openVideo(getActivity(), (Cursor)adapterView.getItemAtPosition(i), i, true);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        listView = rootView.findViewById(R.id.grid);
        noImageView = rootView.findViewById(R.id.no_image);

        videoPaths = scanVideoPaths();

        refreshVideos();

        return rootView;
    }

}
