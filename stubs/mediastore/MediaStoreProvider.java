/*
 * Indexes the video files under external storage once, when the provider is created, into an
 * in-memory table, so files added later stay unseen, whereas the device's media scanner also picks
 * up new files.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the device's MediaStore (the media provider and its scanner), which Robolectric
 * lacks. Tests and the start register it for the "media" authority. When created it indexes the
 * video files under external storage, with duration, width and height from MediaMetadataRetriever,
 * and answers query and delete on MediaStore.Video.Media.EXTERNAL_CONTENT_URI.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] EXTENSIONS = {".mp4", ".mkv", ".3gp", ".avi", ".webm", ".mov", ".m4v"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, _display_name TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, date_added INTEGER, width INTEGER,"
                + " height INTEGER, _size INTEGER)");
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (isVideo(file.getName())) {
                index(file);
            }
        }
    }

    private static boolean isVideo(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private void index(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        ContentValues values = new ContentValues();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            values.put("duration", number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            values.put("width", number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            values.put("height", number(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        } catch (RuntimeException e) {
            // An unreadable file is still indexed, without its metadata.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        String name = file.getName();
        File parent = file.getParentFile();
        values.put("_data", file.getAbsolutePath());
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("_display_name", name);
        values.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        values.put("bucket_display_name", parent.getName());
        values.put("date_added", file.lastModified() / 1000);
        values.put("_size", file.length());
        db.insert("video", null, values);
    }

    private static long number(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    private static void check(Uri uri) {
        if (!MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        Cursor cursor = db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        // Only the table rows are removed and the files stay on disk, whereas the platform's media
        // provider also deletes the file of each deleted row.
        int count = db.delete("video", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Throws, while the platform's MediaStore lets apps insert rows.
        throw new UnsupportedOperationException("The media scanner indexes the files");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The media scanner indexes the files");
    }
}
