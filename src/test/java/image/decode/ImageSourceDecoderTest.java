/*
 * Decodes a PNG through ImageSourceDecoder with a subclass whose decodeSource hands the base
 * class's header listener straight to ImageDecoder.decodeBitmap, so the size, config and colour
 * space checked below come from that listener. Native graphics mode makes the PNG encoding and
 * decoding real. The test checks a fit-centre downscale and the Integer.MIN_VALUE case, which
 * keeps the original size.
 */
package image.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/** ImageSourceDecoder with a caller's decodeSource: its header listener sizes and configures the decode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSourceDecoderTest {

    /**
     * width and height are ignored here; they reach the decode only through the listener the base
     * class passes in.
     */
    static class BitmapSourceDecoder extends ImageSourceDecoder<Bitmap> {
        @Override
        public Resource<Bitmap> decodeSource(ImageDecoder.Source source, int width, int height,
                                             ImageDecoder.OnHeaderDecodedListener listener) throws IOException {
            return new DirectResource<>(ImageDecoder.decodeBitmap(source, listener));
        }
    }

    @Test
    public void decodesFittedSoftwareBitmap() throws IOException {
        // The image is 200 × 100, so its 2:1 aspect ratio shows whether the fit keeps proportions.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapSourceDecoder decoder = new BitmapSourceDecoder();
        Options options = new Options().set(DownsampleStrategy.OPTION, DownsampleStrategy.FIT_CENTER);

        ImageDecoder.Source source = ImageDecoder.createSource(ByteBuffer.wrap(png.toByteArray()));
        assertTrue(decoder.handles(source, options));
        // FIT_CENTER into 50 × 50 uses the scale min(50/200, 50/100) = 0.25, which gives 50 × 25.
        Bitmap bitmap = decoder.decode(source, 50, 50, options).get();
        assertEquals(50, bitmap.getWidth());
        assertEquals(25, bitmap.getHeight());
        // A HARDWARE bitmap would keep its pixels out of software reach, so the listener must
        // choose another config.
        assertTrue(bitmap.getConfig() != Bitmap.Config.HARDWARE);
        assertEquals(ColorSpace.get(ColorSpace.Named.SRGB), bitmap.getColorSpace());

        // Integer.MIN_VALUE asks for the original size
        Bitmap original = decoder.decode(ImageDecoder.createSource(ByteBuffer.wrap(png.toByteArray())),
                Integer.MIN_VALUE, Integer.MIN_VALUE, options).get();
        assertEquals(200, original.getWidth());
        assertEquals(100, original.getHeight());
    }
}
