package ui.elevation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The overlay under Material's dark theme (overlays on) and light theme (off). */
@RunWith(RobolectricTestRunner.class)
public class ElevationOverlayProviderTest {

    static ElevationOverlayProvider provider(int theme) {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), theme);
        return new ElevationOverlayProvider(context);
    }

    @Test
    public void overlayOnlyOnSurfaceAndStrongerWithElevation() {
        ElevationOverlayProvider dark = provider(R.style.Theme_MaterialComponents);
        int surface = dark.surfaceColor;
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        int low = dark.applyElevationOverlay(surface, 2 * density);
        int high = dark.applyElevationOverlay(surface, 16 * density);
        assertNotEquals(surface, low);
        // the white overlay lifts the dark surface more at 16dp than at 2dp
        assertTrue(Color.red(high) > Color.red(low) && Color.red(low) > Color.red(surface));
        assertEquals(surface, dark.applyElevationOverlay(surface, 0));
        // alpha is ignored when matching the surface and kept in the result
        assertEquals(0x80, Color.alpha(dark.applyElevationOverlay(surface & 0x80FFFFFF, 16 * density)));
        assertEquals(Color.RED, dark.applyElevationOverlay(Color.RED, 16 * density));

        ElevationOverlayProvider light = provider(R.style.Theme_MaterialComponents_Light);
        assertEquals(light.surfaceColor, light.applyElevationOverlay(light.surfaceColor, 16 * density));
    }
}
