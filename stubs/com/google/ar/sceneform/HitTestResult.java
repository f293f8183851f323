// Stand-in for Sceneform's HitTestResult: the node a screen ray hit (or null), the world point
// and its distance from the ray's origin.
package com.google.ar.sceneform;

import com.google.ar.sceneform.math.Vector3;

public class HitTestResult {
    private Node node;
    private Vector3 point = Vector3.zero();
    private float distance = Float.MAX_VALUE;

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public Vector3 getPoint() {
        return new Vector3(point);
    }

    public void setPoint(Vector3 point) {
        this.point = new Vector3(point);
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }
}
