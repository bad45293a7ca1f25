/*
 * Bottom-anchored menu for one video, offering four actions from a single click handler: open the
 * video's category, delete it after confirmation, show a file-info dialog, or share the file. The
 * video arrives as the EXTRA_TRACK parcelable and is kept in the static track field, which every
 * handler reads. Delete goes through TrackDb and, on success, edits VideosFragment's static path
 * list and placeholder. Info reads width, height and duration with MediaMetadataRetriever and
 * reads size, permissions and modified time from File. initViews must run after setContentView,
 * because it looks up the views, and before any click.
 */
package tool.video.hdmaxvideoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.videolist.VideosFragment;

import model.VideoItem;

import utils.FormatUtils;

import tool.video.hdmaxvideoplayer.db.TrackDb;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MenuActivitymain extends Activity implements View.OnClickListener {

    /**
     * Static, so each time the menu opens it overwrites the value for the whole process; onClick
     * shadows the name with a local in the category case and reads this field as
     * MenuActivitymain.track.
     */
    public static VideoItem track;
    private TextView categoryView;
    private TextView deleteView;
    private ImageView deleteIcon;
    /**
     * Set only by the share action, just before it is put in the send intent.
     */
    private Uri shareUri;
    private TextView shareLinkView;
    private ImageView shareIcon;
    private TextView infoView;
    private ImageView infoIcon;
    private ImageView folderIcon;

    /**
     * All four rows share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    @SuppressLint({"WrongConstant"})
    private void initViews() {
        // The caller must supply EXTRA_TRACK: track is dereferenced a few lines below and again in
        // every click handler.
        track = getIntent().getParcelableExtra("EXTRA_TRACK");
        shareLinkView = findViewById(R.id.menuShareLink);
        categoryView = findViewById(R.id.menuCategory);
        deleteView = findViewById(R.id.menuDelete);
        infoView = findViewById(R.id.menuInfo);
        deleteIcon = findViewById(R.id.iv_delete);
        shareIcon = findViewById(R.id.iv_share);
        infoIcon = findViewById(R.id.iv_info);
        folderIcon = findViewById(R.id.iv_folder);
        categoryView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        shareLinkView.setOnClickListener(this);
        String category = track.getCategory();
        // An empty or null category hides the row; the early return is harmless because all
        // listeners were attached above.
        if (TextUtils.isEmpty(category)) {
            this.categoryView.setVisibility(View.GONE);
            return;
        }
        this.categoryView.setVisibility(View.VISIBLE);
        this.categoryView.setText(category);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Gravity is set on the window before the layout is inflated, so the menu sits at the
        // bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.activity_menu_main);
        initViews();
    }

    /**
     * Builds a YES/NO confirmation. The message shows path, and TrackDb.deleteVideo receives id
     * and path; name is not used.
     */
    public void showDeleteDialog(final String name, final String path, final String id) {
        // Nothing is deleted until YES is pressed; the dialog only asks for confirmation.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want delete this? \n\n" + path);
        builder.setPositiveButton(
                "YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleted starts false, and a throw from deleteVideo lands in the catch,
                        // which shows the same cannot-delete toast as a false return.
                        boolean deleted = false;
                        try {
                            deleted =
                                    TrackDb.deleteVideo(
                                            MenuActivitymain.this, id, path);
                            // A successful delete closes the menu and takes the file's path out of
                            // VideosFragment's static list. If that list is then empty, its
                            // placeholder image is shown.
                            if (deleted) {
                                // finish only schedules the close, so the list update and
                                // placeholder check below still run in this callback.
                                MenuActivitymain.this.finish();
                                VideosFragment.videoPaths.remove(path);
                                if (VideosFragment.videoPaths.size() == 0) {
                                    VideosFragment.noImageView.setVisibility(View.VISIBLE);
                                }
                            } else
                                Toast.makeText(
                                                MenuActivitymain.this,
                                                R.string.cannot_delete_file,
                                                Toast.LENGTH_SHORT)
                                        .show();
                        } catch (Exception e2) {
                            Toast.makeText(
                                            MenuActivitymain.this,
                                            R.string.cannot_delete_file,
                                            Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
        );
        // NO only dismisses, leaving the file, the database and the list untouched.
        builder.setNegativeButton(
                "NO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.show();
    }


    /**
     * An empty or null path shows nothing. A missing file throws from FileInputStream, and a
     * missing duration makes Integer.valueOf throw once the retriever is released; onClick catches
     * both.
     */
    public void showFileInfo(String title, String path) throws IOException {
        if (!TextUtils.isEmpty(path)) {
            StringBuilder builder = new StringBuilder();
            File file = new File(path);
            String fullPath = file.getAbsolutePath();
            // The retriever reads from the opened file's descriptor rather than from the path
            // string.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            FileInputStream inputStream = new FileInputStream(file);
            try {
                retriever.setDataSource(inputStream.getFD());
            } finally {
                // The stream is closed as soon as setDataSource returns or throws, which the
                // retriever permits for descriptor sources.
                inputStream.close();
            }
            // extractMetadata returns null for a missing key, and TextUtils.isEmpty treats null as
            // empty, so a missing width or height leaves its line out instead of printing null.
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            if (!TextUtils.isEmpty(w)) {
                builder.append(FormatUtils.getText(this, R.string.video_width));
                builder.append(": ");
                builder.append(w);
                builder.append("<br>");
            }
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (!TextUtils.isEmpty(h)) {
                builder.append(FormatUtils.getText(this, R.string.video_height));
                builder.append(": ");
                builder.append(h);
                builder.append("<br>");
            }
            int timeInMillis;
            try {
                timeInMillis = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)).intValue();
            } catch (NumberFormatException ex) {
                // The retriever is released before the exception is rethrown, so the native
                // resource is freed on this path.
                retriever.release();
                throw ex;
            }
            // Integer division drops the milliseconds before formatting: for example 125500 ms
            // becomes 125 seconds.
            String duration = FormatUtils.formatDuration(timeInMillis / 1000);
            builder.append(FormatUtils.getText(this, R.string.duration));
            builder.append(": ");
            builder.append(duration);
            builder.append("<br>");
            // Bytes are divided by 1024 twice to give MiB; for example 5242880 bytes gives 5.00 in
            // the "%.2f MB" text, and the default locale picks the decimal separator.
            double fileSize = file.length() / 1024.0 / 1024.0;
            builder.append(FormatUtils.getText(this, R.string.size));
            builder.append(": ");
            builder.append(String.format(Locale.getDefault(), "%.2f MB", fileSize));
            builder.append("<br>");
            // Each permission line reflects what this app process may do with the file, rendered
            // as the localized yes or no string.
            String yesNo = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
            builder.append(FormatUtils.getText(this, R.string.can_read));
            builder.append(": ");
            builder.append(yesNo);
            builder.append("<br>");
            yesNo = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
            builder.append(FormatUtils.getText(this, R.string.can_write));
            builder.append(": ");
            builder.append(yesNo);
            builder.append("<br>");
            yesNo = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
            builder.append(FormatUtils.getText(this, R.string.can_execute));
            builder.append(": ");
            builder.append(yesNo);
            builder.append("<br>");
            // The modified time is formatted as day, abbreviated month, four-digit year and
            // 24-hour time in parentheses, using the default locale's month names.
            String lastModified = new SimpleDateFormat("d MMM yyyy (HH:mm)", Locale.getDefault()).format(new Date(file.lastModified()));
            builder.append(FormatUtils.getText(this, R.string.modified));
            builder.append(": ");
            builder.append(lastModified);
            builder.append("<br>");
            if (!TextUtils.isEmpty(fullPath)) {
                builder.append(FormatUtils.getText(this, R.string.fullPath));
                builder.append(": ");
                builder.append(fullPath);
                builder.append("<br>");
            }
            AlertDialog.Builder infoDialog = new AlertDialog.Builder(this);
            // Concatenating with an empty string turns a null title into the text "null" instead
            // of passing null.
            infoDialog.setTitle("" + title);
            // The message is built as HTML so that each <br> separator becomes a line break when
            // Html.fromHtml renders it.
            infoDialog.setMessage(Html.fromHtml(builder.toString()));
            infoDialog.setNegativeButton(
                    R.string.close,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            infoDialog.create().show();
            // The retriever is released only after all metadata has been copied into the message,
            // so the open dialog no longer needs it.
            retriever.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 20 with RESULT_OK sends the favorite-update broadcast and closes the menu;
        // other results leave it open.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
            finish();
        }
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View v) {
        // Every case first tints the tapped row's icon and text with color_tint and resets the
        // other three rows to white, then performs its action.
        switch (v.getId()) {
            case R.id.menuCategory:
                folderIcon.setColorFilter(getResources().getColor(R.color.color_tint));
                categoryView.setTextColor(getResources().getColor(R.color.color_tint));
                infoIcon.setColorFilter(getResources().getColor(R.color.white));
                infoView.setTextColor(getResources().getColor(R.color.white));
                shareIcon.setColorFilter(getResources().getColor(R.color.white));
                shareLinkView.setTextColor(getResources().getColor(R.color.white));
                deleteIcon.setColorFilter(getResources().getColor(R.color.white));
                deleteView.setTextColor(getResources().getColor(R.color.white));
                // This local shadows the static field; it builds a new item whose category and
                // title are both the tapped video's category, with type "media", so
                // CategoryActivity opens on that category.
                VideoItem track = new VideoItem();
                track.setCategory(MenuActivitymain.track.getCategory());
                track.setTitle(MenuActivitymain.track.getCategory());
                track.setType("media");
                startActivity(new Intent(this, CategoryActivity.class).putExtra("EXTRA_TRACK", track));
                // The menu closes once the category screen is started.
                finish();
                return;

            case R.id.menuDelete:
                deleteIcon.setColorFilter(getResources().getColor(R.color.color_tint));
                deleteView.setTextColor(getResources().getColor(R.color.color_tint));
                infoIcon.setColorFilter(getResources().getColor(R.color.white));
                infoView.setTextColor(getResources().getColor(R.color.white));
                folderIcon.setColorFilter(getResources().getColor(R.color.white));
                categoryView.setTextColor(getResources().getColor(R.color.white));
                shareIcon.setColorFilter(getResources().getColor(R.color.white));
                shareLinkView.setTextColor(getResources().getColor(R.color.white));
                // Only the confirmation dialog opens here; the menu stays open until a delete
                // succeeds.
                showDeleteDialog(MenuActivitymain.track.getName(), MenuActivitymain.track.getPath(), MenuActivitymain.track.getId());
                return;

            case R.id.menuInfo:
                infoIcon.setColorFilter(getResources().getColor(R.color.color_tint));
                infoView.setTextColor(getResources().getColor(R.color.color_tint));
                deleteIcon.setColorFilter(getResources().getColor(R.color.white));
                deleteView.setTextColor(getResources().getColor(R.color.white));
                folderIcon.setColorFilter(getResources().getColor(R.color.white));
                categoryView.setTextColor(getResources().getColor(R.color.white));
                shareIcon.setColorFilter(getResources().getColor(R.color.white));
                shareLinkView.setTextColor(getResources().getColor(R.color.white));
                // showFileInfo can fail in several ways, from a missing file to missing or
                // unparsable metadata.
                try {
                    showFileInfo(MenuActivitymain.track.getName(), MenuActivitymain.track.getPath());
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Cannot read the video's info", Toast.LENGTH_SHORT).show();
                    return;
                }

            case R.id.menuShareLink:
                shareIcon.setColorFilter(getResources().getColor(R.color.color_tint));
                shareLinkView.setTextColor(getResources().getColor(R.color.color_tint));
                infoIcon.setColorFilter(getResources().getColor(R.color.white));
                infoView.setTextColor(getResources().getColor(R.color.white));
                deleteIcon.setColorFilter(getResources().getColor(R.color.white));
                deleteView.setTextColor(getResources().getColor(R.color.white));
                folderIcon.setColorFilter(getResources().getColor(R.color.white));
                categoryView.setTextColor(getResources().getColor(R.color.white));
                // From API 23 the file is exposed as a content URI through FileProvider; the
                // authority must match a provider declared for the app, and getUriForFile throws
                // IllegalArgumentException for a file outside that provider's configured paths.
                // Older versions send a plain file URI.
                if (Build.VERSION.SDK_INT >= 23) {
                    this.shareUri = FileProvider.getUriForFile(this, "tool.video.hdmaxvideoplayer.provider", new File(MenuActivitymain.track.getPath()));
                } else {
                    this.shareUri = Uri.fromFile(new File(MenuActivitymain.track.getPath()));
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                // The shared text is a store link built from this app's package name, while the
                // video itself travels as EXTRA_STREAM.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, this.shareUri);
                // A chooser is always shown, titled with the share string, instead of any saved
                // default app.
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
                return;

            default:
                return;
        }
    }
}
