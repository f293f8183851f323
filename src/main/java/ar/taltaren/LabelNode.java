/*
 * Places a text label in the scene at a given pose. The label inflates a layout into a view
 * renderable and fills three text fields with the name, type and timestamp. The renderable loads
 * asynchronously, so the node shows nothing until loading completes. A load failure surfaces as an
 * AssertionError.
 */
package ar.taltaren;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ViewRenderable;

public class LabelNode extends Node {

  public LabelNode(Context context, Vector3 position, Quaternion rotation, String type, String name, String timestamp,
                   float scale) {
    setWorldPosition(position);
    // The scale is 0.7 times the caller's factor, so scale 2 gives 1.4 on each axis; dividing by
    // 1.0f leaves the value unchanged.
    setWorldScale(Vector3.one().scaled(0.7f * scale / 1.0f));
    setWorldRotation(rotation);

    // The build runs asynchronously: setLabelText runs only after the view is ready, and an error
    // goes to onViewLoadError.
    ViewRenderable.builder()
      .setView(context, R.layout.view_circle_result)
      .setSizer(LabelNode::sizeFor)
      .build()
      .thenAccept(renderable -> setLabelText(name, type, timestamp, renderable))
      .exceptionally(LabelNode::onViewLoadError);
  }

  private void setLabelText(String name, String type, String timestamp, ViewRenderable renderable) {
    // Right and center alignment place the view's right edge, vertically centered, at the node's
    // position.
    renderable.setHorizontalAlignment(ViewRenderable.HorizontalAlignment.RIGHT);
    renderable.setVerticalAlignment(ViewRenderable.VerticalAlignment.CENTER);

    View view = renderable.getView();
    TextView nameView = view.findViewById(R.id.tvName);
    TextView typeView = view.findViewById(R.id.tvType);
    TextView timeView = view.findViewById(R.id.tvTime);

    nameView.setText(name);
    typeView.setText(type);
    timeView.setText(timestamp);
    setRenderable(renderable);
  }

  /**
   * The size is fixed at 0.42 by 0.68 whatever the view's content.
   */
  public static Vector3 sizeFor(View view) {
    return new Vector3(0.42f, 0.68f, 0f);
  }

  /**
   * The method always throws, so the declared Void result is never returned.
   */
  @Nullable
  public static Void onViewLoadError(Throwable throwable) {
    throw new AssertionError("Could not load view_circle_result.", throwable);
  }

}
