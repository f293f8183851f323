/*
 * Places a model at a world position with a smaller label child node. While faceCamera is true,
 * the label is turned toward the scene camera on every frame update.
 */
package ar.taltaren;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.ViewRenderable;

import java.util.ArrayList;
import java.util.List;

/**
 * A model node with a child label that turns toward the camera every frame, unless faceCamera is
 * false.
 */
public class MarkerNode extends Node {

    /**
     * The scale is unboxed, so a null value throws. Values below 1 are ignored: a scale of 0.5
     * gives a marker scale of 1, and a scale of 2 gives 2.
     */
    public MarkerNode(Vector3 worldPosition,  ModelRenderable renderable,  ViewRenderable labelRenderable,  Float scale) {
        float markerScale = 1.0f;
        if (scale >= 1)
            markerScale *= scale;

        this.setWorldPosition(worldPosition);
        this.setRenderable(renderable);
        this.setWorldScale(Vector3.one().scaled(markerScale));

        this.label = new Node();
        // The label is parented before its world scale is set, so the 0.1 factor applies in world
        // terms. For example, a marker scale of 2 gives the label a world scale of 0.2.
        this.label.setParent(this);
        this.label.setLocalPosition(Vector3.zero());
        this.label.setWorldScale(Vector3.one().scaled(markerScale * 0.1f));
        this.label.setRenderable(labelRenderable);
    }

    public List<Node> children = new ArrayList<Node>();
    public Node label;
    public boolean faceCamera = true;

    @Override
    public void onUpdate(FrameTime frameTime) {
        if (label == null || !faceCamera) {
            return;
        }
        Scene scene = getScene();
        if (scene == null) {
            return;
        }

        Vector3 cameraPosition = scene.getCamera().getWorldPosition();
        Vector3 labelPosition = label.getWorldPosition();
        // The direction runs from the label to the camera, with world up as the up hint, so the
        // label's forward side faces the camera.
        Vector3 direction = Vector3.subtract(cameraPosition, labelPosition);
        Quaternion lookRotation = Quaternion.lookRotation(direction, Vector3.up());
        label.setWorldRotation(lookRotation);
    }

    public MarkerNode(Vector3 worldPosition, ModelRenderable markerRenderable, ViewRenderable renderable, Float scale, boolean faceCamera) {
        this(worldPosition, markerRenderable, renderable, scale);
        this.faceCamera = faceCamera;
    }
}
