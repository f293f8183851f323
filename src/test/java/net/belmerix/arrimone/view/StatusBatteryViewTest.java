/*
 * Builds MainActivity on the prepared device and reads its status view before and after a status
 * message is set. It then feeds two battery levels through the units popup and checks the gauge's
 * power and sampled pixels. draw measures, lays out and renders a single view into a bitmap of its
 * own measured size.
 */
package net.belmerix.arrimone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import net.belmerix.arrimone.MainActivity;
import net.belmerix.arrimone.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The status line and the battery gauge as MainActivity and its units popup drive them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusBatteryViewTest {

    @Test
    public void statusShowsModeThenMessageAndBatteryDrawsLevel() {
        // Must run before the activity is built, so that it starts on a GLES 3.0 device with the
        // camera granted.
        StartTest.prepareDevice();
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = c.get();
            StatusView status = activity.statusView;
            String mode = activity.getString(activity.popup.currentMode().titleResId);
            // Before any message, the text is the app name, a spaced bar, and the title of the
            // popup's current mode.
            assertEquals("Arrimone   |   " + mode, status.statusText.getText().toString());
            Drawable icon = status.statusText.getCompoundDrawablesRelative()[0];
            assertEquals(80, icon.getBounds().width());

            activity.setStatusText("Laser ready");
            assertEquals("Laser ready", status.statusText.getText().toString());
            // Setting a message replaces the mode text and removes the leading icon.
            assertNull(status.statusText.getCompoundDrawablesRelative()[0]);

            BatteryView battery = activity.popup.batteryView;
            activity.popup.setBatteryLevel(3900);
            // 3900 maps to 0.6 and 3700 maps to 0.1.
            assertEquals(0.6f, battery.power, 1e-6);
            Bitmap bmp = draw(battery);
            assertEquals(Color.WHITE, bmp.getPixel(30, 20)); // fill runs from x 9 to 9 + 0.6 * 68
            assertEquals(((ColorDrawable) battery.getBackground()).getColor(), bmp.getPixel(60, 20)); // unfilled
            // The head lies past the 68 px body, at x 86.
            assertEquals(Color.WHITE, bmp.getPixel(86, 23)); // the head

            activity.popup.setBatteryLevel(3700); // 0.1: below 20% the level is red
            // The fill now runs from 9 to 9 + 0.1 × 68 = 15.8, so x 12 lies inside it.
            assertEquals(Color.RED, draw(battery).getPixel(12, 20));
        }
    }

    static Bitmap draw(View view) {
        // Zero specs are UNSPECIFIED, so the view measures to its own desired size.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        return bmp;
    }
}
