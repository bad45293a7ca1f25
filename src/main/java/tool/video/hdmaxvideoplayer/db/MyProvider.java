/*
 * Content provider over one SQLite database holding favorite, playlist and last-view tables,
 * addressed by a bare table URI or the table URI with a numeric id. UriMatcher codes pick the
 * table for each operation. Delete and update add the id segment to the caller's selection, and
 * query adds it through appendWhere. Each write notifies observers of the URI it was given, and
 * query registers its cursor on that URI. TrackDb is the client for the last-view and favorite
 * tables.
 */
package tool.video.hdmaxvideoplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

public class MyProvider extends ContentProvider {
    private static final String MY_AUTHORITIES ="tool.video.hdmxplayer.authorities_my_provider";
    /**
     * insert builds the URI it returns on this root, not on a table URI.
     */
    public static final Uri BASE_URI = Uri.parse("content://" + MY_AUTHORITIES + "/");
    /**
     * Codes come in pairs per table: odd for the whole table, the next even value for a single
     * row.
     */
    private static final int FAVORITE = 1;
    private static final int FAVORITE_ID = 2;
    private static final int PLAYLIST = 3;
    private static final int PLAYLIST_ID = 4;
    private static final int LAST_VIEW = 5;
    private static final int LAST_VIEW_ID = 6;
    private static final String FAVORITE_PATH = "table_favorite";
    private static final String PLAYLIST_PATH = "table_playlist";
    private static final String LAST_VIEW_PATH = "table_last_view";
    public static final Uri FAVORITE_URI = Uri.parse("content://" + MY_AUTHORITIES + "/" + FAVORITE_PATH);
    public static final Uri LAST_VIEW_URI = Uri.parse("content://" + MY_AUTHORITIES + "/" + LAST_VIEW_PATH);
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + MY_AUTHORITIES + "/" + PLAYLIST_PATH);
    private static final UriMatcher URI_MATCHER;

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(MY_AUTHORITIES, FAVORITE_PATH, FAVORITE);
        // "#" matches only a numeric segment, so "table_favorite/abc" matches nothing and every
        // operation throws IllegalArgumentException.
        URI_MATCHER.addURI(MY_AUTHORITIES, FAVORITE_PATH + "/#", FAVORITE_ID);
        URI_MATCHER.addURI(MY_AUTHORITIES, PLAYLIST_PATH, PLAYLIST);
        URI_MATCHER.addURI(MY_AUTHORITIES, PLAYLIST_PATH + "/#", PLAYLIST_ID);
        URI_MATCHER.addURI(MY_AUTHORITIES, LAST_VIEW_PATH, LAST_VIEW);
        URI_MATCHER.addURI(MY_AUTHORITIES, LAST_VIEW_PATH + "/#", LAST_VIEW_ID);
    }


    private DatabaseHelper dbHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // Schema version is fixed at 1, so onUpgrade only runs if this number is raised.
            super(context, "db_watch_video", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // playlist_name is UNIQUE, so inserting a name that already exists makes db.insert
            // return -1 and insert return null.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS table_playlist ( _id INTEGER PRIMARY KEY AUTOINCREMENT,playlist_name VARCHAR UNIQUE);");
            // Only track_id identifies a video here; the row-id URI form of delete and update
            // matches on it, not on _id.
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS table_favorite ( _id INTEGER PRIMARY KEY AUTOINCREMENT, position_video INTEGER DEFAULT 0, position_playlist INTEGER DEFAULT 0, other VARCHAR, playlist_name VARCHAR, type VARCHAR, channel_id VARCHAR, channel_title VARCHAR, track_id VARCHAR, track_name VARCHAR, track_duration VARCHAR, stream VARCHAR, artwork VARCHAR, publishedAt VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS table_last_view ( _id INTEGER PRIMARY KEY AUTOINCREMENT, other VARCHAR, track_id VARCHAR, date_added DATETIME DEFAULT CURRENT_TIMESTAMP);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Every CREATE uses IF NOT EXISTS, so an upgrade keeps existing tables and rows
            // unchanged and only adds missing tables.
            onCreate(sqLiteDatabase);
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened by the first get*Database call in an
        // operation.
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String seg;
        String tablePath;
        switch (URI_MATCHER.match(uri)) {
            case FAVORITE:
                tablePath = FAVORITE_PATH;
                break;
            case FAVORITE_ID:
                // For favorites the numeric segment is compared with track_id. Example: deleting
                // ".../table_favorite/15" with selection "type = ?" runs "type = ? AND track_id =
                // 15".
                seg = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND track_id = " + seg;
                } else {
                    selection = "track_id = " + seg;
                }
                tablePath = FAVORITE_PATH;
                break;
            case PLAYLIST:
                tablePath = PLAYLIST_PATH;
                break;
            case PLAYLIST_ID:
                // Playlists are keyed by their _id.
                seg = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND _id = " + seg;
                } else {
                    selection = "_id = " + seg;
                }
                tablePath = PLAYLIST_PATH;
                break;
            case LAST_VIEW:
                tablePath = LAST_VIEW_PATH;
                break;
            case LAST_VIEW_ID:
                // Last-view rows are deleted by track_id, like favorites.
                seg = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND track_id = " + seg;
                } else {
                    selection = "track_id = " + seg;
                }
                tablePath = LAST_VIEW_PATH;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        // A null selection deletes every row of the table; the count of removed rows is returned.
        count = db.delete(tablePath, selection,
                selectionArgs);


        // Observers are told about the URI exactly as passed in, with any id segment.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Item types are for the id URIs and dir types for the bare table URIs; unknown URIs throw
        // instead of returning null.
        switch (URI_MATCHER.match(uri)) {
            case FAVORITE:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
            case FAVORITE_ID:
                return "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
            case PLAYLIST:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
            case PLAYLIST_ID:
                return "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
            case LAST_VIEW:
                return "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
            case LAST_VIEW_ID:
                return "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = 0;
        String tablePath;
        if (values == null) {
            // Null values are refused before the database is opened.
            throw new NullPointerException();
        } else {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Id URIs are accepted but the id is ignored; the row gets a fresh AUTOINCREMENT _id.
            switch (URI_MATCHER.match(uri)) {
                case FAVORITE:
                case FAVORITE_ID:
                    tablePath = FAVORITE_PATH;
                    break;
                case PLAYLIST:
                case PLAYLIST_ID:
                    tablePath = PLAYLIST_PATH;
                    break;
                case LAST_VIEW:
                case LAST_VIEW_ID:
                    tablePath = LAST_VIEW_PATH;
                    break;
                default:
                    throw new IllegalArgumentException("Invalid Uri: " + uri);
            }

            rowId = db.insert(tablePath, null, values);

            // db.insert returns -1 on failure such as a UNIQUE clash, so only a positive id counts
            // as success.
            if (rowId > 0) {
                Uri insertUri = ContentUris.withAppendedId(BASE_URI, rowId);

                getContext()
                        .getContentResolver()
                        .notifyChange(uri, null);

                return insertUri;
            }
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        String tablePath = null;
        SQLiteQueryBuilder sqlQueryBuilder = new SQLiteQueryBuilder();

        switch (URI_MATCHER.match(uri)) {
            case FAVORITE_ID:
                // No break follows, so control falls through to FAVORITE to set the table after
                // narrowing by _id.
                sqlQueryBuilder.appendWhere("_id =" + uri.getLastPathSegment());

            case FAVORITE:
                tablePath = FAVORITE_PATH;
                break;
            case PLAYLIST_ID:
                sqlQueryBuilder.appendWhere("_id =" + uri.getLastPathSegment());

            case PLAYLIST:
                tablePath = PLAYLIST_PATH;
                break;
            case LAST_VIEW_ID:
                // Here the segment is compared with _id, while delete on the same URI compares it
                // with track_id.
                sqlQueryBuilder.appendWhere("_id =" + uri.getLastPathSegment());
            case LAST_VIEW:
                tablePath = LAST_VIEW_PATH;
                break;
            default:
                throw new IllegalArgumentException("Invalid Uri: " + uri);
        }

        // Set after the switch because the id cases fall through to share this table assignment.
        sqlQueryBuilder.setTables(tablePath);

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The caller's selection is ANDed with any where clause added above; groupBy and having
        // are always null.
        Cursor cursor = sqlQueryBuilder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);

        // Lets a CursorLoader or observer holding this cursor requery when a write notifies the
        // same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        String tablePath;
        String seg;
        switch (URI_MATCHER.match(uri)) {
            case FAVORITE:
                tablePath = FAVORITE_PATH;
                break;
            case FAVORITE_ID:
                seg = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND track_id = " + seg;
                } else {
                    selection = "track_id = " + seg;
                }
                tablePath = FAVORITE_PATH;
                break;
            case PLAYLIST:
                tablePath = PLAYLIST_PATH;
                break;
            // Playlist rows are updated by _id, so renaming one would use
            // ".../table_playlist/<id>".
            case PLAYLIST_ID:
                seg = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND _id = " + seg;
                } else {
                    selection = "_id = " + seg;
                }
                tablePath = PLAYLIST_PATH;
                break;
            case LAST_VIEW:
                tablePath = LAST_VIEW_PATH;
                break;
            // Unlike delete, the last-view id form of update matches _id.
            case LAST_VIEW_ID:
                seg = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(selection)) {
                    selection += " AND _id = " + seg;
                } else {
                    selection = " _id = " + seg;
                }
                tablePath = LAST_VIEW_PATH;
                break;
            default:
                throw new IllegalArgumentException("Wrong URI: " + uri);
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A failing constraint such as a duplicate playlist_name makes db.update throw rather than
        // return 0.
        int cnt = db.update(tablePath, values, selection, selectionArgs);

        // Notification is sent even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return cnt;
    }
}
