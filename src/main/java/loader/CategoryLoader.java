/*
 * AsyncTaskLoader that collects the distinct folder names of the MediaStore's videos. It returns
 * them as an unordered set.
 */
package loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loads the set of folder names (bucket display names) of the MediaStore's videos.
 */
public class CategoryLoader extends AsyncTaskLoader<HashSet<String>> {

    private CategoryLoader(Context context) {
        super(context);
    }

    public static CategoryLoader create(Context context) {
        return new CategoryLoader(context);
    }

    @Override
    public HashSet<String> loadInBackground() {
        HashSet<String> folders = new HashSet<>();
        String[] projection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        // try-with-resources skips close for a null cursor, and the loop condition then returns an
        // empty set.
        try (Cursor cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String folder = cursor.getString(0);
                // Null bucket names are dropped, and repeated names collapse in the set.
                if (folder != null) {
                    folders.add(folder);
                }
            }
        }
        return folders;
    }
}
