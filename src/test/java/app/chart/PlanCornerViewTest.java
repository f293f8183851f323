/*
 * Checks how PlanCornerView sorts a point of the room plane into regions (inner, corner, left,
 * right, top, bottom or unknown) and how the region bands move with the plan size. It then sizes
 * and draws the view and samples pixels: the brackets appear in the theme colour while selected
 * and in white otherwise, and the area label shows up as white text in the middle. Each test gets
 * a fresh view because JUnit builds a new instance of the class for every test method.
 */
package app.chart;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.ar.sceneform.math.Vector3;

import net.belmerix.arrimone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlanCornerViewTest {
    final PlanCornerView view = new PlanCornerView(RuntimeEnvironment.getApplication());

    /**
     * The z value is always 0 here, so only x and y decide the region.
     */
    PlanCornerView.PlanRegion at(float x, float y) {
        return view.regionOf(new Vector3(x, y, 0));
    }

    @Test
    public void regionsOfTheRoomPanel() {
        assertEquals(PlanCornerView.PlanRegion.inner, at(0.5f, -0.5f));
        assertEquals(PlanCornerView.PlanRegion.corner, at(-1.3f, -1.3f));
        assertEquals(PlanCornerView.PlanRegion.left, at(-1.3f, 0));
        assertEquals(PlanCornerView.PlanRegion.right, at(1.3f, 1));
        assertEquals(PlanCornerView.PlanRegion.top, at(0, 1.3f));
        assertEquals(PlanCornerView.PlanRegion.bottom, at(0, -1.3f));
        // A point at that offset inside half the default actWidth falls in no band and reports
        // unknown.
        assertEquals(PlanCornerView.PlanRegion.unknown, at(view.actWidth * 0.5f - 0.45720002f, 0));
        // the bands follow the size
        view.setActWidth(1.5f);
        // With the narrower width, x = 0.5 now falls in the right band, although the point (0.5,
        // -0.5) counted as inner at the default width.
        assertEquals(PlanCornerView.PlanRegion.right, at(0.5f, 0));
    }

    @Test
    public void drawsBracketsAndLabels() throws Exception {
        view.setActHeight(1.524f);
        view.setActWidthStr("3.05 m");
        view.setActHeightStr("1.52 m");
        view.setActAreaStr("4.65 m²");
        // The layout size is applied from the sizes and strings set above, so the 400-pixel height
        // check depends on these calls running first.
        view.applyLayoutSize();
        view.initPaints();
        view.setIsSelected(true);
        assertEquals(400, view.getLayoutParams().height);
        // The layout matches the 800 by 400 bitmap, so the sampled pixels map straight onto the
        // view.
        view.layout(0, 0, 800, 400);
        Bitmap bmp = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        // The bitmap is filled with dark grey, so white and theme-coloured pixels drawn by the
        // view stand out from the background.
        bmp.eraseColor(Color.DKGRAY);
        view.draw(new Canvas(bmp));
        // The PNG goes into the target directory for viewing by eye; FileOutputStream throws if
        // that directory is missing.
        try (FileOutputStream out = new FileOutputStream("target/plan-corner.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // selected brackets in the theme colour, the area label in white in the middle
        assertEquals(view.getContext().getColor(R.color.theme_base_color), bmp.getPixel(10, 60));
        assertEquals(view.getContext().getColor(R.color.theme_base_color), bmp.getPixel(740, 390));
        int white = 0;
        // Counts white pixels in a 120 by 35 window around the centre, where the area string is
        // drawn; a strict comparison means antialiased edges do not count.
        for (int x = 340; x < 460; x++) for (int y = 170; y < 205; y++) if (bmp.getPixel(x, y) == Color.WHITE) white++;
        assertTrue(white > 50);
        // Drawing again over the same bitmap after deselecting shows the bracket pixel change to
        // white.
        view.setIsSelected(false);
        view.draw(new Canvas(bmp));
        assertEquals(Color.WHITE, bmp.getPixel(10, 60));
    }
}
