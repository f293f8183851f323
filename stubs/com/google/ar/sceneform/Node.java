// Stand-in for Sceneform's Node: an object in the scene tree with a local transform (position,
// rotation, scale) relative to its parent, world transforms derived through the parent chain, a
// renderable, per-frame updates, touch handling and tap listeners. Nothing is drawn.
package com.google.ar.sceneform;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.ar.sceneform.math.Matrix;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

import java.util.ArrayList;

public class Node extends NodeParent {

    public interface OnTapListener {
        void onTap(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    private NodeParent parent;
    private final Vector3 localPosition = Vector3.zero();
    private final Quaternion localRotation = Quaternion.identity();
    private final Vector3 localScale = Vector3.one();
    private Renderable renderable;
    private OnTapListener onTapListener;
    private boolean tapTracking;
    private float tapDownX;
    private float tapDownY;

    public Node() {
    }

    // ---- tree ----

    /** Moves this node under parent (a Scene or a Node; null detaches it), keeping its local transform. */
    public void setParent(NodeParent parent) {
        if (parent == this.parent) {
            return;
        }
        boolean wasActive = isActive();
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
        if (!wasActive && isActive()) {
            dispatchActivate();
        }
    }

    /** The parent node, or null when the parent is the scene or there is none. */
    public final Node getParent() {
        return parent instanceof Node ? (Node) parent : null;
    }

    /** The scene this node is in, through its parents, or null. */
    public Scene getScene() {
        if (parent instanceof Scene) {
            return (Scene) parent;
        }
        return parent instanceof Node ? ((Node) parent).getScene() : null;
    }

    /** A node is active while it is in a scene. */
    public final boolean isActive() {
        return getScene() != null;
    }

    /** Called when the node joins a scene. */
    public void onActivate() {
    }

    /** Called once per frame while the node is in the scene of a resumed view. */
    public void onUpdate(FrameTime frameTime) {
    }

    private void dispatchActivate() {
        onActivate();
        for (Node child : new ArrayList<>(children)) {
            child.dispatchActivate();
        }
    }

    void dispatchUpdate(FrameTime frameTime) {
        onUpdate(frameTime);
        for (Node child : new ArrayList<>(children)) {
            if (child.parent == this) {
                child.dispatchUpdate(frameTime);
            }
        }
    }

    // ---- renderable ----

    public void setRenderable(Renderable renderable) {
        this.renderable = renderable;
    }

    public Renderable getRenderable() {
        return renderable;
    }

    // ---- local transform ----

    public void setLocalPosition(Vector3 position) {
        localPosition.set(position);
    }

    public void setLocalRotation(Quaternion rotation) {
        localRotation.set(rotation.normalized());
    }

    public Quaternion getLocalRotation() {
        return new Quaternion(localRotation);
    }

    public void setLocalScale(Vector3 scale) {
        localScale.set(scale);
    }

    public Vector3 getLocalScale() {
        return new Vector3(localScale);
    }

    // ---- world transform ----

    /** parent's world matrix * translation * rotation * scale. */
    public Matrix getWorldModelMatrix() {
        Matrix local = new Matrix();
        local.makeTrs(localPosition, localRotation, localScale);
        Node parentNode = getParent();
        if (parentNode != null) {
            Matrix.multiply(parentNode.getWorldModelMatrix(), local, local);
        }
        return local;
    }

    public Vector3 getWorldPosition() {
        float[] m = getWorldModelMatrix().data;
        return new Vector3(m[12], m[13], m[14]);
    }

    public void setWorldPosition(Vector3 position) {
        Node parentNode = getParent();
        setLocalPosition(parentNode != null ? parentNode.worldToLocalPoint(position) : position);
    }

    public Quaternion getWorldRotation() {
        Node parentNode = getParent();
        return parentNode != null
                ? Quaternion.multiply(parentNode.getWorldRotation(), localRotation).normalized()
                : getLocalRotation();
    }

    public void setWorldRotation(Quaternion rotation) {
        Node parentNode = getParent();
        setLocalRotation(parentNode != null
                ? Quaternion.multiply(parentNode.getWorldRotation().inverted(), rotation)
                : rotation);
    }

    public Vector3 getWorldScale() {
        Node parentNode = getParent();
        if (parentNode == null) {
            return getLocalScale();
        }
        Vector3 p = parentNode.getWorldScale();
        return new Vector3(p.x * localScale.x, p.y * localScale.y, p.z * localScale.z);
    }

    public void setWorldScale(Vector3 scale) {
        Node parentNode = getParent();
        if (parentNode == null) {
            setLocalScale(scale);
            return;
        }
        Vector3 p = parentNode.getWorldScale();
        setLocalScale(new Vector3(scale.x / p.x, scale.y / p.y, scale.z / p.z));
    }

    /** The node's local -z axis in world space. */
    public Vector3 getForward() {
        return getWorldRotation().rotateVector(Vector3.forward());
    }

    public Vector3 worldToLocalPoint(Vector3 point) {
        Matrix inverse = new Matrix();
        Matrix.invert(getWorldModelMatrix(), inverse);
        return inverse.transformPoint(point);
    }

    public Vector3 localToWorldPoint(Vector3 point) {
        return getWorldModelMatrix().transformPoint(point);
    }

    // ---- touch ----

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    /**
     * Gets the touches of a gesture that began on this node (or a child that did not take it).
     * By default a node with a tap listener takes the gesture and reports a tap when the finger
     * comes up without having moved past the touch slop. Returns whether the event was handled.
     */
    public boolean onTouchEvent(HitTestResult hitTestResult, MotionEvent motionEvent) {
        if (onTapListener == null) {
            return false;
        }
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tapTracking = true;
                tapDownX = motionEvent.getX();
                tapDownY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(motionEvent.getX() - tapDownX, motionEvent.getY() - tapDownY) > touchSlop()) {
                    tapTracking = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                boolean tap = tapTracking
                        && Math.hypot(motionEvent.getX() - tapDownX, motionEvent.getY() - tapDownY) <= touchSlop();
                tapTracking = false;
                if (tap) {
                    onTapListener.onTap(hitTestResult, motionEvent);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                tapTracking = false;
                break;
        }
        return true;
    }

    private float touchSlop() {
        Scene scene = getScene();
        return scene != null ? ViewConfiguration.get(scene.getView().getContext()).getScaledTouchSlop() : 8;
    }
}
