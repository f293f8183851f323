package ar.taltaren;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ViewRenderable;

public class ViewNode extends Node {

   /**
   * Initialize node with necessary parameters
   *
   * @param tubeView view renderable shown by the node
   */
  public ViewNode(Vector3 position, ViewRenderable tubeView) {
    // Apply node location
    setWorldPosition(position);

    // Apply node scale
    setWorldScale(Vector3.one().scaled(10));

    // Apply node Rotation
    setWorldRotation(Quaternion.axisAngle(Vector3.right(), 90f));

    // Apply node view
    setRenderable(tubeView);
  }

}
