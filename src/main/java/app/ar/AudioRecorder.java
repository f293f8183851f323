package app.ar;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Process-wide recorder reached through getInstance. setOutputPath must be called before
 * startRecording.
 */
public class AudioRecorder {

    public MediaRecorder recorder;
    public static AudioRecorder instance;
    public String outputPath;

    public AudioRecorder() {

    }

    /**
     * The class lock is taken only while no instance exists yet.
     */
    public static AudioRecorder getInstance() {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Stops the current recording and deletes its file. The path is cleared, so a new one must be
     * set before recording again.
     */
    public void discard() {
        try {
            stopRecording();
        } finally {
            if (outputPath != null) {
                File file = new File(outputPath);
                file.delete();
                outputPath = null;
            }
        }
    }

    /**
     * Missing parent folders are created before the recorder opens the file. The calls follow
     * MediaRecorder's required order: source, format, encoder, file, prepare, start. A failing
     * prepare releases the recorder and is rethrown, so the caller hears of it.
     */
    public void startRecording() {
        try {
            File file = new File(outputPath);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            throw new IllegalStateException(e);
        }
    }

    /**
     * The recorder is released and dropped, so startRecording always builds a fresh one; it is
     * released even when stop fails. Without a recording this does nothing.
     */
    public void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } finally {
            recorder.release();
            recorder = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }
}
