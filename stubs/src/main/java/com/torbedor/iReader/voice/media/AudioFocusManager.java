package com.torbedor.iReader.voice.media;

import android.content.Context;
import android.media.AudioManager;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Stand-in for the host app's audio-focus helper (the host is not in this repository): asks the
 * platform for music focus; a loss stops or pauses the player, a regain restarts what a
 * transient loss paused.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private final IFocusPlayer player;
    private boolean pausedByLoss;

    public AudioFocusManager(IFocusPlayer player) {
        this.player = player;
    }

    private AudioManager audioManager() {
        return (AudioManager) PluginRely.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestFocus() {
        return audioManager().requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void releaseFocus() {
        audioManager().abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            player.stop();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && player.isPlaying()) {
            pausedByLoss = true;
            player.pause();
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && pausedByLoss) {
            pausedByLoss = false;
            player.start();
        }
    }
}
