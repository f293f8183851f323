/*
 * Stateless static helpers for the measuring code: planar polygon area, centroid and containment,
 * area and plane fitting for 3D point lists, circle and sphere centres, projection and ray–plane
 * intersection, and comma-separated text round trips for Sceneform matrices and vectors.
 * polygonCentroid builds on polygonArea, and isValidMeasurementFile reads an image's EXIF comment
 * through an AesStringCipher. Most methods return new objects, but normalize and scale change
 * their PointF argument in place. Errors are logged and then shown as a toast posted to the main
 * looper.
 */
package app.ar;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.ar.sceneform.math.Matrix;
import com.google.ar.sceneform.math.Vector3;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.exifinterface.media.ExifInterface;

public class GeometryUtil {
    /**
     * Area of a 2D polygon using the Shoelace formula.
     */
    public static float polygonArea(PointF[] polygon) {
        // Null input, or fewer than three vertices, has no area and yields 0.
        if (polygon == null) { return 0; }

        int polygonSize = polygon.length;
        if (polygonSize < 3) { return 0; }

        float sum = 0f;
        List<PointF> list = new ArrayList<>(Arrays.asList(polygon));

        // The closing point counts as a duplicate only when it is the very same PointF object,
        // since == compares references. An equal copy keeps its slot and adds a zero-length edge
        // that contributes nothing. The appended start point is never read, because the loop wraps
        // with % polygonSize.
        if (list.get(polygonSize - 1) == list.get(0)) {
            // remove duplicated end point
            polygonSize -= 1;
        } else {
            // add begin point to the end for Shoelace formula
            list.add(list.get(0));
        }

        for (int i = 0; i < polygonSize; i++) {
            // Trapezoid form of the shoelace sum, (y[i+1] + y[i]) * (x[i+1] - x[i]). For the
            // square (0,0),(1,0),(1,1),(0,1) the terms are 0, 0, -2 and 0, so the sum is -2 and
            // the result is 1.
            sum += (list.get((i + 1) % polygonSize).y + list.get(i).y) * (list.get((i + 1) % polygonSize).x - list.get(i).x);
        }

        // Taking the absolute value makes clockwise and counter-clockwise input give the same
        // area.
        return Math.abs(sum / 2f);
    }

    public static void logAndToast(Context context, String message, Throwable throwable) {
        final String tag = context.getClass().getSimpleName();
        // The throwable's message is appended only to the toast text, after the log entry has been
        // written with the original message and the stack trace.
        if (throwable != null && throwable.getMessage() != null) {
            Log.e(tag, message, throwable);
            message += ": " + throwable.getMessage();
        } else if (throwable != null) {
            Log.e(tag, message, throwable);
        } else {
            Log.e(tag, message);
        }
        String finalMessage = message;
        // Toasts must be shown on the main thread, and posting to the main looper lets background
        // callers use this. The copy into finalMessage is needed because the lambda can capture
        // only an effectively final variable.
        new Handler(Looper.getMainLooper()).post(() -> showError(context, finalMessage));
    }

    public static Matrix parseMatrix(String matrixString) {
        Matrix toReturn = new Matrix();
        float[] values = new float[16];
        String[] split = matrixString.split(",");
        // Expects exactly 16 comma-separated values in Matrix.data order, the format
        // matrixToString writes. Any other count, or any entry that Float.parseFloat rejects,
        // throws NumberFormatException.
        if (split.length == 16) {
            values[0] = Float.parseFloat(split[0]);
            values[1] = Float.parseFloat(split[1]);
            values[2] = Float.parseFloat(split[2]);
            values[3] = Float.parseFloat(split[3]);
            values[4] = Float.parseFloat(split[4]);
            values[5] = Float.parseFloat(split[5]);
            values[6] = Float.parseFloat(split[6]);
            values[7] = Float.parseFloat(split[7]);
            values[8] = Float.parseFloat(split[8]);
            values[9] = Float.parseFloat(split[9]);
            values[10] = Float.parseFloat(split[10]);
            values[11] = Float.parseFloat(split[11]);
            values[12] = Float.parseFloat(split[12]);
            values[13] = Float.parseFloat(split[13]);
            values[14] = Float.parseFloat(split[14]);
            values[15] = Float.parseFloat(split[15]);
            toReturn.set(values);
        } else {
            throw new NumberFormatException("Format error.");
        }
        return toReturn;
    }

