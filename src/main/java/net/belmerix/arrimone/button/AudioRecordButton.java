/*
 * A press-and-hold record button driving the shared AudioRecorder. A long press starts recording,
 * and releasing the finger either stops it and reports the output path to recorderListener, or
 * discards it if the finger was dragged out of bounds. onTouchEvent follows the finger only after
 * recording has started, moving state between 2 (keep) and 3 (discard). Every release or cancel
 * ends in reset, which returns the button to idle.
 */
package net.belmerix.arrimone.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.ar.AudioRecorder;

public class AudioRecordButton extends AppCompatButton {
    // 1: idle, 2: recording, 3: recording to be discarded
    public int state = 1;
    /**
     * Set only when startRecording succeeds, so moves before the long press fires never switch to
     * the discard state.
     */
    public boolean isTracking = false;
    public AudioRecorder recorder;
    public RecorderListener recorderListener;
    public boolean recordingStarted;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        recorder = AudioRecorder.getInstance();
        setOnLongClickListener(view -> onLongPress(view));
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // State 2 is set on every press, before any recording exists; recordingStarted,
                // not state, decides whether a release has anything to stop.
                setState(2);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTracking) {
                    if (isOutOfBounds(x, y)) {
                        setState(3);
                    } else {
                        setState(2);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release before the long press fired, or after starting failed, has no
                // recording, so it only resets and lets the base class handle a plain click.
                if (!recordingStarted) {
                    reset();
                    return super.onTouchEvent(event);
                }
                if (state == 2) {
                    recorder.stopRecording();
                    if (recorderListener != null) {
                        recorderListener.onRecordingComplete(recorder.getOutputPath());
                    }
                } else if (state == 3) {
                    recorder.discard();
                }
                reset();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken over by a parent never reached a release, so its recording is
                // dropped.
                if (recordingStarted) {
                    recorder.discard();
                }
                reset();
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean onLongPress(View view) {
        startRecording();
        // Returning false leaves the long press unconsumed by this listener.
        return false;
    }

    public final void setState(int state) {
        if (this.state != state) {
            this.state = state;
        }
    }

    public final void reset() {
        isTracking = false;
        setState(1);
        recordingStarted = false;
    }

    /**
     * If the recorder throws, recordingStarted and isTracking stay false, so the later release
     * only resets. The failure is reported only when a listener is set.
     */
    public final void startRecording() {
        try {
            recorder.startRecording();
            recordingStarted = true;
            isTracking = true;
        } catch (Exception exception) {
            if (recorder != null && recorderListener != null) {
                recorderListener.onRecordingFailed();
                return;
            }
        }
    }

    public final boolean isOutOfBounds(int x, int y) {
        // Horizontal bounds are exact, but vertically there are 50 px of slack above and below.
        // For example, on a 100 px tall button, y = -40 or 140 still counts as inside, while y =
        // -60 switches to discard.
        return (x < 0 || x > getWidth() || y < -50 || y > getHeight() + 50);
    }

    public void setAudioFilePath(String path) {
        recorder.setOutputPath(path);
    }

    public void setRecorderListener(RecorderListener recorderListener) {
        this.recorderListener = recorderListener;
    }

    /**
     * Gets the outcome of a hold: the output path after a kept recording, or a failure when
     * starting the recorder threw.
     */
    public interface RecorderListener {
        void onRecordingComplete(String outputPath);

        void onRecordingFailed();
    }

}
