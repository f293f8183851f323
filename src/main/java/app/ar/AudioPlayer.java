/*
 * Keeps one shared MediaPlayer behind a lazily created singleton and plays the file at sourcePath,
 * which setSourcePath has to set before play. play builds the player on first use and resets it on
 * later calls, so one player is reused. release and stopAndRelease drop it, so the next play
 * builds a new one.
 */
package app.ar;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {

    public MediaPlayer player;
    public static AudioPlayer instance;
    public String sourcePath;

    public AudioPlayer() {

    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    public void release() {
        if(player!=null){
            player.release();
            player = null;
        }
    }

    public void stopAndRelease() {
        if(player!=null){
            player.stop();
            player.release();
            player = null;
        }
    }

    public void play(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(this::onPlayerError);
        } else {
            player.reset();
        }

        // prepare() is synchronous, so this call blocks until the source is ready. On any failure
        // nothing plays, and the completion listener is told at once.
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(onCompletionListener);
            player.setDataSource(sourcePath);
            player.prepare();
            player.start();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            e.printStackTrace();
            onCompletionListener.onCompletion(player);
        }
    }

    /**
     * Returning false makes MediaPlayer call the completion listener after an error, so callers
     * see an error the same way as the end of playback. The reset puts the player back to idle for
     * the next play.
     */
    private boolean onPlayerError(MediaPlayer player, int what, int extra) {
        this.player.reset();
        return false;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }
}
