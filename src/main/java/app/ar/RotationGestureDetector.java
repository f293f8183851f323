/*
 * Tracks two touch pointers and reports how far the line between them turned since the previous
 * move event. onTouch has to receive every event of the gesture. Down events record pointer ids
 * and starting positions. Each move computes rotation from the stored and current positions,
 * stores the new ones, and calls the listener, which reads the result through getRotation.
 */
package app.ar;

import android.view.MotionEvent;

public class RotationGestureDetector {

    public interface RotationListener {

        void onRotation(RotationGestureDetector rotationDetector);
    }


    public float lastSecondaryX;
    public float lastSecondaryY;
    public float lastPrimaryX;
    public float lastPrimaryY;
    public int primaryPointerId;
    public int secondaryPointerId;

    public float rotation;

    public RotationListener listener;


    public RotationGestureDetector(RotationListener listener) {
        this.listener = listener;
        primaryPointerId = -1;
        secondaryPointerId = -1;
    }

    /**
     * Returns the angle of the line from (x0, y0) to (x1, y1) minus that of the line from (X0, Y0)
     * to (X1, Y1), in degrees from -180 to 180. The raw difference lies between -360 and 360, so
     * one fold is enough: a 350 degree difference becomes -10.
     */
    public final float angleBetween(float x1, float y1, float x0, float y0,
                              float X1, float Y1, float X0, float Y0) {
        float delta = (float) Math.toDegrees((float) Math.atan2(y1 - y0, x1 - x0) -
                       (float) Math.atan2(Y1 - Y0, X1 - X0)) % 360.0f;

        if (delta < -180.0f) {
            delta += 360.0f;
        }
        if (delta > 180.0f) {
            delta -= 360.0f;
        }
        return delta;
    }

    public boolean onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN: {
                primaryPointerId = event.getPointerId(event.getActionIndex());
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN: {
                // A third finger replaces the secondary id, and the positions of both tracked
                // pointers become the new starting point.
                secondaryPointerId = event.getPointerId(event.getActionIndex());
                lastPrimaryX = event.getX(event.findPointerIndex(primaryPointerId));
                lastPrimaryY = event.getY(event.findPointerIndex(primaryPointerId));
                lastSecondaryX = event.getX(event.findPointerIndex(secondaryPointerId));
                lastSecondaryY = event.getY(event.findPointerIndex(secondaryPointerId));

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (primaryPointerId == -1 || secondaryPointerId == -1) break;

                float currentX0 = event.getX(event.findPointerIndex(primaryPointerId));
                float currentY0 = event.getY(event.findPointerIndex(primaryPointerId));
                float secondaryX = event.getX(event.findPointerIndex(secondaryPointerId));
                float secondaryY = event.getY(event.findPointerIndex(secondaryPointerId));

                // rotation is the change for this one event, not a running total, because the last
                // positions are replaced right after. The old angle comes first, so a line turning
                // from 0 to 10 degrees in screen coordinates yields -10.
                rotation = angleBetween(lastSecondaryX, lastSecondaryY, lastPrimaryX, lastPrimaryY,
                                       secondaryX, secondaryY, currentX0, currentY0);

                lastPrimaryX = currentX0;
                lastPrimaryY = currentY0;
                lastSecondaryX = secondaryX;
                lastSecondaryY = secondaryY;

                if (listener != null)
                    listener.onRotation(this);


                break;
            }

            // Lifting any finger but the last clears the secondary id, and moves are ignored until
            // another finger comes down. When the primary finger lifts, the one still down takes
            // its place.
            case MotionEvent.ACTION_POINTER_UP: {
                if (event.getPointerId(event.getActionIndex()) == primaryPointerId) {
                    primaryPointerId = secondaryPointerId;
                }
                secondaryPointerId = -1;
                break;
            }

            case MotionEvent.ACTION_UP: {
                primaryPointerId = -1;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                primaryPointerId = -1;
                secondaryPointerId = -1;
                break;
            }

            default:
                break;
        }

        return true;
    }

    public float getRotation() {
        return rotation;
    }
}
