package adapters;

import android.app.Activity;

import java.util.ArrayList;

import models.AppItem;

/**
 * The exit screen's grid: the same promoted-app grid as the splash screen's.
 */
public class MoreAppAdapter extends SplashAppAdapter {
    public MoreAppAdapter(Activity activity, ArrayList<AppItem> appList) {
        super(activity, appList);
    }
}
