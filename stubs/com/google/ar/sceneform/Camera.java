// Stand-in for Sceneform's Camera: the scene's viewpoint, a Node looking along its local -z with a
// perspective projection onto the scene view's viewport (the view's size once laid out, else
// 1080x1920 pixels). It projects world points to the screen and screen points to world rays.
package com.google.ar.sceneform;

import android.view.View;

import com.google.ar.sceneform.math.Matrix;
import com.google.ar.sceneform.math.Vector3;

public class Camera extends Node {
    static final float VERTICAL_FOV_DEGREES = 60.0f;
    static final float NEAR_PLANE = 0.01f;
    static final float FAR_PLANE = 30.0f;
    static final int DEFAULT_WIDTH = 1080;
    static final int DEFAULT_HEIGHT = 1920;

    private final Scene scene;

    Camera(Scene scene) {
        this.scene = scene;
    }

    @Override
    public Scene getScene() {
        return scene;
    }

    public int getViewportWidth() {
        View view = scene.getView();
        return view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH;
    }

    public int getViewportHeight() {
        View view = scene.getView();
        return view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT;
    }

    /** Perspective projection (column-major, clip z from -1 at the near plane to 1 at the far plane). */
    public Matrix getProjectionMatrix() {
        float aspect = (float) getViewportWidth() / getViewportHeight();
        float f = (float) (1.0 / Math.tan(Math.toRadians(VERTICAL_FOV_DEGREES) / 2.0));
        Matrix m = new Matrix();
        m.data[0] = f / aspect;
        m.data[5] = f;
        m.data[10] = (FAR_PLANE + NEAR_PLANE) / (NEAR_PLANE - FAR_PLANE);
        m.data[11] = -1.0f;
        m.data[14] = 2.0f * FAR_PLANE * NEAR_PLANE / (NEAR_PLANE - FAR_PLANE);
        m.data[15] = 0.0f;
        return m;
    }

    /** World to camera space: the inverse of the camera's world model matrix. */
    public Matrix getViewMatrix() {
        Matrix view = new Matrix();
        Matrix.invert(getWorldModelMatrix(), view);
        return view;
    }

    /**
     * Screen pixel position of a world point: x from the left, y from the top, z the depth from 0
     * at the near plane to 1 at the far plane.
     */
    public Vector3 worldToScreenPoint(Vector3 point) {
        Matrix viewProjection = new Matrix();
        Matrix.multiply(getProjectionMatrix(), getViewMatrix(), viewProjection);
        float[] m = viewProjection.data;
        float x = m[0] * point.x + m[4] * point.y + m[8] * point.z + m[12];
        float y = m[1] * point.x + m[5] * point.y + m[9] * point.z + m[13];
        float z = m[2] * point.x + m[6] * point.y + m[10] * point.z + m[14];
        float w = m[3] * point.x + m[7] * point.y + m[11] * point.z + m[15];
        x /= w;
        y /= w;
        z /= w;
        return new Vector3((x + 1.0f) * 0.5f * getViewportWidth(),
                (1.0f - y) * 0.5f * getViewportHeight(),
                (z + 1.0f) * 0.5f);
    }

    /** The world point at screen pixel (x, y) and depth z (0 near plane, 1 far plane). */
    Vector3 screenToWorldPoint(float x, float y, float z) {
        Matrix inverse = new Matrix();
        Matrix.multiply(getProjectionMatrix(), getViewMatrix(), inverse);
        Matrix.invert(inverse, inverse);
        float nx = 2.0f * x / getViewportWidth() - 1.0f;
        float ny = 1.0f - 2.0f * y / getViewportHeight();
        float nz = 2.0f * z - 1.0f;
        float[] m = inverse.data;
        float w = m[3] * nx + m[7] * ny + m[11] * nz + m[15];
        return new Vector3(
                (m[0] * nx + m[4] * ny + m[8] * nz + m[12]) / w,
                (m[1] * nx + m[5] * ny + m[9] * nz + m[13]) / w,
                (m[2] * nx + m[6] * ny + m[10] * nz + m[14]) / w);
    }
}
