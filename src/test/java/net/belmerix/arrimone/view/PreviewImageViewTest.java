/*
 * Renders PreviewImageView into a bitmap and samples pixels to find the pins, the labelled line,
 * the label text and the untouched image. It then runs the zoom animation in and out by drawing
 * one frame and advancing the main looper, and reads the view's zoom frames and the transform
 * listener's calls. A second test checks that label text shrinks when the line shown on screen is
 * short.
 */
package net.belmerix.arrimone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * PreviewImageView: pins and labelled lines drawn over the image, and its zoom in and out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewImageViewTest {

    @Test
    public void drawsPinsAndLabelledLinesAndZooms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewImageView view = new PreviewImageView(activity, null);
        view.setScaleType(PreviewImageView.ScaleType.MATRIX); // image pixels are view pixels
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        view.setImageBitmap(image);
        activity.setContentView(view);
        // Running the looper lets layout happen, so the view has a size before it is drawn into.
        shadowOf(Looper.getMainLooper()).idle();

        view.addMarker(new Point(50, 50), false);
        // With the flag true the pin is drawn yellow, and with false it is drawn reddish, as the
        // pixel checks below expect.
        view.addMarker(new Point(250, 50), true);
        view.addLabel(new Point(20, 200), new Point(280, 200), "2.60 m");
        Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        int orange = Color.rgb(255, 103, 1);
        assertTrue(Color.red(out.getPixel(50, 50)) > 200 && Color.green(out.getPixel(50, 50)) < 140); // the pin
        assertTrue(Color.blue(out.getPixel(250, 50)) < 100 && Color.green(out.getPixel(250, 50)) > 150); // the yellow pin
        // x 30 lies on the line from 20 to 280 at y 200 but outside the label box, which the text
        // check finds between x 100 and 200.
        assertEquals(orange, out.getPixel(30, 200)); // the line outside its label box
        assertTrue(countColor(out, Color.WHITE, 100, 190, 200, 210) > 0); // label text on the box
        assertEquals(Color.WHITE, out.getPixel(150, 120)); // the image elsewhere

        List<Integer> finished = new ArrayList<>();
        view.setOnTransformListener(finished::add);
        view.setZoomFrame(30, 30, 10, 10);
        view.animateIn();
        view.draw(new Canvas(out)); // the first frame starts the 300 ms animator
        // Right after the first frame, the current frame's left is still 10, the start of the
        // animation.
        assertEquals(10f, view.zoom.currentFrame.left, 0.01);
        // 400 ms covers the whole 300 ms animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(view.zoom.endFrame.width, view.zoom.currentFrame.width, 0.01);
        view.animateOut();
        view.draw(new Canvas(out));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(30f, view.zoom.currentFrame.width, 0.01);
        // The listener is called once per finished animation: zoom in first, then zoom out.
        assertEquals(List.of(PreviewImageView.ZOOM_IN, PreviewImageView.ZOOM_OUT), finished);

        // another picture, twice as wide as high, zooms to its own shape
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.animateIn();
        view.draw(new Canvas(out));
        // For the 200 by 100 image, the end frame's height comes out as half its width.
        assertEquals(view.zoom.endFrame.width / 2, view.zoom.endFrame.height, 0.01);
    }

    @Test
    public void labelTextShrinksToALineShownAtHalfSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewImageView view = new PreviewImageView(activity, null);
        view.setScaleType(PreviewImageView.ScaleType.MATRIX);
        view.setImageBitmap(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888));
        android.graphics.Matrix half = new android.graphics.Matrix();
        half.setScale(0.5f, 0.5f);
        // The matrix takes effect only because the scale type is MATRIX, and it shows each image
        // pixel at half size.
        view.setImageMatrix(half);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // 200 image pixels are 100 on screen: too short for the label at its full size of 25
        view.addLabel(new Point(100, 300), new Point(300, 300), "2.60 m");
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        // The view leaves the reduced size on its shared text paint after drawing, which is why it
        // can be read here.
        assertTrue(view.textPaint.getTextSize() < 25f);
    }

    /**
     * Counts pixels that exactly match the ARGB value over the half-open rectangle [left, right)
     * by [top, bottom). The call above scans 100 by 20, that is 2000 pixels, and an empty range
     * gives 0.
     */
    static int countColor(Bitmap b, int color, int left, int top, int right, int bottom) {
        int n = 0;
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                n += b.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }
}
