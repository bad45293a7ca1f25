/*
 * Sort screen: the spinner entries come from a string array, and selecting index i shows
 * SortedVideosFragment for i and stores i in preferences. The stored index is read back to restore
 * the selection, falling back to the first entry when it is out of range.
 */
package app.videolist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import ui.adapter.SpinnerModeAdapter;
import tool.video.hdmaxvideoplayer.R;
import utils.FormatUtils;

public class SortFragment extends BaseMediaFragment {

    private Spinner sortSpinner;
    private ArrayAdapter<String> sortAdapter;

    private void setupSortSpinner(View rootView) {
        sortSpinner = rootView.findViewById(R.id.spinner);
        // The order of entries in the array defines the index handed to SortedVideosFragment and
        // the index saved in preferences, so reordering the array changes what a saved position
        // means.
        sortAdapter = new SpinnerModeAdapter(getActivity(), getResources().getStringArray(R.array.entries_sort), SpinnerModeAdapter.SpinnerMode.VIDEOS);
        sortAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                setMainFragment(SortedVideosFragment.newInstance(i));
                FormatUtils.putInt(getActivity(), "SPINNER_POSITION_SORT", i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        int sortPosition = FormatUtils.getInt(getActivity(), "SPINNER_POSITION_SORT", 0);
        if (sortPosition < sortAdapter.getCount()) {
            sortSpinner.setSelection(sortPosition);
        } else {
            sortSpinner.setSelection(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the category screen's layout; setupSortSpinner relies on it containing
        // R.id.spinner.
        final View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);

        setupSortSpinner(rootView);

        return rootView;
    }
}
