package app.ar;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.imgproc.Moments;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Finds one marker in a bitmap and returns its pixel position, or (-1, -1) when none is found.
 */
public class MarkerLocator {

    static {
        Utils.loadNativeLibrary();
    }

    public static final int[] lowHueBounds = {0, 10, 20, 30, 40};
    public static final int[] highHueBounds = {50, 60, 70, 80, 90};
    public static final int[] valueBounds = {200, 197, 195, 202, 205};

    public static Point locateMarker(Bitmap sketch, int index) {
        // (-1, -1) stays the result unless a contour with a positive size is kept below.
        Point locatePoint = new Point(-1, -1);
        Mat imgSketch = new Mat();

        Utils.bitmapToMat(sketch, imgSketch);
        Mat imgSketchLargeBlur = new Mat();
        Imgproc.medianBlur(imgSketch, imgSketchLargeBlur, 41);
        List<Mat> channels = new ArrayList<Mat>(3);
        Core.split(imgSketchLargeBlur, channels);

        // Each channel is thresholded in place with its own bounds from applyThreshold before the
        // channels are combined.
        applyThreshold("hue", channels.get(0), index);
        applyThreshold("saturation", channels.get(1), index);
        applyThreshold("value", channels.get(2), index);

        Mat sketchBW = new Mat();
        Core.bitwise_and(channels.get(0), channels.get(2), sketchBW);
        Core.bitwise_and(channels.get(1), sketchBW, sketchBW);

        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
        Mat hierarchy = new Mat();

        Imgproc.findContours(sketchBW, contours, hierarchy, Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_SIMPLE);
        hierarchy.release();

        if (contours.size() > 0) {
            MatOfPoint2f c = new MatOfPoint2f();
            // Starting maxSize at 0 means a zero-size contour is never kept, and on ties the
            // first one wins.
            double maxSize = 0;

            // keep the contour with the largest area
            for (int i = 0; i < contours.size(); i++) {
                double size = Imgproc.contourArea(contours.get(i));

                if (size > maxSize) {
                    c = new MatOfPoint2f(contours.get(i).toArray());
                    maxSize = size;
                }
            }

            if (maxSize > 0) {
                Moments data = Imgproc.moments(c);
                float[] radius = new float[]{0f};
                org.opencv.core.Point center = new org.opencv.core.Point();
                Imgproc.minEnclosingCircle(c, center, radius);

                // Centroid from moments: x = m10 / m00, y = m01 / m00, truncated to int. When m00
                // is 0, the center filled by Imgproc.minEnclosingCircle is used instead, avoiding division by zero.
                if (data.m00 > 0) {
                    locatePoint.x = (int) (data.m10 / data.m00);
                    locatePoint.y = (int) (data.m01 / data.m00);
                } else {
                    locatePoint.x = (int) center.x;
                    locatePoint.y = (int) center.y;
                }
            }
        }

        return locatePoint;
    }

    /**
     * Bounds per channel: hue up to 160, saturation from 20, value from 200. Any other channel
     * name sets upper to 0. The hue result then goes through Core.bitwise_not.
     */
    public static void applyThreshold(String channel, Mat m, int index) {
        int upper = 255;
        int lower = 0;
        if (channel.equalsIgnoreCase("hue"))
            upper = 160;
        else if (channel.equalsIgnoreCase("saturation"))
            lower = 20;
        else if (channel.equalsIgnoreCase("value"))
            lower = 200;
        else
            upper = 0;

        Mat m_temp = new Mat();
        Imgproc.threshold(m, m_temp, upper, 0, Imgproc.THRESH_TOZERO_INV);
        Imgproc.threshold(m_temp, m, lower, 255.0, Imgproc.THRESH_BINARY);

        if (channel.equalsIgnoreCase("hue"))
            Core.bitwise_not(m, m);
    }
}
