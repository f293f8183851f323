package ar.taltaren;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.widget.TextView;

import app.ar.RotationGestureDetector;

import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ViewRenderable;

/**
 * The main class essential for Rotating Arrows.
 * It has the ability to listen to user motion / touch event
 * to decide the amount of degrees it should rotate.
 * This class also updates {@link TextLabelNode} label value base on the rotation angle.
 */
public class RotatingArrowNode extends Node
  implements RotationGestureDetector.RotationListener {
  /**
   * line, label and axis must be assigned before the first rotation gesture; onRotation
   * dereferences all three.
   */
  public CylinderNode line;
  public TextLabelNode label;
  public Vector3 axis;
  public float angle;
  public RotationGestureDetector rotationDetector;

  /**
   * Rotating Arrow constructor.
   * <p>
   * Initializing parent arrow node and the needed location, rotation and the registration of user rotation
   * broadcaster collectively based from its parameter.
   *
   * @param tubeView arrow view renderable
   */
  public RotatingArrowNode(Vector3 position, Quaternion quaternion, ViewRenderable tubeView) {
    // Apply arrow location
    setWorldPosition(position);

    // Apply arrow rotation
    setWorldRotation(quaternion);

    // Apply arrow image
    setRenderable(tubeView);

    // Register listener for user touches
    rotationDetector = new RotationGestureDetector(this);
  }

  /**
   * Overriding onRotation callback event triggered by GestureDetector.
   * <p>
   * Function will receive the amount of degrees user intended to rotate from the last location it has.
   * This function will also follow the user camera direction to lock its sight base on the arrow axis.
   *
   * @param detector searches for gestures, sorts and dispatches them to its listeners.
   */
  @SuppressLint({"SetTextI18n", "DefaultLocale"})
  @Override
  public void onRotation(RotationGestureDetector detector) {
    float rotationAmount = detector.getRotation();
    this.angle += rotationAmount;


    // Wraps by a full turn: 170 + 20 = 190 becomes -170. One step only, so a single large delta
    // can stay out of range.
    if (this.angle >= 180.0f) this.angle -= 360.0f;
    if (this.angle <= -180.0f) this.angle += 360.0f;

    // Update arrow label
    ViewRenderable labelValue = ((ViewRenderable) label.getRenderable());

    // If the label view has not loaded yet, the angle still accumulates but neither node is
    // rotated.
    if (labelValue == null) {
      return;
    }

    ((TextView) labelValue.getView())
      .setText(String.format("%.1f°", this.angle));

    // When detached from a scene, the label is updated but no rotation is applied.
    if (getScene() == null) {
      return;
    }

    Vector3 vector = Vector3.subtract(getWorldPosition(), // 固定标尺
      getScene().getCamera().getWorldPosition()); // 相机

    // Viewed from the side the axis points to, the delta is negated so the on-screen turn follows
    // the gesture from either side.
    if ((Vector3.angleBetweenVectors(this.axis, vector)) < 90) {
      rotationAmount = -rotationAmount;
    }

    // The arrow turns about its forward axis and the line about its left axis by the same amount,
    // each added to its current local rotation.
    Quaternion turn = new Quaternion(Vector3.forward(), rotationAmount);
    // Rotate parent using quaternion
    setLocalRotation(Quaternion.multiply(getLocalRotation(), turn));
    turn = new Quaternion(Vector3.left(), rotationAmount);
    // Rotate line using quaternion
    line.setLocalRotation(Quaternion.multiply(line.getLocalRotation(), turn));
  }

  /**
   * Listener for user motion touches. Forwards them to the rotation detector, which calls {@code onRotation}.
   *
   * @param hitTestResult hit test result of the touch
   * @param event         motionevent
   * @return whether the rotation detector handled the event
   */
  @Override
  public boolean onTouchEvent(HitTestResult hitTestResult, MotionEvent event) {
    super.onTouchEvent(hitTestResult, event);
    // The detector's result alone decides whether the event counts as handled.
    return rotationDetector.onTouch(event);
  }
}
