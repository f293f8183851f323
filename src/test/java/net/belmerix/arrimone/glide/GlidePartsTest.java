/*
 * Checks two things. First, that Glide builds itself from the app's generated module and hands out
 * GlideRequests. Second, that the copied rewinder, resources and identity transformation behave as
 * expected when reached through Glide's own interfaces and registry.
 */
package net.belmerix.arrimone.glide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.Resource;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import app.buffer.ByteArrayResource;
import app.buffer.ByteBufferRewinder;
import image.decode.DirectResource;
import image.decode.UnitTransformation;

/** The app's Glide module as Glide finds it, and the copied Glide parts through Glide's interfaces. */
@RunWith(RobolectricTestRunner.class)
public class GlidePartsTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Glide is kept as a process-wide singleton, so tearing it down makes the next test build it
     * afresh, without the rewinder factory registered below.
     */
    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void glideFindsAppModuleThroughGeneratedCode() throws Exception {
        // Glide.get applies the module's options while building itself; GlideRequests come only
        // from the factory the generated module brings
        assertTrue(Glide.with(context) instanceof GlideRequests);
        // Reads the field type of the class the annotation processor generated, which proves it
        // wraps CusGlideApp.
        assertSame(CusGlideApp.class, Class.forName("com.bumptech.glide.GeneratedAppGlideModuleImpl")
                .getDeclaredField("appGlideModule").getType());
    }

    @Test
    public void rewinderResourcesAndUnitTransformThroughGlide() throws Exception {
        Registry registry = Glide.get(context).getRegistry();
        // Once the factory is registered, getRewinder picks it for ByteBuffer data.
        registry.register(new ByteBufferRewinder.Factory());
        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{1, 2, 3});
        buffer.position(2);
        DataRewinder<ByteBuffer> rewinder = registry.getRewinder(buffer);
        assertTrue(rewinder instanceof ByteBufferRewinder);
        assertSame(buffer, rewinder.rewindAndGet());
        // The rewind moved the position from 2 back to 0, so the next read gives the first byte,
        // 1.
        assertEquals(1, buffer.get());

        Resource<byte[]> data = new ByteArrayResource(new byte[]{4, 5, 6});
        Transformation<byte[]> unit = UnitTransformation.get();
        // The same resource object comes back whatever the requested size, here 10 by 20.
        assertSame(data, unit.transform(context, data, 10, 20));
        assertEquals(3, data.getSize());
        // A DirectResource reports size 1 whatever it holds, while the byte array resource reports
        // its length, 3.
        assertEquals(1, new DirectResource<>("x").getSize());
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        unit.updateDiskCacheKey(digest);
        // Matching the digest of empty input shows that the transformation adds nothing to the
        // cache key.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(), digest.digest());
        for (Runnable nullData : new Runnable[]{() -> new ByteArrayResource(null), () -> new DirectResource<>(null)}) {
            try {
                nullData.run();
                // Thrown inside the try but not caught by the NullPointerException handler, so it
                // fails the test whenever a constructor accepts null.
                throw new AssertionError("null accepted");
            } catch (NullPointerException expected) {
            }
        }
    }
}
