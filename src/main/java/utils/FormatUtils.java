package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import model.VideoItem;
import tool.video.hdmaxvideoplayer.db.TrackDb;

/**
 * Preference access and the text formats of the video lists, plus the direct-play path.
 */
public class FormatUtils {

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void saveSortOrder(Context context, String key, int sortOrder) {
        putInt(context, key, sortOrder);
    }

    public static String getText(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * Seconds as m:ss, or h:mm:ss from one hour on: 95 gives "1:35", 3725 gives "1:02:05".
     */
    public static String formatDuration(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * A MediaStore date_added value (seconds since the epoch) as day/month/year.
     */
    public static String formatDate(long seconds) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /**
     * Opens the file in a video viewer through the FileProvider.
     */
    public static void playFile(Activity activity, String path) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * Records that the video was opened, in the last-view table.
     */
    public static boolean saveVideo(Context context, VideoItem item) {
        return TrackDb.insertLastView(context, item);
    }
}
