/*
 * Shows a text string in a view inflated from a layout at a world position, and turns the whole
 * node to face the scene camera on every frame.
 */
package ar.taltaren;

import android.content.Context;
import android.widget.TextView;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ViewRenderable;

public class TextLabelNode extends Node {

    public TextLabelNode(Context context, String text, Vector3 worldPosition, Float scale) {
        this.setWorldPosition(worldPosition);
        // The scale is unboxed, so null throws. A scale of 1 gives a world scale of 0.8.
        this.setWorldScale(Vector3.one().scaled(scale * 0.8f));
        ViewRenderable.builder()
                .setView(context, R.layout.view_text_node)
                .build()
                .thenAccept((renderable) -> {
                    setRenderable(renderable);
                    // The layout's root view must be a TextView, or this cast fails inside the
                    // callback.
                    TextView textView = (TextView) renderable.getView();
                    textView.setText(text);
                })
                .exceptionally((throwable) -> {
                    throw new AssertionError("Could not load view_text_node.", throwable);
                });
    }

    @Override
    public void onUpdate(FrameTime frameTime) {
        Scene scene = getScene();
        if (scene == null) {
            return;
        }
        // The direction runs from this node to the camera, with world up as the up hint.
        setWorldRotation(Quaternion.lookRotation(
                Vector3.subtract(scene.getCamera().getWorldPosition(), getWorldPosition()), Vector3.up()));
    }
}
