/*
 * Checks two separate pieces under Robolectric with native graphics: MarkerLocator.locateMarker on
 * bitmaps painted through a Canvas, and an AesStringCipher round trip. The locator must return
 * (-1, -1) when nothing in the frame qualifies, and the blob's centre within 2 pixels when a pale
 * bluish disc is present. The cipher must change the text, give it back on decrypt, and throw when
 * it is handed text that was never encrypted.
 */
package app.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** MarkerLocator on real pixels (OpenCV's desktop natives), and the photo comment cipher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarkerCipherTest {

    @Test
    public void locateMarkerFindsCentreOrMinusOne() {
        // Drawing onto the bitmap through this canvas updates the bitmap in place, so each
        // locateMarker call sees the current picture.
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        // An all-black frame holds no candidate, so the result is the Point(-1, -1) sentinel
        // rather than null.
        assertEquals(new Point(-1, -1), MarkerLocator.locateMarker(bitmap, 0));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(200, 220, 255));
        // The disc has radius 35 and is centred at (200, 90), so both coordinates must come back
        // within 2 pixels of those values.
        canvas.drawCircle(200, 90, 35, paint);
        Point p = MarkerLocator.locateMarker(bitmap, 0);
        assertEquals(200, p.x, 2);
        assertEquals(90, p.y, 2);
        // a red blob fails the third channel's bound (from 200): no marker
        canvas.drawColor(Color.BLACK);
        paint.setColor(Color.rgb(255, 40, 40));
        canvas.drawCircle(100, 100, 35, paint);
        assertEquals(new Point(-1, -1), MarkerLocator.locateMarker(bitmap, 0));
    }

    @Test
    public void encryptThenDecryptGivesTextBackAndPlainTextIsRefused() throws Exception {
        // The cipher is built from the Robolectric application context.
        AesStringCipher cipher = new AesStringCipher(RuntimeEnvironment.getApplication());
        String text = "1;0.5;1.2;3.4;5.6;7.8;9.0";
        String secret = cipher.encrypt(text);
        // The ciphertext is trimmed before the comparison, so surrounding whitespace alone cannot
        // count as a difference.
        assertNotEquals(text, secret.trim());
        // Decrypt takes the untrimmed encrypt output directly.
        assertEquals(text, cipher.decrypt(secret));
        // Decrypting plain text must throw; if it returns, fail() ends the test.
        try {
            cipher.decrypt(text); // GeometryUtil.isValidMeasurementFile then reads the comment as plain text
            fail();
        } catch (Exception expected) {
        }
    }
}
