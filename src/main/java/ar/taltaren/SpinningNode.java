package ar.taltaren;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.QuaternionEvaluator;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ViewRenderable;

/**
 * Shows tubeView and, when a faceView is given, a child node that spins endlessly about its z
 * axis.
 */
public class SpinningNode extends Node {

  public Node inner;

  public ObjectAnimator rotationAnimator = null; //Stores animation for the model

  public SpinningNode(Vector3 position, float radius, Quaternion rotation, ViewRenderable tubeView, ViewRenderable faceView) {
    setWorldPosition(position);
    // Scale = 2 * radius / 0.344; e.g. radius 0.172 gives scale 1.
    setWorldScale(Vector3.one().scaled(radius * 2 / 0.344f));
    setWorldRotation(rotation);
    setRenderable(tubeView);

    inner = new Node();
    inner.setParent(this);
    inner.setLocalPosition(Vector3.zero());
    // Scale = 2 * radius * 1.1 / 0.37, about 1.023 for radius 0.172. It is set after parenting, so
    // the world scale is resolved against this node's scale.
    inner.setWorldScale(Vector3.one().scaled(radius * 2 * 1.1f / 0.37f));
    inner.setRenderable(faceView);
  }

  /**
   * 初始化没有face覆盖
   */
  public SpinningNode(Vector3 position, float radius, Quaternion rotation, ViewRenderable tubeView) {
    // Without a face view, inner stays null and startAnimation does nothing.
    setWorldPosition(position);
    setWorldScale(Vector3.one().scaled(radius * 2 / 0.344f));
    setWorldRotation(rotation);
    setRenderable(tubeView);
  }

  /**
   * Called when node is activated by api
   */
  @Override
  public void onActivate() {
    // Runs on each activation, but the animator is created and started only once.
    startAnimation();
  }

  /**
   * Create spinning animations
   *
   * @return Object animator
   */
  public static ObjectAnimator createRotationAnimator() {

    // Node's getLocalRotation and setLocalRotation are used as the target of the ObjectAnimator.
    // Step 1: Create the object animator
    ObjectAnimator orbitAnimation = new ObjectAnimator();

    // Step 2: Set the keyframe values
    // 绕z轴旋转angleInDegrees角度
    Quaternion r1 = Quaternion.axisAngle(new Vector3(0f, 0f, 1f), 0);
    // Steps of 120° keep each interpolation under 180°, so the shortest-path blend turns the full
    // circle one way instead of collapsing 0° to 360°.
    Quaternion r2 = Quaternion.axisAngle(new Vector3(0f, 0f, 1f), 120);
    Quaternion r3 = Quaternion.axisAngle(new Vector3(0f, 0f, 1f), 240);
    Quaternion r4 = Quaternion.axisAngle(new Vector3(0f, 0f, 1f), 360);

    orbitAnimation.setObjectValues(r1, r2, r3, r4);

    // Step 3: Find and set the property on the target object to animate.
    orbitAnimation.setPropertyName("localRotation"); // Type: Node::setLocalRotation

    // Step 4: Set a QuaternionEvaluator to interpolate between the values.
    orbitAnimation.setEvaluator(new QuaternionEvaluator());

    // Step 5: Additional configuration.
    orbitAnimation.setRepeatCount(ValueAnimator.INFINITE);
    orbitAnimation.setRepeatMode(ValueAnimator.RESTART);
    orbitAnimation.setInterpolator(new LinearInterpolator());
    // Starting another ObjectAnimator on the same target and property cancels this one.
    orbitAnimation.setAutoCancel(true);

    return orbitAnimation;

  }

  /**
   * Start animation for the node if ready
   */
  public final void startAnimation() {
    // A stored animator makes later calls no-ops, even after it has stopped.
    if (rotationAnimator == null) {
      if (inner == null) {
        return;
      }
      // Create animator
      rotationAnimator = createRotationAnimator();
      // Set target to rotate
      rotationAnimator.setTarget(inner);
      // Sets the duration in milliseconds for the animation 9s
      rotationAnimator.setDuration(3 * 3000);
      // Focus on animate start
      rotationAnimator.start();
    }
  }

}