    public static Vector3 parseVector3(String vectorString) {
        Vector3 toReturn = Vector3.zero();
        String[] split = vectorString.split(",");
        // Same contract as parseMatrix, with three values for x, y and z, the format
        // vectorToString writes.
        if (split.length == 3) {
            toReturn.x = Float.parseFloat(split[0]);
            toReturn.y = Float.parseFloat(split[1]);
            toReturn.z = Float.parseFloat(split[2]);
        } else {
            throw new NumberFormatException("Format error.");
        }
        return toReturn;
    }

    public static float polygonArea3D(List<Vector3> points) {
        // The list is expected to repeat its first point at the end, so at least four entries are
        // needed: three corners plus the closing point. The closing entry is never read, because
        // indices wrap with % polygonSize.
        int polygonSize = points.size() - 1;
        if (polygonSize < 3) { return 0; }

        Vector3 area = Vector3.zero();
        // Summing the cross products of consecutive vertices gives twice the polygon's vector
        // area. For example, the unit square in the xy plane followed by its start point sums to
        // (0,0,2).
        for (int i = 0; i < polygonSize; i++) {
            Vector3 cross = Vector3.cross(points.get(i), points.get((i + 1) % polygonSize));
            area.x += cross.x;
            area.y += cross.y;
            area.z += cross.z;
        }
        // The unit normal of the first three points projects the vector area onto the polygon's
        // plane. abs drops the sign, so either winding gives a positive area, 1 for the square
        // above.
        Vector3 dir = Vector3.cross(Vector3.subtract(points.get(1), points.get(0)), Vector3.subtract(points.get(2), points.get(0))).normalized();
        return Math.abs(Vector3.dot(area, dir) / 2);
    }

    /**
     * Center of the circle through the three points.
     */
    public static Vector3 circleThroughPoints(Vector3 a, Vector3 b, Vector3 c) {
        float ax = a.x, ay = a.y, az = a.z, bx = b.x, by = b.y, bz = b.z, cx = c.x, cy = c.y, cz = c.z;

        // (ex, ey, ez) is the cross product (b - a) × (c - a), the normal of the plane through the
        // three points. ew = -a·(b × c), so all three points satisfy ex*x + ey*y + ez*z + ew = 0.
        float ex = ay * bz - by * az - ay * cz + cy * az + by * cz - cy * bz;
        float ey = -(ax * bz - bx * az - ax * cz + cx * az + bx * cz - cx * bz);
        float ez = ax * by - bx * ay - ax * cy + cx * ay + bx * cy - cx * by;
        float ew = -(ax * by * cz - ax * cy * bz - bx * ay * cz + bx * cy * az + cx * ay * bz - cx * by * az);

        // Points equally far from a and b satisfy gx*x + gy*y + gz*z + gw = 0; h is the same
        // bisector plane for a and c.
        float gx = (bx - ax) * 2;
        float gy = (by - ay) * 2;
        float gz = (bz - az) * 2;
        float gw = ax * ax + ay * ay + az * az - bx * bx - by * by - bz * bz;

        float hx = (cx - ax) * 2;
        float hy = (cy - ay) * 2;
        float hz = (cz - az) * 2;
        float hw = ax * ax + ay * ay + az * az - cx * cx - cy * cy - cz * cz;

        // Cramer's rule on the three plane equations. divisor is their determinant, which is zero
        // for collinear or coincident points, and the coordinates then come out infinite or NaN.
        float divisor = ex * gy * hz - ex * hy * gz - gx * ey * hz + gx * hy * ez + hx * ey * gz - hx * gy * ez;
        float x = -(ey * gz * hw - ey * hz * gw - gy * ez * hw + gy * hz * ew + hy * ez * gw - hy * gz * ew) / divisor;
        float y = (ex * gz * hw - ex * hz * gw - gx * ez * hw + gx * hz * ew + ez * hx * gw - hx * gz * ew) / divisor;
        float z = -(ex * gy * hw - ex * hy * gw - gx * ey * hw + gx * hy * ew + hx * ey * gw - hx * gy * ew) / divisor;

        return new Vector3(x, y, z);
    }

