// Stand-in for Sceneform's MaterialFactory: makes a plain material, completing its future at once.
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

public class MaterialFactory {
    public static CompletableFuture<Material> makeOpaqueWithColor(Context context, Color color) {
        return CompletableFuture.completedFuture(new Material(color));
    }
}
