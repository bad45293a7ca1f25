/*
 * Tests MyProvider through the application's ContentResolver for the tables addressed by
 * FAVORITE_URI, LAST_VIEW_URI and PLAYLIST_URI, then TrackDb.removeFavorite and
 * MakePlaylistActivity. read() queries with "_id" as the sort order and joins one column, so
 * expected strings follow insertion order. item() appends a number to a table URI to address a
 * single row. Each test relies on Robolectric giving it a fresh application and database.
 */
package tool.video.hdmaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tool.video.hdmaxvideoplayer.db.MyProvider.FAVORITE_URI;
import static tool.video.hdmaxvideoplayer.db.MyProvider.LAST_VIEW_URI;
import static tool.video.hdmaxvideoplayer.db.MyProvider.PLAYLIST_URI;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tool.video.hdmaxvideoplayer.app.MyApp;
import tool.video.hdmaxvideoplayer.db.MyProvider;
import tool.video.hdmaxvideoplayer.db.TrackDb;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    private static ContentValues values(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    /** The column's values of the rows the URI gives, joined with commas. */
    private String read(Uri uri, String column) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = resolver.query(uri, null, null, null, "_id")) {
            while (c.moveToNext()) {
                out.append(out.length() == 0 ? "" : ",").append(c.getString(c.getColumnIndex(column)));
            }
        }
        return out.toString();
    }

    private static Uri item(Uri table, long id) {
        return ContentUris.withAppendedId(table, id);
    }

    /** Job 6: favourites, playlists and last views are inserted, read, updated and deleted through the resolver. */
    @Test
    public void storeKeepsFavouritesPlaylistsAndLastViews() {
        // Favourites and last views get the same checks: two inserts, an update matched by a where
        // clause, and a delete.
        for (Uri table : new Uri[]{FAVORITE_URI, LAST_VIEW_URI}) {
            resolver.insert(table, values("track_id", "41"));
            resolver.insert(table, values("track_id", "42"));
            assertEquals("41,42", read(table, "track_id"));
            // Only the row with track_id 42 matches, so the count is 1 and row 41 keeps a null
            // "other".
            assertEquals(1, resolver.update(table, values("other", "seen"), "track_id = ?", new String[]{"42"}));
            assertEquals("null,seen", read(table, "other"));
            assertEquals(1, resolver.delete(table, "track_id = ?", new String[]{"41"}));
            assertEquals("42", read(table, "track_id"));
        }
        resolver.insert(PLAYLIST_URI, values("playlist_name", "Road"));
        resolver.insert(PLAYLIST_URI, values("playlist_name", "Home"));
        assertEquals(1, resolver.update(PLAYLIST_URI, values("playlist_name", "Trip"), "playlist_name = ?", new String[]{"Road"}));
        assertEquals(1, resolver.delete(PLAYLIST_URI, "playlist_name = ?", new String[]{"Home"}));
        assertEquals("Trip", read(PLAYLIST_URI, "playlist_name"));
    }

    /** Job 6 rules: item URIs match track_id or _id as written, each URI's type, unknown URIs and duplicate playlists fail. */
    @Test
    public void itemUrisTypesAndRejectedInserts() {
        for (Uri table : new Uri[]{FAVORITE_URI, LAST_VIEW_URI}) {
            // insert returns the table URI with the new row id appended, which parseId extracts.
            long id = ContentUris.parseId(resolver.insert(table, values("track_id", "42")));
            assertEquals("42", read(item(table, id), "track_id"));
            // On update the item URI's number is matched against track_id for favourites but
            // against _id for last views. So favourites use 42 and last views use the row id.
            long key = table == FAVORITE_URI ? 42 : id;
            assertEquals(1, resolver.update(item(table, key), values("other", "x"), null, null));
            assertEquals("x", read(table, "other"));
            // On delete both tables match the number against track_id: the row id matches no row,
            // while 42 removes the single row.
            assertEquals(0, resolver.delete(item(table, id), null, null));
            assertEquals(1, resolver.delete(item(table, 42), null, null));
        }

        Uri road = resolver.insert(PLAYLIST_URI, values("playlist_name", "Road"));
        // A second playlist with the same name is rejected, and insert returns null.
        assertNull(resolver.insert(PLAYLIST_URI, values("playlist_name", "Road")));
        long id = ContentUris.parseId(road);
        assertEquals("Road", read(item(PLAYLIST_URI, id), "playlist_name"));
        assertEquals(1, resolver.update(item(PLAYLIST_URI, id), values("playlist_name", "Trip"), null, null));
        assertEquals("Trip", read(PLAYLIST_URI, "playlist_name"));
        assertEquals(1, resolver.delete(item(PLAYLIST_URI, id), null, null));

        String[] names = {"favorite", "playlist", "last_view"};
        Uri[] tables = {FAVORITE_URI, PLAYLIST_URI, LAST_VIEW_URI};
        // Each table URI reports a "dir" type and each item URI an "item" type, built from the
        // table's name.
        for (int i = 0; i < 3; i++) {
            assertEquals("vnd.android.cursor.dir/vnd.endcodedev.all_" + names[i], resolver.getType(tables[i]));
            assertEquals("vnd.android.cursor.item/vnd.endcodedev.single_" + names[i], resolver.getType(item(tables[i], 3)));
        }
        // Query, insert and update reject a path the provider does not know with
        // IllegalArgumentException. Delete does the same for a favourite item URI whose last
        // segment is not a number.
        Uri unknown = Uri.withAppendedPath(MyProvider.BASE_URI, "table_other");
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("other", "x")));
        assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("other", "x"), null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(Uri.withAppendedPath(FAVORITE_URI, "x"), null, null));
    }

    /** Job 6: removeFavorite removes the video's rows, drops it from MyApp's cache and tells the lists. */
    @Test
    public void removeFavoriteDropsRowsCacheAndNotifies() throws Exception {
        // Both rows for track 7 must go while the row for 8 stays. The cache is checked through
        // its private "cache" map.
        resolver.insert(FAVORITE_URI, values("track_id", "7"));
        resolver.insert(FAVORITE_URI, values("track_id", "7"));
        resolver.insert(FAVORITE_URI, values("track_id", "8"));
        MyApp.getInstance().addToCache("7", "a");
        assertTrue(TrackDb.removeFavorite(app, "7"));
        assertEquals("8", read(FAVORITE_URI, "track_id"));
        Field cache = MyApp.class.getDeclaredField("cache");
        cache.setAccessible(true);
        assertFalse(((Map<?, ?>) cache.get(MyApp.getInstance())).containsKey("7"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast is sent, with the "update_adapter" extra set to true.
        assertEquals(1, sent.size());
        assertEquals("ACTION_UPDATE_MAIN_FAVORITE", sent.get(0).getAction());
        assertTrue(sent.get(0).getBooleanExtra("update_adapter", false));

        // When no row matches, removeFavorite returns false and sends no second broadcast.
        assertFalse(TrackDb.removeFavorite(app, "7"));
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
    }

    /** Job 7: an empty playlist name toasts and stays; a name returns RESULT_OK with EXTRA_ALBUM_TITLE. */
    @Test
    public void makePlaylistNeedsAName() {
        MakePlaylistActivity activity = Robolectric.setupActivity(MakePlaylistActivity.class);
        // With the name field empty, create only shows the empty_field toast. Once a name is set,
        // the activity finishes with RESULT_OK and returns the name in EXTRA_ALBUM_TITLE.
        activity.findViewById(R.id.create).performClick();
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.playlist)).setText("Road");
        activity.findViewById(R.id.create).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Road", shadowOf(activity).getResultIntent().getStringExtra("EXTRA_ALBUM_TITLE"));
    }
}
