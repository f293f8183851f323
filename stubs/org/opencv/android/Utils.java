// Stand-in for OpenCV's Android Utils: copies a Bitmap into a Mat over the desktop OpenCV,
// loading its native library once.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
    private static boolean loaded;

    /** Loads OpenCV's native library the first time; a Mat can be made only after it. */
    public static synchronized void loadNativeLibrary() {
        if (!loaded) {
            nu.pattern.OpenCV.loadLocally();
            loaded = true;
        }
    }

    /** Fills mat with the bitmap's pixels: height rows, width columns, 4 channels R, G, B, A. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        loadNativeLibrary();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            bytes[i * 4] = (byte) (p >> 16);
            bytes[i * 4 + 1] = (byte) (p >> 8);
            bytes[i * 4 + 2] = (byte) p;
            bytes[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, bytes);
    }
}
