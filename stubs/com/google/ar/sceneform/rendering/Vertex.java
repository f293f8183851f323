// Stand-in for Sceneform's Vertex: one mesh vertex; only its position is kept.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.math.Vector3;

/**
 * The builder's position is Vector3.zero() until setPosition is called.
 */
public class Vertex {
    private final Vector3 position;

    private Vertex(Vector3 position) {
        this.position = position;
    }

    public Vector3 getPosition() {
        return position;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Vector3 position = Vector3.zero();

        public Builder setPosition(Vector3 position) {
            this.position = new Vector3(position);
            return this;
        }

        public Vertex build() {
            return new Vertex(position);
        }
    }
}
