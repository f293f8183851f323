// Stand-in for Sceneform's ShapeFactory: builds simple meshes as ModelRenderables.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShapeFactory {
    static final int SEGMENTS = 24;

    /** A closed cylinder along the local y axis, centred on center. */
    public static ModelRenderable makeCylinder(float radius, float height, Vector3 center, Material material) {
        // Each vertex gets only a position, with no normal or texture coordinate, unlike
        // Sceneform's makeCylinder, which sets both.
        List<Vertex> vertices = new ArrayList<>();
        List<Integer> indices = new ArrayList<>();
        float half = height / 2.0f;
        for (int i = 0; i < SEGMENTS; i++) {
            double angle = 2 * Math.PI * i / SEGMENTS;
            float x = center.x + radius * (float) Math.cos(angle);
            float z = center.z + radius * (float) Math.sin(angle);
            vertices.add(vertex(x, center.y - half, z)); // 2i: bottom ring
            vertices.add(vertex(x, center.y + half, z)); // 2i + 1: top ring
        }
        int bottomCenter = vertices.size();
        vertices.add(vertex(center.x, center.y - half, center.z));
        vertices.add(vertex(center.x, center.y + half, center.z));
        for (int i = 0; i < SEGMENTS; i++) {
            int b0 = 2 * i, t0 = b0 + 1;
            int b1 = 2 * ((i + 1) % SEGMENTS), t1 = b1 + 1;
            indices.addAll(Arrays.asList(b0, t0, b1, b1, t0, t1));
            indices.addAll(Arrays.asList(bottomCenter, b0, b1, bottomCenter + 1, t1, t0));
        }
        return make(vertices, indices, material);
    }

    private static Vertex vertex(float x, float y, float z) {
        return Vertex.builder().setPosition(new Vector3(x, y, z)).build();
    }

    private static ModelRenderable make(List<Vertex> vertices, List<Integer> indices, Material material) {
        List<RenderableDefinition.Submesh> submeshes = new ArrayList<>();
        submeshes.add(RenderableDefinition.Submesh.builder().setTriangleIndices(indices).setMaterial(material).build());
        return new ModelRenderable(RenderableDefinition.builder().setVertices(vertices).setSubmeshes(submeshes).build());
    }
}
