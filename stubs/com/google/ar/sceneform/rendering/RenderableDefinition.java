// Stand-in for Sceneform's RenderableDefinition: a mesh as vertices and submeshes, each submesh a
// list of triangle indices into the vertices with its material.
package com.google.ar.sceneform.rendering;

import java.util.ArrayList;
import java.util.List;

public class RenderableDefinition {
    private final List<Vertex> vertices;
    private final List<Submesh> submeshes;

    private RenderableDefinition(List<Vertex> vertices, List<Submesh> submeshes) {
        this.vertices = vertices;
        this.submeshes = submeshes;
    }

    public List<Vertex> getVertices() {
        return vertices;
    }

    public List<Submesh> getSubmeshes() {
        return submeshes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private List<Vertex> vertices = new ArrayList<>();
        private List<Submesh> submeshes = new ArrayList<>();

        public Builder setVertices(List<Vertex> vertices) {
            this.vertices = new ArrayList<>(vertices);
            return this;
        }

        public Builder setSubmeshes(List<Submesh> submeshes) {
            this.submeshes = new ArrayList<>(submeshes);
            return this;
        }

        public RenderableDefinition build() {
            return new RenderableDefinition(vertices, submeshes);
        }
    }

    public static class Submesh {
        private final List<Integer> triangleIndices;
        /**
         * The material is stored, but nothing reads it back from a Submesh in this stub, unlike
         * Sceneform's Submesh, which has getMaterial.
         */
        private final Material material;

        private Submesh(List<Integer> triangleIndices, Material material) {
            this.triangleIndices = triangleIndices;
            this.material = material;
        }

        public List<Integer> getTriangleIndices() {
            return triangleIndices;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private List<Integer> triangleIndices = new ArrayList<>();
            private Material material;

            public Builder setTriangleIndices(List<Integer> triangleIndices) {
                this.triangleIndices = new ArrayList<>(triangleIndices);
                return this;
            }

            public Builder setMaterial(Material material) {
                this.material = material;
                return this;
            }

            public Submesh build() {
                return new Submesh(triangleIndices, material);
            }
        }
    }
}
