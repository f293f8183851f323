/*
 * Drives AudioRecordButton with synthetic touches and AudioPlayButton with clicks, inside a bare
 * Robolectric activity. The main looper is advanced after each step so that delayed callbacks get
 * a chance to run. Listener callbacks are collected in events, and the test reads the buttons' and
 * the player's package-visible fields to see their state after each step.
 */
package net.belmerix.arrimone.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ar.AudioPlayer;

/** Hold-to-record and toggle-play buttons in an activity, over Robolectric's media shadows. */
@RunWith(RobolectricTestRunner.class)
public class AudioButtonsTest {
    /**
     * Collects the recording listener's callbacks in order: the output path on success, "failed"
     * on failure.
     */
    final List<String> events = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and an empty
     * events list.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Making the button the content view attaches it and gives it a size of 300 by 100. The
     * touches at x 150 therefore land at its horizontal middle, and y values above 100 fall below
     * its bottom edge.
     */
    AudioRecordButton recordButton(File file) {
        AudioRecordButton button = new AudioRecordButton(activity, null);
        activity.setContentView(button, new FrameLayout.LayoutParams(300, 100));
        button.setAudioFilePath(file.getPath());
        button.setRecorderListener(new AudioRecordButton.RecorderListener() {
            public void onRecordingComplete(String outputPath) { events.add(outputPath); }
            public void onRecordingFailed() { events.add("failed"); }
        });
        return button;
    }

    /**
     * The event is dispatched first, and then the looper is advanced by waitMs so that any
     * callback the button posted with a delay of at most that long runs.
     */
    static void touch(AudioRecordButton button, int action, float y, int waitMs) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 150, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
    }

    @Test
    public void longPressRecordsAndReleaseKeepsFile() throws Exception {
        // the shadow MediaRecorder writes nothing: the file stands for what it wrote
        File file = File.createTempFile("rec", ".amr");
        AudioRecordButton button = recordButton(file);
        // Holding for 1000 ms lets the button's delayed start fire, so recording is under way
        // before the release.
        touch(button, MotionEvent.ACTION_DOWN, 50, 1000);
        assertTrue(button.recordingStarted);
        touch(button, MotionEvent.ACTION_UP, 50, 0);
        assertEquals("[" + file.getPath() + "]", events.toString());
        assertTrue(file.exists());
        // After release, the inner recorder field is cleared.
        assertNull(button.recorder.recorder);
    }

    @Test
    public void slideOutDiscardsAndTapsOrFailuresRecordNothing() throws Exception {
        File file = File.createTempFile("rec", ".amr");
        AudioRecordButton button = recordButton(file);
        touch(button, MotionEvent.ACTION_DOWN, 50, 1000);
        touch(button, MotionEvent.ACTION_MOVE, 140, 0); // within the 50 px margin: still kept
        assertEquals(2, button.state);
        // y 400 is 300 px below the bottom edge, well past the 50 px margin, while y 140 was only
        // 40 px past it.
        touch(button, MotionEvent.ACTION_MOVE, 400, 0);
        assertEquals(3, button.state);
        touch(button, MotionEvent.ACTION_UP, 400, 0);
        assertFalse(file.exists());
        button.recorder.discard(); // nothing left to stop or delete

        // a parent takes the gesture over mid-recording: the recording is dropped
        assertTrue(file.createNewFile());
        button.setAudioFilePath(file.getPath());
        touch(button, MotionEvent.ACTION_DOWN, 50, 1000);
        touch(button, MotionEvent.ACTION_CANCEL, 50, 0);
        assertFalse(file.exists());
        assertNull(button.recorder.recorder);
        assertEquals(1, button.state);

        button.setAudioFilePath(file.getPath()); // a short tap neither records nor stops
        touch(button, MotionEvent.ACTION_DOWN, 50, 0);
        // The down is released at once, and the 1000 ms wait after the up shows that no start
        // still fires later.
        touch(button, MotionEvent.ACTION_UP, 50, 1000);
        assertFalse(button.recordingStarted);

        button.setAudioFilePath(null); // the recorder cannot start: the listener hears of it
        touch(button, MotionEvent.ACTION_DOWN, 50, 1000);
        touch(button, MotionEvent.ACTION_UP, 50, 0);
        // The list holds only this entry, so neither the slide-out nor the cancel reported
        // anything to the listener.
        assertEquals("[failed]", events.toString());
        assertEquals(1, button.state);
    }

    @Test
    public void playButtonPlaysThenStopsAndRearmsAtEnd() {
        // Registers the path with the media shadow as 2000 ms long and prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.amr"), new ShadowMediaPlayer.MediaInfo(2000, 0));
        AudioPlayButton button = new AudioPlayButton(activity, null);
        button.setAudioFilePath("/sdcard/a.amr");
        // The player is one shared instance, so the button's clicks act on it, and its player
        // field is read directly.
        AudioPlayer player = AudioPlayer.getInstance();
        button.performClick();
        assertTrue(player.player.isPlaying());
        button.performClick();
        assertNull(player.player);

        button.performClick();
        // 3 s is longer than the 2000 ms clip, so playback finishes while the looper runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(player.player); // released at the end of playback, and the next click plays again
        button.performClick();
        assertTrue(player.player.isPlaying());
        button.performClick();
    }
}
