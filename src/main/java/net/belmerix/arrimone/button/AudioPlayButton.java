/*
 * A button that toggles playback of one audio file through the shared AudioPlayer instance. A
 * click plays when isStopped is true and stops and releases the player otherwise.
 */
package net.belmerix.arrimone.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.ar.AudioPlayer;

public class AudioPlayButton extends AppCompatButton {

    public AudioPlayer player;
    public boolean isStopped = true;

    public AudioPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = AudioPlayer.getInstance();
        setOnClickListener(clickListener);
    }


    public void setAudioFilePath(String path) {
        player.setSourcePath(path);
    }

    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isStopped) {
                // The flag is flipped to false below right after play is called. When playback
                // ends on its own, this callback releases the player and sets the flag back to
                // true, so the next click plays again.
                player.play(mp -> {
                    player.release();
                    isStopped = true;
                });
            } else {
                player.stopAndRelease();
            }
            isStopped = !isStopped;
        }

    };
}
