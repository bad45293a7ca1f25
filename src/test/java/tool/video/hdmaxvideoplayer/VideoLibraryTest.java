/*
 * Robolectric tests for the video library screens. Device helpers build a fake media library of
 * four videos in two folders, and MainActivity is launched on either the folder view (pos 1) or
 * the all-video view (pos 2). The tests read back spinner entries, list titles and row views, then
 * follow the intents each tap starts into the player, the row menu and the folder screen. The
 * helpers must run in order: library() before main(), and main() before titles() or menu(),
 * because the list's cursor exists only once Device.idle() has run the queued work. setUp resets
 * shared static state and tearDown clears Robolectric's registered data sources, so each test
 * starts from the same ground.
 */
package tool.video.hdmaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;


import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import app.videolist.CategoryFragment;
import app.videolist.SortFragment;
import app.videolist.VideosFragment;
import com.personal.adsdk.AdManager;
import helper.ColorPalette;
import model.VideoItem;
import tool.video.hdmaxvideoplayer.player_video.VideoPlayerActivity;
import tool.video.hdmaxvideoplayer.db.MyProvider;
import utils.FormatUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    /** 13/09/2020 12:00 UTC, and one day in seconds. */
    private static final long T0 = 1599998400L, DAY = 86400L;
    /**
     * Content URI prefix the app's FileProvider gives files under external storage; a file's URI
     * is this prefix plus its folder and name, for example Camera/b.mp4.
     */
    private static final String PROVIDER = "content://tool.video.hdmaxvideoplayer.provider/external/";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled by library() in ascending title order, so files[i] lines up with row i of the default
     * title sort in the all-video view, which the player and menu tests rely on.
     */
    private final File[] files = new File[4];

    @Before
    public void setUp() throws Exception {
        Device.runTasksInline();
        Device.forgetFileProviderRoots();
        // Row backgrounds cycle from this static index, so zeroing it makes the first bound row
        // use selector_one in every test, as rowsShowVideosAndTapOpensPlayer expects.
        ColorPalette.selectorIndex = 0;
        AdManager.getInstance(app).setPromoItems(null);
    }

    @After
    public void tearDown() {
        // Drops the file-descriptor transform set by menuInfoAndShare and any registered media
        // data, which Robolectric keeps statically and which would otherwise carry into later
        // tests.
        DataSource.reset();
    }

    /** Four videos in two folders, with distinct names, durations, dates and sizes. */
    private void library() throws IOException {
        // Dates added are T0 plus 1, 3, 0 and 2 days, and all durations differ, so every date or
        // duration sort has exactly one order; for example, newest first gives b, dd, Alpha, clip.
        files[0] = video("Movies", "Alpha.mp4", 95000, 1920, 1080, T0 + DAY);
        files[1] = video("Camera", "b.mp4", 30000, 640, 480, T0 + 3 * DAY);
        files[2] = video("Camera", "clip.mkv", 3725000, 1280, 720, T0);
        files[3] = video("Movies", "dd.mov", 200000, 320, 240, T0 + 2 * DAY);
        // Runs after all four files exist, so the MediaStore the screens query holds every one of
        // them.
        Device.mediaStore();
    }

    private static File video(String folder, String name, long ms, int w, int h, long added) throws IOException {
        File file = Device.video(folder, name, ms, w, h);
        // File times are in milliseconds, hence added * 1000; the assert fails the test at once if
        // the timestamp cannot be set.
        assertTrue(file.setLastModified(added * 1000));
        return file;
    }

    private static MainActivity main(int pos) {
        // pos 1 opens the folder view and pos 2 the all-video view, the same values the start
        // screen's buttons send; idling afterwards lets the list's loader deliver its cursor
        // before any row is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pos", pos)).setup().get();
        Device.idle();
        return main;
    }

    private static List<String> entries(Spinner spinner) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            list.add((String) spinner.getItemAtPosition(i));
        }
        return list;
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        Device.idle();
    }

    /** The titles of the listed videos, in list order. */
    private static String titles(Activity activity) {
        ListView list = activity.findViewById(R.id.grid);
        String[] titles = new String[list.getCount()];
        for (int i = 0; i < titles.length; i++) {
            // Each adapter item is the cursor moved to that row, so the title is read straight
            // from its column.
            Cursor c = (Cursor) list.getItemAtPosition(i);
            titles[i] = c.getString(c.getColumnIndex("title"));
        }
        return String.join(",", titles);
    }

    private static String sorted(String csv) {
        String[] items = csv.split(",");
        // Case-insensitive sorting makes the expected strings independent of list order and
        // capitalisation for views whose order is not checked; for example, b,Alpha becomes
        // Alpha,b.
        Arrays.sort(items, String.CASE_INSENSITIVE_ORDER);
        return String.join(",", items);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static MenuActivitymain menu(Activity activity, int row) {
        ListView list = activity.findViewById(R.id.grid);
        // getChildAt works only on rows already laid out, so callers pass rows on screen; the
        // click only records the started intent, and the menu activity is then built from that
        // intent by hand.
        list.getChildAt(row).findViewById(R.id.menuButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivitymain.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MenuActivitymain.class, intent).setup().get();
    }

    private String mediaStoreId(File file) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, "_data = ?", new String[]{file.getAbsolutePath()}, null)) {
            // Returns null when the path has no MediaStore row.
            return c.moveToFirst() ? c.getString(c.getColumnIndex("_id")) : null;
        }
    }

    private int count(Uri uri, String selection, String... args) {
        try (Cursor c = app.getContentResolver().query(uri, null, selection, args, null)) {
            return c.getCount();
        }
    }

    /** Job 1: folder and video buttons open MainActivity on the folder or all-video view; back finishes. */
    @Test
    public void startScreenOpensFolderAndVideoViews() {
        // An empty MediaStore is enough here, since only navigation is checked.
        Device.mediaStore();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.btn_folder).performClick();
        Intent folder = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals(1, folder.getIntExtra("pos", 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, folder).setup().get();
        assertEquals("Folder", text(main.getWindow().getDecorView(), R.id.name));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CategoryFragment);

        start.findViewById(R.id.btn_video).performClick();
        Intent video = shadowOf(start).getNextStartedActivity();
        assertEquals(2, video.getIntExtra("pos", 0));
        main = Robolectric.buildActivity(MainActivity.class, video).setup().get();
        assertEquals("All Video", text(main.getWindow().getDecorView(), R.id.name));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SortFragment);

        assertFalse(start.isFinishing());
        start.findViewById(R.id.ivBack).performClick();
        assertTrue(start.isFinishing());
    }

    /** Job 2: the folder spinner holds All then each folder, filters the list and is remembered. */
    @Test
    public void folderViewFiltersByChosenFolder() throws Exception {
        library();
        MainActivity main = main(1);
        Spinner spinner = main.findViewById(R.id.spinner);
        List<String> folders = entries(spinner);
        assertEquals("All", folders.get(0));
        // The folder entries after All are compared sorted, so the test does not depend on the
        // order the folders are listed in.
        assertEquals(Arrays.asList("Camera", "Movies"), Arrays.asList(sorted(String.join(",", folders.subList(1, folders.size()))).split(",")));
        assertEquals("Alpha,b,clip,dd", sorted(titles(main)));

        int camera = folders.indexOf("Camera");
        select(spinner, camera);
        assertEquals("b,clip", sorted(titles(main)));

        // A fresh MainActivity restores the saved Camera position and its filtered list; choosing
        // entry 0 (All) lists every video again.
        MainActivity again = main(1);
        Spinner spinner2 = again.findViewById(R.id.spinner);
        assertEquals(camera, spinner2.getSelectedItemPosition());
        assertEquals("b,clip", sorted(titles(again)));
        select(spinner2, 0);
        assertEquals("Alpha,b,clip,dd", sorted(titles(again)));
    }

    /** Job 3: the sort spinner holds the sort entries, each lists all videos in its order, and is remembered. */
    @Test
    public void allVideosListedInEachSortOrder() throws Exception {
        library();
        MainActivity main = main(2);
        Spinner spinner = main.findViewById(R.id.spinner);
        // The first cursor is kept so the test can check later that it was closed once a new sort
        // replaced it.
        Cursor first = ((CursorAdapter) ((ListView) main.findViewById(R.id.grid)).getAdapter()).getCursor();
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.entries_sort)), entries(spinner));
        // Expected order per entry: 0 and 1 by title, up then down; 2 and 3 by date added, newest
        // then oldest; 4 and 5 by duration, longest then shortest; and 7 is 6 reversed. For
        // example, entry 4 gives clip (3725000 ms), dd, Alpha, b (30000 ms).
        String[] orders = {"Alpha,b,clip,dd", "dd,clip,b,Alpha", "b,dd,Alpha,clip", "clip,Alpha,dd,b",
                "clip,dd,Alpha,b", "b,Alpha,dd,clip", "Alpha,clip,dd,b", "b,dd,clip,Alpha"};
        for (int i = 0; i < orders.length; i++) {
            select(spinner, i);
            assertEquals(spinner.getItemAtPosition(i).toString(), orders[i], titles(main));
        }
        // Each new list's loader replaces the last one, which closes its cursor.
        assertTrue(first.isClosed());
        MainActivity again = main(2);
        // The loop left entry 7 selected, so a new activity opens on it.
        assertEquals(7, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(orders[7], titles(again));
    }

    /** Rule of jobs 2 and 3: a saved spinner position past the end falls back to the first entry. */
    @Test
    public void savedSpinnerPositionPastTheEndFallsBackToFirst() throws Exception {
        library();
        // 3 is one past the folder spinner's last index (All, Camera, Movies), and 8 is one past
        // the eight sort entries.
        FormatUtils.putInt(app, "SPINNER_POSITION_CATEGORIES", 3);
        FormatUtils.putInt(app, "SPINNER_POSITION_SORT", 8);
        MainActivity folders = main(1);
        assertEquals(0, ((Spinner) folders.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals("Alpha,b,clip,dd", sorted(titles(folders)));
        MainActivity all = main(2);
        assertEquals(0, ((Spinner) all.findViewById(R.id.spinner)).getSelectedItemPosition());
        // Not sorted here, because falling back to entry 0 must also give title order.
        assertEquals("Alpha,b,clip,dd", titles(all));
    }

    /** Job 4: rows show title, duration, date, thumbnail and cycling background; a tap opens the player. */
    @Test
    public void rowsShowVideosAndTapOpensPlayer() throws Exception {
        library();
        MainActivity main = main(2);
        ListView list = main.findViewById(R.id.grid);
        // Forces the list to create its rows, so getChildAt returns bound views.
        shadowOf(list).populateItems();
        assertEquals(4, list.getChildCount());
        // Rows follow the default title sort, so Alpha's 95000 ms reads 1:35, b's 30000 ms reads
        // 0:30, clip's 3725000 ms (one hour, two minutes, five seconds) reads 1:02:05, and dd's
        // 200000 ms reads 3:20.
        String[] durations = {"1:35", "0:30", "1:02:05", "3:20"};
        String[] dates = {"14/09/2020", "16/09/2020", "13/09/2020", "15/09/2020"};
        int[] selectors = {R.drawable.selector_one, R.drawable.selector_two, R.drawable.selector_three, R.drawable.selector_four};
        String[] names = titles(main).split(",");
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(names[i], text(row, R.id.title));
            assertEquals("Duratation: " + durations[i], text(row, R.id.time));
            assertEquals("Date: " + dates[i], text(row, R.id.titlePublishedAt));
            // Glide tags the view it loads into, so a non-null tag shows a thumbnail load was
            // started.
            assertNotNull(row.findViewById(R.id.thumbnail).getTag(R.id.glide_custom_view_target_tag));
            // Backgrounds follow the row index through the four selectors in turn.
            assertEquals(selectors[i], shadowOf(row.findViewById(R.id.fl_main).getBackground()).getCreatedFromResId());
        }
        assertEquals(View.GONE, main.findViewById(R.id.no_image).getVisibility());
        // A video with no folder name is bound like any other, also on a recycled row.
        MatrixCursor loose = new MatrixCursor(new String[]{"_id", "title", "_data", "duration", "date_added", "bucket_display_name"});
        // This row has a null folder name and a 60000 ms duration; row 3 already holds dd, so
        // binding it here reuses a view that is already filled.
        loose.addRow(new Object[]{9, "loose", files[0].getAbsolutePath(), 60000, T0, null});
        loose.moveToFirst();
        View row = list.getChildAt(3);
        ((CursorAdapter) list.getAdapter()).bindView(row, main, loose);
        // The menu button's tag equals the one-row cursor's position, 0.
        assertEquals(0, row.findViewById(R.id.menuButton).getTag());
        assertEquals("Duratation: 1:00", text(row, R.id.time));

        shadowOf(list).performItemClick(2);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The player receives the tapped position and the whole list in list order, so videos[i]
        // has the title and path of row i and files[i].
        assertEquals(2, player.getIntExtra("EXTRA_POSITION", -1));
        ArrayList<VideoItem> videos = player.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(4, videos.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], videos.get(i).getTitle());
            assertEquals(files[i].getAbsolutePath(), videos.get(i).getPath());
        }
    }

    /** Job 4, in-app viewer off: a tap plays the file through the FileProvider and records the view. */
    @Test
    public void tapWithoutInAppViewerPlaysFileAndRecordsView() throws Exception {
        library();
        BaseScreenActivity.mainVideoViewer = false;
        MainActivity main = main(2);
        shadowOf((ListView) main.findViewById(R.id.grid)).performItemClick(1);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Row 1 is b.mp4 in Camera, so the view URI is PROVIDER followed by Camera/b.mp4.
        assertEquals(PROVIDER + "Camera/b.mp4", play.getData().toString());
        assertEquals("video/*", play.getType());
        // The tap also stores a single last-view row whose track_id is the video's MediaStore id.
        try (Cursor c = app.getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(mediaStoreId(files[1]), c.getString(c.getColumnIndex("track_id")));
        }
    }

    /** Job 4: with no videos the list shows its empty view. */
    @Test
    public void noVideosShowsEmptyView() {
        Device.mediaStore();
        MainActivity main = main(2);
        assertEquals(0, ((ListView) main.findViewById(R.id.grid)).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_image).getVisibility());
    }

    /** Job 5: the menu's folder row opens CategoryActivity on that folder; no folder hides it. */
    @Test
    public void menuFolderRowOpensFolderScreen() throws Exception {
        library();
        MainActivity main = main(2);
        // Row 1 is b, which sits in the Camera folder.
        MenuActivitymain menu = menu(main, 1);
        TextView folder = menu.findViewById(R.id.menuCategory);
        assertEquals(View.VISIBLE, folder.getVisibility());
        assertEquals("Camera", folder.getText().toString());
        folder.performClick();
        assertTrue(menu.isFinishing());
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent so its folder list can be checked; the idle lets its
        // loader finish.
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        Device.idle();
        assertEquals("Camera", text(category.getWindow().getDecorView(), R.id.title));
        assertEquals("b,clip", sorted(titles(category)));

        // This VideoItem has a title and path but no folder and is passed as EXTRA_TRACK, the
        // extra the menu reads its video from.
        VideoItem loose = new VideoItem();
        loose.setTitle("loose");
        loose.setPath(files[0].getAbsolutePath());
        MenuActivitymain noFolder = Robolectric.buildActivity(MenuActivitymain.class,
                new Intent(app, MenuActivitymain.class).putExtra("EXTRA_TRACK", loose)).setup().get();
        assertEquals(View.GONE, noFolder.findViewById(R.id.menuCategory).getVisibility());
    }

    /** Job 5: delete asks, then removes the file, its MediaStore row and favourites; a failed delete toasts. */
    @Test
    public void menuDeleteRemovesVideo() throws Exception {
        library();
        // This MediaStore id links the favourite row inserted below to the video.
        String id = mediaStoreId(files[1]);
        ContentValues favourite = new ContentValues();
        favourite.put("track_id", id);
        app.getContentResolver().insert(MyProvider.FAVORITE_URI, favourite);
        MainActivity main = main(2);
        MenuActivitymain menu = menu(main, 1);
        menu.findViewById(R.id.menuDelete).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog names the full path, and nothing is deleted until the positive button
        // is pressed.
        assertTrue(shadowOf(ask).getMessage().toString().contains(files[1].getAbsolutePath()));
        assertTrue(files[1].exists());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertFalse(files[1].exists());
        // One confirm removes the file, the MediaStore row and the favourite with that id, then
        // closes the menu.
        assertEquals(0, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id = ?", id));
        assertEquals(0, count(MyProvider.FAVORITE_URI, "track_id = ?", id));
        assertTrue(menu.isFinishing());
        // A second idle lets the list reload after the MediaStore change.
        Device.idle();

        assertEquals("Alpha,clip,dd", titles(main));
        String clipId = mediaStoreId(files[2]);
        MenuActivitymain failing = menu(main, 1);
        // Removing the file beforehand makes the menu's delete fail, which must leave the menu
        // open and keep the MediaStore row.
        assertTrue(files[2].delete());
        failing.findViewById(R.id.menuDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(app.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        assertFalse(failing.isFinishing());
        assertEquals(1, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id = ?", clipId));

        // Deleting the last video of the list shows the list's empty view.
        assertTrue(files[2].createNewFile());
        // The file was recreated so deletes succeed again; three rows remain (Alpha, clip, dd),
        // and each pass deletes row 0.
        for (int left = 3; left > 0; left--) {
            // noImageView is a static field on VideosFragment; it must stay hidden while rows
            // remain and show only after the last delete.
            assertEquals(View.GONE, VideosFragment.noImageView.getVisibility());
            menu(main, 0).findViewById(R.id.menuDelete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Device.idle();
        }
        assertEquals("", titles(main));
        assertEquals(View.VISIBLE, VideosFragment.noImageView.getVisibility());
    }

    /** Job 5: info shows the file's details; share sends it through the FileProvider in a chooser. */
    @Test
    public void menuInfoAndShare() throws Exception {
        library();
        MainActivity main = main(2);
        MenuActivitymain menu = menu(main, 0);
        String path = files[0].getAbsolutePath();
        // Robolectric resolves media opened through a file descriptor via this transform; mapping
        // every descriptor to the path lets the info dialog's metadata read find the video's
        // width, height and duration.
        DataSource.setFileDescriptorTransform((fd, offset) -> path);
        menu.findViewById(R.id.menuInfo).performClick();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Alpha", shadowOf(info).getTitle().toString());
        String message = shadowOf(info).getMessage().toString();
        // The 95000 ms duration shows as 1:35, and width and height are the 1920 by 1080 the video
        // was made with.
        for (String line : new String[]{"Width: 1920", "Height: 1080", "Duration: 1:35", "Size: 0.01 MB",
                "Can read: Yes", "Can write: Yes", "Can execute: No", "Modified: 14 Sep 2020", "Path: " + path}) {
            assertTrue(line + " in " + message, message.contains(line));
        }

        menu.findViewById(R.id.menuShareLink).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The ACTION_SEND intent sits inside the chooser as EXTRA_INTENT, and its stream is the
        // FileProvider URI of Movies/Alpha.mp4.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(PROVIDER + "Movies/Alpha.mp4", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
