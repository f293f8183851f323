// Stand-in for Sceneform's Material: how a mesh would be shaded; here it only holds its colour.
package com.google.ar.sceneform.rendering;

public class Material {
    final Color color;

    Material(Color color) {
        this.color = color;
    }
}
