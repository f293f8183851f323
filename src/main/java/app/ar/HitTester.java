/*
 * Casts a ray from a screen pixel through the camera and returns the nearest intersection with a
 * set of planes. Before hitTest is called, callers must set the view and projection matrices, the
 * viewport width and height, and the plane point and normal lists. Entry i of planePoints pairs
 * with entry i of planeNormals. hitTest unprojects the pixel at near and far depth to form the
 * ray, then intersects each plane through GeometryUtil.rayPlaneIntersection.
 */
package app.ar;

import com.google.ar.sceneform.math.MathHelper;
import com.google.ar.sceneform.math.Matrix;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.utilities.Preconditions;

import java.util.List;

public class HitTester {
    public List<Vector3> planePoints;
    public List<Vector3> planeNormals;
    public Matrix projectionMatrix;
    public Matrix viewMatrix;
    public int height;
    public int width;

    public Vector3 hitTest(float x, float y) {
        Vector3 origin = new Vector3();
        Vector3 position = new Vector3();
        // Depth 0 and 1 become NDC -1 and 1, points on the near and far clip planes, and their
        // difference gives the ray direction.
        unproject(x, y, 0.0f, origin);
        unproject(x, y, 1.0f, position);
        Vector3 direction = Vector3.subtract(position, origin).normalized();

        Vector3 result = null;
        float distance = Float.MAX_VALUE;
        int totalPoints = planePoints.size();
        for (int i = 0; i < totalPoints; i++) {
            Vector3 intersectionPoint = GeometryUtil.rayPlaneIntersection(origin, direction, planePoints.get(i), planeNormals.get(i));
            // Intersections are compared only by distance from the ray origin, so ones behind the
            // camera are not excluded. With no planes the result stays null.
            float length = Vector3.subtract(origin, intersectionPoint).length();
            if (length < distance) {
                result = intersectionPoint;
                distance = length;
            }
        }

        return result;
    }

    /**
     * Unprojects screen coordinates at depth z into world space.
     */
    public final void unproject(float x, float y, float z, Vector3 dest) {
        Preconditions.checkNotNull(dest, "Parameter \"dest\" was null.");

        Matrix viewProjectMatrix = new Matrix();
        Matrix.multiply(projectionMatrix, viewMatrix, viewProjectMatrix);
        // Inverting projection × view maps normalized device coordinates back to world space. The
        // inverse is rebuilt on every call, so the matrices may change between calls.
        Matrix.invert(viewProjectMatrix, viewProjectMatrix);

        float vectorX = x / this.width;
        // y is flipped because screen rows grow downward. For a 1080×1920 view, the centre pixel
        // (540, 960) maps to NDC (0, 0).
        float vectorY = (this.height - y) / this.height;
        float vectorZ = z;

        vectorX = 2.0f * vectorX - 1.0f;
        vectorY = 2.0f * vectorY - 1.0f;
        vectorZ = 2.0f * vectorZ - 1.0f;

        float[] matrixData = viewProjectMatrix.data;
        dest.x = vectorX * matrixData[0] + vectorY * matrixData[4] + vectorZ * matrixData[8] + matrixData[12];
        dest.y = vectorX * matrixData[1] + vectorY * matrixData[5] + vectorZ * matrixData[9] + matrixData[13];
        dest.z = vectorX * matrixData[2] + vectorY * matrixData[6] + vectorZ * matrixData[10] + matrixData[14];

        // w is the homogeneous coordinate for the perspective divide. When it is near zero the
        // point would lie at infinity, so dest is set to the origin instead.
        float w = vectorX * matrixData[3] + vectorY * matrixData[7] + vectorZ * matrixData[11] + matrixData[15];

        if (MathHelper.almostEqualRelativeAndAbs(w, 0.0f)) {
            dest.set(0.0f, 0.0f, 0.0f);
        } else {
            dest.set(dest.scaled(1.0f / w));
        }
    }

    public void setPlanePoints(List<Vector3> planePoints) {
        this.planePoints = planePoints;
    }

    public void setPlaneNormals(List<Vector3> planeNormals) {
        this.planeNormals = planeNormals;
    }

    public void setProjectionMatrix(Matrix projectionMatrix) {
        this.projectionMatrix = projectionMatrix;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setViewMatrix(Matrix viewMatrix) {
        this.viewMatrix = viewMatrix;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
