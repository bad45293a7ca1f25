/*
 * Robolectric tests of the buttons on ExtraActivity's screen. Each test builds a fresh activity
 * after clearing the FileProvider roots. The tests click a button and check the intent it started,
 * or the toast it showed when nothing started.
 */
package tool.video.hdmaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtraActivityTest {
    private ExtraActivity activity;

    @Before
    public void start() throws Exception {
        // The roots must be cleared before building the activity, since each test gets its own
        // external storage folder.
        Device.forgetFileProviderRoots();
        activity = Robolectric.buildActivity(ExtraActivity.class).setup().get();
    }

    /**
     * Returns the intent the click started, or null when it started none.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Job 2: video opens StartActivity once the ad closes. */
    @Test
    public void videoOpensStart() {
        // The button's intent names StartActivity as its component.
        assertEquals(StartActivity.class.getName(), click(R.id.btn_video).getComponent().getClassName());
    }

    /** Job 2: share sends the banner image, written to the external cache, through the FileProvider. */
    @Test
    public void shareSendsBannerImage() {
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent chooser = click(R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=tool.video.hdmaxvideoplayer",
                send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority is the package name plus ".provider", as the app's FileProvider uses.
        assertEquals("tool.video.hdmaxvideoplayer.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/image.png"));
        File image = new File(activity.getExternalCacheDir(), "image.png");
        // Decoding the file to a bitmap with a positive width shows that real image data was
        // written.
        assertTrue(BitmapFactory.decodeFile(image.getPath()).getWidth() > 0);

        // An image that can't be written aborts the share with a toast.
        assertTrue(image.delete() && image.mkdir());
        // A directory at the image's path can't be opened for writing, so no intent starts.
        assertNull(click(R.id.btn_share));
        assertEquals("Could not share the image", ShadowToast.getTextOfLatestToast());
    }

    /** Job 2: rate opens this app's market page. */
    @Test
    public void rateOpensMarket() {
        Intent view = click(R.id.btn_rate);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://details?id=tool.video.hdmaxvideoplayer"), view.getData());
    }

    /** Job 2: with no store app, rate toasts instead. */
    @Test
    public void rateWithoutStoreToasts() {
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, which sends the click into the toast path.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btn_rate).performClick();
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
    }

    /** Job 2: the back icon and back both finish once the exit ad closes. */
    @Test
    public void backFinishes() {
        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
        // The first activity is already finishing, so back is tried on a second, fresh one.
        ExtraActivity other = Robolectric.buildActivity(ExtraActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
