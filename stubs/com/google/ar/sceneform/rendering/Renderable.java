// Stand-in for Sceneform's Renderable: what a Node shows. Nothing is drawn here.
package com.google.ar.sceneform.rendering;

public abstract class Renderable {
}
