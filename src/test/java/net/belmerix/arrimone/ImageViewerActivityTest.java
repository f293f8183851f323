/*
 * Fills Pictures/FloorSketch with small single-colour JPEGs through sketch(), opens
 * ImageViewerActivity with start(), and checks the list its adapter builds. That list holds a date
 * row per day, followed by that day's photos newest first, with a check mark on the photo carrying
 * an encrypted record. row() reaches the views bound at a list position. frames() draws the screen
 * and runs the preview's zoom to its end, which the tap, back and long-press test needs between
 * steps. The whole class uses native graphics, so bitmaps are really encoded, decoded and drawn.
 */
package net.belmerix.arrimone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import app.ar.AesStringCipher;
import app.ui.adapter.DateGroupAdapter;

import net.belmerix.arrimone.view.PreviewImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.time.Duration;

/**
 * The gallery: Pictures/FloorSketch listed by day, newest first, measurement photos
 * checked; a tap previews, back closes the preview; a long press selects.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageViewerActivityTest {

    /**
     * One day in milliseconds, used to push files into earlier days.
     */
    static final long DAY = 24 * 3600 * 1000L;

    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FloorSketch");

    File sketch(String name, int color, long modified, String comment) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // The image is 160 x 120 px filled with one colour, so any pixel of the decoded preview
        // shows which file it came from.
        Bitmap bmp = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // EXIF is written only for a non-null comment. An encrypted record is expected to earn a
        // check mark, while plain text is not.
        if (comment != null) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, comment);
            exif.saveAttributes();
        }
        // The timestamp is set last because saveAttributes rewrites the file, which would
        // otherwise move its modified time to now.
        file.setLastModified(modified);
        return file;
    }

    ImageViewerActivity start() {
        // setup takes the activity to resumed, and the idle then runs the loading work it posted.
        ActivityController<ImageViewerActivity> c = Robolectric.buildActivity(ImageViewerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    View row(ImageViewerActivity a, int position) {
        // findViewHolderForAdapterPosition gives null if no holder is laid out for that position,
        // which here ends in a NullPointerException.
        return a.photoList.findViewHolderForAdapterPosition(position).itemView;
    }

    // draw one frame of the screen (the zoom starts on its first frame), then let the 300 ms zoom run
    void frames(ImageViewerActivity a) {
        View decor = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // 400 ms covers the 300 ms zoom with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void listsTwoDaysNewestFirstWithMeasurementChecks() throws Exception {
        long today = System.currentTimeMillis() - 60_000;
        // The app's own AesStringCipher produces the comment that marks measured.jpg, while
        // plain.jpg gets readable text instead.
        String record = new AesStringCipher(RuntimeEnvironment.getApplication()).encrypt("1;0.0;0.0;0.0;1.0;0.0;0.0");
        sketch("old.jpg", Color.BLUE, today - 2 * DAY, null);
        sketch("measured.jpg", Color.RED, today, record);
        sketch("plain.jpg", Color.GREEN, today - 1000, "plain text");

        ImageViewerActivity a = start();
        for (int i = 0; i < 20; i++) { // Glide decodes on its own threads and posts to the main looper
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // Five rows: a date row for today, then measured.jpg and plain.jpg (newest first, 1 s
        // apart), then a date row for two days ago, then old.jpg.
        assertEquals(5, a.adapter.getItemCount());
        assertEquals(df.format(today), ((TextView) row(a, 0)).getText().toString());
        assertEquals(df.format(today - 2 * DAY), ((TextView) row(a, 3)).getText().toString());
        assertEquals("measured.jpg", a.groups.get(0).getFiles().get(0).getName());
        // Only position 1, the photo with the encrypted record, shows its check.
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.check).getVisibility());
        assertEquals(View.GONE, row(a, 2).findViewById(R.id.check).getVisibility());
        assertEquals(View.GONE, row(a, 4).findViewById(R.id.check).getVisibility());

        View decor = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(new File("target/screenshot-gallery.png"))) {
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    @Test
    public void tapPreviewsBackClosesLongPressSelects() throws Exception {
        sketch("a.jpg", Color.RED, System.currentTimeMillis() - 3 * DAY, null);
        sketch("b.jpg", Color.GREEN, System.currentTimeMillis(), null);
        ImageViewerActivity a = start();

        // b.jpg is newer, so the positions run: today's header 0, b.jpg 1, the older header 2,
        // a.jpg 3.
        row(a, 3).findViewById(R.id.photo).performClick(); // the older day's photo
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.preview.getVisibility());
        assertEquals(PreviewImageView.ZOOM_IN, a.preview.animationState);
        // A red pixel at (5, 5) shows that the preview holds a.jpg, not the green b.jpg.
        int shown = ((BitmapDrawable) a.preview.getDrawable()).getBitmap().getPixel(5, 5);
        assertTrue(Color.red(shown) > 200 && Color.green(shown) < 60);
        frames(a);
        assertEquals(PreviewImageView.NONE, a.preview.animationState);

        // Back while previewing starts the zoom out instead of leaving, and the preview is hidden
        // once that zoom ends.
        a.onBackPressed();
        assertEquals(PreviewImageView.ZOOM_OUT, a.preview.animationState);
        frames(a);
        assertEquals(View.GONE, a.preview.getVisibility());

        View photo = row(a, 1).findViewById(R.id.photo);
        // The first long press selects the photo and shows its overlay; the second clears it,
        // leaving the selection empty.
        assertTrue(photo.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.selectionOverlay).getVisibility());
        row(a, 1).findViewById(R.id.photo).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.selectionOverlay).getVisibility());
        assertEquals(0, a.selected.size());
    }

    @Test
    public void missingOrEmptyFolderShowsEmptyList() {
        // The first start runs before the folder is created and the second with it created but
        // empty; both give no rows.
        assertEquals(0, start().adapter.getItemCount());
        folder.mkdirs();
        assertEquals(0, start().adapter.getItemCount());
    }
}
