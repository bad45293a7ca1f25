/*
 * Category screen: folder names are loaded in the background and shown in a spinner after a
 * leading "all" entry. Each selection shows FolderVideosFragment for the chosen name and stores
 * the position in preferences. The stored position is restored once the spinner has been filled.
 */
package app.videolist;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashSet;

import ui.adapter.SpinnerModeAdapter;
import loader.CategoryLoader;
import tool.video.hdmaxvideoplayer.R;
import utils.FormatUtils;

public class CategoryFragment extends BaseMediaFragment {

    private Spinner categorySpinner;
    private ArrayAdapter<String> categoryAdapter;
    private HashSet<String> categories = new HashSet<>();

    /**
     * Identifies this fragment's loader in the activity-level LoaderManager, so a later initLoader
     * with the same id reuses the existing loader.
     */
    private static final int LOADER_ID = 899014869;

    private LoaderManager.LoaderCallbacks<HashSet<String>> categoryLoaderCallbacks = new LoaderManager.LoaderCallbacks<HashSet<String>>() {
        @Override
        public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
            return CategoryLoader.create(getActivity().getApplicationContext());
        }

        @Override
        public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> folders) {
            // A null result leaves the previous set and spinner untouched.
            if (folders != null) {
                categories = folders;
                populateCategories(folders);
            }
        }

        @Override
        public void onLoaderReset(Loader<HashSet<String>> loader) {

        }
    };

    private void populateCategories(HashSet<String> _folders) {
        final ArrayList<String> folders = new ArrayList<>();
        // The "all" label always sits at index 0. The remaining order comes from HashSet
        // iteration, which is unspecified, so a stored position above 0 can name a different
        // folder after a reload.
        folders.add(getString(R.string.all));
        for (String f : _folders) {
            folders.add(f);
        }

        categoryAdapter = new SpinnerModeAdapter(getActivity(), folders.toArray(new String[0]), SpinnerModeAdapter.SpinnerMode.FOLDERS);

        categoryAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        categorySpinner.setAdapter(categoryAdapter);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedItem = (String) adapterView.getItemAtPosition(i);
                setMainFragment(FolderVideosFragment.newInstance(selectedItem));
                FormatUtils.putInt(getActivity(), "SPINNER_POSITION_CATEGORIES", i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        int categoryPosition = FormatUtils.getInt(getActivity(), "SPINNER_POSITION_CATEGORIES", 0);
        // A stored position past the end, for example 4 when only 3 entries exist, falls back to
        // the first entry.
        if (categoryPosition < categoryAdapter.getCount()) {
            categorySpinner.setSelection(categoryPosition);
        } else {
            categorySpinner.setSelection(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);

        categorySpinner = rootView.findViewById(R.id.spinner);

        // initLoader returns the existing loader for this id if one is present, and forceLoad
        // makes it load immediately rather than wait.
        getActivity().getLoaderManager().initLoader(LOADER_ID, savedInstanceState, categoryLoaderCallbacks).forceLoad();

        return rootView;
    }
}
