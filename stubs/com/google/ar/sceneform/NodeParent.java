// Stand-in for Sceneform's NodeParent: what holds child nodes (a Scene or a Node).
package com.google.ar.sceneform;

import java.util.ArrayList;

public abstract class NodeParent {
    final ArrayList<Node> children = new ArrayList<>();
}
