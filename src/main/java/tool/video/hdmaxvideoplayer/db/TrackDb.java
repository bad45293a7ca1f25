/*
 * Static helpers that write to MyProvider's last-view and favorite tables and remove video files.
 * deleteVideo deletes the file on disk first, then the MediaStore row, and only then the favorite
 * entry. Removing a favorite also clears its id from MyApp's cache and broadcasts
 * "ACTION_UPDATE_MAIN_FAVORITE".
 */
package tool.video.hdmaxvideoplayer.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import model.VideoItem;

import java.io.File;

import tool.video.hdmaxvideoplayer.app.MyApp;

public class TrackDb {

    /**
     * Stores only track_id; _id and date_added come from the table defaults.
     */
    public static boolean insertLastView(Context context, VideoItem track) {
        ContentResolver resolver = context.getContentResolver();
        Uri insertedUri = null;
        ContentValues values = new ContentValues();
        values.put("track_id", track.getId());
        try {
            insertedUri = resolver.insert(MyProvider.LAST_VIEW_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Null here means the provider's db.insert returned -1.
        return insertedUri != null;
    }
    private static boolean deleteFile(String data) {
        // An empty or null path counts as not deleted, so deleteVideo stops before touching
        // MediaStore.
        if (TextUtils.isEmpty(data))
            return false;
        File file = new File(data);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    public static boolean removeFavorite(Context context, String id) {
        boolean deleted = false;
        try {
            String where = "track_id = ?";
            // The id is bound as an argument, so any string, even "null", is matched literally
            // against track_id.
            String[] whereVal = {"" + id};
            ContentResolver resolv = context.getContentResolver();
            int result = resolv.delete(MyProvider.FAVORITE_URI, where, whereVal);
            if (result > 0) deleted = true;
            if (deleted) {
                MyApp.getInstance().removeFromCache(id);
                // The broadcast and cache removal happen only when at least one favorite row was
                // removed.
                context.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE").putExtra("update_adapter", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;

    }

    public static boolean deleteVideo(Context context, String videoId, String data) {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // If the file is missing or cannot be deleted, the MediaStore row and the favorite are
        // left in place and false is returned.
        boolean deleteSuccess = deleteFile(data);
        if (deleteSuccess) {

            String[] params = {String.valueOf(videoId)};
            int result = context.getContentResolver().delete(uri,
                    MediaStore.Video.Media._ID + "=?", params);
            // A file deleted from disk but with no matching MediaStore row still returns false.
            if (result > 0) deleteSuccess = true;
            else deleteSuccess = false;
            if (deleteSuccess) {
                removeFavorite(context, videoId);
            }

        }
        return deleteSuccess;
    }

}