    public static PointF polygonCentroid(PointF[] polygon) {
        // Null input, or fewer than three vertices, yields the origin.
        if (polygon == null) { return new PointF(0f, 0f); }

        int polygonSize = polygon.length;
        if (polygonSize < 3) { return new PointF(0f, 0f); }

        float cx = 0f, cy = 0f, signedArea = 0f, det, centroidX, centroidY;
        List<PointF> list = new ArrayList<>(Arrays.asList(polygon));

        // Same reference-based closing check as in polygonArea. Either branch leaves a closing
        // point at index polygonSize, which the loop below reads through i + 1.
        if (list.get(polygonSize - 1) == list.get(0)) {
            // remove duplicated end point
            polygonSize -= 1;
        } else {
            // add begin point to the end for Shoelace formula
            list.add(list.get(0));
        }

        for (int i = 0; i <= polygonSize - 1; i++) {
            // det is the cross product of consecutive vertices. The det values sum to twice the
            // signed area, and weighting the coordinate sums by them gives 6 × signed area ×
            // centroid.
            det = list.get(i).x * list.get(i + 1).y - list.get(i + 1).x * list.get(i).y;
            cx += (list.get(i).x + list.get(i + 1).x) * det;
            cy += (list.get(i).y + list.get(i + 1).y) * det;
            signedArea += det;
        }

        // polygonArea is unsigned, so cx / 6 / area equals the centroid only for counter-clockwise
        // input, and the sign flip corrects clockwise input. For the square
        // (0,0),(2,0),(2,2),(0,2), cx = cy = 24 and area is 4, giving (1,1).
        float area = polygonArea(polygon);
        // A zero area, as for collinear points, would divide by zero, so the origin is returned
        // instead.
        if (area > 0) {
            centroidX = cx / 6f / area;
            centroidY = cy / 6f / area;
            if (signedArea < 0) {
                centroidX = centroidX * -1f;
                centroidY = centroidY * -1f;
            }
            return new PointF(centroidX, centroidY);
        } else {
            return new PointF(0f, 0f);
        }
    }

    /**
     * Center of the sphere through the four points.
     */
    public static Vector3 sphereThroughPoints(Vector3 a, Vector3 b, Vector3 c, Vector3 d) {
        float ax = a.x, ay = a.y, az = a.z, bx = b.x, by = b.y, bz = b.z, cx = c.x, cy = c.y, cz = c.z, dx = d.x, dy = d.y, dz = d.z;
        // Each row requires the centre to be equally far from two successive points. Rows e, f and
        // g are twice b - a, c - b and d - c, and hw, jw and kw are the matching differences of
        // squared lengths.
        float ex = (bx - ax) * 2;
        float ey = (by - ay) * 2;
        float ez = (bz - az) * 2;
        float fx = (cx - bx) * 2;
        float fy = (cy - by) * 2;
        float fz = (cz - bz) * 2;
        float gx = (dx - cx) * 2;
        float gy = (dy - cy) * 2;
        float gz = (dz - cz) * 2;
        float hw = bx * bx - ax * ax + by * by - ay * ay + bz * bz - az * az;
        float jw = cx * cx - bx * bx + cy * cy - by * by + cz * cz - bz * bz;
        float kw = dx * dx - cx * cx + dy * dy - cy * cy + dz * dz - cz * cz;
        // This determinant is zero when the four points are coplanar, and the centre coordinates
        // are then infinite or NaN.
        float divisor = ex * fy * gz + ey * fz * gx + ez * fx * gy - ex * fz * gy - ey * fx * gz - ez * fy * gx;
        float x = (fy * hw * gz + ey * fz * kw + ez * jw * gy - fz * hw * gy - ey * jw * gz - ez * fy * kw) / divisor;
        float y = (ex * jw * gz + fz * hw * gx + ez * fx * kw - ex * fz * kw - hw * fx * gz - ez * jw * gx) / divisor;
        float z = (ex * fy * kw + ey * jw * gx + hw * fx * gy - ex * jw * gy - ey * fx * kw - fy * hw * gx) / divisor;
        return new Vector3(x, y, z);
    }

    /**
     * @return The 3D coordinates of the projected point.
     */
    public static Vector3 projectOntoLine(Vector3 vectorToBeProjected, Vector3 linePoint1, Vector3 linePoint2) {
        float ldx = linePoint1.x - linePoint2.x;
        float ldy = linePoint1.y - linePoint2.y;
        float ldz = linePoint1.z - linePoint2.z;

        // When the two line points coincide within the tolerance there is no direction, and the
        // linePoint1 object itself, not a copy, is returned.
        if (Math.abs(ldx) < 0.00000001f
                && Math.abs(ldy) < 0.00000001f
                && Math.abs(ldz) < 0.00000001f) {
            // the line points have the same point coordinates.
            return linePoint1;
        }

        // u is the parameter of the nearest point on the infinite line, (v - p1)·d / |d|² with d =
        // p1 - p2, not clamped to the segment. For p1 (0,0,0), p2 (2,0,0) and v (1,5,0): d is
        // (-2,0,0), u = -0.5, and the point is (1,0,0).
        float u = ((vectorToBeProjected.x - linePoint1.x) * (linePoint1.x - linePoint2.x) + (vectorToBeProjected.y - linePoint1.y) * (linePoint1.y - linePoint2.y) + (vectorToBeProjected.z - linePoint1.z) * (linePoint1.z - linePoint2.z)) / (ldx * ldx + ldy * ldy + ldz * ldz);

        return new Vector3(linePoint1.x + u * ldx, linePoint1.y + u * ldy, linePoint1.z + u * ldz);
    }

