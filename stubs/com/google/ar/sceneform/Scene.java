// Stand-in for Sceneform's Scene: the root of the node tree shown by an ArSceneView, with its
// Camera. hitTest finds the nearest node whose ViewRenderable panel the screen ray crosses; touches
// go to the node hit when the gesture began (or the first of its parents that takes it), and
// per-frame updates reach every node.
package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.math.Matrix;
import com.google.ar.sceneform.math.MathHelper;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.ViewRenderable;

import java.util.ArrayList;

public class Scene extends NodeParent {

    private final ArSceneView view;
    private final Camera camera;
    private Node touchTarget;

    Scene(ArSceneView view) {
        this.view = view;
        this.camera = new Camera(this);
    }

    public ArSceneView getView() {
        return view;
    }

    public Camera getCamera() {
        return camera;
    }

    /** The nearest node panel under the event's screen point; getNode() is null when none is hit. */
    public HitTestResult hitTest(MotionEvent motionEvent) {
        Vector3 origin = camera.screenToWorldPoint(motionEvent.getX(), motionEvent.getY(), 0.0f);
        Vector3 far = camera.screenToWorldPoint(motionEvent.getX(), motionEvent.getY(), 1.0f);
        Vector3 direction = Vector3.subtract(far, origin).normalized();
        HitTestResult nearest = new HitTestResult();
        for (Node child : children) {
            hitTestTree(child, origin, direction, nearest);
        }
        return nearest;
    }

    private void hitTestTree(Node node, Vector3 origin, Vector3 direction, HitTestResult nearest) {
        HitTestResult hit = hitTestPanel(node, origin, direction, true);
        if (hit != null && hit.getDistance() < nearest.getDistance()) {
            nearest.setNode(node);
            nearest.setPoint(hit.getPoint());
            nearest.setDistance(hit.getDistance());
        }
        for (Node child : node.children) {
            hitTestTree(child, origin, direction, nearest);
        }
    }

    /**
     * Where the ray crosses the plane of the node's view panel (its local z = 0 plane), in front
     * of the origin; with bounded, only inside the panel as its sizer and alignments place it.
     */
    static HitTestResult hitTestPanel(Node node, Vector3 origin, Vector3 direction, boolean bounded) {
        Renderable renderable = node.getRenderable();
        if (!(renderable instanceof ViewRenderable)) {
            return null;
        }
        Matrix world = node.getWorldModelMatrix();
        Matrix inverse = new Matrix();
        if (!Matrix.invert(world, inverse)) {
            return null;
        }
        Vector3 localOrigin = inverse.transformPoint(origin);
        Vector3 localDirection = inverse.transformDirection(direction);
        if (MathHelper.almostEqualRelativeAndAbs(localDirection.z, 0.0f)) {
            return null;
        }
        float t = -localOrigin.z / localDirection.z;
        if (t < 0) {
            return null;
        }
        Vector3 local = Vector3.add(localOrigin, localDirection.scaled(t));
        if (bounded) {
            ViewRenderable panel = (ViewRenderable) renderable;
            Vector3 size = panel.getSizer().getSize(panel.getView());
            float left;
            switch (panel.getHorizontalAlignment()) {
                case RIGHT: left = -size.x; break;
                default: left = -size.x / 2.0f; break;
            }
            float bottom;
            switch (panel.getVerticalAlignment()) {
                case BOTTOM: bottom = 0.0f; break;
                default: bottom = -size.y / 2.0f; break;
            }
            if (local.x < left || local.x > left + size.x || local.y < bottom || local.y > bottom + size.y) {
                return null;
            }
        }
        Vector3 point = world.transformPoint(local);
        HitTestResult result = new HitTestResult();
        result.setNode(node);
        result.setPoint(point);
        result.setDistance(Vector3.subtract(point, origin).length());
        return result;
    }

    /**
     * ACTION_DOWN goes to the hit node, then up its parents until one handles it; that node gets
     * the rest of the gesture. When a later event's ray misses it, the node gets the point where
     * the ray crosses its panel's plane.
     */
    boolean dispatchTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        HitTestResult hit = hitTest(motionEvent);
        boolean handled = false;
        if (action == MotionEvent.ACTION_DOWN) {
            touchTarget = null;
            for (Node node = hit.getNode(); node != null && !handled; node = node.getParent()) {
                if (node.onTouchEvent(hit, motionEvent)) {
                    touchTarget = node;
                    handled = true;
                }
            }
        } else if (touchTarget != null && touchTarget.getScene() == this) {
            Node target = touchTarget;
            if (hit.getNode() != target) {
                Vector3 origin = camera.screenToWorldPoint(motionEvent.getX(), motionEvent.getY(), 0.0f);
                Vector3 far = camera.screenToWorldPoint(motionEvent.getX(), motionEvent.getY(), 1.0f);
                HitTestResult own = hitTestPanel(target, origin, Vector3.subtract(far, origin).normalized(), false);
                if (own != null) {
                    hit = own;
                }
            }
            handled = target.onTouchEvent(hit, motionEvent);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchTarget = null;
        }
        return handled;
    }

    void dispatchUpdate(FrameTime frameTime) {
        for (Node child : new ArrayList<>(children)) {
            if (child.getScene() == this) {
                child.dispatchUpdate(frameTime);
            }
        }
    }
}
