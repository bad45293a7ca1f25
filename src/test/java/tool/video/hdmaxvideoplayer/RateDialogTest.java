/*
 * Drives MainActivity under Robolectric to check the rating dialog that appears on resume. The
 * dialog's title comes from the first promo item whose package is not installed. Its stars and
 * install button start VIEW intents, and the "Rate_Dialog" flag kept through ColorPalette decides
 * whether it shows again. Each test sets promo items on the shared AdManager instance, builds
 * MainActivity with a "pos" extra, and reads the dialog back from ShadowDialog. setUp builds a
 * fake device with one video and the network on, and tearDown empties the promo list so the next
 * test starts without promo items.
 */
package tool.video.hdmaxvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.personal.adsdk.AdManager;
import com.personal.adsdk.PromoItem;

import helper.ColorPalette;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // With an empty promo list no dialog appears, so notShownOfflineUnpromotedOrRated can use
        // its first launch as the "without promo items" case.
        AdManager.getInstance(app).setPromoItems(Collections.emptyList());
        // The video is registered before mediaStore() is called, and the network is switched on
        // because the offline case is meant to show no dialog.
        Device.runTasksInline();
        Device.video("Camera", "holiday.mp4", 95000, 1920, 1080);
        Device.mediaStore();
        Device.online(true);
    }

    @After
    public void tearDown() {
        AdManager.getInstance(app).setPromoItems(Collections.emptyList());
    }

    /**
     * Replaces the promo list with two items for packages com.promo.one and com.promo.two. A title
     * may carry ",link" after a comma; in titleAndInstallTarget the install button then opens that
     * link instead of the store page.
     */
    private static void promos(String first, String second) {
        AdManager.getInstance(null).setPromoItems(Arrays.asList(
                new PromoItem("com.promo.one", first, null), new PromoItem("com.promo.two", second, null)));
    }

    /**
     * setup() runs create, start and resume, and Device.idle() then lets posted work finish, so
     * the dialog exists before the caller reads ShadowDialog.
     */
    private static ActivityController<MainActivity> main(int pos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pos", pos);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Device.idle();
        return controller;
    }

    /**
     * Returns the intent started by the click, or null if the click started nothing.
     */
    private Intent click(Dialog dialog, int id) {
        // The loop body is empty because each call pops one recorded intent. Draining the queue
        // first means the intent returned below can only come from this click.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        dialog.findViewById(id).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Job 3: shown on resume; a star marks the app rated, opens its store page, and stops the dialog. */
    @Test
    public void shownUntilRated() {
        promos("Promo One", "Promo Two");
        ActivityController<MainActivity> controller = main(1);
        // getLatestDialog returns the most recently shown dialog, which here is the rate dialog
        // shown on resume.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Promo One", title(dialog));
        // The third star opens the store page for the app's own package and sets Rate_Dialog to
        // true.
        Intent store = click(dialog, R.id.rate_star_img3);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=tool.video.hdmaxvideoplayer"), store.getData());
        assertTrue(ColorPalette.getBoolean(app, "Rate_Dialog"));
        // A second resume would show a new dialog if the flag did not stop it. assertSame shows
        // that no dialog was created after the first, and the first is no longer showing.
        controller.pause().resume();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
    }

    /** Job 3: install opens the item's link, or its store page; the second item is shown once the first is installed. */
    @Test
    public void titleAndInstallTarget() {
        // Only the first item carries a link, so with pos 2 the install button opens that link.
        promos("Promo One,https://promo.example/one", "Promo Two");
        main(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(Uri.parse("https://promo.example/one"), click(dialog, R.id.btn_install).getData());

        // This time the link is on the second item, so installing the first item falls back to the
        // market URI built from its package name.
        promos("Promo One", "Promo Two,https://promo.example/two");
        ActivityController<MainActivity> controller = main(1);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Promo One", title(dialog));
        assertEquals(Uri.parse("market://details?id=com.promo.one"), click(dialog, R.id.btn_install).getData());

        // Registering com.promo.one with the shadow package manager makes it count as installed.
        // On the next resume the old dialog is hidden and a new one shows "Promo Two" together
        // with that item's link.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.promo.one";
        shadowOf(app.getPackageManager()).installPackage(info);
        controller.pause().resume();
        assertFalse(dialog.isShowing());
        assertEquals("Promo Two", title(ShadowDialog.getLatestDialog()));
        assertEquals(Uri.parse("https://promo.example/two"), click(ShadowDialog.getLatestDialog(), R.id.btn_install).getData());
    }

    /** Job 3: don't-show-again toggles its radio and the flag; cancel dismisses; opted out, resume shows none. */
    @Test
    public void dontShowAgainAndCancel() {
        promos("Promo One", "Promo Two");
        ActivityController<MainActivity> controller = main(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView radio = dialog.findViewById(R.id.noshowagain);
        // The first tap turns the radio on and sets the flag to true, the second turns both off,
        // and the third sets them again before cancel. After cancel and a resume, no new dialog is
        // shown.
        dialog.findViewById(R.id.noshowagain_layout).performClick();
        assertEquals(R.drawable.score_button_radio_on, shadowOf(radio.getDrawable()).getCreatedFromResId());
        assertTrue(ColorPalette.getBoolean(app, "Rate_Dialog"));
        dialog.findViewById(R.id.noshowagain_layout).performClick();
        assertEquals(R.drawable.score_button_radio, shadowOf(radio.getDrawable()).getCreatedFromResId());
        assertFalse(ColorPalette.getBoolean(app, "Rate_Dialog"));
        dialog.findViewById(R.id.noshowagain_layout).performClick();
        dialog.findViewById(R.id.cancel_rate).performClick();
        assertFalse(dialog.isShowing());
        controller.pause().resume();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    /** Job 3: no dialog offline, without promo items, or once rated. */
    @Test
    public void notShownOfflineUnpromotedOrRated() {
        // These are three launches: no promo items, then offline, then already rated with pos 2. A
        // single assertNull at the end covers all three, because a dialog shown by any of them
        // would be the latest one.
        main(1);
        promos("Promo One", "Promo Two");
        Device.online(false);
        main(1);
        Device.online(true);
        ColorPalette.setBoolean(app, "Rate_Dialog", true);
        main(2);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
