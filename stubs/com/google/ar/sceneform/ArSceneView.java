// Stand-in for Sceneform's ArSceneView: the view that shows the AR scene. Nothing is drawn; it
// holds the Scene and the ARCore Session, sends its touches to the scene's nodes and, while
// resumed, calls onUpdate on every node once per display frame.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.ar.core.Session;

public class ArSceneView extends FrameLayout {
    private final Scene scene;
    private final Choreographer.FrameCallback frameCallback = this::onFrame;
    private Session session;
    private boolean resumed;
    private long firstFrameNanos = -1;
    private long lastFrameNanos = -1;

    public ArSceneView(Context context) {
        this(context, null);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scene = new Scene(this);
    }

    public Scene getScene() {
        return scene;
    }

    public void setupSession(Session session) {
        this.session = session;
    }

    /** Resumes the session and starts the per-frame updates. */
    public void resume() {
        if (session != null) {
            session.resume();
        }
        if (!resumed) {
            resumed = true;
            lastFrameNanos = -1;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
    }

    /** Stops the per-frame updates and pauses the session. */
    public void pause() {
        resumed = false;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        if (session != null) {
            session.pause();
        }
    }

    /** Pauses and closes the session. */
    public void destroy() {
        pause();
        if (session != null) {
            session.close();
        }
    }

    private void onFrame(long frameTimeNanos) {
        if (!resumed) {
            return;
        }
        if (firstFrameNanos < 0) {
            firstFrameNanos = frameTimeNanos;
        }
        long delta = lastFrameNanos < 0 ? 0 : frameTimeNanos - lastFrameNanos;
        lastFrameNanos = frameTimeNanos;
        scene.dispatchUpdate(new FrameTime(frameTimeNanos - firstFrameNanos, delta));
        if (resumed) {
            // the next frame, about 60 a second
            Choreographer.getInstance().postFrameCallbackDelayed(frameCallback, 16);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scene.dispatchTouchEvent(event);
        return true;
    }
}
