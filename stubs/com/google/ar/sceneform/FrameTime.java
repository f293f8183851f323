// Stand-in for Sceneform's FrameTime: the time of the frame being updated.
package com.google.ar.sceneform;

public class FrameTime {
    private final long startNanoseconds;
    private final long deltaNanoseconds;

    /** startNanoseconds: this frame's time since the first frame; deltaNanoseconds: since the previous frame. */
    public FrameTime(long startNanoseconds, long deltaNanoseconds) {
        this.startNanoseconds = startNanoseconds;
        this.deltaNanoseconds = deltaNanoseconds;
    }
}
