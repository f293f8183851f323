/*
 * Checks that the package's launch intent resolves to MainActivity, and that starting the activity
 * from that intent shows the controls, a non-empty status text and an AR session. It then renders
 * the whole window into a PNG. prepareDevice is shared with other tests, and it must run before
 * the activity is built so the activity sees an OpenGL ES 3.0 device with the camera granted.
 */
package net.belmerix.arrimone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches MainActivity as the launcher would, on a device with OpenGL ES 3.0 and the
 * camera granted, and writes its first screen to target/screenshot-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Changes application-wide shadows, so it has to come before any activity is built, and it
     * holds for the rest of the current test.
     */
    public static void prepareDevice() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        // The major version sits in the upper 16 bits and the minor in the lower 16, so 0x30000
        // reads as 3.0.
        info.reqGlEsVersion = 0x30000;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // Granting at the application level makes a camera permission check return granted without
        // any prompt.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void launcherStartsMeasuringScreen() throws Exception {
        prepareDevice();
        // The intent comes from the package manager, so this also checks that the manifest
        // declares MainActivity as the launcher entry. A null result would fail at the next line.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.belmerix.arrimone");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, and the try closes the
        // controller when the block ends.
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup()) {
            MainActivity activity = c.get();
            assertEquals(View.VISIBLE, activity.controls.getVisibility());
            assertTrue(((TextView) activity.findViewById(R.id.status)).getText().length() > 0);
            assertTrue(activity.session != null);
            View decor = activity.getWindow().getDecorView();
            // The decor has a size only because setup made the activity visible and laid it out. A
            // zero width or height would make createBitmap throw.
            Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            // The relative path resolves against the working directory, so target must already
            // exist there or the stream fails to open.
            try (FileOutputStream out = new FileOutputStream(new File("target/screenshot-main.png"))) {
                assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
        }
    }
}
