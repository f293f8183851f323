/*
 * Shows a PlanCornerView as a flat, centered rectangle in the AR scene, width by height in scene
 * units, and lets the user edit it by touch. A tap toggles the view's selected state. Only a
 * selected node reacts in onTouchEvent, where the region hit on ACTION_DOWN decides whether later
 * moves drag, rotate or resize it. Resizing keeps the area fixed, and every change goes both to
 * the view's labels and to the renderable's sizer.
 */
package ar.taltaren;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Matrix;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ViewRenderable;

import app.ar.GeometryUtil;

import app.chart.PlanCornerView;
import app.chart.UnitSettingsPopup;

public class ResizableViewNode extends Node implements Node.OnTapListener{
    /**
     * The default square has an area of 3.048 × 3.048 = 9.290304, the same area that resizing
     * holds constant.
     */
    public final float defaultSize = 3.048f;
    public UnitSettingsPopup formatter;

    public float width = defaultSize;
    public float height = defaultSize;

    public ResizableViewNode(Context context, UnitSettingsPopup formatter, Vector3 worldPosition, Quaternion initialRotation) {
        this.formatter = formatter;
        this.setWorldPosition(worldPosition);
        this.setWorldRotation(initialRotation);
        // The node's back axis is captured once here. Later rotations never update it, and the
        // corner case compares the camera against it.
        this.startDirection = initialRotation.rotateVector(Vector3.back());
        PlanCornerView resizeView = new PlanCornerView(context);
        resizeView.setActWidth(width);
        resizeView.setActHeight(height);
        resizeView.setActWidthStr(formatter.formatPrimary(width));
        resizeView.setActHeightStr(formatter.formatPrimary(height));
        resizeView.setActAreaStr(formatter.formatAlternate(width * height));
        resizeView.applyLayoutSize();
        resizeView.initPaints();
        resizeView.invalidate();

        // The sizer makes the renderable width by height in scene units. Until this future
        // completes the node has no renderable, so onTap returns early and onTouchEvent defers to
        // Node.
        ViewRenderable.builder()
                .setView(context, resizeView)
                .setSizer(this::sizeForInitial)
                .build()
                .thenAccept(this::applyRenderable)
                .exceptionally(ResizableViewNode::rethrowLoadError);

        this.setOnTapListener(this);
    }

