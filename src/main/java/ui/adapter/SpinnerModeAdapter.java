/*
 * Spinner adapter over a string array that builds each closed and dropdown row from its own
 * layout, sets the row text, and exposes that row's text and check views through public fields.
 */
package ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tool.video.hdmaxvideoplayer.R;

public class SpinnerModeAdapter extends ArrayAdapter<String> {

    private static int dropdownLayout = R.layout.simple_spinner_dropdown_item;
    private static int itemLayout = R.layout.simple_spinner_item;

    @SuppressLint("WrongConstant")
    private LayoutInflater inflater;

    private Context context;

    private SpinnerMode mode;

    /**
     * Both fields are reassigned on every inflateItem call, so they point at the views of the most
     * recently built row.
     */
    public TextView titleView;
    public ImageView checkView;

    public enum SpinnerMode { FAVORITE, FOLDERS, VIDEOS }

    public SpinnerModeAdapter(Context context, String[] objects, SpinnerMode mode) {

        super(context, itemLayout, objects);

        this.context = context;
        this.mode = mode;
    }

    @SuppressLint("WrongConstant")
    public View inflateItem(final int layout, final int index, View view, ViewGroup viewGroup) {

        // The recycled view argument is not used; a fresh row is inflated on each call without
        // attaching it to the parent.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(layout, viewGroup, false);

        titleView = itemView.findViewById(R.id.text);
        titleView.setText(getItem(index));

        checkView = itemView.findViewById(R.id.iv_check);

        return itemView;
    }

    @Override
    public View getDropDownView(int index, View view, ViewGroup viewGroup) {

        // Dropdown rows use the dropdown layout, while getView uses itemLayout for the closed
        // spinner.
        return inflateItem(dropdownLayout, index, view, viewGroup);
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {

        return inflateItem(itemLayout, index, view, viewGroup);
    }

}
