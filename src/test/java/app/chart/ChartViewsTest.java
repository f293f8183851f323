/*
 * Drives VectorChartView the way a caller does (set points, longest vector, labels, size and
 * descriptions, then compute and draw) and checks the resulting segment coordinates, the
 * leftover-label list and sample pixels. Also shows BlurDialogPopup and checks that it holds a
 * ProgressBar, that an outside touch does not close it, and that it closes after dismiss(). Both
 * tests run the main looper because the popup's show and dismiss only take effect after posted
 * work runs.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;

/** The vector chart as a caller fills and draws it, and the loading popup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewsTest {

    @Test
    public void vectorChartTurnsLongestVectorToXAndListsLabelsThatDoNotFit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VectorChartView chart = new VectorChartView(activity);
        // The three points form two segments: one of length 100 straight up, then one of length 50
        // sideways.
        chart.setPoints(Arrays.asList(new PointF(0, 0), new PointF(0, 100), new PointF(50, 100)));
        chart.setMaxVector(new PointF(0, 100));
        chart.setLengths(Arrays.asList("1.00 m", "a label far too long for its short segment"));
        chart.setSize(1000, 800);
        chart.setDesc("Total 1.50 m");
        chart.setDesc2("Area");
        chart.setDesc3("Volume");
        // The segment geometry is computed here, before any layout or draw.
        chart.computeSegments();

        // (0,100) turns onto +x; the box is scaled by 7 and centred at (500, 300)
        VectorChartView.Segment first = chart.segments[0];
        // Traced: rotation puts (0,100) at (100,0) and (50,100) at (100,-50), and scaling by 7
        // gives a 700 by 350 box. Centring that box on (500, 300) makes it span x 150..850 and y
        // 125..475, so the first segment lies along y = 475.
        assertEquals(new PointF(150, 475), first.start);
        assertEquals(new PointF(850, 475), first.end);
        // The second segment starts where the first ends and rises 350 pixels to y = 125.
        assertEquals(850, chart.segments[1].start.x, 1e-3);
        assertEquals(125, chart.segments[1].end.y, 1e-3);

        // The view needs bounds before draw, and it is given the same 1000 by 800 it was sized to.
        chart.layout(0, 0, 1000, 800);
        Bitmap bmp = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bmp));
        // The label "1.00 m" fits its 700-pixel segment, so only the long label is listed.
        assertEquals(Arrays.asList("a label far too long for its short segment"), chart.labels);
        // A corner pixel away from every segment shows the white background.
        assertEquals(Color.WHITE, bmp.getPixel(5, 5));
        // The point (300, 475) lies on the first segment, so it has to be painted in the theme
        // colour.
        assertEquals(activity.getColor(app.R.color.color_theme), bmp.getPixel(300, 475));
    }

    @Test
    public void blurPopupShowsLoadingLayoutUntilDismissedInCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BlurDialogPopup popup = new BlurDialogPopup(activity);
        // The popup is shown through posted work, so the main looper is idled before isShowing is
        // checked.
        popup.showPopupWindow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.popupWindow.isShowing());
        assertTrue(popup.contentView instanceof ProgressBar);
        // A popup that cannot be dismissed by an outside touch stays up until code calls
        // dismiss().
        assertFalse(popup.allowDismissWhenTouchOutside);
        popup.dismiss();
        // Advancing 400 ms lets the posted dismissal run before the popup is checked as hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(popup.popupWindow.isShowing());
    }
}
