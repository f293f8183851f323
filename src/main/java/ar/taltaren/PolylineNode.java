package ar.taltaren;

import android.content.Context;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.Material;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.RenderableDefinition;
import com.google.ar.sceneform.rendering.Vertex;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线
 */
public class PolylineNode extends Node {

  /**
   * Builds a fan of triangles from points[0]: with 4 points it yields (0,1,2) and (0,2,3), each
   * twice, giving 12 indices. With fewer than 3 points no triangles are made.
   */
  public PolylineNode(Context context, List<Vector3> points) {
    ArrayList<Vertex> vertices = new ArrayList<>();
    ArrayList<Integer> indices = new ArrayList<>();

    int index = 0;
    int count = points.size();
    for (Vector3 val : points) {
      vertices.add(Vertex.builder().setPosition(val).build());

      // The first two points only add vertices; a triangle needs the previous point as well.
      if (index <= 1 || index >= count) {
        index++;
        continue;
      }

      // front face
      indices.add(0);
      indices.add(index - 1);
      indices.add(index);

      // back face
      indices.add(0);
      indices.add(index);
      indices.add(index - 1);
      index++;
    }

    // now we have vertices and indices list, create the model
    // The material loads asynchronously; the node has no renderable until this callback has run.
    MaterialFactory.makeOpaqueWithColor(context, new Color(0xFFFFFFFF))
      .thenAccept(mat -> applyMaterial(indices, vertices, mat));

  }

  private void applyMaterial(ArrayList indices, ArrayList vertices, Material mat) {
    // Submesh list consists of the pattern data
    RenderableDefinition.Submesh building = RenderableDefinition.Submesh.builder()
      .setTriangleIndices(indices) // pointer for vertices in correct sequence
      .setMaterial(mat)
      .build();

    List<RenderableDefinition.Submesh> meshList = new ArrayList<>();
    meshList.add(building);

    // Definitions consists of mesh data
    RenderableDefinition definition = RenderableDefinition.builder()
      .setVertices(vertices)
      .setSubmeshes(meshList)
      .build();

    // Model renderable consists of model renderable definition data
    ModelRenderable model = ModelRenderable.builder()
      .setSource(definition)
      .build()
      .join();

    // The join above waits inside the material callback, so the renderable is set only after both
    // steps finish.
    setRenderable(model);

  }

}