    private void applyRenderable(ViewRenderable renderable) {
        // Centering the renderable on the node's origin means opposite edges move together, which
        // is why resizing adds twice the drag distance.
        renderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER);
        renderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER);
        setRenderable(renderable);
    }

    @Override
    public void onTap(HitTestResult hitTestResult, MotionEvent motionEvent) {
        ViewRenderable renderable = (ViewRenderable) getRenderable();
        if (renderable == null) {
            return;
        }

        PlanCornerView resizeView = (PlanCornerView) renderable.getView();
        resizeView.setIsSelected(!resizeView.getIsSelected());

        resizeView.invalidate();
    }

    /**
     * This becomes true after a move step passes the guards and is reset on each ACTION_DOWN, so
     * the UP that ends a drag is still consumed.
     */
    public boolean moved = false;

    @Override
    public boolean onTouchEvent(HitTestResult hitTestResult, MotionEvent motionEvent)
    {
        if (this.getScene() == null)
            return super.onTouchEvent(hitTestResult, motionEvent);

        Camera camera = this.getScene().getCamera();
        if (camera == null)
            return super.onTouchEvent(hitTestResult, motionEvent);

        ViewRenderable renderable = (ViewRenderable) getRenderable();
        if (renderable == null) {
            return super.onTouchEvent(hitTestResult, motionEvent);
        }

        PlanCornerView resizeView = (PlanCornerView) renderable.getView();
        if (!resizeView.getIsSelected())
            return super.onTouchEvent(hitTestResult, motionEvent);

        boolean handled = false;

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Records the pointer, its screen position, the local hit point and the view
                // region under it. Later moves are measured against these values.
                activePointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
                int pointerIndex = motionEvent.findPointerIndex(activePointerId);

                lastX = motionEvent.getX(pointerIndex);
                lastY = motionEvent.getY(pointerIndex);
                lastLocalPoint = worldToLocalPoint(hitTestResult.getPoint());
                handleType = resizeView.regionOf(lastLocalPoint);
                moved = false;
                handled = true;
            } break;

            case MotionEvent.ACTION_UP: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                handled = true;
            } break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                handled = true;
            } break;

            case MotionEvent.ACTION_POINTER_UP: {
                handled = true;
            } break;

            case MotionEvent.ACTION_CANCEL: {
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                handled = true;
            } break;

            case MotionEvent.ACTION_MOVE: {
                // A move with no tracked pointer, or one on an unknown region, is consumed but
                // changes nothing.
                if (activePointerId == MotionEvent.INVALID_POINTER_ID ||
                        handleType == null ||
                        handleType == PlanCornerView.PlanRegion.unknown) {
                    handled = true;
                    break;
                }

                Vector3 localPoint = worldToLocalPoint(hitTestResult.getPoint());

                int pointerIndex = motionEvent.findPointerIndex(activePointerId);
                float x = motionEvent.getX(pointerIndex);
                float y = motionEvent.getY(pointerIndex);

                float deltaX = x - lastX;
                float deltaY = y - lastY;
                // Steps under 0.01 pixels on both axes are dropped without advancing the
                // baselines, so small steps add up until one passes.
                if (Math.abs(deltaX) < 0.01f && Math.abs(deltaY) < 0.01f) {
                    handled = true;
                    break;
                }

                switch (handleType) {
                    case inner:
                        // The node's screen center is shifted by the finger's delta and a
                        // synthetic event at that spot is hit-tested. The node jumps to the hit
                        // point only when the hit lands on this node itself.
                        Vector3 s = camera.worldToScreenPoint(getWorldPosition());
                        MotionEvent moveEvent = MotionEvent.obtain(
                                0,
                                0,
                                MotionEvent.ACTION_UP,
                                s.x + (x - lastX),
                                s.y + (y - lastY),
                                0);
                        HitTestResult hit = this.getScene().hitTest(moveEvent);
                        if (hit.getNode() == this)
                            this.setWorldPosition(hit.getPoint());
                        break;

                    case corner:
                        Matrix m = camera.getWorldModelMatrix();
                        // Elements 8, 9 and 10 of the camera's model matrix form its z axis in
                        // world space. When that axis lies within 90 degrees of startDirection,
                        // the sign of the screen swing is flipped. The swing angle from
                        // angleBetween is passed through toDegrees, so it is used as radians.
                        Vector3 v = new Vector3(m.data[8], m.data[9], m.data[10]);
                        double  cos = Vector3.dot(startDirection, v) /
                                    (startDirection.length() * v.length());
                        double angle = Math.toDegrees(Math.acos(cos));

                        Vector3 cen = camera.worldToScreenPoint(getWorldPosition());
                        double theta = GeometryUtil.angleBetween(
                                new PointF(cen.x, cen.y),
                                new PointF(lastX, lastY),
                                new PointF(x, y));
                        if (angle < 90) theta = -theta;

                        Quaternion deltaRotation = new Quaternion(Vector3.back(),(float)Math.toDegrees(theta));
                        // Each step multiplies onto the current local rotation, so successive
                        // moves accumulate.
                        setLocalRotation(Quaternion.multiply(getLocalRotation(), deltaRotation));
                        break;

                    case right:
                    case left:
                        cen = camera.worldToScreenPoint(getWorldPosition());
                        // The side grows when the finger moved away from the node's screen center
                        // on either axis, and shrinks otherwise, by twice the local distance
                        // between the last and current hit points. For example, an outward step of
                        // 0.2 adds 0.4.
                        if ((deltaX > 0 && cen.x < x) || (deltaY > 0 && cen.y < y) ||
                                (deltaX < 0 && cen.x > x) || (deltaY < 0 && cen.y > y)) {
                            width += Vector3.subtract(lastLocalPoint, localPoint).length() * 2.0f;
                        } else {
                            width -= Vector3.subtract(lastLocalPoint, localPoint).length() * 2.0f;
                        }
                        // Clamp the side to its minimum and keep the area fixed
                        if (width < 0.91440004f) width = 0.91440004f;
                        // Height is derived from the fixed area, which keeps width within
                        // 0.91440004 and 9.290304 / 0.91440004, about 10.16. A width of 4 gives a
                        // height of 2.322576. A width of 0.5 is raised to 0.91440004, giving a
                        // height of about 10.16. A width of 12 would leave the height under the
                        // minimum, so it becomes 10.16 by 0.91440004.
                        height = 9.290304f / width;
                        if (height < 0.91440004f) {
                            height = 0.91440004f;
                            width = 9.290304f / 0.91440004f;
                        }

                        // The new sizer makes the renderable pick up the current width and height,
                        // and the view's size and labels are updated to match.
                        renderable.setSizer(this::sizeAfterWidth);

                        resizeView.setActWidth(width);
                        resizeView.setActHeight(height);
                        resizeView.setActWidthStr(formatter.formatPrimary(width));
                        resizeView.setActHeightStr(formatter.formatPrimary(height));
                        resizeView.applyLayoutSize();
                        resizeView.invalidate();
                        break;

                    case bottom:
                    case top:
                        cen = camera.worldToScreenPoint(getWorldPosition());
                        if ((deltaX > 0 && cen.x < x) || (deltaY > 0 && cen.y < y) ||
                                (deltaX < 0 && cen.x > x) || (deltaY < 0 && cen.y > y)) {
                            height += Vector3.subtract(lastLocalPoint, localPoint).length() * 2.0f;
                        } else {
                            height -= Vector3.subtract(lastLocalPoint, localPoint).length() * 2.0f;
                        }
                        // The same rule applies with the roles swapped: height is clamped first,
                        // width is derived from it, and height ends within about 0.9144 to 10.16.
                        if (height < 0.91440004f) height = 0.91440004f;
                        width = 9.290304f / height;
                        if (width < 0.91440004f) {
                            width = 0.91440004f;
                            height = 9.290304f / 0.91440004f;
                        }

                        renderable.setSizer(this::sizeAfterHeight);

                        resizeView.setActWidth(width);
                        resizeView.setActHeight(height);
                        resizeView.setActWidthStr(formatter.formatPrimary(width));
                        resizeView.setActHeightStr(formatter.formatPrimary(height));
                        resizeView.applyLayoutSize();
                        resizeView.invalidate();
                        break;
                }

                // The baselines advance only after a processed step, so the next delta is measured
                // from here.
                lastLocalPoint = localPoint;
                lastX = x;
                lastY = y;
                moved = true;
                handled = true;

            } break;

            default:
                handled = true;
                break;
        }

        // Events pass on to the default Node handling until a move has been processed since the
        // last ACTION_DOWN. Only after that does this node consume them.
        if (handled && !moved)
            return super.onTouchEvent(hitTestResult, motionEvent);

        return true;
    }

    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public float lastX, lastY;
    public PlanCornerView.PlanRegion handleType;
    public Vector3 lastLocalPoint;
    public Vector3 startDirection;

    private Vector3 sizeForInitial(View view) {
        return new Vector3(width, height, 0f);
    }

    /**
     * Declared to return Void so it fits exceptionally. It always throws, turning a failed view
     * load into an AssertionError.
     */
    public static Void rethrowLoadError(Throwable throwable) {
        throw new AssertionError("Could not load view.", throwable);
    }

    private Vector3 sizeAfterWidth(View view) {
        return new Vector3(width, height, 0f);
    }

    private Vector3 sizeAfterHeight(View view) {
        return new Vector3(width, height, 0f);
    }
}
