/*
 * Builds a white box mesh from eight corner points supplied by the caller and attaches it to this
 * node once the material and the model are ready. The points become vertices in list order. Twelve
 * submeshes index those vertices in pairs, and each pair forms one of six four-sided faces.
 * Everything after vertex creation runs asynchronously, so the node has no renderable until the
 * material callback finishes.
 */
package ar.taltaren;

import android.content.Context;
import android.util.Log;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.RenderableDefinition;
import com.google.ar.sceneform.rendering.RenderableDefinition.Submesh;
import com.google.ar.sceneform.rendering.Vertex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CubeNode extends Node {

    /**
     * The points are read by list index, so the list must hold at least eight entries because the
     * submeshes use indices 0 through 7. A point's position in the list decides which faces it
     * joins: corner 0 shares face edges with 1, 2 and 3, and corner 7 with 4, 5 and 6.
     */
    public CubeNode(Context context, List<Vector3> points) {

        ArrayList<Vertex> vertices = new ArrayList<>();

        for (Vector3 point : points) {
            vertices.add(Vertex.builder().setPosition(point).build());
        }

        // A single opaque white material is created asynchronously and shared by every submesh, so
        // all mesh building happens in its completion callback.
        MaterialFactory.makeOpaqueWithColor(context, new Color(android.graphics.Color.WHITE))
                .thenAccept(material -> {
                    List<Submesh> submeshes = new ArrayList<Submesh>();
                    // Each submesh lists one triangle twice with opposite winding, as 0,2,6 and
                    // then 6,2,0, so it shows from both sides. This submesh and the next share the
                    // diagonal 0-6 and together cover the face with corners 0, 2, 6 and 3.
                    submeshes.add(Submesh.builder()
                            .setTriangleIndices(Arrays.asList(0,2,6, 6,2,0))
                            .setMaterial(material)
                            .build());
                    submeshes.add(Submesh.builder()
                            .setTriangleIndices(Arrays.asList(0,3,6, 6,3,0))
                            .setMaterial(material)
                            .build());

                    // Face 1, 5, 7, 4, split along the diagonal 1-7.
                    submeshes.add(Submesh.builder()
                            .setTriangleIndices(Arrays.asList(1,5,7, 7,5,1))
                            .setMaterial(material)
                            .build());
                    submeshes.add(Submesh.builder()
                            .setTriangleIndices(Arrays.asList(1,4,7, 7,4,1))
                            .setMaterial(material)
                            .build());

                    // Face 0, 1, 4, 3, split along the diagonal 0-4.
                    submeshes.add(Submesh.builder()
                            .setTriangleIndices(Arrays.asList(0,1,4, 4,1,0))
                            .setMaterial(material)
                            .build());
                    submeshes.add(Submesh.builder()
                            .setTriangleIndices(Arrays.asList(0,3,4, 4,3,0))
                            .setMaterial(material)
                            .build());

                    // Face 2, 5, 7, 6, split along the diagonal 2-7.
                    submeshes.add(Submesh.builder()
                            .setTriangleIndices(Arrays.asList(2,5,7, 7,5,2))
                            .setMaterial(material)
                            .build());
                    submeshes.add(Submesh.builder()
                            .setTriangleIndices(Arrays.asList(2,6,7, 7,6,2))
                            .setMaterial(material)
                            .build());

                    // Face 3, 6, 7, 4, split along the diagonal 3-7.
                    submeshes.add(Submesh.builder()
                            .setTriangleIndices(Arrays.asList(3,6,7, 7,6,3))
                            .setMaterial(material)
                            .build());
                    submeshes.add(Submesh.builder()
                            .setTriangleIndices(Arrays.asList(3,4,7, 7,4,3))
                            .setMaterial(material)
                            .build());

                    // Face 0, 1, 5, 2, split along the diagonal 0-5.
                    submeshes.add(Submesh.builder()
                            .setTriangleIndices(Arrays.asList(0,1,5, 5,1,0))
                            .setMaterial(material)
                            .build());
                    submeshes.add(Submesh.builder()
                            .setTriangleIndices(Arrays.asList(0,2,5, 5,2,0))
                            .setMaterial(material)
                            .build());

                    // The vertex list captured from the constructor is used as it stands, so the
                    // faces come out as a box only if the points follow the corner order described
                    // above.
                    RenderableDefinition renderableDefinition = RenderableDefinition.builder()
                            .setVertices(vertices)
                            .setSubmeshes(submeshes)
                            .build();

                    // join() waits inside the material callback until the model is built, so
                    // setRenderable gets a finished renderable. A build failure is thrown here
                    // instead, and logged below.
                    ModelRenderable renderable = ModelRenderable.builder()
                            .setSource(renderableDefinition)
                            .build()
                            .join();

                    setRenderable(renderable);
                })
                .exceptionally(throwable -> {
                    // This runs when the material fails or when join() throws on a failed build.
                    // The error is only logged, so the node stays without a renderable, and
                    // returning null just completes the chain.
                    Log.e("CubeNode", "Could not build the cube.", throwable);
                    return null;
                });
    }
}
