/*
 * Helpers that convert units from the display metrics and format player times.
 */
package utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen measures and the player's time labels.
 */
public class DisplayUtil {

    /**
     * The result is dp times the screen density, so 16 dp is 32 px at density 2.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the platform dimension up by name and returns 0 when the resource is absent.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Milliseconds in the lists' duration format: 95000 gives "1:35".
     */
    public static String formatTime(long millis) {
        // Integer division drops the spare milliseconds, so 95999 also gives "1:35".
        return FormatUtils.formatDuration(millis / 1000);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
