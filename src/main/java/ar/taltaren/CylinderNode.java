/*
 * Builds a thin cylinder joining two world points. It sits at their midpoint, its axis is turned
 * along the line between them, and its length equals their distance. Position, rotation and mesh
 * are computed once, so the node does not follow later changes to the points.
 */
package ar.taltaren;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.ShapeFactory;

/**
 * Creates the line / cylinder which connects two points.
 */
public class CylinderNode extends Node {

  public CylinderNode(Vector3 one, Vector3 two, Material material) {
    Vector3 difference = Vector3.subtract(one, two);
    Vector3 direction = difference.normalized();
    // The look rotation faces the direction between the points, and the extra 90-degree turn about
    // the right axis tips the cylinder's axis onto that direction.
    Quaternion rotationFromAToB =
      Quaternion.multiply(
        Quaternion.lookRotation(direction, Vector3.up()),
        Quaternion.axisAngle(Vector3.right(), 90f));
    // Midpoint: for (0,0,0) and (0,0.2,0) this is (0,0.1,0), and the cylinder is 0.2 long.
    setWorldPosition(Vector3.add(one, two).scaled(.5f));
    setWorldRotation(rotationFromAToB);
    ModelRenderable cylinderModel =
      ShapeFactory.makeCylinder(0.003f, difference.length(), Vector3.zero(), material);
    setRenderable(cylinderModel);
  }

}
