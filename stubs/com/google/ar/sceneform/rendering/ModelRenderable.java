// Stand-in for Sceneform's ModelRenderable: a mesh, held as its RenderableDefinition. The builder
// completes its future at once.
package com.google.ar.sceneform.rendering;

import java.util.concurrent.CompletableFuture;

/**
 * Keeps the RenderableDefinition given to setSource; build fails its future with
 * IllegalStateException when none was set.
 */
public class ModelRenderable extends Renderable {
    private final RenderableDefinition definition;

    ModelRenderable(RenderableDefinition definition) {
        this.definition = definition;
    }

    public RenderableDefinition getDefinition() {
        return definition;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private RenderableDefinition definition;

        public Builder setSource(RenderableDefinition definition) {
            this.definition = definition;
            return this;
        }

        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> future = new CompletableFuture<>();
            if (definition == null) {
                future.completeExceptionally(new IllegalStateException("ModelRenderable has no source."));
            } else {
                future.complete(new ModelRenderable(definition));
            }
            return future;
        }
    }
}