    public static Vector3 rayPlaneIntersection(Vector3 rayOrigin, Vector3 rayDirection, Vector3 pointOnPlane, Vector3 planeNormal) {
        // d is the ray parameter, which equals the distance when the direction is a unit vector,
        // as HitTester passes. A negative d (plane behind the origin) is not rejected, and a ray
        // parallel to the plane divides by zero, giving infinite or NaN components.
        float d = Vector3.dot(Vector3.subtract(pointOnPlane, rayOrigin), planeNormal) / Vector3.dot(rayDirection, planeNormal);
        return Vector3.add(rayOrigin, rayDirection.scaled(d));
    }

    public static boolean isValidMeasurementFile(final File file, final AesStringCipher cryptographer) {
        try {
            final ExifInterface reader = new ExifInterface(file.getPath());
            String comment = reader.getAttribute("UserComment");

            if (comment == null) { return false; }

            String[] data;
            // The comment is first treated as Base64 AES ciphertext. When decryption throws or
            // yields empty text, the raw comment is split instead, so both encrypted and plain
            // comments are read.
            try {
                final String decodedComment = cryptographer.decrypt(comment);
                if (!decodedComment.isEmpty()) {
                    data = decodedComment.split(";");
                } else {
                    data = comment.split(";");
                }
            } catch (final Exception e) {
                data = comment.split(";");
            }

            try {
                // A file is valid only when the first ';'-separated field parses as type 1, 2 or 3
                // and there are at least seven fields. Other types, a non-numeric first field, or
                // any exception while reading EXIF yield false.
                if (data.length > 0) {
                    final int type = Integer.parseInt(data[0]);
                    switch (type) {
                        case 1:
                        case 2:
                        case 3:
                            return (data.length >= 7);
                    }
                }
            } catch (final Exception e) { }

        } catch (final Exception e) { }
        return false;
    }

    public static boolean isPointInPolygon(final PointF point, final PointF[] polygon) {
        // A polygon with fewer than three vertices never contains the point.
        if (polygon.length < 3) { return false; }
        float minX, maxX, minY, maxY;
        minX = maxX = polygon[0].x;
        minY = maxY = polygon[0].y;
        // A bounding-box check rejects far points before the crossing test.
        for (PointF p : polygon) {
            minX = Math.min(p.x, minX);
            maxX = Math.max(p.x, maxX);
            minY = Math.min(p.y, minY);
            maxY = Math.max(p.y, maxY);
        }
        if (point.x < minX || point.x > maxX || point.y < minY || point.y > maxY) {
            return false;
        }

        boolean inside = false;
        // Even-odd ray casting: j trails i, so each edge (j, i) is visited once, starting with the
        // edge from the last vertex to the first. An edge toggles inside only when it straddles
        // point.y, which also keeps its y difference non-zero for the division, and when the
        // crossing lies to the right of the point.
        for (int i = 0, j = polygon.length - 1; i < polygon.length; j = i++) {
            if ((polygon[i].y > point.y) != (polygon[j].y > point.y) &&
                    point.x < (polygon[j].x - polygon[i].x) * (point.y - polygon[i].y) / (polygon[j].y - polygon[i].y) + polygon[i].x) {
                inside = !inside;
            }
        }

        return inside;
    }

