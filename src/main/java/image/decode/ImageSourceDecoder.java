/*
 * Base for Glide decoders that turn a platform ImageDecoder.Source into a resource. decode reads
 * the requested format, downsample strategy, hardware flag and color space from Options. It then
 * calls the subclass's decodeSource with a header listener that configures the ImageDecoder before
 * pixels are decoded. For these settings to take effect, a subclass must pass that listener to the
 * platform decode call. handles accepts every source.
 */
package image.decode;

import android.annotation.SuppressLint;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import java.io.IOException;

import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public abstract class ImageSourceDecoder<T> implements ResourceDecoder<ImageDecoder.Source, T> {
  /**
   * A shared singleton, consulted once per decoded header to decide whether hardware bitmaps may
   * be used.
   */
  public final HardwareConfigState hardwareConfigState = HardwareConfigState.getInstance();

  public abstract Resource<T> decodeSource(ImageDecoder.Source source, int width, int height,
                                    ImageDecoder.OnHeaderDecodedListener listener) throws IOException;

  @Override
  public final boolean handles(ImageDecoder.Source source, final Options options) {
    // Claims every source, so this decoder never defers to another one.
    return true;
  }

  @Override
  public final Resource<T> decode(ImageDecoder.Source source,
                                        final int width, final int height, final Options options) throws IOException {

    final DecodeFormat format = options.get(Downsampler.DECODE_FORMAT);

    final DownsampleStrategy sampler = options.get(DownsampleStrategy.OPTION);

    // When the flag is unset, Options.get returns null; the null check makes an absent flag mean
    // false instead of failing when the Boolean is unboxed.
    final boolean allowHardware = options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null &&
            options.get(Downsampler.ALLOW_HARDWARE_CONFIG);

    final PreferredColorSpace colorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);

    // The listener runs when the image header is known, before any pixels exist, which is the only
    // point where allocator, size and color space can still be set.
    return decodeSource(source, width, height, new ImageDecoder.OnHeaderDecodedListener() {
          @Override
          @SuppressLint("Override")
          public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
            // The hardware allocator is used only when hardwareConfigState allows it for the requested
            // size; otherwise a software bitmap is forced.
            if (hardwareConfigState.isHardwareConfigAllowed(width, height, allowHardware, /*isExifOrientationRequired=*/ false)) {
              decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
            } else {
              decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
            }

            // A request for RGB_565 maps to the low-RAM policy, which lets the platform choose a
            // smaller pixel format.
            if (format == DecodeFormat.PREFER_RGB_565) {
              decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
            }

            decoder.setOnPartialImageListener(new ImageDecoder.OnPartialImageListener() {
              @Override
              public boolean onPartialImage(@NonNull ImageDecoder.DecodeException e) {
                // Returning false makes an incomplete or corrupt image end the decode with an
                // exception instead of producing a partially filled bitmap.
                return false;
              }
            });

            Size size = info.getSize();

            // Integer.MIN_VALUE requests the original size
            int targetWidth = width == Integer.MIN_VALUE ? size.getWidth() : width;
            int targetHeight = height == Integer.MIN_VALUE ? size.getHeight() : height;

            // The strategy turns source and target sizes into one factor. For a fit-center style
            // strategy, 4000x3000 into 1000x1000 gives min(0.25, 0.333) = 0.25.
            float scaleFactor = sampler.getScaleFactor(size.getWidth(), size.getHeight(), targetWidth, targetHeight);

            // Both sides are scaled by the same factor and rounded, so the example above yields
            // 1000x750 and keeps the aspect ratio.
            int resizeWidth = Math.round(size.getWidth() * scaleFactor);
            int resizeHeight = Math.round(size.getHeight() * scaleFactor);

            if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
              Log.v("ImageDecoder", "Resizing from [" + size.getWidth() + "x" + size.getHeight() + "]"
                      + " to [" + resizeWidth + "x" + resizeHeight + "] scaleFactor: " + scaleFactor);
            }
            // The platform decoder performs the resize itself, so the decoded bitmap already has
            // the resized dimensions.
            decoder.setTargetSize(resizeWidth, resizeHeight);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
              // Display P3 is chosen only when the caller prefers it and the source's own color
              // space is known and wide-gamut; every other case decodes to sRGB.
              ColorSpace.Named name = colorSpace == PreferredColorSpace.DISPLAY_P3 &&
                      info.getColorSpace() != null &&
                      info.getColorSpace().isWideGamut() ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB;

              decoder.setTargetColorSpace(ColorSpace.get(name));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
            }
          }
        });

  }

}