    /**
     * Fits a plane to the points; returns its centroid and normal, or two nulls.
     */
    public static Vector3[] fitPlane(final List<Vector3> points) {
        final float N = points.size();

        // Fewer than three points cannot define a plane; callers must check both entries for null.
        if (N < 3) { return new Vector3[]{ null, null }; }

        Vector3 centroid = Vector3.zero();
        for (Vector3 point : points) {
            centroid = Vector3.add(centroid, point);
        }
        centroid = centroid.scaled(1 / N);

        // Covariance of the centred points; each entry is divided by N below.
        float sXX = 0f, sXY = 0f, sXZ = 0f, sYY = 0f, sYZ = 0f, sZZ = 0f;
        for (Vector3 point : points) {
            Vector3 diff = Vector3.subtract(point, centroid);
            sXX += diff.x * diff.x;
            sXY += diff.x * diff.y;
            sXZ += diff.x * diff.z;
            sYY += diff.y * diff.y;
            sYZ += diff.y * diff.z;
            sZZ += diff.z * diff.z;
        }
        sXX /= N;
        sXY /= N;
        sXZ /= N;
        sYY /= N;
        sYZ /= N;
        sZZ /= N;

        // Each norm is the cross product of two covariance rows (y×z, z×x, x×y), which for points
        // on a plane lies along the plane normal. Each candidate is weighted by the square of its
        // own diagonal minor. The weight is negated when the candidate points against the running
        // sum, so opposite-facing candidates add up instead of cancelling. The first dot product
        // is taken with a zero vector, so that weight stays positive.
        Vector3 detV = Vector3.zero();
        Vector3 norm = new Vector3(sYY * sZZ - sYZ * sYZ, sXZ * sYZ - sXY * sZZ, sXY * sYZ - sXZ * sYY);
        detV = Vector3.add(detV, norm.scaled(Vector3.dot(detV, norm) < 0 ? -(norm.x * norm.x) : (norm.x * norm.x)));
        norm = new Vector3(sXZ * sYZ - sXY * sZZ, sXX * sZZ - sXZ * sXZ, sXY * sXZ - sYZ * sXX);
        detV = Vector3.add(detV, norm.scaled(Vector3.dot(detV, norm) < 0 ? -(norm.y * norm.y) : (norm.y * norm.y)));
        norm = new Vector3(sXY * sYZ - sXZ * sYY, sXY * sXZ - sYZ * sXX, sXX * sYY - sXY * sXY);
        detV = Vector3.add(detV, norm.scaled(Vector3.dot(detV, norm) < 0 ? -(norm.z * norm.z) : (norm.z * norm.z)));

        // This is the squared length of detV; scaling by its inverse square root gives a unit
        // normal.
        final float length = Vector3.dot(detV, detV);
        norm = new Vector3(detV);
        if (length != 1) {
            norm.set(detV.scaled((float) (1 / Math.sqrt(length))));
        }

        // Collinear or coincident points make every candidate zero, so the scale is infinite and
        // the components are NaN. Such a fit is reported as two nulls.
        if (!Float.isFinite(norm.x) || !Float.isFinite(norm.y) || !Float.isFinite(norm.z)) { return new Vector3[] { null, null }; }

        return new Vector3[]{ centroid, norm };
    }

    public static double angleBetween(PointF origin, PointF a, PointF b) {
        // Returns angleB - angleA in radians without wrapping, so results span (-2π, 2π). For
        // example, a at 170° and b at -170° gives -340°, not 20°.
        double angleA = Math.atan2(a.y - origin.y, a.x - origin.x);
        double angleB = Math.atan2(b.y - origin.y, b.x - origin.x);
        return angleB - angleA;
    }

    public static void normalize(PointF point) {
        float distance = (float) Math.sqrt(Math.pow(point.x, 2) + Math.pow(point.y, 2));
        // A zero-length vector is left unchanged rather than divided by zero.
        if (distance != 0) {
            point.x /= distance;
            point.y /= distance;
        }
    }

    public static float dot(PointF point, PointF pointF) {
        return point.x * pointF.x + point.y * pointF.y;
    }

    public static void scale(PointF point, float factor) {
        // Modifies the given point in place.
        point.x *= factor;
        point.y *= factor;
    }

    public static PointF subtract(PointF point, PointF pointF) {
        return new PointF(point.x - pointF.x, point.y - pointF.y);
    }

    public static String matrixToString(Matrix mat) {
        float[] values = mat.data;
        // Writes all 16 entries in array order, the format parseMatrix reads; Float's string form
        // parses back to the same value.
        return values[0] + ","
                + values[1] + ","
                + values[2] + ","
                + values[3] + ","
                + values[4] + ","
                + values[5] + ","
                + values[6] + ","
                + values[7] + ","
                + values[8] + ","
                + values[9] + ","
                + values[10] + ","
                + values[11] + ","
                + values[12] + ","
                + values[13] + ","
                + values[14] + ","
                + values[15];
    }

    public static String vectorToString(Vector3 vector) {
        // Counterpart of parseVector3.
        return vector.x + "," + vector.y + "," + vector.z;
    }

    public static void showError(final Context context, final String message) {
        // Must run on the main thread, which logAndToast ensures by posting.
        Toasty.error(context, message).show();
    }
}
